// Stand-in for Brigadier's BoolArgumentType.
package com.mojang.brigadier.arguments;

public class BoolArgumentType {}
