// Stand-in for Minecraft's EntityModel.
package net.minecraft.client.model;

public class EntityModel {}
