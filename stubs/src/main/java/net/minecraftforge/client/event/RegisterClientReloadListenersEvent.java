// Stand-in for Forge's RegisterClientReloadListenersEvent.
package net.minecraftforge.client.event;

public class RegisterClientReloadListenersEvent {}
