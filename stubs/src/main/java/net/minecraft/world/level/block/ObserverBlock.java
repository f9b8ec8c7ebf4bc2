// Stand-in for Minecraft's ObserverBlock.
package net.minecraft.world.level.block;

public class ObserverBlock {}
