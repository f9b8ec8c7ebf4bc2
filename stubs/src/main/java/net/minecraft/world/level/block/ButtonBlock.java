// Stand-in for Minecraft's ButtonBlock.
package net.minecraft.world.level.block;

public class ButtonBlock {}
