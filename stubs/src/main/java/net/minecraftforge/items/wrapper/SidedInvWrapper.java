// Stand-in for Forge's SidedInvWrapper.
package net.minecraftforge.items.wrapper;

public class SidedInvWrapper {}
