/*
 * Keeps a per-entity count of cross uses in persistent NBT under NBT_KEY, and on the server tells
 * AngerSystemProcedure each time a use is recorded; getExorcismCount reads the same key.
 */
package net.mcreator.fromthecaves.procedures;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CrossUseCounterProcedure {

	private static final String NBT_KEY = "fromthecaves_cross_uses";

	public static void incrementExorcismCounter(LivingEntity player, Level level) {
		if (player == null)
			return;
		CompoundTag data = player.getPersistentData();
		// A missing key starts the count at 0, so the first use stores 1.
		int prev = data.contains(NBT_KEY) ? data.getInt(NBT_KEY) : 0;
		data.putInt(NBT_KEY, prev + 1);
	
		if (level != null && level instanceof ServerLevel server) {
			AngerSystemProcedure.onCrossUsed(server);
		}
	}
	
	public static int getExorcismCount(LivingEntity player) {
		if (player == null)
			return 0;
		CompoundTag data = player.getPersistentData();
		return data.contains(NBT_KEY) ? data.getInt(NBT_KEY) : 0;
	}

}
