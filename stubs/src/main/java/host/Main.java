// Part of the stand-in host: the start command (host.Main [--client] [--flat]). Starts the host, ticks it 20 times
// a second on this thread and carries out the console lines that a second thread reads: "/..." runs a command as
// the player; use, useon x y z, interact <entity>, attack <entity>, break x y z, place <block> x y z, sleep x y z,
// wake, toss, click <label>, key <name> do what the player's hands do; config <mod id> presses the mods list's
// Config button; stop (or the end of the input) stops the server.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class Main {
	private Main() {
	}

	public static void main(String[] args) throws InterruptedException {
		java.util.List<String> flags = java.util.List.of(args);
		Host host = Host.start(flags.contains("--client"), flags.contains("--flat"));
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line; (line = in.readLine()) != null;)
					lines.add(line);
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}
			lines.add("stop");
		}, "console");
		reader.setDaemon(true);
		reader.start();
		long next = System.nanoTime();
		while (true) {
			for (String line; (line = lines.poll()) != null;) {
				if (line.trim().equals("stop")) {
					host.stop();
					return;
				}
				try {
					run(host, line.trim());
				} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
					System.err.println("[host] " + line + ": " + e.getMessage());
				} catch (RuntimeException e) {
					System.err.println("[host] " + line + ": " + e);
					e.printStackTrace();
				}
			}
			host.tick(1);
			next += 50_000_000L;
			long wait = next - System.nanoTime();
			if (wait > 0)
				Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
			else
				next = System.nanoTime();
		}
	}

	/** Carries out one console line (not "stop"). */
	static void run(Host host, String line) {
		if (line.isEmpty())
			return;
		if (line.startsWith("/")) {
			host.command(line.substring(1));
			return;
		}
		String[] words = line.split("\\s+");
		ServerPlayer p = host.player;
		switch (words[0]) {
			case "respawn" -> host.respawn();
			case "use" -> Actions.use(p);
			case "useon" -> Actions.useOn(p, pos(words, 1));
			case "interact" -> Actions.interact(p, entity(p, words[1]));
			case "attack" -> Actions.attack(p, entity(p, words[1]));
			case "break" -> Actions.breakBlock(p, pos(words, 1));
			case "place" -> Actions.place(p, BuiltInRegistries.BLOCK.get(new ResourceLocation(words[1])), pos(words, 2));
			case "sleep" -> Actions.sleep(p, pos(words, 1));
			case "wake" -> Actions.wake(p);
			case "toss" -> Actions.toss(p);
			case "click" -> {
				if (!Actions.click(line.substring(5).trim()))
					System.err.println("[host] no button " + line.substring(5).trim());
			}
			case "key" -> {
				if (!Actions.key(words[1]))
					System.err.println("[host] no key " + words[1]);
			}
			case "config" -> {
				if (!ClientHost.active() || !ClientHost.config(words[1]))
					System.err.println("[host] no config screen for " + words[1]);
			}
			default -> System.err.println("[host] unknown: " + line);
		}
	}

	private static BlockPos pos(String[] words, int i) {
		return new BlockPos(Integer.parseInt(words[i]), Integer.parseInt(words[i + 1]), Integer.parseInt(words[i + 2]));
	}

	private static Entity entity(ServerPlayer player, String id) {
		Entity e = Actions.entity(player, id);
		if (e == null)
			throw new IllegalArgumentException("no entity " + id);
		return e;
	}
}
