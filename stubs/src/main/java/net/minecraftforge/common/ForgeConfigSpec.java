// Stand-in for Forge's config spec: values kept in memory with their defaults and ranges; once registered
// (ModLoadingContext.registerConfig) the values are read from their file, and save() writes them back to it.
package net.minecraftforge.common;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.function.Predicate;

public class ForgeConfigSpec {
	private final List<ConfigValue<?>> values;
	private Path file;

	private ForgeConfigSpec(List<ConfigValue<?>> values) {
		this.values = values;
	}

	public boolean isLoaded() {
		return file != null;
	}

	public List<ConfigValue<?>> getValues() {
		return values;
	}

	/** Attaches the spec to its file and reads the values kept there; a value out of its range falls back to the default. */
	public void load(Path path) {
		this.file = path;
		values.forEach(v -> v.value = null);
		// A missing file leaves all values at their defaults and writes nothing, whereas Forge
		// creates the file with defaults.
		if (!Files.exists(path))
			return;
		try {
			String section = "";
			Map<String, String> read = new HashMap<>();
			for (String line : Files.readAllLines(path)) {
				line = line.strip();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				if (line.startsWith("[") && line.endsWith("]")) {
					section = line.substring(1, line.length() - 1) + ".";
					continue;
				}
				int eq = line.indexOf('=');
				if (eq > 0)
					read.put(section + line.substring(0, eq).strip(), line.substring(eq + 1).strip());
			}
			for (ConfigValue<?> v : values) {
				String text = read.get(String.join(".", v.path));
				if (text != null)
					v.parse(text);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void save() {
		if (file == null)
			return;
		StringBuilder out = new StringBuilder();
		String section = null;
		for (ConfigValue<?> v : values) {
			String s = String.join(".", v.path.subList(0, v.path.size() - 1));
			if (!s.equals(section)) {
				out.append(out.length() > 0 ? "\n" : "").append(s.isEmpty() ? "" : "[" + s + "]\n");
				section = s;
			}
			for (String c : v.comment)
				out.append("#").append(c).append('\n');
			Object val = v.get();
			out.append(v.path.get(v.path.size() - 1)).append(" = ").append(val instanceof String str ? '"' + str.replace("\\", "\\\\").replace("\"", "\\\"") + '"' : String.valueOf(val)).append('\n');
		}
		try {
			Files.createDirectories(file.getParent());
			Files.writeString(file, out);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static class Builder {
		private final List<String> path = new ArrayList<>();
		private final List<ConfigValue<?>> values = new ArrayList<>();
		private String[] comment = new String[0];

		/**
		 * A pending comment waits for the next value here, instead of labelling the section as it
		 * does in Forge.
		 */
		public Builder push(String name) {
			path.add(name);
			return this;
		}

		public Builder pop() {
			path.remove(path.size() - 1);
			return this;
		}

		public Builder comment(String... lines) {
			comment = lines;
			return this;
		}

		private <V extends ConfigValue<?>> V add(V v) {
			values.add(v);
			comment = new String[0];
			return v;
		}

		private List<String> key(String name) {
			List<String> p = new ArrayList<>(path);
			p.add(name);
			return p;
		}

		@SuppressWarnings("unchecked")
		public <T> ConfigValue<T> define(String name, T defaultValue) {
			return add(new ConfigValue<>(key(name), comment, defaultValue, v -> defaultValue.getClass().isInstance(v)));
		}

		public BooleanValue define(String name, boolean defaultValue) {
			return add(new BooleanValue(key(name), comment, defaultValue));
		}

		public IntValue defineInRange(String name, int defaultValue, int min, int max) {
			return add(new IntValue(key(name), comment, defaultValue, min, max));
		}

		public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
			return add(new DoubleValue(key(name), comment, defaultValue, min, max));
		}

		public ForgeConfigSpec build() {
			ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(values));
			values.forEach(v -> v.spec = spec);
			return spec;
		}
	}

	public static class ConfigValue<T> {
		final List<String> path;
		final String[] comment;
		final T defaultValue;
		final Predicate<Object> valid;
		ForgeConfigSpec spec;
		T value;

		ConfigValue(List<String> path, String[] comment, T defaultValue, Predicate<Object> valid) {
			this.path = path;
			this.comment = comment;
			this.defaultValue = defaultValue;
			this.valid = valid;
		}

		public List<String> getPath() {
			return path;
		}

		public T getDefault() {
			return defaultValue;
		}

		public T get() {
			if (spec == null || !spec.isLoaded())
				throw new IllegalStateException("Cannot get config value before config is loaded.");
			return value == null ? defaultValue : value;
		}

		public void set(T v) {
			value = v;
		}

		public void save() {
			spec.save();
		}

		@SuppressWarnings("unchecked")
		void parse(String text) {
			Object v;
			if (text.startsWith("\"") && text.endsWith("\"") && text.length() >= 2)
				v = text.substring(1, text.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
			else if (text.equals("true") || text.equals("false"))
				v = Boolean.parseBoolean(text);
			else {
				try {
					// Lists and any other values that are not a string, a boolean or a number
					// can't be read back, so they stay at their default, unlike in Forge's TOML
					// files.
					v = defaultValue instanceof Integer ? (Object) Integer.parseInt(text) : (Object) Double.parseDouble(text);
				} catch (NumberFormatException e) {
					return;
				}
			}
			// A value that fails its check is skipped without correcting the file, which Forge
			// does on load.
			if (valid.test(v))
				value = (T) v;
		}
	}

	public static class BooleanValue extends ConfigValue<Boolean> {
		BooleanValue(List<String> path, String[] comment, boolean def) {
			super(path, comment, def, v -> v instanceof Boolean);
		}
	}

	public static class IntValue extends ConfigValue<Integer> {
		IntValue(List<String> path, String[] comment, int def, int min, int max) {
			super(path, comment, def, v -> v instanceof Integer i && i >= min && i <= max);
		}
	}

	public static class DoubleValue extends ConfigValue<Double> {
		DoubleValue(List<String> path, String[] comment, double def, double min, double max) {
			super(path, comment, def, v -> v instanceof Double d && d >= min && d <= max);
		}
	}
}
