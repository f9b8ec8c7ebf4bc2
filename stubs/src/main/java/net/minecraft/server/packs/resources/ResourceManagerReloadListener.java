// Stand-in for Minecraft's ResourceManagerReloadListener: reloads at once from the resource manager.
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener extends PreparableReloadListener {
	void m_6213_(ResourceManager manager); // onResourceManagerReload
}
