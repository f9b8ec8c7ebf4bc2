/*
 * This class drives mobs tagged phase2Possessed on the server. On each living tick such a mob
 * faces and paths to a player within 50 blocks and hurts that player at 2 blocks or closer. Once
 * 1200 ticks have passed since possessStart, it is replaced by the matching vanilla mob, rebuilt
 * from origNBT. Two other handlers stop iron golems and tagged mobs from fighting each other.
 */
package net.mcreator.fromthecaves.procedures;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PossesedBehaviorProcedure {
    /**
     * This is 1200 ticks, one minute at 20 ticks per second, counted against the level's game
     * time.
     */
    private static final int LIFETIME_TICKS = 20 * 60;
    private static final double SEARCH_RADIUS = 50.0D;
    private static final double CHASE_SPEED = 0.5D;
    private static final double ATTACK_RANGE = 2.0D;
    private static final float ATTACK_DAMAGE = 3.0f;

    @SubscribeEvent
    public static void onPossessedTick(LivingEvent.LivingTickEvent ev) {
        var ent = ev.getEntity();
        if (!(ent instanceof Mob mob)) return;
        if (!mob.m_19880_().contains("phase2Possessed")) return;
        if (mob.m_9236_().m_5776_()) return;
        ServerLevel level = (ServerLevel) mob.m_9236_();

        var data = mob.getPersistentData();
        // possessStart holds a game time, so with possessStart 5000 the mob reverts on the first
        // tick where the time reaches 6200.
        long start = data.m_128454_("possessStart");
        long now = level.m_46467_();

        Player target = level.m_45930_(mob, SEARCH_RADIUS);
        if (target != null) {
            mob.m_21563_().m_24960_(target, 30f, 30f);
            mob.m_21573_().m_5624_(target, CHASE_SPEED);

            // No cooldown is kept here, so the damage call is made on every tick the target stays
            // within ATTACK_RANGE.
            if (mob.m_20270_(target) <= ATTACK_RANGE) {
                target.m_6469_(target.m_269291_().m_269333_(mob), ATTACK_DAMAGE);
            }
        }

        // Possession expired: restore the original vanilla mob in place
        if (now - start >= LIFETIME_TICKS) {
            CompoundTag origNBT = data.m_128469_("origNBT");

            // The replacement type comes from the possessed type's registry path. An unmapped
            // type, or an id missing from the registry, yields no replacement.
            ResourceLocation vanillaRL = mapToVanillaRL(mob.m_6095_());
            if (vanillaRL != null) {
                EntityType<?> vanillaType = ForgeRegistries.ENTITY_TYPES.getValue(vanillaRL);
                if (vanillaType != null) {
                    var created = vanillaType.m_20615_(level);
                    if (created instanceof Mob original) {
                        original.m_20258_(origNBT);
                        // Position and rotation are set after the saved data is applied, so the
                        // restored mob stands where the possessed one stood rather than wherever
                        // origNBT placed it.
                        original.m_7678_(
                                mob.m_20185_(), mob.m_20186_(), mob.m_20189_(),
                                mob.m_146908_(), mob.m_146909_()
                        );
                        level.m_7967_(original);
                    }
                }
            }
            // This runs even when no replacement was created, so an unmapped possessed mob simply
            // disappears at expiry.
            mob.m_142687_(Entity.RemovalReason.DISCARDED);
        }
    }

    @SubscribeEvent
    public static void onPossessedAttack(LivingAttackEvent ev) {
        Entity src = ev.getSource().m_7639_();
        if (src instanceof Mob m
                && m.m_19880_().contains("phase2Possessed")
                && ev.getEntity() instanceof IronGolem) {
            ev.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent ev) {
        Entity attacker = ev.getEntity();
        Entity newTarget = ev.getNewTarget();
        if (attacker instanceof IronGolem
                && newTarget instanceof Mob m
                && m.m_19880_().contains("phase2Possessed")) {
            // Clearing the new target keeps an iron golem from turning on a possessed mob; it is
            // the counterpart of the attack cancel above.
            ev.setNewTarget(null);
        }
    }

    private static ResourceLocation mapToVanillaRL(EntityType<?> possessedType) {
        var id = ForgeRegistries.ENTITY_TYPES.getKey(possessedType);
        if (id == null) return null;
        // Only the path is compared and the namespace is ignored, so any namespace with the path
        // cow_possesed maps to minecraft:cow.
        return switch (id.m_135815_()) {
            case "pig_possesed" -> new ResourceLocation("minecraft", "pig");
            case "cow_possesed" -> new ResourceLocation("minecraft", "cow");
            case "iron_golem_possesed" -> new ResourceLocation("minecraft", "iron_golem");
            case "villager_possesed" -> new ResourceLocation("minecraft", "villager");
            case "sheep_possesed" -> new ResourceLocation("minecraft", "sheep");
            case "wolf_possesed" -> new ResourceLocation("minecraft", "wolf");
            default -> null;
        };
    }
}
