/*
 * Tests the microphone path on a test host whose audio devices are wave files named in the
 * "host.microphones" property. The client captures the selected device and sends its level to the
 * server in a MicrophoneLevelMessage. The server keeps that level in
 * SessionVariables.currentDbLevels under the sender's id. Further tests cover device selection and
 * paging in AudioDeviceSelectorScreen, meter placement set from DbMeterSettingsScreen, and capture
 * stopping with the host. Each test starts with one loud and one quiet device and with cleared
 * shared state, and capture is stopped after each test.
 */
package net.mcreator.fromthecaves;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.ClientHost;
import host.Console;
import host.Host;
import net.mcreator.fromthecaves.client.gui.AudioDeviceSelectorScreen;
import net.mcreator.fromthecaves.client.gui.DbMeterSettingsScreen;
import net.mcreator.fromthecaves.network.FromTheCavesModMessages;
import net.mcreator.fromthecaves.network.MicrophoneLevelMessage;
import net.minecraft.nbt.CompoundTag;

class MicrophoneTest {
	private Host host;
	private UUID id;

	/** One second of a 440 Hz tone at this share of full scale, as a 44.1 kHz 16-bit mono wave file. */
	private static String wave(double amplitude) throws Exception {
		// Two bytes per sample, for 44100 mono samples.
		byte[] data = new byte[44100 * 2];
		for (int i = 0; i < 44100; i++) {
			short s = (short) Math.round(amplitude * 32767 * Math.sin(2 * Math.PI * 440 * i / 44100.0));
			// The low byte comes first, matching the little-endian format (last argument false)
			// given to AudioFormat below.
			data[2 * i] = (byte) s;
			data[2 * i + 1] = (byte) (s >> 8);
		}
		Path file = Files.createTempFile("mic", ".wav");
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), new AudioFormat(44100, 16, 1, true, false), 44100), AudioFileFormat.Type.WAVE, file.toFile());
		return file.toString();
	}

	@BeforeEach
	void start() throws Exception {
		// Set before the host starts, so its device list holds Microphone at half of full scale
		// and Desk Mic at 1%.
		System.setProperty("host.microphones", "Microphone=" + wave(0.5) + ";Desk Mic=" + wave(0.01));
		host = TestHost.start(true);
		id = host.player.m_20148_();
		// These maps and the console are static and outlive each test, so they are emptied here.
		SessionVariables.currentDbLevels.clear();
		SessionVariables.tickCounters.clear();
		Console.clear();
	}

	@AfterEach
	void stop() {
		// Capture is static state, so a capture still running would carry into the next test.
		AudioCapture.stopCapture();
	}

	/** The capture's level once its first samples are read. */
	private static double capturedLevel() throws InterruptedException {
		// Polls every 10 ms, for about 2 s at most, while the level is still -60.0, which is the
		// value the capture reports when nothing has been read.
		for (int i = 0; i < 200 && AudioCapture.getDbLevel() == -60.0; i++)
			Thread.sleep(10);
		return AudioCapture.getDbLevel();
	}

	private static CompoundTag clientData() {
		return ClientHost.minecraft().player.getPersistentData();
	}

	@Test
	void clientCapturesTheChosenDeviceAndSendsItsLevel() throws Exception {
		host.tick(1);
		assertTrue(AudioCapture.isCapturing());
		double loud = capturedLevel();
		// A sine at 0.5 of full scale has an RMS of 0.5/√2 ≈ 0.354, and 20·log10(0.354) ≈ -9.03.
		assertEquals(-9.03, loud, 0.1);
		host.tick(4);
		assertTrue(Console.texts("packet").contains("from_the_caves:from_the_caves to server: MicrophoneLevelMessage"));
		// The server's value can come from a later reading than loud, so it only has to be within
		// 3 dB.
		assertEquals(loud, SessionVariables.currentDbLevels.get(id), 3.0);

		ClientHost.minecraft().setScreen(new AudioDeviceSelectorScreen(null));
		assertTrue(ClientHost.click("Desk Mic"));
		assertEquals("Desk Mic", clientData().getString("fromthecaves_selectedMixer"));
		host.tick(1);
		double quiet = capturedLevel();
		// Likewise, 0.01/√2 ≈ 0.00707 gives 20·log10 ≈ -43.0.
		assertEquals(-43.0, quiet, 0.1);
		assertTrue(quiet < loud);
	}

	@Test
	void serverKeepsALevelOnlyUnderItsSender() {
		UUID other = UUID.randomUUID();
		FromTheCavesModMessages.sendToServer(new MicrophoneLevelMessage(id, -21.5));
		// This message names an id other than the sender's, and the assertions below expect it to
		// be dropped.
		FromTheCavesModMessages.sendToServer(new MicrophoneLevelMessage(other, -5.0));
		assertEquals(-21.5, SessionVariables.currentDbLevels.get(id));
		assertFalse(SessionVariables.currentDbLevels.containsKey(other));
	}

	@Test
	void noDeviceByThatNameCapturesNothing() {
		// No configured device is called Headset.
		clientData().putString("fromthecaves_selectedMixer", "Headset");
		host.tick(5);
		assertFalse(AudioCapture.isCapturing());
		assertEquals(-60.0, AudioCapture.getDbLevel());
	}

	@Test
	void selectorListsTheDevicesFiveAtATime() throws Exception {
		// Seven quiet devices replace the default two, so the list needs more than one page of
		// five.
		String quiet = wave(0.01), devices = "";
		for (int i = 1; i <= 7; i++)
			devices += "Mic " + i + "=" + quiet + ";";
		System.setProperty("host.microphones", devices);
		ClientHost.minecraft().setScreen(new AudioDeviceSelectorScreen(null));
		assertTrue(ClientHost.screenText().containsAll(java.util.List.of("[Mic 1]", "[Mic 5]", "Showing 1-5 of 7 devices")));
		assertFalse(ClientHost.screenText().contains("[Mic 6]"));
		assertTrue(ClientHost.click("▼ Scroll Down"));
		assertTrue(ClientHost.screenText().contains("[Mic 6]") && !ClientHost.screenText().contains("[Mic 1]"));
		assertTrue(ClientHost.click("Mic 6"));
		assertEquals("Mic 6", clientData().getString("fromthecaves_selectedMixer"));
		// The chosen device is marked with a check, and capture is already running without a tick
		// in between.
		assertTrue(ClientHost.screenText().contains("[✓ Mic 6]"));
		assertTrue(AudioCapture.isCapturing());
	}

	@Test
	void meterDrawsTheLevelWhereItsSettingsPutIt() {
		ClientHost.minecraft().setScreen(new DbMeterSettingsScreen(null));
		assertTrue(ClientHost.click("Top Right Corner"));
		assertTrue(ClientHost.click("Hidden"));
		// After clicking the button labelled Hidden, the stored visibility flag reads true.
		assertEquals("top_right", clientData().getString("fromthecaves_dbMeterPosition"));
		assertTrue(clientData().getBoolean("fromthecaves_dbMeterVisible"));
		// The level is put in directly under the player's id, as if a message had arrived.
		SessionVariables.currentDbLevels.put(id, -30.0);
		// Clearing the console here leaves only this tick's draw calls to check.
		Console.clear();
		host.tick(1);
		// The 10x110 bar 10 px from the top right of the 427x240 screen, half full at -30 dB.
		assertTrue(Console.texts("draw").stream().anyMatch(d -> d.startsWith("fill 407,65,417,120 ")), Console.texts("draw").toString());
		assertTrue(Console.texts("draw").stream().anyMatch(d -> d.startsWith("text \"-30\"")));
	}

	@Test
	void captureStopsWhenTheLevelUnloads() {
		host.tick(1);
		assertTrue(AudioCapture.isCapturing());
		// Stopping the host unloads the level, and the test expects capture to end with it.
		host.stop();
		assertFalse(AudioCapture.isCapturing());
	}
}
