/*
 * Runs a server-side scare from two Forge event handlers: on a player tick during phase 2 or 3 it
 * may place a window mob just past a nearby glass block, and on each living tick it keeps that mob
 * facing its target until it knocks and disappears. The two handlers share state only through the
 * mob's persistent NBT: targetUUID names the player, and despawnTick stays 0 until the player
 * looks at or nears the mob, then holds the tick of the knock.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.UUID;

import net.mcreator.fromthecaves.entity.FROMTHECAVES2WINDOWEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.TickEvent;

@Mod.EventBusSubscriber
public class WindowMobSpawnProcedure {
    /**
     * Bounds passed to ChunkTensionProcedure.getDynamicProbability, which yields this player's
     * per-tick spawn chance.
     */
    private static final double BASE_PROB = 0.00004;
    private static final double MAX_PROB = 0.000055;
    /**
     * Horizontal search ring around the player, in blocks.
     */
    private static final double MIN_DIST = 2.0;
    private static final double MAX_DIST = 20.0;
    private static final int SEARCH_ATTEMPTS = 100;
    /**
     * Ticks between the player noticing the mob and the knock; at 20 ticks per second this is one
     * second.
     */
    private static final long DESPAWN_DELAY = 20L;
    /**
     * Cosine of 65 degrees, about 0.423; a look vector whose dot product with the unit direction
     * to the mob exceeds it points within 65 degrees of the mob.
     */
    private static final double LOOK_THRESHOLD = Math.cos(Math.toRadians(65.0));
    private static final double PROXIMITY_THRESHOLD = 4.0;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        Level world = player.level();
        if (world.isClientSide() || !(world instanceof ServerLevel))
            return;
        ServerLevel server = (ServerLevel) world;

        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        if (!(phase == 2 || phase == 3))
            return;

        RandomSource rand = server.random;
        double dynamicProb = ChunkTensionProcedure.getDynamicProbability(server, player, BASE_PROB, MAX_PROB);
        // Math.random() is in [0, 1), so the spawn goes ahead with chance dynamicProb; at the base
        // value of 0.00004 that is about one tick in 25,000.
        if (Math.random() >= dynamicProb)
            return;

        Vec3 playerPos = player.position();
        BlockPos glassPos = null;
        // Samples up to 100 random points, each 2 to 20 blocks away at a random bearing with a
        // height offset in [-2.5, 2.5); the first glass block or glass pane found wins, otherwise
        // nothing spawns this tick.
        for (int attempt = 0; attempt < SEARCH_ATTEMPTS; attempt++) {
            double dist = MIN_DIST + rand.nextDouble() * (MAX_DIST - MIN_DIST);
            double theta = rand.nextDouble() * 2 * Math.PI;
            double dx = Math.sin(theta) * dist;
            double dz = Math.cos(theta) * dist;
            double dy = (rand.nextDouble() - 0.5) * 5.0;

            BlockPos candidate = new BlockPos(
                    (int) (playerPos.x + dx),
                    (int) (playerPos.y + dy),
                    (int) (playerPos.z + dz)
            );

            if (world.getBlockState(candidate).is(Blocks.GLASS) ||
                    world.getBlockState(candidate).is(Blocks.GLASS_PANE)) {
                glassPos = candidate;
                break;
            }
        }
        if (glassPos == null)
            return;

        // The spawn point is the glass center pushed one block further along the player-to-glass
        // direction, putting the mob behind the window. E.g. player at (0, 64, 0) and glass center
        // (10.5, 64.5, 0.5): the unit direction is about (0.998, 0.048, 0.048), giving roughly
        // (11.5, 64.55, 0.55).
        Vec3 glassVec = new Vec3(glassPos.getX() + 0.5, glassPos.getY() + 0.5, glassPos.getZ() + 0.5);
        Vec3 dirFromPlayerToGlass = glassVec.subtract(playerPos).normalize();
        Vec3 spawnVec = glassVec.add(dirFromPlayerToGlass.scale(1.0));
        BlockPos spawnPos = BlockPos.containing(spawnVec);

        // Gives up unless the block behind the glass is air, so the mob is not placed inside a
        // solid block.
        if (!world.getBlockState(spawnPos).isAir())
            return;

        FROMTHECAVES2WINDOWEntity mob = new FROMTHECAVES2WINDOWEntity(
                FromTheCavesModEntities.FROMTHECAVES_2_WINDOW.get(),
                server
        );
        mob.setPos(spawnVec.x, spawnVec.y, spawnVec.z);
        // Persistence keeps ordinary despawning from removing the mob; removal is left to
        // onMobTick.
        mob.setPersistenceRequired();

        Vec3 diff = playerPos.subtract(spawnVec);
        // atan2 gives the angle of the horizontal vector to the player measured from +x;
        // subtracting 90 turns it into Minecraft yaw, where 0 faces +z. E.g. player directly +z of
        // the mob: atan2(1, 0) is 90 degrees, so yaw is 0.
        float yaw = (float) (Math.toDegrees(Math.atan2(diff.z, diff.x)) - 90.0);
        mob.setYRot(yaw);
        mob.yHeadRot = yaw;
        mob.yBodyRot = yaw;

        mob.goalSelector.addGoal(1, new LookAtPlayerGoal(mob, Player.class, 20.0F, 1.0F));

        CompoundTag nbt = mob.getPersistentData();
        long now = server.getGameTime();
        nbt.putUUID("targetUUID", player.getUUID());
        nbt.putLong("spawnTick", now);
        // 0 means the player has not yet noticed the mob; onMobTick replaces it with the knock
        // tick.
        nbt.putLong("despawnTick", 0L);

        server.addFreshEntity(mob);
    }

    @SubscribeEvent
    public static void onMobTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || !(mob instanceof FROMTHECAVES2WINDOWEntity windowMob))
            return;

        Level world = mob.level();
        if (world.isClientSide() || !(world instanceof ServerLevel))
            return;
        ServerLevel server = (ServerLevel) world;

        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        // Outside phases 2 and 3 a window mob is removed silently, without a knock.
        if (!(phase == 2 || phase == 3)) {
            windowMob.discard();
            return;
        }

        CompoundTag nbt = windowMob.getPersistentData();
        // A window mob without targetUUID is left untouched every tick.
        if (!nbt.contains("targetUUID"))
            return;

        UUID targetId = nbt.getUUID("targetUUID");
        // If the target player cannot be found through this level, the mob is removed without a
        // knock.
        Player player = server.getPlayerByUUID(targetId);
        if (player == null) {
            windowMob.discard();
            return;
        }

        long now = server.getGameTime();
        // Read before the trigger check below, so a despawnTick set on this tick is only acted on
        // from a later tick.
        long despawnTick = nbt.getLong("despawnTick");

        Vec3 diff = player.position().subtract(windowMob.position());
        float yaw = (float) (Math.toDegrees(Math.atan2(diff.z, diff.x)) - 90.0);
        windowMob.setYRot(yaw);
        windowMob.yHeadRot = yaw;
        windowMob.yBodyRot = yaw;

        // Triggers once: within 4 blocks, or when the player's view points within 65 degrees of
        // the mob's eye, the knock is scheduled 20 ticks ahead and despawnTick stops being 0.
        if (despawnTick == 0L) {
            double dist = player.distanceTo(windowMob);
            boolean isClose = dist <= PROXIMITY_THRESHOLD;

            if (isClose) {
                nbt.putLong("despawnTick", now + DESPAWN_DELAY);
            } else {
                Vec3 playerEye = player.getEyePosition(1.0F);
                Vec3 mobEye = windowMob.position().add(0, windowMob.getEyeHeight(), 0);
                Vec3 toMob = mobEye.subtract(playerEye).normalize();
                Vec3 look = player.getLookAngle().normalize();
                double dot = look.dot(toMob);

                if (dot > LOOK_THRESHOLD) {
                    nbt.putLong("despawnTick", now + DESPAWN_DELAY);
                }
            }
        }

        // Once the scheduled tick is reached, plays the knock sound at the mob if it is
        // registered, then removes the mob.
        if (now >= despawnTick && despawnTick > 0L) {
            SoundEvent knocksound = BuiltInRegistries.SOUND_EVENT.get(
                    new ResourceLocation("from_the_caves", "knock")
            );
            if (knocksound != null) {
                server.playSound(null, windowMob.getX(), windowMob.getY(), windowMob.getZ(),
                        knocksound, SoundSource.HOSTILE, 1.0F, 1.0F);
            }
            windowMob.discard();
        }
    }
}
