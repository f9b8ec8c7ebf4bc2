// Stand-in for Minecraft's TamableAnimal.
package net.minecraft.world.entity;

public class TamableAnimal {}
