/*
 * Reacts to a player breaking one of a fixed set of blocks during phase 1 or 2 while looking
 * upward. A random roll, whose chance comes from the chunk-tension procedure, decides whether
 * anything happens. On success it clears up to eight blocks in the column above the player, spawns
 * a falling mob at the top of that column with a downward push, and stamps the spawn tick into the
 * mob's persistent data. A separate tick handler reads that tick back and removes the mob after 80
 * ticks, or sooner when the nearest player comes within 1.2 blocks, damaging that player first.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.FROMTHECAVESFALLINGEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

 @Mod.EventBusSubscriber
public class FallingMobProcedure {

    // ---- Config ----
    private static final double BASE_PROB = 0.003;   // 0.3%
    /**
     * Upper bound handed to the chunk-tension procedure, so the spawn chance ranges from BASE_PROB
     * to this value depending on that procedure.
     */
    private static final double MAX_PROB  = 0.0045;  // 0.45%

    /**
     * Phases outside MIN_PHASE..MAX_PHASE, inclusive, skip the event entirely.
     */
    private static final int MIN_PHASE = 1;
    private static final int MAX_PHASE = 2;

    /**
     * The column starts one block above the player's feet, so with 8 it reaches 8 blocks up from
     * there.
     */
    private static final int BREAK_HEIGHT = 8;       // how many blocks above feet to break

    // Player look-up requirement
    // 1.0 = looking fully straight up, 0 = horizontal.
    // 0.60 ≈ "quite up" but not exact.
    private static final double LOOK_Y_THRESHOLD = 0.60D;

    // Despawn conditions for falling mob
    private static final double DESPAWN_DISTANCE = 1.2D;
    /**
     * Counted against the spawnTick stored on the mob; a mob stamped at tick 1000 is removed on
     * the first tick at or after 1080.
     */
    private static final long DESPAWN_TICKS = 80L; // 4 seconds

    // Break block -> spawn mob
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent evt) {
        Player player = evt.getPlayer();

        if (player == null) return;

        LevelAccessor levelAcc = evt.getLevel();

        if (levelAcc.m_5776_()) return;
        // Only a ServerLevel can receive blocks, entities and sounds, so any other accessor ends
        // here.
        if (!(levelAcc instanceof ServerLevel serverLevel)) return;

        BlockState bs = evt.getState();
        Block block = bs.m_60734_();

        // Limit to stone-type blocks and ores
        if (block != Blocks.f_50069_
                && block != Blocks.f_152550_
                && block != Blocks.f_50334_
                && block != Blocks.f_50228_
                && block != Blocks.f_50122_
                && block != Blocks.f_152496_
                && block != Blocks.f_49997_
                && block != Blocks.f_49996_
                && block != Blocks.f_152505_
                && block != Blocks.f_49995_
                && block != Blocks.f_50173_
                && block != Blocks.f_50264_
                && block != Blocks.f_50059_
                && block != Blocks.f_50089_
                && block != Blocks.f_152469_
                && block != Blocks.f_152468_
                && block != Blocks.f_152506_
                && block != Blocks.f_152467_
                && block != Blocks.f_152473_
                && block != Blocks.f_152479_
                && block != Blocks.f_152472_
                && block != Blocks.f_152474_) {
            // Any block not in the list above ends the handler before the phase lookup and the
            // random roll run.
            return;
        }

        // Phase control
        int phase = PhaseManagerProcedure.getCurrentPhase(serverLevel);
        if (phase < MIN_PHASE || phase > MAX_PHASE) return;

        // Require player to be looking upward
        Vec3 look = player.m_20154_();
        if (look == null) return;
        // With a unit look vector, the Y component exceeds 0.60 only when the pitch is above
        // roughly 37 degrees upward; exactly 0.60 is rejected.
        if (look.f_82480_ <= LOOK_Y_THRESHOLD) return; // not looking up enough

        // Chunk-tension dynamic probability
        double prob = ChunkTensionProcedure.getDynamicProbability(
                serverLevel,
                player,
                BASE_PROB,
                MAX_PROB
        );

        // Math.random() lies in [0,1), so a prob of 0.003 passes about 3 breaks in 1000, and a
        // prob of 0 or less never passes.
        if (Math.random() >= prob) return;

        // Remove next 8 blocks ABOVE feet level
        BlockPos base = player.m_20183_().m_7494_();
        for (int i = 0; i < BREAK_HEIGHT; i++) {
            BlockPos pos = base.m_6630_(i);
            BlockState state = serverLevel.m_8055_(pos);

            // Empty positions and the two excluded block types are left untouched, so the column
            // may end up only partly cleared.
            if (state.m_60795_()) continue;
            if (state.m_60734_() == Blocks.f_50752_ || state.m_60734_() == Blocks.f_50375_) continue;

            serverLevel.m_46597_(pos, Blocks.f_50016_.m_49966_());
            // A break sound plays at each cleared position, so up to eight sounds play in one
            // event.
            serverLevel.m_5594_(null, pos, SoundEvents.f_12442_, SoundSource.BLOCKS, 1.0F, 1.0F);
        }

        // Spawn falling mob on last column
        BlockPos spawnPos = base.m_6630_(BREAK_HEIGHT - 1);

        FROMTHECAVESFALLINGEntity mob = FromTheCavesModEntities.FROMTHECAVESFALLING.get().m_20615_(serverLevel);
        // Returning here leaves the column already cleared with no mob spawned.
        if (mob == null) return;

        mob.m_21557_(false);
        mob.m_20242_(false);
        mob.m_20334_(0.0D, -0.5D, 0.0D);

        // The mob goes to the centre of the last cleared position, at its floor. With base Y=65
        // the cleared Ys are 65..72, spawnPos is 72 and the mob starts at Y 72.0 with downward
        // speed 0.5.
        mob.m_7678_(
                spawnPos.m_123341_() + 0.5D,
                spawnPos.m_123342_(),
                spawnPos.m_123343_() + 0.5D,
                0.0F,
                0.0F
        );

        // The mob joins the level before the spawn tick is written; both happen within this
        // handler.
        serverLevel.m_7967_(mob);

        EventLogProcedure.logEvent(serverLevel, "Falling Mob spawned");

        // Store spawn time on mob
        CompoundTag tag = mob.getPersistentData();
        // onMobTick reads this value for its timeout check, so the key name must match in both
        // handlers.
        tag.m_128356_("spawnTick", serverLevel.m_46467_());
    }

    // Despawn rules: proximity or timeout -> sound + remove
    @SubscribeEvent
    public static void onMobTick(LivingEvent.LivingTickEvent ev) {
        Entity e = ev.getEntity();
        // Only the falling mob type is handled; every other living entity returns immediately.
        if (!(e instanceof FROMTHECAVESFALLINGEntity mob)) return;

        Level lvl = mob.m_9236_();
        if (lvl.m_5776_()) return;
        if (!(lvl instanceof ServerLevel serverLevel)) return;

        CompoundTag tag = mob.getPersistentData();
        // The age check below compares this value against the current level time.
        long spawnTick = tag.m_128454_("spawnTick");

        // Timeout despawn
        if (serverLevel.m_46467_() - spawnTick >= DESPAWN_TICKS) {
            // On timeout the configured cave-ambient sound plays at the mob's block position
            // before removal.
            serverLevel.m_5594_(
                    null,
                    mob.m_20183_(),
                    ConfigScreenConfiguration.getCaveAmbientHolder().m_203334_(),
                    SoundSource.AMBIENT,
                    1.0F,
                    ConfigScreenConfiguration.getCaveAmbientPitch()
            );
            mob.m_146870_();
            return;
        }

        // Find closest player
        ServerPlayer closest = null;
        // Starting at Double.MAX_VALUE lets the first player always become the candidate.
        double minDistSq = Double.MAX_VALUE;

        for (ServerPlayer p : serverLevel.m_6907_()) {
            double distSq = mob.m_20280_(p);
            // The comparison is strict, so when two players are at equal distance the earlier one
            // in the list is kept.
            if (distSq < minDistSq) {
                minDistSq = distSq;
                closest = p;
            }
        }

        // A level with no players leaves the mob alive until the timeout removes it.
        if (closest == null) return;

        // Proximity: hurt the player, then despawn
        if (Math.sqrt(minDistSq) <= DESPAWN_DISTANCE) {
            // Only the nearest player takes the 1.0 damage. Comparing sqrt(distSq) with 1.2 is the
            // same as comparing distSq with 1.44, so a distSq of 1.0 (distance 1.0) triggers it.
            closest.m_6469_(mob.m_269291_().m_269333_(mob), 1.0F);

            serverLevel.m_5594_(
                    null,
                    mob.m_20183_(),
                    ConfigScreenConfiguration.getCaveAmbientHolder().m_203334_(),
                    SoundSource.AMBIENT,
                    1.0F,
                    ConfigScreenConfiguration.getCaveAmbientPitch()
            );

            mob.m_146870_();
        }
    }
}
