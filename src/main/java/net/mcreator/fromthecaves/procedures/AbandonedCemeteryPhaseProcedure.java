/*
 * Moves the world from phase 0 to phase 1 when a player comes near a cemetery marker block. On the
 * server, at the end of each player tick while PhaseManagerProcedure reports phase 0, it scans a
 * sphere of radius DETECT_RADIUS around the player's block position. The first marker found sets
 * phase 1 through PhaseManagerProcedure and sends the gotcross sound to that player alone.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.init.FromTheCavesModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "from_the_caves", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class AbandonedCemeteryPhaseProcedure {

    /**
     * Radius in blocks of the search sphere. At 5 the loops walk an 11 by 11 by 11 cube (1331
     * offsets), and only offsets inside the sphere are tested.
     */
    private static final int DETECT_RADIUS = 5;

    /**
     * Key of the mod's gotcross sound, built once and looked up in the level's registry access
     * each time the sound is played.
     */
    private static final ResourceKey<SoundEvent> GOT_CROSS_KEY =
            ResourceKey.m_135785_(Registries.f_256840_, new ResourceLocation("from_the_caves", "gotcross"));

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase runs, so the scan happens once per tick instead of twice.
        if (event.phase != TickEvent.Phase.END) return;

        Player player = event.player;
        if (player.m_9236_().f_46443_) return;

        if (!(player.m_9236_() instanceof ServerLevel)) return;
        ServerLevel world = (ServerLevel) player.m_9236_();

        int currentPhase = PhaseManagerProcedure.getCurrentPhase(world);
        // Phase 0 is the only phase this check advances; in any other phase it returns before the
        // block scan.
        if (currentPhase != 0) return;

        BlockPos playerPos = player.m_20183_();
        Block marker = FromTheCavesModBlocks.CEMETERY_MARKER.get();
        boolean foundMarker = false;

        // Look for a cemetery marker within a sphere around the player
        for (int dx = -DETECT_RADIUS; dx <= DETECT_RADIUS && !foundMarker; dx++) {
            for (int dy = -DETECT_RADIUS; dy <= DETECT_RADIUS && !foundMarker; dy++) {
                for (int dz = -DETECT_RADIUS; dz <= DETECT_RADIUS && !foundMarker; dz++) {
                    BlockPos check = playerPos.m_7918_(dx, dy, dz);

                    // Squared offsets are compared with 25: (3, 4, 0) gives 25 and is kept, while
                    // (3, 4, 1) gives 26 and is skipped, which trims the cube to a sphere.
                    if (check.m_123331_(playerPos) > DETECT_RADIUS * DETECT_RADIUS) continue;

                    if (world.m_8055_(check).m_60734_() == marker) {
                        // Every loop condition also tests foundMarker, so all three loops end
                        // right after the first match instead of scanning the rest of the cube.
                        foundMarker = true;
                    }
                }
            }
        }

        if (!foundMarker) return;

        // The phase is set before the sound is sent; on later ticks the phase check above returns
        // early whenever the stored phase is no longer 0.
        PhaseManagerProcedure.setManualPhase(world, 1);

        if (player instanceof ServerPlayer sp) {
            Holder<SoundEvent> soundHolder = world.m_9598_()
                    .m_175515_(Registries.f_256840_)
                    .m_246971_(GOT_CROSS_KEY);

            // The packet goes through this player's connection only, so other players do not hear
            // it. It is centred on the player's block with volume 0.4, pitch 0.85 and a seed from
            // the level's random source.
            sp.f_8906_.m_9829_(
                    new ClientboundSoundPacket(
                            soundHolder,
                            SoundSource.MASTER,
                            playerPos.m_123341_() + 0.5,
                            playerPos.m_123342_() + 0.5,
                            playerPos.m_123343_() + 0.5,
                            0.4f,
                            0.85f,
                            world.m_213780_().m_188505_()
                    )
            );
        }
    }
}
