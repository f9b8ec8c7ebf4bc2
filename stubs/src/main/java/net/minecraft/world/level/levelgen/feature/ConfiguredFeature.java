// Stand-in for Minecraft's ConfiguredFeature (a key type only: no world generation here).
package net.minecraft.world.level.levelgen.feature;

public class ConfiguredFeature<FC, F> {
}
