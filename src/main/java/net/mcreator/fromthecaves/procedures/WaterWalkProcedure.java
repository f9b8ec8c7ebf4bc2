package net.mcreator.fromthecaves.procedures;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.RandomSwimmingGoal;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class WaterWalkProcedure {
    private static final String TAG_WATER_INIT = "fromCavesWaterInit";
    // The goal and path costs are not saved with the mob, so they are set up once per loaded mob.
    private static final Set<PathfinderMob> WATER_INIT = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent ev) {
        if (!(ev.getEntity() instanceof PathfinderMob mob)) return;
        // Only this mod's own mobs are affected
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
        if (id == null || !"from_the_caves".equals(id.m_135827_())) return;

        CompoundTag data = mob.getPersistentData();
        boolean inWater = mob.m_20069_() || mob.m_5842_();

        // One-time setup: let the mob path through water and give it a swimming goal
        if (WATER_INIT.add(mob)) {
            // A malus of 0 makes water cost no more than open ground when pathing.
            mob.m_21441_(BlockPathTypes.WATER, 0.0F);
            mob.m_21441_(BlockPathTypes.WATER_BORDER, 0.0F);
            // Priority 0 ranks this goal ahead of all others.
            mob.f_21345_.m_25352_(0, new RandomSwimmingGoal(mob, 1.0, 40));
            data.m_128379_(TAG_WATER_INIT, true);
        }

        if (inWater) {
            mob.m_20282_(true);
            // Reapplied every tick while in water with a 40-tick duration, so it never runs out
            // there; amplifier 0, ambient, particles hidden.
            mob.m_7292_(new MobEffectInstance(MobEffects.f_19593_, 40, 0, true, false));
        } else {
            // Removed at once on leaving water instead of letting the remaining ticks run down.
            mob.m_21195_(MobEffects.f_19593_);
        }
    }
}
