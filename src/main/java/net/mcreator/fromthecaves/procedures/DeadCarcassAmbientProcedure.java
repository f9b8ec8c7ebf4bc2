/*
 * Makes blocks of five carcass kinds give off periodic ambience near each player on the server.
 * Every 100 counts of the player's f_19797_, the handler rechecks the carcass position remembered
 * in the player's persistent data. If that position no longer holds, it scans the surrounding box
 * for a carcass and stores the result as the near_dead_carcass flag plus dead_carcass_x/y/z. On
 * every tick with the flag set it rechecks the block and clears the flag if the carcass is gone;
 * otherwise it plays goopambience2 every 65 counts and sends particles every 20. The persistent
 * data is the only state shared between the scan and the emission step.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.init.FromTheCavesModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber
public class DeadCarcassAmbientProcedure {
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase is handled, so each player is processed once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        Level level = player.m_9236_();
        if (level.m_5776_()) return;
        // This tag belongs to the player, so every player keeps its own remembered carcass, and
        // its keys carry over from one call to the next.
        CompoundTag data = player.getPersistentData();
        // The counter belongs to the player, so the 100, 65 and 20 tick schedules follow each
        // player's own count rather than world time.
        int tickCount = player.f_19797_;

        // Производим поиск и "запоминаем" ближайший труп
        if (tickCount % 100 == 0) { // каждые 5 сек
            boolean validCarcass = false;
            // Проверим память: искали ли мы раньше трупик поблизости
            if (data.m_128471_("near_dead_carcass")) {
                // A remembered position is kept only while the block there is still one of the
                // five carcass blocks and lies within the scan area. Otherwise a full scan runs.
                BlockPos storedPos = new BlockPos(
                        data.m_128451_("dead_carcass_x"),
                        data.m_128451_("dead_carcass_y"),
                        data.m_128451_("dead_carcass_z"));
                // Uses the player's current block position. A player who walks more than 32 blocks
                // away in x or z, or 16 in y, loses the carcass even though the block still
                // exists.
                BlockPos playerPos = player.m_20183_();
                if (level.m_46749_(storedPos)
                        && Math.abs(storedPos.m_123341_() - playerPos.m_123341_()) <= 32
                        && Math.abs(storedPos.m_123343_() - playerPos.m_123343_()) <= 32
                        && Math.abs(storedPos.m_123342_() - playerPos.m_123342_()) <= 16) {
                    Block currentBlock = level.m_8055_(storedPos).m_60734_();
                    if (currentBlock == FromTheCavesModBlocks.DEADVILLAGER.get()
                            || currentBlock == FromTheCavesModBlocks.DEADVILLAGER_2.get()
                            || currentBlock == FromTheCavesModBlocks.DEADPIG.get()
                            || currentBlock == FromTheCavesModBlocks.DEADCHICKEN.get()
                            || currentBlock == FromTheCavesModBlocks.DEADSHEEP.get()) {
                        validCarcass = true;
                    }
                }
            }
            // Если не знаем трупика — ищем 1 раз среди блоков вокруг
            if (!validCarcass) {
                BlockPos pPos = player.m_20183_();
                // The scan covers 65 × 65 × 33 = 139,425 positions. It stops at the first carcass
                // in loop order (dx from -32 upward, then dz, then dy), so the stored block need
                // not be the closest one. This cost is paid only on 100-count boundaries where the
                // remembered position failed.
                search:
                for (int dx = -32; dx <= 32; dx++)
                    for (int dz = -32; dz <= 32; dz++)
                        for (int dy = -16; dy <= 16; dy++) {
                            BlockPos targetPos = pPos.m_7918_(dx, dy, dz);
                            // Positions where m_46749_ is false are skipped rather than read.
                            if (!level.m_46749_(targetPos)) continue;
                            BlockState state = level.m_8055_(targetPos);
                            Block block = state.m_60734_();
                            if (block == FromTheCavesModBlocks.DEADVILLAGER.get()
                                    || block == FromTheCavesModBlocks.DEADVILLAGER_2.get()
                                    || block == FromTheCavesModBlocks.DEADPIG.get()
                                    || block == FromTheCavesModBlocks.DEADCHICKEN.get()
                                    || block == FromTheCavesModBlocks.DEADSHEEP.get()) {
                                validCarcass = true;
                                // Coordinates are written only on a match. When nothing is found,
                                // the old values stay but the flag below is set false, so the
                                // emission block ignores them.
                                data.m_128405_("dead_carcass_x", targetPos.m_123341_());
                                data.m_128405_("dead_carcass_y", targetPos.m_123342_());
                                data.m_128405_("dead_carcass_z", targetPos.m_123343_());
                                break search;
                            }
                        }
            }
            // Overwrites the flag on every 100-count pass. It is true only if the remembered block
            // checked out or the scan found one.
            data.m_128379_("near_dead_carcass", validCarcass);
        }

        // Если "запомнили" труп рядом — играем ему звук и показываем дым
        if (data.m_128471_("near_dead_carcass")) {
            int bx = data.m_128451_("dead_carcass_x");
            int by = data.m_128451_("dead_carcass_y");
            int bz = data.m_128451_("dead_carcass_z");
            // The block is rechecked on every tick, not only at the 100-count scan, so a removed
            // carcass stops the sound and smoke on the next tick.
            BlockPos carcassPos = new BlockPos(bx, by, bz);

            // Сразу проверим, существует ли еще труп рядом!
            if (!level.m_46749_(carcassPos)) {
                // Clearing the flag also skips emission until the next 100-count pass, which
                // rescans because validCarcass starts false.
                data.m_128379_("near_dead_carcass", false);
                return;
            }
            Block currentBlock = level.m_8055_(carcassPos).m_60734_();
            if (currentBlock != FromTheCavesModBlocks.DEADVILLAGER.get()
                    && currentBlock != FromTheCavesModBlocks.DEADVILLAGER_2.get()
                    && currentBlock != FromTheCavesModBlocks.DEADPIG.get()
                    && currentBlock != FromTheCavesModBlocks.DEADCHICKEN.get()
                    && currentBlock != FromTheCavesModBlocks.DEADSHEEP.get()) {
                // Труп исчез!
                data.m_128379_("near_dead_carcass", false);
                return;
            }

            // Сам звук "goopambience2" — достаточно одного на блок.
            if (tickCount % 65 == 0) { // 65 тиков ~ 3 сек.
                // Adding 0.5 centres the sound on the block. While the flag stays true, it sounds
                // at counts 0, 65, 130 and so on.
                double x = bx + 0.5, y = by + 0.5, z = bz + 0.5;
                level.m_6263_(null, x, y, z,
                    ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves:goopambience2")),
                    SoundSource.AMBIENT, 0.7f,
                    (float) Mth.m_216263_(RandomSource.m_216327_(), 0.9, 1.1)
                );
            }
            // Дым каждую секунду.
            if (level instanceof ServerLevel serverLevel && tickCount % 20 == 0) {
                // Runs only when the level is a ServerLevel and on every 20th count. The origin
                // sits 0.8 above the block's base, centred in x and z.
                serverLevel.m_8767_(
                    ParticleTypes.f_123783_,
                    bx + 0.5,
                    by + 0.8,
                    bz + 0.5,
                    9,     // 9 частиц
                    2.0,    // разброс по X (радиус ~2 м)
                    1.5,    // разброс по Y (высота ~1.5 м)
                    2.0,    // разброс по Z
                    0.05    // скорость
                );
            }
        }
    }
}
