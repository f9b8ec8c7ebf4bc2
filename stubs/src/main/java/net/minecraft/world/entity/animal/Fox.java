// Stand-in for Minecraft's Fox.
package net.minecraft.world.entity.animal;

public class Fox {}
