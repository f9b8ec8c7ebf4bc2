// Stand-in for Minecraft's Llama.
package net.minecraft.world.entity.animal.horse;

public class Llama {}
