/*
 * Makes doors near players open or close by chance on the server, with the behaviour set by the
 * phase that PhaseManagerProcedure reports. Each player end-of-tick either counts down a pending
 * revert kept in the player's persistent data or, when none is pending, rolls a small chance to
 * act on one door in a cube around the player. In phases 2 and 3 the toggle records the door's
 * position, level and action so it is undone after a delay, while phase 1 leaves doors open.
 */
package net.mcreator.fromthecaves.procedures;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DoorToggleProcedure {
	/**
	 * A radius of 3 gives a 7 by 7 by 7 cube, 343 positions, centred on the player's block.
	 */
	private static final int RADIUS = 3;
	/**
	 * Stored as 20 and lowered by one each tick, the count reaches 0 on the 20th tick after the
	 * toggle, when the revert runs.
	 */
	private static final int TOGGLE_DELAY = 20;
	/**
	 * Chance per player tick, so on average one roll in 5000 succeeds.
	 */
	private static final double PROBABILITY = 0.0002;
	/**
	 * Keys of the pending revert; all six are written together and removed together.
	 */
	private static final String TAG_CD = "p123_door_cd";
	private static final String TAG_X = "p123_door_x";
	private static final String TAG_Y = "p123_door_y";
	private static final String TAG_Z = "p123_door_z";
	private static final String TAG_ACTION = "p123_door_action";
	private static final String TAG_LEVEL = "p123_door_level";

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		// Acting only in the end phase on the server counts each tick once and keeps client copies
		// from changing blocks.
		if (ev.phase != TickEvent.Phase.END || ev.player.level().isClientSide() || !(ev.player instanceof ServerPlayer))
			return;

		ServerLevel world = (ServerLevel) ev.player.level();
		int phase = PhaseManagerProcedure.getCurrentPhase(world);
		// Phases outside 0 to 3 turn the feature off; phase 0 passes here but matches no case
		// below.
		if (phase < 0 || phase > 3)
			return;

		CompoundTag pd = ev.player.getPersistentData();

		// A stored countdown means a revert is pending, and the return below keeps any new toggle
		// from starting until it is done.
		if (pd.contains(TAG_CD)) {
			int cd = pd.getInt(TAG_CD) - 1;
			if (cd > 0) {
				pd.putInt(TAG_CD, cd);
			} else {
				int x = pd.getInt(TAG_X);
				int y = pd.getInt(TAG_Y);
				int z = pd.getInt(TAG_Z);
				int action = pd.getInt(TAG_ACTION);

				BlockPos pos = new BlockPos(x, y, z);
				// The door is put back in the level where it was toggled, even after the player has
				// left it. A revert stored without its level uses the player's level.
				ServerLevel doorLevel = world.getServer().getLevel(ResourceKey.create(Registries.DIMENSION, new ResourceLocation(pd.getString(TAG_LEVEL))));
				if (doorLevel == null)
					doorLevel = world;
				BlockState st = doorLevel.getBlockState(pos);

				// If the block is no longer a door, nothing changes but the stored revert is still
				// cleared.
				if (st.getBlock() instanceof DoorBlock) {
					// Reverse the earlier toggle: action 2 closes the door again, action 3 reopens it
					if (action == 2 || action == 3) {
						boolean target = action != 2;
						doorLevel.setBlock(pos, st.setValue(DoorBlock.OPEN, target), 10);
						doorLevel.playSound(null, pos,
								target ? SoundEvents.WOODEN_DOOR_OPEN : SoundEvents.WOODEN_DOOR_CLOSE,
								SoundSource.BLOCKS, 1.0f, 1.0f);
					}
				}
				pd.remove(TAG_CD);
				pd.remove(TAG_X);
				pd.remove(TAG_Y);
				pd.remove(TAG_Z);
				pd.remove(TAG_ACTION);
				pd.remove(TAG_LEVEL);
			}
			return;
		}

		// The chance is rolled only when no revert is pending.
		if (world.random.nextDouble() >= PROBABILITY)
			return;

		BlockPos center = ev.player.blockPosition();

		// The scan starts at the lowest corner with dx slowest, and the first door met is the only
		// one considered.
		for (int dx = -RADIUS; dx <= RADIUS; dx++) {
			for (int dy = -RADIUS; dy <= RADIUS; dy++) {
				for (int dz = -RADIUS; dz <= RADIUS; dz++) {
					BlockPos check = center.offset(dx, dy, dz);
					BlockState st = world.getBlockState(check);
					if (st.getBlock() instanceof DoorBlock) {
						boolean isOpen = st.getValue(DoorBlock.OPEN);
						// Each case returns on the first door even if it already has the wanted
						// state, so one roll touches at most one door; phase 0 has no case, so the
						// loop passes every door unchanged.
						switch (phase) {
							case 1:
								if (!isOpen) {
									world.setBlock(check, st.setValue(DoorBlock.OPEN, true), 10);
									world.playSound(null, check, SoundEvents.WOODEN_DOOR_OPEN, SoundSource.BLOCKS, 1.0f, 1.0f);
								}
								return;
							case 2:
								// Phase 2 opens a closed door and schedules it to close again.
								if (!isOpen) {
									world.setBlock(check, st.setValue(DoorBlock.OPEN, true), 10);
									world.playSound(null, check, SoundEvents.WOODEN_DOOR_OPEN, SoundSource.BLOCKS, 1.0f, 1.0f);
									pd.putInt(TAG_CD, TOGGLE_DELAY);
									pd.putInt(TAG_X, check.getX());
									pd.putInt(TAG_Y, check.getY());
									pd.putInt(TAG_Z, check.getZ());
									pd.putString(TAG_LEVEL, world.dimension().location().toString());
									pd.putInt(TAG_ACTION, phase);
								}
								return;
							case 3:
								// Phase 3 closes an open door and schedules it to reopen.
								if (isOpen) {
									world.setBlock(check, st.setValue(DoorBlock.OPEN, false), 10);
									world.playSound(null, check, SoundEvents.WOODEN_DOOR_CLOSE, SoundSource.BLOCKS, 1.0f, 1.0f);
									pd.putInt(TAG_CD, TOGGLE_DELAY);
									pd.putInt(TAG_X, check.getX());
									pd.putInt(TAG_Y, check.getY());
									pd.putInt(TAG_Z, check.getZ());
									pd.putString(TAG_LEVEL, world.dimension().location().toString());
									pd.putInt(TAG_ACTION, phase);
								}
								return;
						}
					}
				}
			}
		}
	}
}
