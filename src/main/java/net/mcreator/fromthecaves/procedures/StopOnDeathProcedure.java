/*
 * When a player dies on the server, this sends only that player packets stopping four mod sounds
 * in the hostile category, one packet per sound.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.init.FromTheCavesModSounds;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class StopOnDeathProcedure {
	@SubscribeEvent
	public static void onPlayerDeath(LivingDeathEvent event) {
	LivingEntity ent = event.getEntity();
	// Deaths of entities that are not server players are ignored.
	if (!(ent instanceof ServerPlayer player)) return;
	if (player.m_9236_().m_5776_()) return;
	// Sound keys are looked up in the registry on every death rather than cached.
	ResourceLocation bittingRL = ForgeRegistries.SOUND_EVENTS.getKey(FromTheCavesModSounds.BITTING.get());
	ResourceLocation appearRL = ForgeRegistries.SOUND_EVENTS.getKey(FromTheCavesModSounds.APPEAR_1.get());
	ResourceLocation stabbingRL = ForgeRegistries.SOUND_EVENTS.getKey(FromTheCavesModSounds.STABBING.get());
	ResourceLocation throwRL = ForgeRegistries.SOUND_EVENTS.getKey(FromTheCavesModSounds.THROW.get());
	// Packets go only to the dying player, so other players' sounds are left playing, unlike the
	// attack-count stop, which reaches every player in the level.
	player.f_8906_.m_9829_(new ClientboundStopSoundPacket(bittingRL, SoundSource.HOSTILE));
	player.f_8906_.m_9829_(new ClientboundStopSoundPacket(appearRL, SoundSource.HOSTILE));
	player.f_8906_.m_9829_(new ClientboundStopSoundPacket(stabbingRL, SoundSource.HOSTILE));
	player.f_8906_.m_9829_(new ClientboundStopSoundPacket(throwRL, SoundSource.HOSTILE));
	}
}
