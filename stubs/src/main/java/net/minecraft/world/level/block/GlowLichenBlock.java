// Stand-in for Minecraft's GlowLichenBlock.
package net.minecraft.world.level.block;

public class GlowLichenBlock {}
