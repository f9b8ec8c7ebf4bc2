/*
 * Purifies a nearby mob with the Holy Water item, on the server only. A right-click in the air
 * scans the player's surroundings, and a right-click on a mob targets that mob. Both paths check
 * the item and the 3.5-block range, then call attemptPurify. attemptPurify rejects mobs already
 * tagged and types outside a fixed list. On success it tags the mob, plays particles and sound,
 * gives the player Regeneration and damages the stack. The mob's tags are the only state kept
 * between uses.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.List;
import java.util.Random;

import net.mcreator.fromthecaves.init.FromTheCavesModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

@Mod.EventBusSubscriber
public class HolyWaterPurifyProcedure {

    /** Maximum particle burst at moment of purification */
    private static final int MAX_DUST                    = 250;
    /** Regeneration duration on player in seconds */
    private static final int REGEN_SECONDS               = 3;
    /** Durability consumed per use */
    private static final int HOLY_WATER_DURABILITY_LOSS  = 5;

    /** Range within which the player must be to use the Holy Water */
    private static final double PURIFY_RANGE = 3.5D;

    private static final Random RANDOM = new Random();

    /**
     * Both tags are added on success. Only the second is checked here, so it alone blocks a second
     * purification of the same mob.
     */
    private static final String PURIFIED_TAG         = "from_the_caves:purified";
    private static final String HOLY_WATER_PURIFIED_TAG = "from_the_caves:holy_water_purified";

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem ev) {
        // The event fires on both logical sides, so this check keeps effects and durability loss
        // from being applied twice.
        if (ev.getLevel().isClientSide()) return;

        ItemStack stack    = ev.getItemStack();
        if (stack.isEmpty()) return;

        // Only the Holy Water item works
        boolean isHolyWater = stack.getItem() == FromTheCavesModItems.HOLY_WATER.get();
        if (!isHolyWater) return;

        Player player = ev.getEntity();
        Level level   = ev.getLevel();
        // attemptPurify needs a ServerLevel for particles, so a non-server level stops here before
        // any scan.
        if (!(level instanceof ServerLevel)) return;

        // Search for nearby mobs within PURIFY_RANGE
        AABB searchBox = player.getBoundingBox().inflate(PURIFY_RANGE);
        // Inflating the player's box by 3.5 on every side makes a cube whose corners reach beyond
        // 3.5 blocks, so the distance check below trims it to a sphere.
        List<Mob> nearbyMobs = level.getEntitiesOfClass(Mob.class, searchBox);

        // Mobs are tried in the order the query returns them, and at most one mob is purified per
        // use.
        for (Mob mob : nearbyMobs) {
            double distance = player.distanceTo(mob);
            if (distance <= PURIFY_RANGE) {
                // A false result means the mob is already tagged or not an allowed type, so the
                // loop moves on without spending durability.
                if (attemptPurify(player, mob, stack, ev.getHand(), level)) {
                    return; // Purification successful, stop here
                }
            }
        }

        // No valid target found, Holy Water stays intact
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract ev) {
        if (ev.getLevel().isClientSide()) return;

        ItemStack stack    = ev.getItemStack();
        if (stack.isEmpty()) return;

        boolean isHolyWater = stack.getItem() == FromTheCavesModItems.HOLY_WATER.get();
        if (!isHolyWater) return;

        Entity target = ev.getTarget();
        if (!(target instanceof Mob mob)) return;

        Player player = ev.getEntity();
        // This is the same range limit as the air-click path, measured as the distance between the
        // two entities.
        if (player.distanceTo(mob) > PURIFY_RANGE) return;

        // A successful attempt consumes the interaction so no item use follows it.
        if (attemptPurify(player, mob, stack, ev.getHand(), ev.getLevel())) {
            ev.setCancellationResult(InteractionResult.SUCCESS);
            ev.setCanceled(true);
        }
    }

    /**
     * This returns true only after effects and durability loss are applied, and the callers use
     * that result to stop scanning or cancel the interaction.
     */
    private static boolean attemptPurify(Player player, Mob mob, ItemStack stack, InteractionHand hand, Level level) {
        if (!(level instanceof ServerLevel server)) return false;

        if (mob.getTags().contains(HOLY_WATER_PURIFIED_TAG)) {
            return false;
        }

        if (!canBePossessed(mob.getType())) return false;

        applyPurificationEffects(player, mob, stack, hand, server);
        return true;
    }

    private static void applyPurificationEffects(Player player, Mob mob, ItemStack stack, InteractionHand hand, ServerLevel server) {
        // The block position is used for the effects, so the particles centre on the block the mob
        // stands in (+0.5 on x and z) rather than on its exact position.
        BlockPos pos = mob.blockPosition();

        mob.addTag(PURIFIED_TAG);

        mob.addTag(HOLY_WATER_PURIFIED_TAG);

        spawnPurifyEffects(server, pos);

        // 3 seconds times 20 ticks gives 60 ticks. Amplifier 1 is level II, and both flags are
        // false, so the effect is not ambient and shows no particles.
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, REGEN_SECONDS * 20, 1, false, false));

        // The callback runs only if the 5 points of damage break the stack, and it broadcasts the
        // break for the hand that used it.
        stack.hurtAndBreak(HOLY_WATER_DURABILITY_LOSS, player, p -> p.broadcastBreakEvent(hand));
    }

    private static void spawnPurifyEffects(ServerLevel level, BlockPos pos) {
        Vector3f dustColor = new Vector3f(0.6f, 0.8f, 1f);
        DustParticleOptions dust = new DustParticleOptions(dustColor, 1.2f);

        // The burst is 250 pale-blue dust particles spread 0.6 blocks on each axis at speed 0.05.
        level.sendParticles(dust, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, MAX_DUST, 0.6, 0.6, 0.6, 0.05);

        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, 30, 0.4, 0.4, 0.4, 0.08);

        // Zero spread and speed place all three glow particles at one point above the block.
        level.sendParticles(ParticleTypes.GLOW, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, 3, 0.0, 0.0, 0.0, 0.0);

        SoundEvent purifySound = BuiltInRegistries.SOUND_EVENT.get(new ResourceLocation("from_the_caves", "purify"));
        // The registry lookup returns null when no sound is registered under that id, and the
        // sound is then skipped.
        if (purifySound != null) {
            // A null player means the sound goes to every nearby player, including the user.
            level.playSound(null, pos.getX(), pos.getY(), pos.getZ(), purifySound, SoundSource.HOSTILE, 1.0F, 0.89F);
        }
    }

    /**
     * Types are compared by identity, so only these exact types pass. For example, a husk is its
     * own type and is rejected even though ZOMBIE is listed.
     */
    private static boolean canBePossessed(EntityType<?> type) {
        return type == EntityType.VILLAGER
            || type == EntityType.COW
            || type == EntityType.SHEEP
            || type == EntityType.WOLF
            || type == EntityType.IRON_GOLEM
            || type == EntityType.PIG
            || type == EntityType.ZOMBIE
            || type == EntityType.SPIDER
            || type == EntityType.CAVE_SPIDER
            || type == EntityType.SKELETON
            || type == EntityType.ENDERMAN
            || type == EntityType.CREEPER
            || type == EntityType.PILLAGER
            || type == EntityType.EVOKER
            || type == EntityType.VINDICATOR
            || type == EntityType.RAVAGER
            || type == EntityType.SQUID
            || type == EntityType.SALMON
            || type == EntityType.VEX
            || type == EntityType.CAT
            || type == EntityType.GOAT
            || type == EntityType.PIGLIN
            || type == EntityType.STRIDER
            || type == EntityType.HOGLIN;
    }
}
