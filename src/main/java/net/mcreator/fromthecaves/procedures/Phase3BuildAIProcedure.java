/*
 * Runs a builder mob on each server tick during phase 3. If the mob touches its target player, it
 * hurts and blinds them and then removes itself. Otherwise it chases that player and, at most once
 * per BUILD_DELAY ticks, places one oak block or stair toward the player's height and teleports on
 * top of it. The target UUID and the builder flag come from the mob's persistent NBT, which
 * Phase3BuildSpawnProcedure writes. The same NBT keeps the next build tick and the stair search
 * start between ticks. The gap in block height to the player decides whether the mob pillars up,
 * bridges level or builds stairs down.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.entity.FROMTHECAVES3BUILDEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.event.entity.living.LivingEvent;

@Mod.EventBusSubscriber
public class Phase3BuildAIProcedure {

    /**
     * Serves as the navigation speed modifier for Mob instances and as a direct horizontal
     * velocity in blocks per tick otherwise.
     */
    private static final double FOLLOW_SPEED = 0.6;
    /**
     * Counted in game ticks, so 8 ticks is 0.4 s at the normal 20 ticks per second.
     */
    private static final long BUILD_DELAY = 8;

    @SubscribeEvent
    public static void onBuildMobTick(LivingEvent.LivingTickEvent ev) {
        Entity ent = ev.getEntity();

        // Only builder entities are handled, and only on the server, because the code below
        // changes blocks and entities.
        if (!(ent instanceof FROMTHECAVES3BUILDEntity mob))
            return;
        if (mob.level().isClientSide())
            return;

        ServerLevel server = (ServerLevel) mob.level();

        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        if (phase != 3)
            return;

        CompoundTag data = mob.getPersistentData();
        // The spawn procedure sets isBuild to true, so other entities of this type without the
        // flag are left alone.
        if (!data.getBoolean("isBuild"))
            return;

        Player player = server.getPlayerByUUID(data.getUUID("targetUUID"));

        // On contact the mob deals 6 damage and 80 ticks (4 s) of blindness, plays a low-pitched
        // cave sound, and is discarded. The return keeps the rest of the tick from acting on the
        // removed mob.
        if (player != null && mob.getBoundingBox().intersects(player.getBoundingBox())) {
            player.hurt(player.damageSources().mobAttack(mob), 6f);
            player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 80, 0, false, true));
            SoundEvent cave = BuiltInRegistries.SOUND_EVENT.get(new ResourceLocation("ambient.cave"));
            // The null check skips the sound when the registry lookup yields nothing.
            if (cave != null)
                server.playSound(null, mob.getX(), mob.getY(), mob.getZ(), cave,
                      SoundSource.AMBIENT, 1f, 0.75f);
            mob.discard();
            return;
        }

        BlockPos currPos = mob.blockPosition();
        // If the mob's own block is occupied, it breaks that block without drops and lifts the mob
        // one block, so it does not stay stuck inside terrain.
        if (!server.isEmptyBlock(currPos)) {
            server.destroyBlock(currPos, false);
            mob.teleportTo(mob.getX(), currPos.getY() + 1, mob.getZ());
        }

        if (player != null) {
            if (mob instanceof Mob) {
                ((Mob) mob).getNavigation().moveTo(player, FOLLOW_SPEED);
                Vec3 diffLook = player.position().subtract(mob.position());
                // A zero horizontal offset is skipped because atan2(0, 0) returns 0 and would snap
                // the rotation to an arbitrary heading.
                if (diffLook.x != 0.0 || diffLook.z != 0.0) {
                    // Turns a math angle into Minecraft yaw, where 0 faces +Z. Player straight
                    // south: atan2(1, 0) = 90°, minus 90 gives 0.
                    float yaw = (float) Math.toDegrees(Math.atan2(diffLook.z, diffLook.x)) - 90f;
                    mob.setYRot(yaw);
                    mob.yHeadRot = yaw;
                    mob.yBodyRot = yaw;
                }
            } else {
                Vec3 diff = player.position().subtract(mob.position());
                // The squared-length floor of 1e-4 (0.01 blocks) keeps normalize() away from a
                // near-zero vector.
                if (diff.lengthSqr() > 1e-4) {
                    float yaw = (float) Math.toDegrees(Math.atan2(diff.z, diff.x)) - 90f;
                    mob.setYRot(yaw);
                    mob.yHeadRot = yaw;
                    mob.yBodyRot = yaw;

                    Vec3 motion = diff.normalize().scale(FOLLOW_SPEED);
                    // Only X and Z are replaced, so the existing vertical velocity such as gravity
                    // is kept, and move() applies it with collision.
                    mob.setDeltaMovement(motion.x, mob.getDeltaMovement().y, motion.z);
                    mob.move(MoverType.SELF, mob.getDeltaMovement());
                }
            }
        }

        long tick = server.getGameTime();
        // On the first tick nextBuildTick is absent, so the first block waits a full BUILD_DELAY.
        // Every path below that builds or gives up pushes it forward again.
        if (!data.contains("nextBuildTick"))
            data.putLong("nextBuildTick", tick + BUILD_DELAY);
        if (tick < data.getLong("nextBuildTick"))
            return;
        if (player == null) {
            data.putLong("nextBuildTick", tick + BUILD_DELAY);
            return;
        }

        int mx = mob.getBlockX();
        int my = mob.getBlockY();
        int mz = mob.getBlockZ();
        int py = player.getBlockY();
        // Difference in block Y: 2 or more pillars up, 0 or 1 bridges forward, -1 or less builds
        // stairs down.
        int rel = py - my;

        // The building direction is snapped to one cardinal axis toward the player.
        Direction horizDir = getHorizontalDirectionTowards(player.position().x - mob.position().x,
              player.position().z - mob.position().z);

        if (rel >= 2) {
            // Clearing stairStep means a later descent reads 0, which the floor below raises to 1.
            if (data.contains("stairStep"))
                data.remove("stairStep");

            // The first try places a block in the mob's upper block space and puts the mob on top
            // of it, rising one block per build. If that space is filled, it tries two above, then
            // one up in front.
            BlockPos above = new BlockPos(mx, my + 1, mz);
            if (server.isEmptyBlock(above)) {
                server.setBlockAndUpdate(above, Blocks.OAK_PLANKS.defaultBlockState());
                // Each placed block is passed to BuiltBlocksCleanupProcedure.registerBuiltBlock
                // right after it is set.
                BuiltBlocksCleanupProcedure.registerBuiltBlock(server, above);
                mob.teleportTo(above.getX() + 0.5, above.getY() + 1, above.getZ() + 0.5);
                data.putLong("nextBuildTick", tick + BUILD_DELAY);
                return;
            }

            BlockPos twoAbove = new BlockPos(mx, my + 2, mz);
            if (server.isEmptyBlock(twoAbove)) {
                server.setBlockAndUpdate(twoAbove, Blocks.OAK_PLANKS.defaultBlockState());
                BuiltBlocksCleanupProcedure.registerBuiltBlock(server, twoAbove);
                mob.teleportTo(twoAbove.getX() + 0.5, twoAbove.getY() + 1, twoAbove.getZ() + 0.5);
                data.putLong("nextBuildTick", tick + BUILD_DELAY);
                return;
            }

            BlockPos front = new BlockPos(mx + horizDir.getStepX(), my + 1, mz + horizDir.getStepZ());
            if (server.isEmptyBlock(front)) {
                server.setBlockAndUpdate(front, Blocks.OAK_PLANKS.defaultBlockState());
                BuiltBlocksCleanupProcedure.registerBuiltBlock(server, front);
                mob.teleportTo(front.getX() + 0.5, front.getY() + 1, front.getZ() + 0.5);
                data.putLong("nextBuildTick", tick + BUILD_DELAY);
                return;
            }

            // When all three spots are filled, nothing is built and the mob waits another
            // BUILD_DELAY.
            data.putLong("nextBuildTick", tick + BUILD_DELAY);
            return;
        }

        if (rel == 1 || rel == 0) {
            if (data.contains("stairStep"))
                data.remove("stairStep");
            BlockPos frontSame = new BlockPos(mx + horizDir.getStepX(), my, mz + horizDir.getStepZ());
            // The block goes at the mob's own level, one step toward the player, and the mob is
            // teleported on top. Heights measured from my are 1 here and 2 for frontUp, both
            // within the limit of 2.
            if (server.isEmptyBlock(frontSame) && isColumnHeightAllowed(server, frontSame, my, 2)) {
                server.setBlockAndUpdate(frontSame, Blocks.OAK_PLANKS.defaultBlockState());
                BuiltBlocksCleanupProcedure.registerBuiltBlock(server, frontSame);
                mob.teleportTo(frontSame.getX() + 0.5, frontSame.getY() + 1, frontSame.getZ() + 0.5);
                data.putLong("nextBuildTick", tick + BUILD_DELAY);
                return;
            }

            BlockPos frontUp = new BlockPos(mx + horizDir.getStepX(), my + 1, mz + horizDir.getStepZ());
            if (server.isEmptyBlock(frontUp) && isColumnHeightAllowed(server, frontUp, my, 2)) {
                server.setBlockAndUpdate(frontUp, Blocks.OAK_PLANKS.defaultBlockState());
                BuiltBlocksCleanupProcedure.registerBuiltBlock(server, frontUp);
                mob.teleportTo(frontUp.getX() + 0.5, frontUp.getY() + 1, frontUp.getZ() + 0.5);
                data.putLong("nextBuildTick", tick + BUILD_DELAY);
                return;
            }

            // As a fallback, the four neighbours are checked in the fixed order +X, -X, +Z, -Z,
            // and the first empty one is used.
            BlockPos[] sides = { new BlockPos(mx + 1, my, mz), new BlockPos(mx - 1, my, mz),
                    new BlockPos(mx, my, mz + 1), new BlockPos(mx, my, mz - 1) };
            for (BlockPos side : sides) {
                if (server.isEmptyBlock(side) && isColumnHeightAllowed(server, side, my, 2)) {
                    server.setBlockAndUpdate(side, Blocks.OAK_PLANKS.defaultBlockState());
                    BuiltBlocksCleanupProcedure.registerBuiltBlock(server, side);
                    mob.teleportTo(side.getX() + 0.5, side.getY() + 1, side.getZ() + 0.5);
                    data.putLong("nextBuildTick", tick + BUILD_DELAY);
                    return;
                }
            }

            data.putLong("nextBuildTick", tick + BUILD_DELAY);
            return;
        }

        if (rel <= -1) {
            // The saved start is floored at 1. Every write in this method stores 1, so the scan
            // covers steps 1 through 4.
            int stairStep = data.getInt("stairStep");
            if (stairStep < 1)
                stairStep = 1;

            boolean placed = false;
            int maxTryAhead = 4;
            for (int s = stairStep; s < stairStep + maxTryAhead; s++) {
                // Each step is s blocks ahead and s blocks down, a diagonal. Mob at (0,64,0)
                // heading EAST tries (1,63,0), (2,62,0), (3,61,0), (4,60,0), and the first empty
                // spot gets the stair.
                BlockPos stairPos = new BlockPos(mx + horizDir.getStepX() * s, my - s, mz + horizDir.getStepZ() * s);
                if (!server.isEmptyBlock(stairPos))
                    continue;

                // FACING is the reverse of travel, so the stair's raised half points back toward
                // the higher side the mob comes from.
                BlockState stairState = Blocks.OAK_STAIRS.defaultBlockState().setValue(HorizontalDirectionalBlock.FACING,
                      horizDir.getOpposite());
                server.setBlockAndUpdate(stairPos, stairState);
                BuiltBlocksCleanupProcedure.registerBuiltBlock(server, stairPos);

                // The mob stands on top of the new stair, one block above its position.
                mob.teleportTo(stairPos.getX() + 0.5, stairPos.getY() + 1, stairPos.getZ() + 0.5);

                data.putInt("stairStep", 1);
                placed = true;
                break;
            }

            // When all four spots are occupied, the search window starts again one step ahead for
            // the next attempt.
            if (!placed) {
                data.putInt("stairStep", 1);
            }

            data.putLong("nextBuildTick", tick + BUILD_DELAY);
            return;
        }

        if (data.contains("stairStep"))
            data.remove("stairStep");

        BlockPos support = new BlockPos(mx, my - 1, mz);
        if (server.isEmptyBlock(support)) {
            server.setBlockAndUpdate(support, Blocks.OAK_PLANKS.defaultBlockState());
            BuiltBlocksCleanupProcedure.registerBuiltBlock(server, support);
            mob.teleportTo(support.getX() + 0.5, support.getY() + 1, support.getZ() + 0.5);
            data.putLong("nextBuildTick", tick + BUILD_DELAY);
            return;
        }

        BlockPos above = new BlockPos(mx, my + 1, mz);
        if (server.isEmptyBlock(above)) {
            server.setBlockAndUpdate(above, Blocks.OAK_PLANKS.defaultBlockState());
            BuiltBlocksCleanupProcedure.registerBuiltBlock(server, above);
            mob.teleportTo(above.getX() + 0.5, above.getY() + 1, above.getZ() + 0.5);
            data.putLong("nextBuildTick", tick + BUILD_DELAY);
            return;
        }

        BlockPos[] sides2 = { new BlockPos(mx + 1, my + 1, mz), new BlockPos(mx - 1, my + 1, mz),
                new BlockPos(mx, my + 1, mz + 1), new BlockPos(mx, my + 1, mz - 1) };
        for (BlockPos side : sides2) {
            if (server.isEmptyBlock(side)) {
                server.setBlockAndUpdate(side, Blocks.OAK_PLANKS.defaultBlockState());
                BuiltBlocksCleanupProcedure.registerBuiltBlock(server, side);
                mob.teleportTo(side.getX() + 0.5, side.getY() + 1, side.getZ() + 0.5);
                data.putLong("nextBuildTick", tick + BUILD_DELAY);
                return;
            }
        }

        data.putLong("nextBuildTick", tick + BUILD_DELAY);
    }

    /**
     * Picks the axis with the larger offset. Ties, including dx = dz = 0, go to the Z axis: dx=3,
     * dz=-5 gives NORTH, and dx=2, dz=2 gives SOUTH.
     */
    private static Direction getHorizontalDirectionTowards(double dx, double dz) {
        if (Math.abs(dx) > Math.abs(dz)) {
            return dx > 0 ? Direction.EAST : Direction.WEST;
        } else {
            return dz > 0 ? Direction.SOUTH : Direction.NORTH;
        }
    }

    /**
     * Height is pos.y minus the base plus one. With a base of 64, pos.y 65 gives 2, which a limit
     * of 2 allows, while 66 gives 3, which it refuses.
     */
    private static boolean isColumnHeightAllowed(ServerLevel server, BlockPos pos, int relativeToY,
          int maxHeightRelative) {
        int heightIfPlaced = (pos.getY() - relativeToY) + 1;
        return heightIfPlaced <= maxHeightRelative;
    }
}
