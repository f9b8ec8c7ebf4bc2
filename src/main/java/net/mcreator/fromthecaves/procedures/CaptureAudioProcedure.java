/*
 * On the end phase of each client tick while a world and player exist, counts ticks per player
 * UUID, keeps audio capture running on the mixer named in the player's persistent data, and stores
 * and sends the measured dB level.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.UUID;

import net.mcreator.fromthecaves.AudioCapture;
import net.mcreator.fromthecaves.FromTheCavesMod;
import net.mcreator.fromthecaves.SessionVariables;
import net.mcreator.fromthecaves.network.FromTheCavesModMessages;
import net.mcreator.fromthecaves.network.MicrophoneLevelMessage;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "from_the_caves", value = Dist.CLIENT)
public class CaptureAudioProcedure {
	private static final int UPDATE_INTERVAL = 5;
	/**
	 * Starts empty, so the first qualifying tick always starts capture, because currentMixer is
	 * never empty by then.
	 */
	private static String lastMixer = "";

	@OnlyIn(Dist.CLIENT)
	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		Minecraft mc = Minecraft.getInstance();
		if (event.phase == TickEvent.Phase.END && mc.level != null && mc.player != null) {
			UUID pid = mc.player.getUUID();

			// The count is kept per player UUID, and ticks without a world or player leave it
			// unchanged.
			int tick = SessionVariables.tickCounters.getOrDefault(pid, 0);
			tick++;
			SessionVariables.tickCounters.put(pid, tick);
			String currentMixer = mc.player.getPersistentData().getString("fromthecaves_selectedMixer");
			// The mixer name defaults to "Microphone" and is written back, so later ticks read it
			// directly.
			if (currentMixer == null || currentMixer.isEmpty()) {
				currentMixer = "Microphone";
				mc.player.getPersistentData().putString("fromthecaves_selectedMixer", currentMixer);
			}

			if (!lastMixer.equals(currentMixer)) {
				FromTheCavesMod.LOGGER.info("Mixer changed to: " + currentMixer);
				AudioCapture.startCapture(currentMixer);
				lastMixer = currentMixer;
			}

			// A capture that is not running is restarted on every tick.
			if (!AudioCapture.isCapturing()) {
				AudioCapture.startCapture(currentMixer);
			}

			// Reads and sends the level only when the counter is a multiple of 5, first at
			// tick 5. Send errors are swallowed.
			if (tick % UPDATE_INTERVAL == 0) {
				double dbLevel = AudioCapture.getDbLevel();
				// The level is stored locally before sending.
				SessionVariables.currentDbLevels.put(pid, dbLevel);

				try {
					FromTheCavesModMessages.sendToServer(new MicrophoneLevelMessage(pid, dbLevel));
				} catch (Throwable e) {
				}
			}

		}
	}
}
