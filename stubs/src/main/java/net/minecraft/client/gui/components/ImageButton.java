// Stand-in for Minecraft's ImageButton.
package net.minecraft.client.gui.components;

public class ImageButton {}
