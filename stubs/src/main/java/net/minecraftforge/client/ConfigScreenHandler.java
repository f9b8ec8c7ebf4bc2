// Stand-in for Forge's ConfigScreenHandler: the factory of a mod's config screen, opened by the mods list's Config button.
package net.minecraftforge.client;

import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class ConfigScreenHandler {
	public record ConfigScreenFactory(BiFunction<Minecraft, Screen, Screen> screenFunction) {
	}
}
