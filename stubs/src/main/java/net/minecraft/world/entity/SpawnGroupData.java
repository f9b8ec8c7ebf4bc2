// Stand-in for Minecraft's spawn group data: what one spawning mob hands on to the next of its group.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
