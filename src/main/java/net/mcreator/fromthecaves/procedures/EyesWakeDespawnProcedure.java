/*
 * This handler does the same wake-time cleanup as the phase-2 bed handler, but for phase 1. On a
 * server-side wake it reads the UUID stored under slepMobUUID. If that UUID names a
 * FROMTHECAVESEYESEntity, it applies an effect for BLIND_TICKS, plays a cave sound at the mob and
 * calls m_146870_ on it.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.UUID;

import net.mcreator.fromthecaves.entity.FROMTHECAVESEYESEntity;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class EyesWakeDespawnProcedure {

	private static final int BLIND_TICKS = 100;

	@SubscribeEvent
	public static void onPlayerWake(PlayerWakeUpEvent ev) {
		if (!(ev.getEntity() instanceof Player))
			return;
		Player player = ev.getEntity();
		Level world = player.m_9236_();

		if (!(world instanceof ServerLevel server))
			return;

		int phase = PhaseManagerProcedure.getCurrentPhase(server);
		// In any phase other than 1 the handler returns before touching the key, so the stored id
		// survives for a later wake.
		if (phase != 1)
			return;

		if (!player.getPersistentData().m_128441_("slepMobUUID"))
			return;
		UUID mobId = player.getPersistentData().m_128342_("slepMobUUID");
		var ent = server.m_8791_(mobId);
		if (ent instanceof FROMTHECAVESEYESEntity mob) {
			player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, BLIND_TICKS, 0, false, true));

			SoundEvent snd = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("ambient.cave"));
			if (snd != null)
				server.m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), snd, SoundSource.AMBIENT, 1.0f, 0.9f);

			mob.m_146870_();
		}
		// This runs whether or not the mob was found, so a stale id is dropped after a single
		// phase-1 wake.
		player.getPersistentData().m_128473_("slepMobUUID");
	}
}
