/*
 * Lowers the client's sound categories to a near-silent level while a chance-picked listed
 * creature is within four blocks of the local player, and restores them once none is. At the end
 * of a client tick, at most once per ten game ticks, onClientPlayerTick asks
 * checkForDangerousEntities, which rolls once per entity id and caches the result in
 * processedEntities. applySilenceEffect snapshots the volumes into originalVolumes before lowering
 * them, and removeSilenceEffect writes that snapshot back and drops it. The config toggle, the
 * disconnect handler and forceDeactivate all restore through removeSilenceEffect, so the flag and
 * the snapshot stay in step.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.FROMTHECAVES2BEDEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVES2FLYINGEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVES2WALLEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVES2WINDOWEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVES3BUILDEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVES3DOPPELEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESAMETHYSTEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESBEHINDEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESBEHINDTWOEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESBELOWSPIDEREntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESBIRCHLOGSEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESBIRCHPLANKSEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESCAVESPIDEREntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESCOBBLESTONEEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESCROSSDEMONEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESDARKOAKLOGSEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESEYELESSEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESEYESEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESFAREntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESFRONTEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESHIDEEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESJUNGLELOGSEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESOAKLOGSEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESOAKPLANKSEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESPARTRUNEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESROOFEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSIGNEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSKYEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSOUNDMIMICEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSPIDEREntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSPRUCELOGSEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSPRUCEPLANKSEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSTAIRSEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSTONEEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESTHROWEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESWALLFULLEntity;
import net.mcreator.fromthecaves.entity.PossessedWatcherEntity;
import net.mcreator.fromthecaves.entity.WATCHEYESEntity;
import net.mcreator.fromthecaves.entity.WatcherPEntity;
import net.mcreator.fromthecaves.entity.WatcherSEntity;
import net.mcreator.fromthecaves.entity.WatcherWEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(Dist.CLIENT)
public class SilenceEffectProcedure {

    /**
     * Blocks around the player. It sizes both the search box and the distance cut-off, and doubled
     * (8) it is the range at which a cached roll is forgotten.
     */
    private static final double SILENCE_RADIUS = 4.0;

    /**
     * Volume written to every silenced category. It is widened to a Double when stored in the
     * option.
     */
    private static final float SILENCED_VOLUME = 0.02f;

    /**
     * Minimum gap in game ticks between two scans.
     */
    private static final int CHECK_INTERVAL = 10;

    /**
     * An entity triggers when the random draw in [0, 1) is below this, so about half of them do.
     */
    private static final double SILENCE_CHANCE = 0.5;

    /**
     * Volumes as they were just before silencing. A null value means there is no snapshot to
     * restore.
     */
    private static VolumeSettings originalVolumes = null;
    /**
     * Whether the lowered volumes are in force. It decides whether a scan result calls apply or
     * remove, so each switch happens only once.
     */
    private static boolean isSilenced = false;
    /**
     * Game time of the last scan. It is reset to 0 by the disconnect handler.
     */
    private static long lastCheckTick = 0;

    // Each entity rolls once whether it triggers the silence; the result is kept per entity id.
    private static final Map<Integer, Boolean> processedEntities = new HashMap<>();

    /**
     * Holds the eight per-category volumes read in the constructor, so that removeSilenceEffect
     * can put back exactly what the player had set.
     */
    private static class VolumeSettings {
        float music;
        float records;
        float weather;
        float hostile;
        float neutral;
        float ambient;
        float voice;
        float blocks;

        VolumeSettings(Minecraft mc) {

            this.music = mc.f_91066_.m_92147_(SoundSource.MUSIC);
            this.records = mc.f_91066_.m_92147_(SoundSource.RECORDS);
            this.weather = mc.f_91066_.m_92147_(SoundSource.WEATHER);
            this.hostile = mc.f_91066_.m_92147_(SoundSource.HOSTILE);
            this.neutral = mc.f_91066_.m_92147_(SoundSource.NEUTRAL);
            this.ambient = mc.f_91066_.m_92147_(SoundSource.AMBIENT);
            this.voice = mc.f_91066_.m_92147_(SoundSource.VOICE);
            this.blocks = mc.f_91066_.m_92147_(SoundSource.BLOCKS);
        }
    }

    /**
     * Matches by instanceof against a fixed set of the mod's entity classes, so subclasses of any
     * listed class also count.
     */
    private static boolean isDangerousMob(Entity entity) {

        return entity instanceof FROMTHECAVESBEHINDEntity || entity instanceof FROMTHECAVES2WALLEntity || entity instanceof FROMTHECAVES3BUILDEntity || entity instanceof FROMTHECAVESSPIDEREntity || entity instanceof FROMTHECAVESTHROWEntity
                || entity instanceof FROMTHECAVESHIDEEntity || entity instanceof FROMTHECAVESBEHINDTWOEntity || entity instanceof FROMTHECAVESFAREntity || entity instanceof FROMTHECAVESROOFEntity || entity instanceof FROMTHECAVESCAVESPIDEREntity
                || entity instanceof FROMTHECAVESEYELESSEntity || entity instanceof WATCHEYESEntity || entity instanceof FROMTHECAVES2WINDOWEntity || entity instanceof PossessedWatcherEntity || entity instanceof FROMTHECAVESPARTRUNEntity
                || entity instanceof FROMTHECAVES3DOPPELEntity || entity instanceof FROMTHECAVESSIGNEntity || entity instanceof FROMTHECAVESSKYEntity || entity instanceof FROMTHECAVESCROSSDEMONEntity || entity instanceof FROMTHECAVES2FLYINGEntity
                || entity instanceof WatcherSEntity || entity instanceof WatcherWEntity || entity instanceof WatcherPEntity || entity instanceof FROMTHECAVESBELOWSPIDEREntity || entity instanceof FROMTHECAVESSOUNDMIMICEntity
                || entity instanceof FROMTHECAVESOAKPLANKSEntity || entity instanceof FROMTHECAVESBIRCHPLANKSEntity || entity instanceof FROMTHECAVESSTAIRSEntity || entity instanceof FROMTHECAVESWALLFULLEntity
                || entity instanceof FROMTHECAVESSPRUCEPLANKSEntity || entity instanceof FROMTHECAVESDARKOAKLOGSEntity || entity instanceof FROMTHECAVESOAKLOGSEntity || entity instanceof FROMTHECAVESBIRCHLOGSEntity
                || entity instanceof FROMTHECAVESJUNGLELOGSEntity || entity instanceof FROMTHECAVESSPRUCELOGSEntity || entity instanceof FROMTHECAVESSTONEEntity || entity instanceof FROMTHECAVESCOBBLESTONEEntity
                || entity instanceof FROMTHECAVESAMETHYSTEntity || entity instanceof FROMTHECAVES2BEDEntity || entity instanceof FROMTHECAVESEYESEntity || entity instanceof FROMTHECAVESFRONTEntity;
    }

    @OnlyIn(Dist.CLIENT)
    @SubscribeEvent
    public static void onClientPlayerTick(TickEvent.ClientTickEvent event) {

        // The tick event fires in both phases, so this keeps the work to once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();

        // There is no local player or client world outside a loaded game, and nothing can be
        // scanned.
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            return;
        }

        // Turning the option off while silenced puts the volumes back at once instead of leaving
        // them lowered.
        if (!ConfigScreenConfiguration.SILENCE_EFFECT_ENABLED.get()) {

            if (isSilenced) {
                removeSilenceEffect(mc);
            }
            return;
        }

        Player player = mc.f_91074_;
        Level level = mc.f_91073_;
        long currentTick = level.m_46467_();

        // This skips the scan until ten ticks have passed. For example, with the last scan at tick
        // 100, tick 105 returns and tick 110 scans. If game time drops below lastCheckTick, as in
        // a new world, the first condition fails and the scan runs immediately.
        if (currentTick >= lastCheckTick && currentTick - lastCheckTick < CHECK_INTERVAL) {
            return;
        }
        lastCheckTick = currentTick;

        boolean dangersNearby = checkForDangerousEntities(player, level, mc);

        // The effect is switched only on a change of state, so apply does not re-snapshot already
        // lowered volumes and remove does not run repeatedly.
        if (dangersNearby && !isSilenced) {
            applySilenceEffect(mc);
        } else if (!dangersNearby && isSilenced) {
            removeSilenceEffect(mc);
        }

        // Cleanup runs after every scan, whatever the outcome.
        cleanupProcessedEntities(player, level);
    }

    @OnlyIn(Dist.CLIENT)
    private static boolean checkForDangerousEntities(Player player, Level level, Minecraft mc) {
        // The box grows the player's bounding box by 4 on each side. Its corners can be farther
        // than 4 blocks away, which the distance test below trims.
        AABB searchBox = player.m_20191_().m_82400_(SILENCE_RADIUS);
        List<Entity> nearbyEntities = level.m_45933_(player, searchBox);

        boolean shouldSilence = false;

        for (Entity entity : nearbyEntities) {
            if (isDangerousMob(entity)) {
                double distance = player.m_20270_(entity);
                if (distance <= SILENCE_RADIUS) {
                    int entityId = entity.m_19879_();

                    // The first sighting of an id draws from the client world's random source and
                    // stores the outcome.
                    if (!processedEntities.containsKey(entityId)) {

                        boolean trigger = mc.f_91073_.f_46441_.m_188500_() < SILENCE_CHANCE;
                        processedEntities.put(entityId, Boolean.valueOf(trigger));
                        shouldSilence |= trigger;
                    } else {

                        // A cached false keeps this entity from ever silencing while it stays
                        // cached. It only gets a new roll after cleanup forgets it, that is after
                        // it moves beyond 8 blocks or is gone, and it then comes back within 4.
                        shouldSilence |= processedEntities.get(entityId);
                    }
                }
            }
        }

        // True if at least one in-range listed entity has a true roll.
        return shouldSilence;
    }

    /**
     * Forgets cached rolls for ids the level no longer resolves, for entities marked removed, and
     * for those more than twice the radius away. The gap between 4 and 8 blocks stops an entity at
     * the edge from re-rolling on every scan.
     */
    @OnlyIn(Dist.CLIENT)
    private static void cleanupProcessedEntities(Player player, Level level) {
        // Ids are collected first and removed afterwards, because removing from a HashMap while
        // iterating its key set would throw ConcurrentModificationException.
        Set<Integer> toRemove = new HashSet<>();

        for (Iterator<Integer> iterator = processedEntities.keySet().iterator(); iterator.hasNext();) {
            int id = iterator.next();
            Entity entity = level.m_6815_(id);

            if (entity == null || entity.m_213877_() || player.m_20270_(entity) > (SILENCE_RADIUS * 2.0)) {
                toRemove.add(Integer.valueOf(id));
            }
        }

        for (Iterator<Integer> iterator = toRemove.iterator(); iterator.hasNext();) {
            int id = iterator.next();
            processedEntities.remove(Integer.valueOf(id));
        }
    }

    @OnlyIn(Dist.CLIENT)
    private static void applySilenceEffect(Minecraft mc) {

        // The snapshot is taken only if none exists, so values that are already lowered are never
        // captured as the originals.
        if (originalVolumes == null) {
            originalVolumes = new VolumeSettings(mc);
        }

        setSoundVolume(mc, SoundSource.MUSIC, SILENCED_VOLUME);
        setSoundVolume(mc, SoundSource.RECORDS, SILENCED_VOLUME);
        setSoundVolume(mc, SoundSource.WEATHER, SILENCED_VOLUME);
        setSoundVolume(mc, SoundSource.HOSTILE, SILENCED_VOLUME);
        setSoundVolume(mc, SoundSource.NEUTRAL, SILENCED_VOLUME);
        setSoundVolume(mc, SoundSource.AMBIENT, SILENCED_VOLUME);
        setSoundVolume(mc, SoundSource.VOICE, SILENCED_VOLUME);
        setSoundVolume(mc, SoundSource.BLOCKS, SILENCED_VOLUME);

        isSilenced = true;
    }

    @OnlyIn(Dist.CLIENT)
    private static void removeSilenceEffect(Minecraft mc) {

        // With no snapshot there is nothing to restore, but the flag is still cleared below.
        if (originalVolumes != null) {

            setSoundVolume(mc, SoundSource.MUSIC, originalVolumes.music);
            setSoundVolume(mc, SoundSource.RECORDS, originalVolumes.records);
            setSoundVolume(mc, SoundSource.WEATHER, originalVolumes.weather);
            setSoundVolume(mc, SoundSource.HOSTILE, originalVolumes.hostile);
            setSoundVolume(mc, SoundSource.NEUTRAL, originalVolumes.neutral);
            setSoundVolume(mc, SoundSource.AMBIENT, originalVolumes.ambient);
            setSoundVolume(mc, SoundSource.VOICE, originalVolumes.voice);
            setSoundVolume(mc, SoundSource.BLOCKS, originalVolumes.blocks);

            // Dropping the snapshot lets the next silence capture any volume changes the player
            // made in between.
            originalVolumes = null;
        }

        isSilenced = false;
    }

    @OnlyIn(Dist.CLIENT)
    private static void setSoundVolume(Minecraft mc, SoundSource source, float volume) {

        // This looks up the option object for the category and stores the value through it. A null
        // option is skipped.
        OptionInstance<Double> option = mc.f_91066_.m_246669_(source);
        if (option != null) {
            option.m_231514_(Double.valueOf(volume));
        }
    }

    @OnlyIn(Dist.CLIENT)
    @SubscribeEvent
    public static void onClientDisconnect(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();

        if (mc.f_91074_ == null && isSilenced) {

            removeSilenceEffect(mc);
            // These resets happen only in the silenced case, so the scan clock and cached rolls
            // survive leaving a world without silence.
            lastCheckTick = 0;
            processedEntities.clear();
        }
    }

    @OnlyIn(Dist.CLIENT)
    public static boolean isSilenceActive() {
        return isSilenced;
    }

    @OnlyIn(Dist.CLIENT)
    public static void forceDeactivate() {
        Minecraft mc = Minecraft.m_91087_();
        if (isSilenced) {
            removeSilenceEffect(mc);
        }
    }

    public static double getSilenceRadius() {
        return SILENCE_RADIUS;
    }

    public static float getSilencedVolume() {
        return SILENCED_VOLUME;
    }
}
