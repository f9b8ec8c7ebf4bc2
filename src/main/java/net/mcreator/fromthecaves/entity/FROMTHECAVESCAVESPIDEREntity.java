/*
 * Defines a Spider subclass with no behavior of its own: the packet constructor drops the packet
 * and passes the FROMTHECAVESCAVESPIDER type to the type-and-level constructor, which hands
 * straight to Spider.
 */
package net.mcreator.fromthecaves.entity;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PlayMessages;

public class FROMTHECAVESCAVESPIDEREntity extends Spider {
	public FROMTHECAVESCAVESPIDEREntity(PlayMessages.SpawnEntity packet, Level world) {
		this(FromTheCavesModEntities.FROMTHECAVESCAVESPIDER.get(), world);
	}

	public FROMTHECAVESCAVESPIDEREntity(EntityType<FROMTHECAVESCAVESPIDEREntity> type, Level world) {
		super(type, world);
	}

	public static void init() {
	}
}
