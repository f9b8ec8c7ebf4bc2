/*
 * Randomly switches on one unpowered button or lever near a player at night during phase 2, then
 * switches it back off about 40 ticks later. onPlayerTick checks the phase, the time of day and a
 * tension-scaled chance, then passes the player's block position to execute. execute samples
 * nearby positions, switches on the first eligible block, plays sounds and records a PendingToggle
 * in the static pending list. onLevelTick, for its own dimension, reverts each entry whose time
 * has come and drops it from the list.
 */
package net.mcreator.fromthecaves.procedures;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Night-Phase (Phase 2) random toggle / untoggle of buttons & levers near each
 * player.
 */
@Mod.EventBusSubscriber
public class ToggleButtonLeverProcedure {

  /**
   * Lower and upper bounds handed to ChunkTensionProcedure to get the chance per player tick.
   */
  private static final double BASE_PROB = 0.00004, MAX_PROB = 0.000055;
  private static final int SEARCH_RADIUS = 10, SEARCH_TRIES = 20;
  /**
   * Revert delay, in the same tick units as the level time stored in revertTime.
   */
  private static final long TOGGLE_DURATION = 40L;

  /* keep track of blocks we need to revert */
  private static class PendingToggle {
    ResourceKey<Level> dimension;
    BlockPos pos;
    long      revertTime;
  }
  /**
   * One list shared by every level; each entry keeps its dimension so the right level tick handles
   * it.
   */
  private static final List<PendingToggle> pending = new ArrayList<>();

  /* -----------------------------------------------------------------
   * 1) Per-tick chance to toggle
   * ----------------------------------------------------------------- */
  @SubscribeEvent
  public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
    // Acting only in the END phase makes the check run once per tick rather than twice.
    if (ev.phase != TickEvent.Phase.END) return;
    Player player = ev.player;
    if (player.m_9236_().m_5776_()) return;
    ServerLevel level = (ServerLevel) player.m_9236_();

    // Night-phase check
    if (PhaseManagerProcedure.getCurrentPhase(level) != 2) return;
    long dayTime = level.m_46468_() % 24000L;
    // The modulo keeps dayTime in 0..23999 however many days have passed, and values up to 12000
    // return. For example, 30500 % 24000 = 6500, so nothing happens.
    if (dayTime <= 12000L) return;

    // Dynamic chance based on chunk tension
    double prob = ChunkTensionProcedure.getDynamicProbability(
        level, player, BASE_PROB, MAX_PROB);
    // Math.random gives a value in [0, 1), so the code goes on with a chance equal to prob.
    if (Math.random() >= prob) return;

    BlockPos basePos = player.m_20183_();
    execute(level, basePos.m_123341_(), basePos.m_123342_(), basePos.m_123343_());
  }

  /* -----------------------------------------------------------------
   * 2) Core toggling logic
   * ----------------------------------------------------------------- */
  public static void execute(LevelAccessor world, int x, int y, int z) {
    if (!(world instanceof ServerLevel level)) return;
    BlockPos pos0 = new BlockPos(x, y, z);

    for (int i = 0; i < SEARCH_TRIES; i++) {
      // Bound 2 * 10 + 1 = 21 minus 10 centres the offsets on the player; the vertical bound 5
      // minus 2 does the same. Tries may repeat or all miss.
      int dx = level.f_46441_.m_188503_(2 * SEARCH_RADIUS + 1) - SEARCH_RADIUS;
      int dy = level.f_46441_.m_188503_(5) - 2;
      int dz = level.f_46441_.m_188503_(2 * SEARCH_RADIUS + 1) - SEARCH_RADIUS;
      BlockPos p = pos0.m_7918_(dx, dy, dz);

      BlockState st = level.m_8055_(p);
      // Blocks lacking the property, or already having it set true, are skipped.
      if ((st.m_60734_() instanceof ButtonBlock || st.m_60734_() instanceof LeverBlock)
          && st.m_61138_(BlockStateProperties.f_61448_)
          && !st.m_61143_(BlockStateProperties.f_61448_)) {

        /* 1) engage */
        level.m_7731_(p, st.m_61124_(BlockStateProperties.f_61448_, true), 3);
        level.m_5594_(null, p, SoundEvents.f_12088_, SoundSource.BLOCKS, 1.0F, 1.0F);

        /* play the stone-break sound via a server command */
        MinecraftServer srv = level.m_7654_();
        if (srv != null) {
          // Command source at permission level 2.
          CommandSourceStack src = srv.m_129893_().m_81325_(2);
          CommandDispatcher<CommandSourceStack> disp = srv.m_129892_().m_82094_();
          try {
            // Adding 0.5 targets the block centre; a syntax failure is only printed, and the
            // toggle is still recorded.
            disp.execute("playsound minecraft:block.stone.break master @a "
                + (p.m_123341_() + 0.5) + " " + (p.m_123342_() + 0.5) + " " + (p.m_123343_() + 0.5)
                + " 1 1", src);
          } catch (CommandSyntaxException e) {
            e.printStackTrace();
          }
        }

        PendingToggle pt = new PendingToggle();
        pt.dimension  = level.m_46472_();
        pt.pos        = p;
        // For example, level time 1000 gives a revertTime of 1040.
        pt.revertTime = level.m_46467_() + TOGGLE_DURATION;
        pending.add(pt);
        // Stops after the first success; if all 20 tries fail, nothing is recorded.
        break;        // one toggle per call
      }
    }
  }

  /* -----------------------------------------------------------------
   * 3) Handle deactivation after the duration elapses
   * ----------------------------------------------------------------- */
  @SubscribeEvent
  public static void onLevelTick(TickEvent.LevelTickEvent ev) {
    if (ev.phase != TickEvent.Phase.END) return;
    if (!(ev.level instanceof ServerLevel level)) return;

    long now = level.m_46467_();
    ResourceKey<Level> curDim = level.m_46472_();

    Iterator<PendingToggle> it = pending.iterator();
    while (it.hasNext()) {
      PendingToggle pt = it.next();
      // Entries for other dimensions stay in the list for that dimension's own tick.
      if (!pt.dimension.equals(curDim)) continue;
      if (now < pt.revertTime) continue;

      BlockState st = level.m_8055_(pt.pos);
      // If the block was replaced by one without the property, the entry is just dropped.
      if (st.m_61138_(BlockStateProperties.f_61448_)) {
        /* 2) retract */
        level.m_7731_(pt.pos, st.m_61124_(BlockStateProperties.f_61448_, false), 3);
        level.m_5594_(null, pt.pos, SoundEvents.f_12088_, SoundSource.BLOCKS, 1.0F, 1.0F);
      }
      // Removing through the iterator lets the loop keep going over the list; the entry is removed
      // whether or not a revert happened.
      it.remove();
    }
  }
}
