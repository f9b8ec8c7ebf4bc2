// Stand-in for Forge's logical side (client or server), as network directions report it.
package net.minecraftforge.fml;

public enum LogicalSide {
	CLIENT, SERVER;

	public boolean isServer() {
		return this == SERVER;
	}

	public boolean isClient() {
		return this == CLIENT;
	}
}
