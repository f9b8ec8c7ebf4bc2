// Stand-in for Minecraft's NarratableEntry: narration is not rebuilt.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
