// Stand-in for a machine's microphones: a javax.sound.sampled mixer provider whose input devices play sound files.
// The setting -Dhost.microphones=Name=file.wav;Other=file2.wav names the devices; each offers one capture line that
// plays its file over and over at the file's own pace (converted to the format the line is opened with).
package host;

import java.io.File;
import java.util.*;

import javax.sound.sampled.*;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Parses the property anew on each call but caches one Mic per "Name=file" entry, so getMixer can
 * match the Info objects it handed out by identity; getLine gives a new MicLine that on open loads
 * the whole file in the requested format, and read blocks until elapsed time makes bytes due,
 * looping the data.
 */
public class Microphones extends MixerProvider {
	private static final Map<String, Mic> MICS = new HashMap<>();

	/** The devices the setting names now; the same setting gives the same Mixer.Info objects. */
	private static synchronized List<Mic> mics() {
		List<Mic> list = new ArrayList<>();
		for (String spec : System.getProperty("host.microphones", "").split(";")) {
			int eq = spec.indexOf('=');
			if (eq > 0)
				list.add(MICS.computeIfAbsent(spec, s -> new Mic(s.substring(0, eq), new File(s.substring(eq + 1)))));
		}
		return list;
	}

	@Override
	public Mixer.Info[] getMixerInfo() {
		return mics().stream().map(m -> m.info).toArray(Mixer.Info[]::new);
	}

	@Override
	public Mixer getMixer(Mixer.Info info) {
		for (Mic m : mics())
			if (m.info == info)
				return m;
		throw new IllegalArgumentException("No such stand-in microphone: " + info);
	}

	private static class Mic implements Mixer {
		final Mixer.Info info;
		final File file;
		final Line.Info lineInfo = new Line.Info(TargetDataLine.class);

		Mic(String name, File file) {
			this.info = new Mixer.Info(name, "host", "Stand-in microphone playing " + file, "1") {
			};
			this.file = file;
		}

		public Mixer.Info getMixerInfo() {
			return info;
		}

		public Line.Info[] getSourceLineInfo() {
			return new Line.Info[0];
		}

		public Line.Info[] getTargetLineInfo() {
			return new Line.Info[] { lineInfo };
		}

		public Line.Info[] getSourceLineInfo(Line.Info i) {
			return new Line.Info[0];
		}

		public Line.Info[] getTargetLineInfo(Line.Info i) {
			return isLineSupported(i) ? getTargetLineInfo() : new Line.Info[0];
		}

		public boolean isLineSupported(Line.Info i) {
			return i.getLineClass().isAssignableFrom(TargetDataLine.class);
		}

		public Line getLine(Line.Info i) throws LineUnavailableException {
			if (!isLineSupported(i))
				throw new IllegalArgumentException("Not supported: " + i);
			return new MicLine(this);
		}

		public int getMaxLines(Line.Info i) {
			return AudioSystem.NOT_SPECIFIED;
		}

		public Line[] getSourceLines() {
			return new Line[0];
		}

		public Line[] getTargetLines() {
			return new Line[0];
		}

		public void synchronize(Line[] lines, boolean maintainSync) {
			throw new IllegalArgumentException("No synchronization");
		}

		public void unsynchronize(Line[] lines) {
		}

		public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
			return false;
		}

		public Line.Info getLineInfo() {
			return new Line.Info(Mixer.class);
		}

		/**
		 * Opening and closing do nothing and isOpen is always true, while a Java Sound mixer
		 * tracks its open state.
		 */
		public void open() {
		}

		public void close() {
		}

		public boolean isOpen() {
			return true;
		}

		public Control[] getControls() {
			return new Control[0];
		}

		public boolean isControlSupported(Control.Type t) {
			return false;
		}

		public Control getControl(Control.Type t) {
			throw new IllegalArgumentException("No controls");
		}

		public void addLineListener(LineListener l) {
		}

		public void removeLineListener(LineListener l) {
		}
	}

	/** The capture line: the file's samples in the opened format, looped, handed out no faster than they play. */
	private static class MicLine implements TargetDataLine {
		private final Mic mic;
		private AudioFormat format = new AudioFormat(44100, 16, 1, true, false);
		private byte[] data;
		private volatile boolean open, running;
		private long pos, startNanos;

		MicLine(Mic mic) {
			this.mic = mic;
		}

		public void open(AudioFormat f, int bufferSize) throws LineUnavailableException {
			open(f);
		}

		public void open(AudioFormat f) throws LineUnavailableException {
			try (AudioInputStream in = AudioSystem.getAudioInputStream(mic.file)) {
				AudioInputStream s = in.getFormat().matches(f) ? in : AudioSystem.getAudioInputStream(f, in);
				data = s.readAllBytes();
			} catch (Exception e) {
				throw (LineUnavailableException) new LineUnavailableException("Cannot play " + mic.file + ": " + e).initCause(e);
			}
			format = f;
			open = true;
		}

		public void open() throws LineUnavailableException {
			open(format);
		}

		public synchronized int read(byte[] b, int off, int len) {
			int frameSize = format.getFrameSize();
			len -= len % frameSize;
			int n = 0;
			while (open && running && n < len) {
				long due = (long) ((System.nanoTime() - startNanos) / 1e9 * format.getFrameRate()) * frameSize;
				if (pos >= due) {
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						break;
					}
					continue;
				}
				int chunk = (int) Math.min(len - n, due - pos);
				for (int i = 0; i < chunk; i++)
					b[off + n + i] = data.length == 0 ? 0 : data[(int) ((pos + i) % data.length)];
				pos += chunk;
				n += chunk;
			}
			return n;
		}

		public void start() {
			if (!running)
				startNanos = System.nanoTime() - (long) (pos / format.getFrameSize() / format.getFrameRate() * 1e9);
			running = true;
		}

		public void stop() {
			running = false;
		}

		public void close() {
			running = open = false;
		}

		public boolean isOpen() {
			return open;
		}

		public boolean isRunning() {
			return running;
		}

		public boolean isActive() {
			return running;
		}

		public AudioFormat getFormat() {
			return format;
		}

		public int getBufferSize() {
			return (int) format.getFrameRate() * format.getFrameSize();
		}

		/**
		 * Always 0 here, whereas a Java Sound capture line reports how many bytes can be read
		 * without blocking.
		 */
		public int available() {
			return 0;
		}

		public void drain() {
		}

		public void flush() {
		}

		public int getFramePosition() {
			return (int) getLongFramePosition();
		}

		public long getLongFramePosition() {
			return pos / format.getFrameSize();
		}

		public long getMicrosecondPosition() {
			return (long) (getLongFramePosition() / format.getFrameRate() * 1e6);
		}

		public float getLevel() {
			return AudioSystem.NOT_SPECIFIED;
		}

		public Line.Info getLineInfo() {
			return mic.lineInfo;
		}

		public Control[] getControls() {
			return new Control[0];
		}

		public boolean isControlSupported(Control.Type t) {
			return false;
		}

		public Control getControl(Control.Type t) {
			throw new IllegalArgumentException("No controls");
		}

		/**
		 * Listeners are ignored, so they get none of the OPEN, START, STOP or CLOSE events a Java
		 * Sound line sends.
		 */
		public void addLineListener(LineListener l) {
		}

		public void removeLineListener(LineListener l) {
		}
	}
}
