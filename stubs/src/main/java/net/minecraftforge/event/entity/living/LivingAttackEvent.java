// Stand-in for Forge's LivingAttackEvent.
package net.minecraftforge.event.entity.living;

public class LivingAttackEvent {}
