// Stand-in for Minecraft's in-game HUD: the vanilla HUD is not drawn; mods draw through RenderGuiEvent.
package net.minecraft.client.gui;

public class Gui {
}
