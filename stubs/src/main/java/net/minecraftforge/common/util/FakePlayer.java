// Stand-in for Forge's FakePlayer.
package net.minecraftforge.common.util;

public class FakePlayer {}
