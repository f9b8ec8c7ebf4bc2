/*
 * Drives a flee-then-dig routine for the cave spider entity, run only on the server, only while
 * its persistent data has the caveMode flag and only in phases 1 and 2. Its progress is kept in
 * the mob's persistent data (flags fleeing and arrived, tick stamps breakStart and nextBreak), so
 * each tick picks up where the last one stopped. A player within range or looking at the mob sends
 * it to a point 15 to 20 blocks away from that player. Once the navigation check succeeds it is
 * marked arrived. It then breaks blocks beneath itself until 60 ticks have passed, and is then
 * removed.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.Random;

import net.mcreator.fromthecaves.entity.FROMTHECAVESCAVESPIDEREntity;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CaveSpiderAIProcedure {

    private static final double DETECT_DIST = 8.0;
    /**
     * A player counts as looking when the dot product of the player-to-mob vector (taken from the
     * eyes, after m_82541_()) and nearest.m_20154_() is above this value.
     */
    private static final double LOOK_THRESHOLD = 0.95;
    private static final double SPEED = 0.8;
    /**
     * The flee distance is drawn uniformly from 15 up to but not including 20; a nextDouble() of
     * 0.5 gives 17.5 blocks.
     */
    private static final int MIN_DISTANCE = 15, MAX_DISTANCE = 20;
    /**
     * Ticks between arrival and removal.
     */
    private static final int BREAK_DURATION = 60;
    private static final int BREAK_INTERVAL = 1;
    private static final Random RNG = new Random();

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent ev) {
        Entity ent = ev.getEntity();
        if (!(ent instanceof FROMTHECAVESCAVESPIDEREntity mob)) return;
        Level level = mob.m_9236_();
        if (level.m_5776_() || !(level instanceof ServerLevel server)) return;

        if (!mob.getPersistentData().m_128471_("caveMode")) return;

        int phase = PhaseManagerProcedure.getCurrentPhase(level);
        if (phase != 1 && phase != 2) return;

        CompoundTag data = mob.getPersistentData();
        long tick = server.m_46467_();
        Player nearest = server.m_45930_(mob, DETECT_DIST);
        boolean inRange = nearest!=null && nearest.m_20270_(mob)<=DETECT_DIST;
        boolean looking = false;
        if (nearest!=null) {
            Vec3 toMob = new Vec3(mob.m_20185_()-nearest.m_20185_(), mob.m_20186_()-nearest.m_20188_(), mob.m_20189_()-nearest.m_20189_()).m_82541_();
            looking = toMob.m_82526_(nearest.m_20154_())>LOOK_THRESHOLD;
        }
        // Both inRange and looking need a non-null nearest, so nearest is never null past this
        // check when fleeing is unset.
        if (!inRange && !looking && !data.m_128471_("fleeing")) return;
        if (!data.m_128471_("fleeing")) {
            // The Y component is zeroed so the target lies straight away from the player on the
            // mob's own height; a mob 3 blocks east of the player with dist 17.5 aims 17.5 blocks
            // further east.
            Vec3 dir = new Vec3(mob.m_20185_()-nearest.m_20185_(),0, mob.m_20189_()-nearest.m_20189_()).m_82541_();
            double dist = MIN_DISTANCE + RNG.nextDouble()*(MAX_DISTANCE-MIN_DISTANCE);
            double tx = mob.m_20185_()+dir.f_82479_*dist, tz = mob.m_20189_()+dir.f_82481_*dist;
            PathNavigation nav = mob.m_21573_(); nav.m_26519_(tx, mob.m_20186_(), tz, SPEED);
            // Clearing arrived keeps a stale flag from skipping the walk and starting the digging
            // at once.
            data.m_128379_("fleeing", true); data.m_128379_("arrived", false);
            return;
        }
        if (data.m_128471_("fleeing")&&!data.m_128471_("arrived")) {
            // Both stamps get the arrival tick, and the early return means the first block breaks
            // on a later tick.
            if (mob.m_21573_().m_26571_()){ data.m_128379_("arrived",true); data.m_128356_("breakStart",tick); data.m_128356_("nextBreak",tick);} 
            return;
        }
        // after arriving, break one block below the mob per interval, then vanish
        if (data.m_128471_("arrived")) {
            long start=data.m_128454_("breakStart");
            if(tick-start>=BREAK_DURATION){ mob.m_146870_(); return;}
            long next=data.m_128454_("nextBreak"); if(tick<next)return;
            data.m_128356_("nextBreak",tick+BREAK_INTERVAL);
            BlockPos base=mob.m_20183_();
            // Positions are scanned in a 2x2 footprint at dx and dz of 0 or 1, one then two blocks
            // down; the first breakable one is destroyed and the method returns, so at most one
            // block goes per interval.
            for(int dx=0;dx<=1;dx++)for(int dz=0;dz<=1;dz++)for(int dy=-1;dy>=-2;dy--){
                BlockPos toBreak=base.m_7918_(dx,dy,dz);
                if(!server.m_46749_(toBreak))continue;
                BlockState st=server.m_8055_(toBreak);
                // Skips blocks for which m_60795_() is true, the f_50752_ block and anything
                // ProtectedBlocksProcedure.isProtected accepts.
                if(st.m_60795_()||st.m_60734_()==Blocks.f_50752_||ProtectedBlocksProcedure.isProtected(st))continue;
                RestoreBrokenBlocksManagerProcedure.destroyAndRecord(server,toBreak,false);
                return;
            }
        }
    }
}
