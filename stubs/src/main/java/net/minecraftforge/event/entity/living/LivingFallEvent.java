// Stand-in for Forge's LivingFallEvent.
package net.minecraftforge.event.entity.living;

public class LivingFallEvent {}
