/*
 * Reads 16-bit signed little-endian mono audio at 44.1 kHz from a named mixer on a daemon thread
 * and keeps a volatile decibel level, which is -60 when idle. getAudioDevices lists the mixers
 * that support this format. startCapture first stops any earlier capture, so at most one reader
 * runs. Each reader loops only while the shared line field still holds its own line, so
 * stopCapture ends it by clearing that field.
 */
package net.mcreator.fromthecaves;

import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

public class AudioCapture {
	private static final AudioFormat FORMAT = new AudioFormat(44100.0F, 16, 1, true, false);
	private static final DataLine.Info LINE_INFO = new DataLine.Info(TargetDataLine.class, FORMAT);
	private static volatile TargetDataLine line;
	private static volatile double dbLevel = -60.0;
	private static Thread reader;

	public static String[] getAudioDevices() {
		List<String> devices = new ArrayList<>();
		for (Mixer.Info info : AudioSystem.getMixerInfo()) {
			if (AudioSystem.getMixer(info).isLineSupported(LINE_INFO))
				devices.add(info.getName());
		}
		return devices.toArray(new String[0]);
	}

	public static synchronized void startCapture(String mixerName) {
		stopCapture();
		for (Mixer.Info info : AudioSystem.getMixerInfo()) {
			Mixer mixer = AudioSystem.getMixer(info);
			if (!info.getName().equals(mixerName) || !mixer.isLineSupported(LINE_INFO))
				continue;
			try {
				TargetDataLine opened = (TargetDataLine) mixer.getLine(LINE_INFO);
				opened.open(FORMAT);
				opened.start();
				line = opened;
				reader = new Thread(() -> readLevels(opened), "FromTheCaves audio capture");
				reader.setDaemon(true);
				reader.start();
				return;
			} catch (Exception e) {
				// Logs the failure and moves on to any later mixer with the same name; if none
				// opens, line stays null.
				FromTheCavesMod.LOGGER.error("Could not capture from " + mixerName, e);
			}
		}
	}

	/** The level of each 50 ms of samples: their RMS in dB below full scale, no lower than -60. */
	private static void readLevels(TargetDataLine from) {
		// 44100 / 20 = 2205 frames of 2 bytes each, so the buffer is 4410 bytes and holds 50 ms.
		byte[] buffer = new byte[(int) (FORMAT.getFrameRate() / 20) * FORMAT.getFrameSize()];
		while (line == from) {
			int read = from.read(buffer, 0, buffer.length);
			if (read < 2)
				continue;
			double sum = 0;
			for (int i = 0; i + 1 < read; i += 2) {
				// The low byte is masked and the high byte is shifted with its sign, so the bytes
				// 0x00, 0x80 give -32768, which scales to -1.0.
				double sample = (short) ((buffer[i] & 0xFF) | (buffer[i + 1] << 8)) / 32768.0;
				sum += sample * sample;
			}
			double rms = Math.sqrt(sum / (read / 2));
			// Checked again so that a block read after stopCapture cannot overwrite its -60 reset.
			// An RMS of 0.001 gives 20 × -3 = -60 dB, and an RMS of 1.0 gives 0 dB.
			if (line == from)
				dbLevel = rms > 0 ? Math.max(-60.0, 20 * Math.log10(rms)) : -60.0;
		}
	}

	public static synchronized void stopCapture() {
		TargetDataLine capturing = line;
		line = null;
		if (capturing != null) {
			capturing.stop();
			capturing.close();
			try {
				reader.join(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		dbLevel = -60.0;
	}

	public static boolean isCapturing() {
		return line != null;
	}

	public static double getDbLevel() {
		return dbLevel;
	}
}
