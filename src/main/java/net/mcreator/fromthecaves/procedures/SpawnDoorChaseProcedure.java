/*
 * On the end phase of every player tick, tries to ambush a dry player on the server during phase
 * 2. After a random roll against a per-player probability, it finds a nearby closed door, opens
 * both halves and spawns a door mob behind it. That mob is given attack goals and sent toward the
 * player. onPlayerTick only forwards the player and its position to execute, which does all the
 * checks and stops after the first qualifying door.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.entity.FROMTHECAVESDOOREntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class SpawnDoorChaseProcedure {
    private static final int RADIUS = 5;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Filtering to one phase keeps the roll to once per player tick instead of twice.
        if (event.phase != TickEvent.Phase.END) return;
        execute(event.player.m_9236_(),
                event.player.m_20185_(), event.player.m_20186_(), event.player.m_20189_(),
                event.player);
    }

    public static void execute(LevelAccessor worldAcc, double x, double y, double z, Entity entity) {
        // ——— фильтруем: только игрок и не в воде ———
        if (!(entity instanceof Player player)) return;
        if (player.m_20069_()) return;
        if (!(worldAcc instanceof ServerLevel level)) return;

        // ——— фаза 2 ———
        if (PhaseManagerProcedure.getCurrentPhase(worldAcc) != 2) return;

        // ——— шанс спавна Door ———
        double dynamicProb = ChunkTensionProcedure.getDynamicProbability(level, player);
        // Math.random() is in [0, 1), so a probability of 0 never spawns and 1 always passes. A
        // probability of 0.1 passes about one roll in ten, and this roll happens on every tick
        // that passes the earlier checks.
        if (Math.random() >= dynamicProb) return;

        // Центр поиска
        BlockPos center = player.m_20183_();

        // Scans an 11 × 3 × 11 box around the player's block, from one level below to one above,
        // and uses the first matching door in scan order.
        for (int ox = -RADIUS; ox <= RADIUS; ox++) {
            for (int oz = -RADIUS; oz <= RADIUS; oz++) {
                for (int oy = -1; oy <= 1; oy++) {
                    BlockPos pos = center.m_7918_(ox, oy, oz);
                    BlockState state = level.m_8055_(pos);
                    if (!(state.m_60734_() instanceof DoorBlock)) continue;
                    // Open doors are skipped, so a door opened here is not picked again on later
                    // ticks while it stays open.
                    if (state.m_61143_(DoorBlock.f_52727_)) continue;
                    // Only the lower half qualifies, so a two-block door is counted once.
                    if (state.m_61143_(DoorBlock.f_52730_) != DoubleBlockHalf.LOWER) continue;

                    // ——— расстояние до центра блока в XZ ———
                    double dx = x - (pos.m_123341_() + 0.5);
                    double dz = z - (pos.m_123343_() + 0.5);
                    double distSq = dx * dx + dz * dz;
                    // This XZ check trims the square to a circle measured from the player's exact
                    // position. Example: a player at x=0.5, z=0.5 and a door at block x=5, z=3
                    // give dx=−5, dz=−3 and distSq=34 > 25, so that corner door is skipped.
                    if (distSq > RADIUS * RADIUS) continue;

                    // — открываем нижнюю и верхнюю половины
                    level.m_7731_(pos, state.m_61124_(DoorBlock.f_52727_, true), 3);
                    // The block above is re-read and changed only if it is also a door.
                    BlockState upState = level.m_8055_(pos.m_7494_());
                    if (upState.m_60734_() instanceof DoorBlock)
                        level.m_7731_(pos.m_7494_(), upState.m_61124_(DoorBlock.f_52727_, true), 3);

                    // — точка спавна (за дверью)
                    Direction facing = state.m_61143_(DoorBlock.f_52726_);
                    // The mob spawns one block opposite the door's facing direction.
                    BlockPos spawnPos = pos.m_121945_(facing.m_122424_());
                    Entity spawned = FromTheCavesModEntities.FROMTHECAVESDOOR.get()
                            .m_262496_(level, spawnPos, MobSpawnType.MOB_SUMMONED);
                    if (spawned instanceof FROMTHECAVESDOOREntity doorMob) {
                        doorMob.m_21557_(false);
                        doorMob.m_21530_();
                        // Melee attack and player targeting both sit at priority 1 in their own
                        // selectors and strolling at 2. The path toward the ambushed player starts
                        // at once at speed 1.2.
                        doorMob.f_21345_.m_25352_(1, new MeleeAttackGoal(doorMob, 1.25, true));
                        doorMob.f_21345_.m_25352_(2, new WaterAvoidingRandomStrollGoal(doorMob, 0.8));
                        doorMob.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(doorMob, Player.class, true));
                        PathNavigation nav = doorMob.m_21573_();
                        nav.m_5624_(player, 1.2);
                    }
                    // Returns after the first qualifying door even if no door mob came back, so
                    // each call opens at most one door and spawns at most one mob.
                    return;
                }
            }
        }
        // Если ничего не найдено — ничего не делаем
    }
}
