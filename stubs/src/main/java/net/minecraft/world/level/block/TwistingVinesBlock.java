// Stand-in for Minecraft's TwistingVinesBlock.
package net.minecraft.world.level.block;

public class TwistingVinesBlock {}
