// Stand-in for Forge's ForgeSpawnEggItem.
package net.minecraftforge.common;

public class ForgeSpawnEggItem {}
