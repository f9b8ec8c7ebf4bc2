// Stand-in for Minecraft's Resource: the bytes of one file of a resource pack.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

public interface Resource {
	InputStream m_215507_() throws IOException; // open
}
