// Stand-in for Minecraft's OptionInstance.
package net.minecraft.client;

public class OptionInstance {}
