/*
 * Turns a possessed mob back into the mob it was stored from, when a player uses the CROSS item on
 * it after enough game time has passed. Each guard returns early: the client side, a non-Mob, no
 * possessed tag, the wrong item, no possessStart key, or fewer than 2400 elapsed ticks. Once all
 * guards pass, the stored origNBT and origID rebuild the mob at the possessed mob's position and
 * rotation. That is tried first through EntityType, then through the Forge entity registry. The
 * possessed mob is discarded afterwards.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.init.FromTheCavesModItems;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.registries.ForgeRegistries;

public class PossessedRevertProcedure {

	// 2400 server ticks = 2 minutes
	private static final long LIFETIME_TICKS = 2400L;

	public static void execute(LevelAccessor world, double x, double y, double z,
			Entity entity, Entity sourceentity, ItemStack itemstack) {

		if (world.m_5776_()) {
			return;
		}

		// The debug message is sent before any other check, so the player sees it even when the
		// revert is then refused.
		if (sourceentity instanceof ServerPlayer sp) {
			sp.m_213846_(Component.m_237113_("[DEBUG] PossessedRevertProcedure fired"));
		}

		if (!(entity instanceof Mob)) {
			return;
		}

		Mob mob = (Mob) entity;

		if (!mob.m_19880_().contains("possessed")) {
			return;
		}

		if (itemstack.m_41720_() != FromTheCavesModItems.CROSS.get()) {
			return;
		}

		// This cast relies on the client-side return above.
		ServerLevel serverWorld = (ServerLevel) world;

		// Check possessed duration
		CompoundTag data = mob.getPersistentData();
		if (!data.m_128441_("possessStart")) {
			return;
		}

		long gameTime = serverWorld.m_46467_(); // current tick
		long start = data.m_128454_("possessStart"); // possessStart tick

		// Example: with possessStart at 1000, game time 3399 gives 2399 and returns early, while
		// game time 3400 gives exactly 2400 and proceeds.
		if (gameTime - start < LIFETIME_TICKS) {
			return; // Not enough time elapsed
		}

		// Build original mob compound tag
		CompoundTag origNBT = new CompoundTag();
		// The stored origNBT compound is copied and then given an id taken from origID, so the
		// creation call below knows which entity type to build.
		origNBT.m_128391_(data.m_128469_("origNBT"));
		origNBT.m_128359_("id", data.m_128461_("origID"));

		Entity revertedMob = null;

		revertedMob = EntityType.m_20645_(origNBT, serverWorld, e -> e);

		// The new entity is placed at the possessed mob's coordinates, yaw and pitch before it is
		// added to the world.
		if (revertedMob != null) {
			// Copy current position and rotation
			revertedMob.m_7678_(mob.m_20185_(), mob.m_20186_(), mob.m_20189_(),
					mob.m_146908_(), mob.m_146909_());
			serverWorld.m_7967_(revertedMob);
		} else {
			// Fallback: manual reconstruction
			ResourceLocation origRL = ResourceLocation.m_135820_(data.m_128461_("origID"));
			if (origRL != null) {
				EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(origRL);
				if (type != null) {
					Entity ent = type.m_20615_(serverWorld);
					if (ent instanceof Mob) {
						Mob originalMob = (Mob) ent;
						// Position and rotation are set after this load, so they take the place of
						// any stored in origNBT.
						originalMob.m_20258_(origNBT); // copy all saved fields
						// Copy current position and rotation
						originalMob.m_7678_(mob.m_20185_(), mob.m_20186_(), mob.m_20189_(),
								mob.m_146908_(), mob.m_146909_());
						// The discard below runs after both branches, so the possessed mob is
						// removed whether or not a replacement was spawned.
						serverWorld.m_7967_(originalMob);
					}
				}
			}
		}

		// Discard the modified "possessed" mob
		mob.m_142687_(Entity.RemovalReason.DISCARDED);
	}
}
