/*
 * Drives the hostile miner entity on the server each living tick while the phase from
 * PhaseManagerProcedure is 1 or 2: it plays ambient sounds, tunnels through blocks ahead of it,
 * digs itself free when stuck, and chases its target player. All per-miner state lives in the
 * entity's persistent NBT, including the first-sighting tick, the next break interval, a freeze
 * deadline, the stuck anchor position and a list of blocks to restore. The chase starts only after
 * the target has seen the miner. Reaching the player blinds them, plays the configured cave sound,
 * puts back the blocks recorded in brokenBlocksList and removes the miner.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.UUID;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.FROMTHECAVESMINEREntity;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber
public class MinerAIProcedure {
    /**
     * Break intervals are drawn from 5 to 20 ticks inclusive; see the roll in onMinerTick.
     */
    private static final int MIN_BREAK_INTERVAL = 5;
    private static final int MAX_BREAK_INTERVAL = 20;
    private static final int SIGHT_DELAY = 0;
    private static final int BLIND_TICKS = 100;
    private static final int FREEZE_DURATION = 0;
    private static final double FOLLOW_SPEED = 0.4;
    private static final double HIT_DISTANCE = 0.8;
    /**
     * Players farther than this many blocks never count as seeing the miner in
     * isVisibleToAnyPlayer.
     */
    private static final double VISIBILITY_CHECK_RANGE = 32.0;
    private static final double SOUND_CHANCE = 0.007;
    private static final float SOUND_PITCH = 0.3F;
    private static final double MIN_BREAK_DISTANCE = 0.2;
    private static final double MAX_BREAK_DISTANCE = 0.9;
    /**
     * Movement below this distance from the saved anchor position counts as not moving, and
     * STUCK_TICKS such ticks in a row trigger breakAroundMiner.
     */
    private static final double STUCK_THRESHOLD = 0.05;
    private static final int STUCK_TICKS = 80;

    @SubscribeEvent
    public static void onMinerTick(LivingEvent.LivingTickEvent event) {
        Entity entity = event.getEntity();
        if (!(entity instanceof FROMTHECAVESMINEREntity miner)) return;
        if (miner.m_9236_().m_5776_()) return;
        if (!(miner.m_9236_() instanceof ServerLevel server)) return;
        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        if (phase < 1 || phase > 2) return;

        // Only entities whose persistent data has the isMiner flag and a target player present in
        // this level are driven.
        if (!miner.getPersistentData().m_128471_("isMiner")) return;
        UUID targetId = miner.getPersistentData().m_128342_("targetUUID");
        Player player = server.m_46003_(targetId);
        if (player == null) return;

        CompoundTag nbt = miner.getPersistentData();
        long now = server.m_46467_();
        // A missing long reads as 0, so 0 here means the target has not yet seen the miner.
        long firstSight = nbt.m_128454_("sightedTick");

        // The roll happens only on even ticks, so the average chance is about 0.5 × 0.007 = 0.0035
        // per tick.
        if (miner.f_19797_ % 2 == 0 && server.f_46441_.m_188501_() < SOUND_CHANCE) {
            SoundEvent scarySound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves", "it_10"));
            if (scarySound != null) {
                server.m_6263_(null, miner.m_20185_(), miner.m_20186_(), miner.m_20189_(), scarySound, SoundSource.AMBIENT, 1.0F, SOUND_PITCH);
            }
        }

        // The sighting tick is written once and never overwritten, because the check requires it
        // to still be 0.
        if (firstSight == 0 && player.m_142582_(miner)) {
            nbt.m_128356_("sightedTick", now);
        }

        if (!nbt.m_128441_("nextBreakInterval")) {
            // nextInt(20 - 5 + 1) returns 0..15, so the interval is 5..20 and never 0, which keeps
            // the modulo below from dividing by zero.
            nbt.m_128405_("nextBreakInterval", MIN_BREAK_INTERVAL + server.f_46441_.m_188503_(MAX_BREAK_INTERVAL - MIN_BREAK_INTERVAL + 1));
        }

        long freezeUntil = nbt.m_128454_("freezeUntil");
        // While frozen, velocity is zeroed and the rest of the tick is skipped, including stuck
        // tracking and the chase. With FREEZE_DURATION of 0, freezeUntil equals the current tick,
        // so from the next tick on the check passes again.
        if (now < freezeUntil) {
            miner.m_20256_(Vec3.f_82478_);
            return;
        }

        int breakInterval = nbt.m_128451_("nextBreakInterval");
        // The interval is re-rolled after each break, so the next break falls on the next multiple
        // of the new value rather than a full interval later. For example, a break at tick 30 with
        // interval 10 that rolls 7 breaks again at tick 35.
        if (miner.f_19797_ % breakInterval == 0) {
            breakBlocksInFront(server, miner, player);
            nbt.m_128405_("nextBreakInterval", MIN_BREAK_INTERVAL + server.f_46441_.m_188503_(MAX_BREAK_INTERVAL - MIN_BREAK_INTERVAL + 1));
            // When no player is looking at it, the miner has a 30% chance after a break to freeze
            // and end this tick early.
            if (!isVisibleToAnyPlayer(server, miner) && server.f_46441_.m_188501_() < 0.3f) {
                nbt.m_128356_("freezeUntil", now + FREEZE_DURATION);
                return;
            }
        }

        // Stuck detection: if the miner barely moves for STUCK_TICKS ticks, dig out around it
        Vec3 currentPos = miner.m_20182_();
        if (nbt.m_128441_("stuckLastX")) {
            // The anchor is updated only when the miner moves at least STUCK_THRESHOLD away from
            // it or when a dig-out fires. Slow drift is therefore measured against the anchor, not
            // against the previous tick.
            Vec3 lastPos = new Vec3(nbt.m_128459_("stuckLastX"), nbt.m_128459_("stuckLastY"), nbt.m_128459_("stuckLastZ"));
            double delta = currentPos.m_82554_(lastPos);
            if (delta < STUCK_THRESHOLD) {
                int stuckTicks = nbt.m_128451_("stuckTicks") + 1;
                nbt.m_128405_("stuckTicks", stuckTicks);
                // After 80 near-still ticks the counter and anchor are reset, so another dig-out
                // needs another 80 such ticks.
                if (stuckTicks >= STUCK_TICKS) {
                    nbt.m_128405_("stuckTicks", 0);
                    nbt.m_128347_("stuckLastX", currentPos.f_82479_);
                    nbt.m_128347_("stuckLastY", currentPos.f_82480_);
                    nbt.m_128347_("stuckLastZ", currentPos.f_82481_);
                    breakAroundMiner(server, miner);
                }
            } else {
                nbt.m_128405_("stuckTicks", 0);
                nbt.m_128347_("stuckLastX", currentPos.f_82479_);
                nbt.m_128347_("stuckLastY", currentPos.f_82480_);
                nbt.m_128347_("stuckLastZ", currentPos.f_82481_);
            }
        } else {
            nbt.m_128347_("stuckLastX", currentPos.f_82479_);
            nbt.m_128347_("stuckLastY", currentPos.f_82480_);
            nbt.m_128347_("stuckLastZ", currentPos.f_82481_);
            nbt.m_128405_("stuckTicks", 0);
        }

        // Once the target has seen the miner and SIGHT_DELAY ticks have passed, m_21557_(false) is
        // called so that the m_21525_ check below lets the manual chase run.
        if (firstSight > 0 && miner.m_21525_() && now >= firstSight + SIGHT_DELAY) {
            ((Mob) miner).m_21557_(false);
        }

        if (!miner.m_21525_()) {
            Vec3 diff = player.m_20182_().m_82546_(miner.m_20182_());
            // atan2(z, x) gives an angle measured from +X, and subtracting 90 turns it into the
            // entity yaw. For example, a player straight along +Z gives atan2(1, 0) = 90°, which
            // yields a yaw of 0.
            float yaw = (float) Math.toDegrees(Math.atan2(diff.f_82481_, diff.f_82479_)) - 90.0F;
            miner.m_146922_(yaw);
            miner.f_20885_ = yaw;
            miner.f_20883_ = yaw;
            // The direction is normalised in 3D, and only its X and Z parts are used, keeping the
            // current vertical velocity. A target above or below therefore slows the horizontal
            // chase. For example, diff (3, 4, 0) gives an X speed of 0.6 × 0.4 = 0.24.
            Vec3 vel = diff.m_82541_().m_82490_(FOLLOW_SPEED);
            miner.m_20334_(vel.f_82479_, miner.m_20184_().f_82480_, vel.f_82481_);
            miner.m_6478_(MoverType.SELF, miner.m_20184_());
            // Blocks are restored before the miner is removed because restoreMinersBlocks reads
            // the list from the miner's own persistent data.
            if (miner.m_20270_(player) < HIT_DISTANCE) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, BLIND_TICKS, 0, false, false));
                SoundEvent cave = ForgeRegistries.SOUND_EVENTS.getValue(ConfigScreenConfiguration.getCaveAmbientLocation());
                if (cave != null) {
                    server.m_6263_(null, miner.m_20185_(), miner.m_20186_(), miner.m_20189_(), cave, SoundSource.AMBIENT, 1.0F, ConfigScreenConfiguration.getCaveAmbientPitch());
                }
                restoreMinersBlocks(server, miner);
                miner.m_146870_();
            }
        }
    }

    /**
     * Clears a 2×2×2 cube that starts at the miner's block position and extends only toward +X, +Y
     * and +Z. Air is skipped. Protected blocks are not destroyed; they are only marked and cached
     * through ProtectedBlocksProcedure.
     */
    private static void breakAroundMiner(ServerLevel server, FROMTHECAVESMINEREntity miner) {
        if (!FromTheCavesToggleManagerProcedure.isAllowGriefEnabled()) return;
        int bx = miner.m_146903_();
        int by = miner.m_146904_();
        int bz = miner.m_146907_();
        for (int dx = 0; dx < 2; dx++) {
            for (int dy = 0; dy < 2; dy++) {
                for (int dz = 0; dz < 2; dz++) {
                    BlockPos bp = new BlockPos(bx + dx, by + dy, bz + dz);
                    BlockState state = server.m_8055_(bp);
                    if (!state.m_60795_()) {
                        if (ProtectedBlocksProcedure.isProtected(state)) {
                            ProtectedBlocksProcedure.markModCausedBreak(bp);
                            ProtectedBlocksProcedure.cacheBlockData(server, bp);
                        } else if (isBreakableBlock(server, bp)) {
                            RestoreBrokenBlocksManagerProcedure.destroyAndRecord(server, bp, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * A player within 32 blocks counts as seeing the miner when the direction to the miner's eyes
     * lies within 60° of their look vector (dot > 0.5) and a block-collider ray between the eyes
     * hits nothing. Fluids and entities do not block this ray.
     */
    private static boolean isVisibleToAnyPlayer(ServerLevel server, FROMTHECAVESMINEREntity miner) {
        Vec3 minerEye = miner.m_146892_();
        for (Player player : server.m_6907_()) {
            if (player.m_20270_(miner) > VISIBILITY_CHECK_RANGE) continue;
            Vec3 playerEye = player.m_146892_();
            Vec3 lookVec = player.m_20154_();
            Vec3 toMiner = minerEye.m_82546_(playerEye).m_82541_();
            double dot = lookVec.m_82526_(toMiner);
            if (dot > 0.5) {
                ClipContext context = new ClipContext(playerEye, minerEye, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player);
                HitResult result = server.m_45547_(context);
                if (result.m_6662_() == HitResult.Type.MISS) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Targets a column of three blocks 0.8 blocks ahead along the miner's look direction, starting
     * one block higher when the player is more than a block above. For example, with the miner at
     * y 64 and the player at y 66, it targets 65, 66 and 67. Only blocks that are actually
     * destroyed play the break sound.
     */
    private static void breakBlocksInFront(ServerLevel server, FROMTHECAVESMINEREntity miner, Player player) {
        if (!FromTheCavesToggleManagerProcedure.isAllowGriefEnabled()) return;
        Vec3 lookVec = miner.m_20154_();
        int yOffset = (player.m_20186_() > miner.m_20186_() + 1.0) ? 1 : 0;
        for (int h = 0; h < 3; h++) {
            BlockPos bp = BlockPos.m_274561_(miner.m_20185_() + lookVec.f_82479_ * HIT_DISTANCE, miner.m_20186_() + h + yOffset, miner.m_20189_() + lookVec.f_82481_ * HIT_DISTANCE);
            BlockState state = server.m_8055_(bp);
            if (ProtectedBlocksProcedure.isProtected(state)) {
                ProtectedBlocksProcedure.markModCausedBreak(bp);
                ProtectedBlocksProcedure.cacheBlockData(server, bp);
            } else if (isBreakableBlock(server, bp)) {
                RestoreBrokenBlocksManagerProcedure.destroyAndRecord(server, bp, false);
                SoundEvent breakSound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("block.stone.break"));
                if (breakSound != null) {
                    server.m_6263_(null, bp.m_123341_(), bp.m_123342_(), bp.m_123343_(), breakSound, SoundSource.BLOCKS, 0.8f, 0.9f + server.f_46441_.m_188501_() * 0.2f);
                }
            }
        }
    }

    private static boolean isBreakableBlock(ServerLevel server, BlockPos pos) {
        BlockState state = server.m_8055_(pos);
        // Excludes air, the single block type named here, blocks with a negative destroy speed
        // (those that cannot be broken) and protected blocks.
        return !state.m_60795_() && state.m_60734_() != Blocks.f_50752_ && state.m_60800_(server, pos) >= 0 && !ProtectedBlocksProcedure.isProtected(state);
    }

    /**
     * Appends an entry to brokenBlocksList in the format restoreMinersBlocks reads: x, y and z, a
     * state tag holding the block id and properties, and block entity data when present.
     */
    private static void saveBlockForRestoration(ServerLevel server, FROMTHECAVESMINEREntity miner, BlockPos pos) {
        BlockState state = server.m_8055_(pos);
        CompoundTag minerNbt = miner.getPersistentData();
        ListTag brokenBlocksList;
        // Tag type 9 is a list and 10 is a compound, so an existing list of compounds is extended.
        // Otherwise a new list is created.
        if (minerNbt.m_128425_("brokenBlocksList", 9)) {
            brokenBlocksList = minerNbt.m_128437_("brokenBlocksList", 10);
        } else {
            brokenBlocksList = new ListTag();
        }

        CompoundTag blockData = new CompoundTag();
        blockData.m_128405_("x", pos.m_123341_());
        blockData.m_128405_("y", pos.m_123342_());
        blockData.m_128405_("z", pos.m_123343_());

        CompoundTag stateTag = new CompoundTag();
        stateTag.m_128359_("blockId", ForgeRegistries.BLOCKS.getKey(state.m_60734_()).toString());

        stateTag.m_128365_("properties", RestoreBrokenBlocksManagerProcedure.propertiesOf(state));

        blockData.m_128365_("state", stateTag);

        BlockEntity blockEntity = server.m_7702_(pos);
        if (blockEntity != null) {
            CompoundTag beTag = blockEntity.m_187480_();
            blockData.m_128365_("blockEntity", beTag);
        }

        brokenBlocksList.add(blockData);
        minerNbt.m_128365_("brokenBlocksList", brokenBlocksList);
    }

    public static void restoreMinersBlocks(ServerLevel server, FROMTHECAVESMINEREntity miner) {
        CompoundTag minerNbt = miner.getPersistentData();
        if (!minerNbt.m_128425_("brokenBlocksList", 9)) return;

        ListTag brokenBlocksList = minerNbt.m_128437_("brokenBlocksList", 10);
        for (int i = 0; i < brokenBlocksList.size(); i++) {
            CompoundTag blockData = brokenBlocksList.m_128728_(i);
            int x = blockData.m_128451_("x");
            int y = blockData.m_128451_("y");
            int z = blockData.m_128451_("z");
            BlockPos pos = new BlockPos(x, y, z);

            CompoundTag stateTag = blockData.m_128469_("state");
            String blockId = stateTag.m_128461_("blockId");
            // The block's default state is rebuilt from the stored id, and the saved properties
            // are then applied on top.
            BlockState state = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(blockId)).m_49966_();

            if (stateTag.m_128441_("properties")) {
                state = RestoreBrokenBlocksManagerProcedure.withProperties(state, stateTag.m_128469_("properties"));
            }

            // Flag 3 both updates neighbours and sends the change to clients.
            server.m_7731_(pos, state, 3);

            // Block entity data is loaded after setBlock so that the new block's own block entity
            // exists to receive it, and it is then marked changed so that it is saved.
            if (blockData.m_128441_("blockEntity")) {
                CompoundTag beTag = blockData.m_128469_("blockEntity");
                BlockEntity newBE = server.m_7702_(pos);
                if (newBE != null) {
                    newBE.m_142466_(beTag);
                    newBE.m_6596_();
                }
            }
        }
        // The list is removed afterwards so the same blocks are not placed again on a later call.
        minerNbt.m_128473_("brokenBlocksList");
    }
}
