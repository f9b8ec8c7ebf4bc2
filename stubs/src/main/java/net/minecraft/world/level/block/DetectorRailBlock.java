// Stand-in for Minecraft's DetectorRailBlock.
package net.minecraft.world.level.block;

public class DetectorRailBlock {}
