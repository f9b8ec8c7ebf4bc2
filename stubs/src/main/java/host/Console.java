// Part of the stand-in host: what a player would see or hear is printed, one line each, and kept for tests.
package host;

import java.util.ArrayList;
import java.util.List;

public final class Console {
	public record Line(String kind, String text) {
		@Override
		public String toString() {
			return "[" + kind + "] " + text;
		}
	}

	private static final List<Line> LINES = new ArrayList<>();
	private static boolean quiet = Boolean.getBoolean("host.quiet");

	private Console() {
	}

	/** Prints a line that a player would see or hear, and keeps it. */
	public static synchronized void out(String kind, String text) {
		Line line = new Line(kind, text);
		LINES.add(line);
		if (!quiet)
			System.out.println(line);
	}

	/** Keeps a line for the tests without printing it (particles, packets and the like). */
	public static synchronized void record(String kind, String text) {
		LINES.add(new Line(kind, text));
	}

	public static synchronized List<Line> lines() {
		return new ArrayList<>(LINES);
	}

	public static synchronized List<String> texts(String kind) {
		return LINES.stream().filter(l -> l.kind.equals(kind)).map(Line::text).toList();
	}

	public static synchronized void clear() {
		LINES.clear();
	}

	public static void setQuiet(boolean q) {
		quiet = q;
	}
}
