// Stand-in for Minecraft's local difficulty: handed to a spawning mob, not computed.
package net.minecraft.world;

public class DifficultyInstance {
}
