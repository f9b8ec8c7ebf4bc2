/*
 * Lets pathfinding mobs registered under the from_the_caves namespace open nearby doors and
 * trapdoors on their own, driven by each living tick. A tick with no pending door scans around the
 * mob and stores a closed door's position plus a countdown in the mob's persistent data. Later
 * ticks count down, then open that block and queue a close through
 * FromTheCavesMod.queueServerWork. All state lives in those four tags, so a mob handles at most
 * one pending door at a time. shouldSkipDoorOpening filters which mob types take part.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.FromTheCavesMod;
import net.mcreator.fromthecaves.entity.FROMTHECAVESDOOR2Entity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESDOOR3Entity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESDOOREntity;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DoorOpenProcedure {

    private static final String TAG_COOLDOWN = "fromCavesOpenDoorCd";
    private static final String TAG_DOOR_X = "fromCavesOpenDoorX";
    private static final String TAG_DOOR_Y = "fromCavesOpenDoorY";
    private static final String TAG_DOOR_Z = "fromCavesOpenDoorZ";

    private static final int COOLDOWN_TICKS = 10;

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        // Returns early when the level's f_46443_ flag is set, so the tags and block changes below
        // are only driven when that flag is false.
        if (event.getEntity().m_9236_().f_46443_) return;

        if (!(event.getEntity() instanceof PathfinderMob mob)) return;

        ResourceLocation typeId = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
        // A null registry key or any other namespace ends here, which limits the behaviour to this
        // mod's own mobs.
        if (typeId == null || !"from_the_caves".equals(typeId.m_135827_())) return;

        if (shouldSkipDoorOpening(mob)) return;

        CompoundTag tag = mob.getPersistentData();
        Level world = mob.m_9236_();

        // Open the pending door once the cooldown runs out, then close it again after a delay
        if (tag.m_128441_(TAG_COOLDOWN)) {
            // Countdown trace: the scan stores 10, and the following ticks store 9, 8 … 1. The
            // tenth tick computes 0 and falls through to open the door.
            int remaining = tag.m_128451_(TAG_COOLDOWN) - 1;
            if (remaining > 0) {
                tag.m_128405_(TAG_COOLDOWN, remaining);
                return;
            }

            int doorX = tag.m_128451_(TAG_DOOR_X);
            int doorY = tag.m_128451_(TAG_DOOR_Y);
            int doorZ = tag.m_128451_(TAG_DOOR_Z);
            BlockPos doorPos = new BlockPos(doorX, doorY, doorZ);
            BlockState state = world.m_8055_(doorPos);

            // The door is reopened only if it is still a closed door; if it was opened or replaced
            // meanwhile, nothing happens, but the tags are still cleared below.
            if (state.m_60734_() instanceof DoorBlock && !state.m_61143_(DoorBlock.f_52727_)) {
                world.m_7731_(doorPos, state.m_61124_(DoorBlock.f_52727_, true), 10);
                // Iron doors get their own open and close sounds and a 10-tick close delay,
                // against 40 ticks for other doors.
                boolean isIronDoor = state.m_60734_() == Blocks.f_50166_;
                world.m_5594_(null, doorPos,
                    isIronDoor ? SoundEvents.f_12056_ : SoundEvents.f_12627_,
                    SoundSource.BLOCKS, 1f, 1f);

                int delay = isIronDoor ? 10 : 40;
                SoundEvent closeSound = isIronDoor ? SoundEvents.f_12055_ : SoundEvents.f_12626_;

                // The close runs later, so it re-reads the block and only acts if it is still the
                // same block and still open. A door broken, swapped or already shut in the
                // meantime is left alone.
                FromTheCavesMod.queueServerWork(delay, () -> {
                    BlockState closingState = world.m_8055_(doorPos);
                    if (closingState.m_60734_() == state.m_60734_() && closingState.m_61143_(DoorBlock.f_52727_)) {
                        world.m_7731_(doorPos, closingState.m_61124_(DoorBlock.f_52727_, false), 10);
                        world.m_5594_(null, doorPos, closeSound, SoundSource.BLOCKS, 1f, 1f);
                    }
                });
            } else if (state.m_60734_() instanceof TrapDoorBlock && !state.m_61143_(TrapDoorBlock.f_57514_)) {
                world.m_7731_(doorPos, state.m_61124_(TrapDoorBlock.f_57514_, true), 10);
                // Same pattern as doors: iron trapdoors pick their own sounds and close after 10
                // ticks instead of 40.
                boolean isIronTrapdoor = state.m_60734_() == Blocks.f_50376_;
                world.m_5594_(null, doorPos,
                    isIronTrapdoor ? SoundEvents.f_12012_ : SoundEvents.f_12629_,
                    SoundSource.BLOCKS, 1f, 1f);

                int delay = isIronTrapdoor ? 10 : 40;
                SoundEvent closeSound = isIronTrapdoor ? SoundEvents.f_12011_ : SoundEvents.f_12628_;

                FromTheCavesMod.queueServerWork(delay, () -> {
                    BlockState closingState = world.m_8055_(doorPos);
                    if (closingState.m_60734_() == state.m_60734_() && closingState.m_61143_(TrapDoorBlock.f_57514_)) {
                        world.m_7731_(doorPos, closingState.m_61124_(TrapDoorBlock.f_57514_, false), 10);
                        world.m_5594_(null, doorPos, closeSound, SoundSource.BLOCKS, 1f, 1f);
                    }
                });
            }

            // Clearing all four tags on every path puts the mob back into scanning mode on its
            // next tick.
            tag.m_128473_(TAG_COOLDOWN);
            tag.m_128473_(TAG_DOOR_X);
            tag.m_128473_(TAG_DOOR_Y);
            tag.m_128473_(TAG_DOOR_Z);

        } else {
            // Scans an 18-block box: one block around the mob horizontally, at foot level and one
            // above. The first closed door or trapdoor found, in dx, then dy, then dz order, wins.
            BlockPos mobPos = mob.m_20183_();
            for (int dx = -1; dx <= 1; dx++)
                for (int dy = 0; dy <= 1; dy++)
                    for (int dz = -1; dz <= 1; dz++) {
                        BlockPos checkPos = mobPos.m_7918_(dx, dy, dz);
                        BlockState checkState = world.m_8055_(checkPos);

                        boolean isClosedDoor = checkState.m_60734_() instanceof DoorBlock
                            && !checkState.m_61143_(DoorBlock.f_52727_);

                        boolean isClosedTrapDoor = checkState.m_60734_() instanceof TrapDoorBlock
                            && !checkState.m_61143_(TrapDoorBlock.f_57514_);

                        if (isClosedDoor || isClosedTrapDoor) {
                            // Returning right after storing keeps only one pending door, and the
                            // next tick starts the countdown branch.
                            tag.m_128405_(TAG_COOLDOWN, COOLDOWN_TICKS);
                            tag.m_128405_(TAG_DOOR_X, checkPos.m_123341_());
                            tag.m_128405_(TAG_DOOR_Y, checkPos.m_123342_());
                            tag.m_128405_(TAG_DOOR_Z, checkPos.m_123343_());
                            return;
                        }
                    }
        }
    }

    /**
     * Returns true for from_the_caves entities whose lower-cased registry path matches any listed
     * substring, or that are one of the three door entity classes. Entities from other namespaces
     * always get false.
     */
    public static boolean shouldSkipDoorOpening(PathfinderMob entity) {
        ResourceLocation entityKey = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (entityKey != null && entityKey.m_135827_().equals("from_the_caves")) {
            String id = entityKey.m_135815_().toLowerCase();

            // Skip anything related to doors, dogs, fungus, or characters we don't want opening doors
            if (id.startsWith("fromthecavesdoor")
                || id.contains("door")
                || id.contains("dog")
                || id.contains("fungus")
                || id.contains("lucius")
                || id.contains("amos")
                || id.contains("zak")) return true;

            // The class checks run only inside the namespace branch, so they apply only to
            // entities registered under from_the_caves.
            if (entity instanceof FROMTHECAVESDOOREntity
             || entity instanceof FROMTHECAVESDOOR2Entity
             || entity instanceof FROMTHECAVESDOOR3Entity) return true;
        }
        return false;
    }
}
