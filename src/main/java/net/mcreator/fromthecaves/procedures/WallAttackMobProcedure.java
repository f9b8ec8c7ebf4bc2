/*
 * When a player breaks one of a fixed set of blocks in phase 2 below full block light, this may
 * spawn a wall-attack entity in front of them. The spawn also depends on a per-player cooldown
 * stored in the player's persistent data and on a tension-scaled roll. On a spawn it steps up to
 * four blocks along the player's look direction, replaces each listed block it meets, and places
 * the entity at the furthest one. A separate living-tick handler makes each such entity chase a
 * player within 16 blocks when it is in sight. On close contact the entity deals damage, blinds
 * the player, plays a sound and removes itself.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.entity.FROMTHECAVESWALLATTACKEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class WallAttackMobProcedure {
	// --- Spawn settings ---
	private static final double BASE_PROB = 0.0015;
	/**
	 * These are passed as the base and maximum chances to
	 * ChunkTensionProcedure.rollDynamicProbability.
	 */
	private static final double MAX_PROB = 0.003;
	/**
	 * This is the number of one-block steps sampled along the look direction.
	 */
	private static final int REVEAL_DISTANCE = 4;
	// --- Chase settings ---
	private static final double CHASE_SPEED = 0.8;
	/**
	 * This is compared with the squared distance, 1.3 × 1.3 = 1.69, which avoids a square root.
	 */
	private static final double TRIGGER_DISTANCE_SQ = 1.3 * 1.3; // within 1.3 blocks
	private static final int BLINDNESS_DURATION = 100; // 5 seconds of blindness on hit
	// --- Light threshold ---
	private static final int LIGHT_THRESHOLD = 15; // block light at or above this skips the spawn
	// --- Cooldown ---
	private static final String KEY_COOLDOWN = "wallAttackMob_cooldown";
	/**
	 * Stored as an absolute game time. A spawn at time 5000 blocks further spawns for that player
	 * until 7400.
	 */
	private static final long COOLDOWN_SUCCESS = 2400L; // 2 minutes on successful spawn

	@SubscribeEvent
	public static void onBlockBreak(BlockEvent.BreakEvent evt) {
		Player player = evt.getPlayer();
		LevelAccessor levelAccessor = evt.getLevel();
		if (levelAccessor.m_5776_())
			return; // only on server

		// Only ServerLevel instances continue, which also provides the level used for phase, light
		// and block lookups.
		if (!(levelAccessor instanceof ServerLevel server))
			return;

		// — phase gate (Phase 2 only) —
		int phase = PhaseManagerProcedure.getCurrentPhase(server);
		if (phase != 2)
			return;

		BlockPos pos = evt.getPos();

		// — only in dark areas (low block light)
		int blockLight = server.m_45517_(LightLayer.BLOCK, pos);
		// Block light runs from 0 to 15, so only fully lit positions are skipped; light 14 still
		// passes.
		if (blockLight >= LIGHT_THRESHOLD)
			return;

		// — only when breaking one of the listed blocks
		if (!(server.m_8055_(pos).m_60734_() == Blocks.f_50069_
				|| server.m_8055_(pos).m_60734_() == Blocks.f_152550_
				|| server.m_8055_(pos).m_60734_() == Blocks.f_50334_
				|| server.m_8055_(pos).m_60734_() == Blocks.f_50228_
				|| server.m_8055_(pos).m_60734_() == Blocks.f_50122_
				|| server.m_8055_(pos).m_60734_() == Blocks.f_152496_
				|| server.m_8055_(pos).m_60734_() == Blocks.f_49997_
				|| server.m_8055_(pos).m_60734_() == Blocks.f_49996_
				|| server.m_8055_(pos).m_60734_() == Blocks.f_152505_
				|| server.m_8055_(pos).m_60734_() == Blocks.f_49995_
				|| server.m_8055_(pos).m_60734_() == Blocks.f_50173_
				|| server.m_8055_(pos).m_60734_() == Blocks.f_50264_
				|| server.m_8055_(pos).m_60734_() == Blocks.f_50059_
				|| server.m_8055_(pos).m_60734_() == Blocks.f_50089_
				|| server.m_8055_(pos).m_60734_() == Blocks.f_152469_
				|| server.m_8055_(pos).m_60734_() == Blocks.f_152468_
				|| server.m_8055_(pos).m_60734_() == Blocks.f_152506_
				|| server.m_8055_(pos).m_60734_() == Blocks.f_152467_
				|| server.m_8055_(pos).m_60734_() == Blocks.f_152473_
				|| server.m_8055_(pos).m_60734_() == Blocks.f_152479_
				|| server.m_8055_(pos).m_60734_() == Blocks.f_152472_
				|| server.m_8055_(pos).m_60734_() == Blocks.f_152474_))
			return;

		// — cooldown check —
		CompoundTag playerData = player.getPersistentData();
		// A player with no stored key has no cooldown.
		long currentTime = server.m_46467_();
		if (playerData.m_128441_(KEY_COOLDOWN) && currentTime < playerData.m_128454_(KEY_COOLDOWN)) {
			return;
		}

		// — dynamic roll —
		if (!ChunkTensionProcedure.rollDynamicProbability(server, player,
				BASE_PROB, MAX_PROB)) {
			return;
		}

		// — set cooldown on success —
		playerData.m_128356_(KEY_COOLDOWN, currentTime + COOLDOWN_SUCCESS);

		// — trace up to REVEAL_DISTANCE blocks in front —
		Vec3 eye = player.m_20299_(1.0F);
		// The look vector is normalised, so step i lies i blocks from the eye.
		Vec3 look = player.m_20252_(1.0F).m_82541_();
		BlockPos spawnPos = null;
		// Every listed block met along the line is replaced, and spawnPos keeps the last one. If
		// steps 2 and 3 both hit, both blocks are cleared and the entity appears at step 3.
		for (int i = 1; i <= REVEAL_DISTANCE; i++) {
			Vec3 step = eye.m_82549_(look.m_82490_(i));
			// Math.floor is applied before the cast so negative coordinates round down: -0.3
			// becomes -1, not 0.
			BlockPos checkPos = new BlockPos(
					(int) Math.floor(step.f_82479_),
					(int) Math.floor(step.f_82480_),
					(int) Math.floor(step.f_82481_));
			BlockState stateAtP = server.m_8055_(checkPos);
			if (stateAtP.m_60734_() == Blocks.f_50069_
					|| stateAtP.m_60734_() == Blocks.f_152550_
					|| stateAtP.m_60734_() == Blocks.f_50334_
					|| stateAtP.m_60734_() == Blocks.f_50228_
					|| stateAtP.m_60734_() == Blocks.f_50122_
					|| stateAtP.m_60734_() == Blocks.f_152496_
					|| stateAtP.m_60734_() == Blocks.f_49997_
					|| stateAtP.m_60734_() == Blocks.f_49996_
					|| stateAtP.m_60734_() == Blocks.f_152505_
					|| stateAtP.m_60734_() == Blocks.f_49995_
					|| stateAtP.m_60734_() == Blocks.f_50173_
					|| stateAtP.m_60734_() == Blocks.f_50264_
					|| stateAtP.m_60734_() == Blocks.f_50059_
					|| stateAtP.m_60734_() == Blocks.f_50089_
					|| stateAtP.m_60734_() == Blocks.f_152469_
					|| stateAtP.m_60734_() == Blocks.f_152468_
					|| stateAtP.m_60734_() == Blocks.f_152506_
					|| stateAtP.m_60734_() == Blocks.f_152467_
					|| stateAtP.m_60734_() == Blocks.f_152473_
					|| stateAtP.m_60734_() == Blocks.f_152479_
					|| stateAtP.m_60734_() == Blocks.f_152472_
					|| stateAtP.m_60734_() == Blocks.f_152474_) {
				// The block is replaced with the default state of Blocks.f_50016_.
				server.m_46597_(checkPos, Blocks.f_50016_.m_49966_());
				spawnPos = checkPos;
			}
		}
		// The cooldown set above stays in place even when no block was found and nothing spawns.
		if (spawnPos == null)
			return;

		// — spawn the entity —
		FROMTHECAVESWALLATTACKEntity mob = FromTheCavesModEntities.FROMTHECAVESWALLATTACK.get()
				.m_20615_(server);
		// Creation through the entity type may return null, in which case nothing is spawned.
		if (mob == null)
			return;

		mob.m_21557_(false);

		mob.m_21530_();

		// The entity is centred on the block in x and z at the block's base y, with zero yaw and
		// pitch.
		mob.m_7678_(
				spawnPos.m_123341_() + 0.5,
				spawnPos.m_123342_(),
				spawnPos.m_123343_() + 0.5,
				0, 0);
		server.m_7967_(mob);

		EventLogProcedure.logEvent(server, "Wall Attack Mob spawned");
	}

	// — chase & trigger —
	@SubscribeEvent
	public static void onMobTick(LivingEvent.LivingTickEvent event) {
		Entity ent = event.getEntity();
		// This handler runs for every living entity's tick; only the wall-attack entity continues.
		if (!(ent instanceof FROMTHECAVESWALLATTACKEntity mob))
			return;
		Level level = mob.m_9236_();
		if (level.m_5776_() || !(level instanceof ServerLevel server))
			return; // only server

		// — phase gate (Phase 2 only) —
		int phase = PhaseManagerProcedure.getCurrentPhase(level);
		// Outside phase 2 existing entities neither chase nor trigger.
		if (phase != 2)
			return;
		Player target = server.m_45930_(mob, 16.0);

		// — chase the nearest player within 16 blocks while it is in sight —
		if (target != null && target.m_142582_(mob)) {
			// Chasing and triggering are checked separately, so a target that is out of sight is
			// not pursued but is still hit if within 1.69 squared distance.
			mob.m_21573_().m_5624_(target, CHASE_SPEED);
		}

		// — trigger effect + despawn on touch —
		if (target != null && mob.m_20280_(target) <= TRIGGER_DISTANCE_SQ) {
			// small damage
			target.m_6469_(target.m_269291_().m_269333_(mob), 2.0F);
			// blindness for 5 seconds
			target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, BLINDNESS_DURATION, 0, false, false));
			// play custom sound
			SoundEvent it21 = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves", "it_21"));
			// The sound is looked up by id and skipped if it is not registered; the damage and
			// blindness still apply before the entity is removed.
			if (it21 != null) {
				server.m_5594_(
						null,
						mob.m_20183_(),
						it21,
						SoundSource.AMBIENT,
						0.7f, 0.8f);
			}
			// despawn
			mob.m_146870_();
		}
	}
}
