// Stand-in for Minecraft's Ravager.
package net.minecraft.world.entity.monster;

public class Ravager {}
