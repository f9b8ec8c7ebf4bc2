// Stand-in for Minecraft's ContainerObjectSelectionList.
package net.minecraft.client.gui.components;

public class ContainerObjectSelectionList {
	public static class Entry {
	}
}
