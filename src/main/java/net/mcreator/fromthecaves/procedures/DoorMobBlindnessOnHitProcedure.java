/*
 * Turns a hit on a player by the door mob into a scare instead of damage: the hurt event is
 * canceled, blindness is applied, a sound plays at the player and the mob is removed.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.entity.FROMTHECAVESDOOREntity;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * При ударе DoorMob по игроку:
 * - Сбрасывается урон
 * - Накладывается Blindness I на 5 секунд
 * - Проигрывается звук
 * - DoorMob исчезает
 */
@Mod.EventBusSubscriber
public class DoorMobBlindnessOnHitProcedure {

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        Entity victim = event.getEntity();
        // Hits on anything other than a player go through untouched.
        if (!(victim instanceof Player player)) return;

        // Only the entity returned by m_7639_() on the damage source is tested, so other sources
        // leave the event unchanged.
        Entity src = event.getSource().m_7639_();
        if (!(src instanceof FROMTHECAVESDOOREntity mob)) return;

        // Отмена урона
        event.setCanceled(true);
        // Ослепление уровня I на 5 секунд (100 тиков)
        player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 100, 0));
        // Проигрываем звук
        Level lvl = player.m_9236_();
        // The sound plays at the player's block position in the player's level with null as the
        // first argument.
        lvl.m_5594_(null, player.m_20183_(),
                      SoundEvents.f_11689_.get(),
                      SoundSource.PLAYERS, 1.0f, 1.0f);
        // Убираем DoorMob
        mob.m_146870_();
    }
}
