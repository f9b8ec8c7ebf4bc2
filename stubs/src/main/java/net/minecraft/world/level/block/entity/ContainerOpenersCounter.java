// Stand-in for Minecraft's ContainerOpenersCounter.
package net.minecraft.world.level.block.entity;

public class ContainerOpenersCounter {}
