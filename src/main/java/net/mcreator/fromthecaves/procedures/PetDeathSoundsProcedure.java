/*
 * Replays a vanilla sound of a dead owned pet near its owner, then one closing sound.
 * onEntityDeath records the pet type per owner UUID when the pet passes the taming check, its
 * m_269323_ is a ServerPlayer and the phase is 0 to 2. On each END player tick, onPlayerTick first
 * advances any pending countdown. It then uses a probability from
 * ChunkTensionProcedure.getDynamicProbability to play the recorded type's sound within 5 blocks,
 * up to three times, after which it arms a 40-tick countdown that ends in it_21. Both maps are
 * keyed by player UUID and cleared on logout.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.entity.animal.horse.Llama;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber
public class PetDeathSoundsProcedure {

    /**
     * Base and max probabilities passed to ChunkTensionProcedure.getDynamicProbability; the result
     * is tested against Math.random() once per END player tick while a pet type is recorded.
     */
    private static final double BASE_PROB = 0.0007;
    private static final double MAX_PROB  = 0.0010;

    /**
     * Per-owner state: the type of the latest dead pet with how many of its sounds have played,
     * and a countdown in player ticks before the closing it_21 sound.
     */
    private static final Map<UUID, PetGhostData> playerGhostData = new HashMap<>();
    private static final Map<UUID, Integer> finalSoundTimers = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID uuid = event.getEntity().m_20148_();
        playerGhostData.remove(uuid);
        finalSoundTimers.remove(uuid);
    }

    private static class PetGhostData {
        String petType;
        int soundCount;

        PetGhostData(String type) {
            this.petType = type;
            this.soundCount = 0;
        }
    }

    @SubscribeEvent
    public static void onEntityDeath(LivingDeathEvent event) {
        if (event.getEntity() == null) return;
        // Stops when m_5776_ is true for the dying entity's level; onPlayerTick applies the same
        // check to the player's level.
        if (event.getEntity().m_9236_().m_5776_()) return;

        if (!(event.getEntity() instanceof OwnableEntity tamable)) return;
        // Continues only when the pet is tamed and m_269323_ is a ServerPlayer.
        if (!(tamable instanceof TamableAnimal pet ? pet.m_21824_() : ((AbstractHorse) tamable).m_30614_()) || tamable.m_269323_() == null) return;
        if (!(tamable.m_269323_() instanceof ServerPlayer player)) return;

        Level _level = player.m_9236_();
        if (!(_level instanceof ServerLevel server)) return;

        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        // Deaths in other phases are ignored and leave any existing record in place.
        if (phase != 0 && phase != 1 && phase != 2) return;

        UUID playerUUID = player.m_20148_();
        String petType = getPetType(event.getEntity());

        // Only the five types getPetType names are tracked; other owned animals stop here.
        if (petType == null) return;

        PetGhostData ghostData = playerGhostData.get(playerUUID);

        // A new death after the sequence finished, or while the it_21 countdown is pending, clears
        // that state and so cancels the pending it_21.
        if ((ghostData != null && ghostData.soundCount >= 3) || finalSoundTimers.containsKey(playerUUID)) {
            playerGhostData.remove(playerUUID);
            finalSoundTimers.remove(playerUUID);
        }

        // Always replaces any record, so a second death mid-sequence restarts at soundCount 0 with
        // the newer pet's type.
        playerGhostData.put(playerUUID, new PetGhostData(petType));
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        Player p = ev.player;
        if (p == null || p.m_9236_().m_5776_()) return;

        if (!(p instanceof ServerPlayer serverPlayer)) return;
        Level _level = serverPlayer.m_9236_();
        if (!(_level instanceof ServerLevel server)) return;

        UUID playerUUID = serverPlayer.m_20148_();

        // The countdown runs before the phase check, so it_21 still plays if the phase changes
        // meanwhile. From 40 the stored value goes 39, 38 and so on, and the sound plays on the
        // 40th tick after arming.
        if (finalSoundTimers.containsKey(playerUUID)) {
            int timer = finalSoundTimers.get(playerUUID);
            timer--;

            if (timer <= 0) {
                finalSoundTimers.remove(playerUUID);
                SoundEvent finalSound = ForgeRegistries.SOUND_EVENTS.getValue(
                    new ResourceLocation("from_the_caves:it_21"));
                if (finalSound != null) {
                    BlockPos playerPos = serverPlayer.m_20183_();
                    // Offsets fall in [-5, 5) on X and Z; Y is the player's block Y.
                    double offsetX = (Math.random() - 0.5) * 10.0;
                    double offsetZ = (Math.random() - 0.5) * 10.0;
                    server.m_6263_(
                        null,
                        playerPos.m_123341_() + offsetX,
                        playerPos.m_123342_(),
                        playerPos.m_123343_() + offsetZ,
                        finalSound,
                        SoundSource.AMBIENT,
                        1.0f,
                        1.0f
                    );
                }
            } else {
                finalSoundTimers.put(playerUUID, timer);
            }
        }

        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        if (phase != 0 && phase != 1 && phase != 2) return;

        PetGhostData ghostData = playerGhostData.get(playerUUID);
        if (ghostData == null) return;

        // On the tick after the third sound the record is removed; the countdown keeps its own
        // entry.
        if (ghostData.soundCount >= 3) {
            playerGhostData.remove(playerUUID);
            return;
        }

        double dynamicProb;
        // If the four-argument overload throws anything, the two-argument overload is used
        // instead, without BASE_PROB and MAX_PROB.
        try {
            dynamicProb = ChunkTensionProcedure.getDynamicProbability(
                    server,
                    serverPlayer,
                    BASE_PROB,
                    MAX_PROB
            );
        } catch (Throwable t) {
            dynamicProb = ChunkTensionProcedure.getDynamicProbability(server, serverPlayer);
        }

        // Math.random() lies in [0, 1), so a sound plays with chance dynamicProb; e.g. 0.0008
        // gives about one sound per 1250 ticks on average.
        if (Math.random() >= dynamicProb) return;

        SoundEvent sound = getPetSound(ghostData.petType);
        if (sound == null) return;

        BlockPos playerPos = serverPlayer.m_20183_();
        double offsetX = (Math.random() - 0.5) * 10.0;
        double offsetZ = (Math.random() - 0.5) * 10.0;

        // Volume 0.8 and a pitch in [0.9, 1.1) chosen per play, placed with the same ±5 offsets as
        // the closing sound.
        server.m_6263_(
            null,
            playerPos.m_123341_() + offsetX,
            playerPos.m_123342_(),
            playerPos.m_123343_() + offsetZ,
            sound,
            SoundSource.AMBIENT,
            0.8f,
            0.9f + (float)(Math.random() * 0.2)
        );

        ghostData.soundCount++;

        // After the third sound the it_21 countdown is armed at 40 ticks.
        if (ghostData.soundCount >= 3) {
            finalSoundTimers.put(playerUUID, 40);
        }
    }

    /**
     * Uses instanceof, so subclasses of these five classes map to the same names; anything else
     * gives null.
     */
    private static String getPetType(Entity entity) {
        if (entity instanceof Wolf) return "wolf";
        if (entity instanceof Cat) return "cat";
        if (entity instanceof Parrot) return "parrot";
        if (entity instanceof Horse) return "horse";
        if (entity instanceof Llama) return "llama";
        return null;
    }

    /**
     * petType always comes from getPetType, so default only covers unrecognised strings; each type
     * maps to one fixed SoundEvents constant.
     */
    private static SoundEvent getPetSound(String petType) {
        return switch (petType) {
            case "wolf" -> SoundEvents.f_12625_;
            case "cat" -> SoundEvents.f_11785_;
            case "parrot" -> SoundEvents.f_12188_;
            case "horse" -> SoundEvents.f_11971_;
            case "llama" -> SoundEvents.f_12092_;
            default -> null;
        };
    }
}
