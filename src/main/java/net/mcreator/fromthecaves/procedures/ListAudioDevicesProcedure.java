/*
 * Builds a newline-separated list of the audio device names from AudioCapture, logs it at debug
 * level, and returns it.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.AudioCapture;
import net.mcreator.fromthecaves.FromTheCavesMod;

public class ListAudioDevicesProcedure {
	public static String execute() {
		String[] devices = AudioCapture.getAudioDevices();
		StringBuilder deviceList = new StringBuilder();
		for (String device : devices) {
			// Every name gets a trailing newline, so two devices give "a\nb\n", and an empty array
			// gives an empty string.
			deviceList.append(device).append("\n");
		}
		FromTheCavesMod.LOGGER
				.debug("Available audio devices: " + deviceList.toString());
		return deviceList.toString();
	}
}
