// Stand-in for Forge's ForgeSoundType.
package net.minecraftforge.common.util;

public class ForgeSoundType {}
