// Stand-in for Minecraft's SignText.
package net.minecraft.world.level.block.entity;

public class SignText {}
