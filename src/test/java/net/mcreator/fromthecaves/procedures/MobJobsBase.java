package net.mcreator.fromthecaves.procedures;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.AfterEach;

import host.Actions;
import host.Console;
import host.Host;
import net.mcreator.fromthecaves.TestHost;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.registries.ForgeRegistries;

/** Shared set-up of the spawner and mob-behaviour job tests: host, phase, steered rolls, caves, houses and looks. */
abstract class MobJobsBase {
	static final BlockState STONE = Blocks.STONE.defaultBlockState(), AIR = Blocks.AIR.defaultBlockState();
	/** The level random between steered actions: its doubles and floats are at least 0.5, so that no rare roll of
	 * any procedure passes by chance (their per-player cooldowns are static and would outlive the server). */
	static class Calm extends RandomSource {
		Calm() {
			super(1);
		}

		@Override
		public double m_188500_() {
			return 0.5 + super.m_188500_() / 2;
		}

		@Override
		public float m_188501_() {
			return 0.5f + super.m_188501_() / 2;
		}
	}

	Host host;
	/** Started as a client too (a class whose jobs need the player's keys). */
	boolean client;
	ServerLevel level;
	SteeredRandom random;

	/** A fresh server in the given phase; the level's rolls made by the named procedures are steered. */
	void start(int phase, String... steered) {
		host = TestHost.start(client);
		level = host.overworld();
		random = new SteeredRandom(steered);
		level.setRandom(new Calm());
		host.command("fromthecaves setphase " + phase);
		Console.clear();
	}

	@AfterEach
	void stop() {
		host.stop();
	}

	/** Stops the server, writes the saved phase the way a world saved in that phase holds it, and starts the server
	 * again on that world: the only way to a phase the phase command refuses (3, 4). */
	void restartWithSavedPhase(int phase) throws IOException {
		Path file = host.overworld().getDataStorage().file(SavePhaseOnWorldSaveProcedure.PhaseData.NAME);
		host.stop();
		CompoundTag data = new CompoundTag(), root = new CompoundTag();
		data.putInt("phase", phase);
		root.put("data", data);
		NbtIo.writeCompressed(root, file);
		host = Host.start(false);
		level = host.overworld();
		level.setRandom(new Calm());
	}

	/** Runs an action (a tick, a block break) with every steered roll of the level passing; the steered random,
	 * slow to draw from, is kept to that action. */
	void steered(Runnable action) {
		RandomSource plain = level.m_213780_();
		level.setRandom(random);
		random.roll = 0;
		action.run();
		level.setRandom(plain);
	}

	/** Ticks until the next tick's game time is a multiple of the interval (handlers that run every n ticks). */
	void alignTo(int interval) {
		host.tick((int) ((interval - 1 - level.getGameTime() % interval + interval) % interval));
	}

	/** Runs an action with only the named procedures' rolls passing. */
	void steeredBy(String procedure, Runnable action) {
		SteeredRandom all = random;
		random = new SteeredRandom(procedure);
		steered(action);
		random = all;
	}

	/** Runs a player-tick spawner whose chance is a Math.random roll (no test can steer it), at the highest
	 * singleplayer multiplier, until it adds an entity. */
	Mob rolled(Consumer<TickEvent.PlayerTickEvent> spawner, EntityType<?> type) {
		TickEvent.PlayerTickEvent tick = new TickEvent.PlayerTickEvent(TickEvent.Phase.END, host.player);
		int n = level.allEntities().size();
		host.command("fromthecaves singleplayerMultiplier 10");
		for (int i = 0; i < 2_000_000 && level.allEntities().size() == n; i++)
			spawner.accept(tick);
		host.command("fromthecaves singleplayerMultiplier 1");
		Mob mob = (Mob) level.allEntities().get(level.allEntities().size() - 1);
		assertSame(type, mob.getType());
		return mob;
	}

	void breakAt(int x, int y, int z) {
		Actions.breakBlock(host.player, new BlockPos(x, y, z));
	}

	void fire() {
		steered(() -> host.tick(1));
	}

	/** Moves the player into the Nether at 0.5, y, 0.5 (looking south); the level helpers then work there. */
	void nether(int y) {
		level = host.level(Level.f_46429_);
		level.setRandom(new Calm());
		host.player.teleportTo(level, 0.5, y, 0.5, 0, 0);
	}

	static BlockState block(String id) {
		return ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id)).defaultBlockState();
	}

	void set(int x, int y, int z, String id) {
		level.setBlock(new BlockPos(x, y, z), block(id), 3);
	}

	/** Stone everywhere but a wide 3-high cave from y to y+2, the player standing in it. */
	void cave(int y) {
		cave(y, STONE);
	}

	void cave(int y, BlockState rock) {
		level.setTerrain(p -> p.getY() >= y && p.getY() < y + 3 ? AIR : rock);
		host.player.teleportTo(0.5, y, 0.5);
	}

	/** Roofed houses (a bed and a door in every chunk) on stone at y 63, their rooms full of pillars if asked. */
	void house(boolean pillars) {
		BlockState bed = block("red_bed"), door = block("oak_door");
		level.setTerrain(p -> {
			int y = p.getY(), x = p.getX(), z = p.getZ();
			if (y < 64 || y == 67 || y < 67 && pillars && (x + z & 1) == 0)
				return STONE;
			return y == 70 && (z & 15) == 2 ? (x & 15) == 2 ? bed : (x & 15) == 4 ? door : AIR : AIR;
		});
	}

	List<Mob> mobs(Predicate<Mob> test) {
		return level.allEntities().stream().filter(e -> e instanceof Mob m && !m.isRemoved() && test.test(m)).map(e -> (Mob) e).toList();
	}

	/** The one mob of this type. */
	Mob ofType(net.minecraft.world.entity.EntityType<?> type) {
		List<Mob> found = mobs(m -> m.getType() == type);
		assertEquals(1, found.size(), type.toString());
		return found.get(0);
	}

	/** The one mob whose persistent data holds the key. */
	Mob one(String key) {
		List<Mob> found = mobs(m -> m.getPersistentData().contains(key));
		assertEquals(1, found.size(), key);
		return found.get(0);
	}

	/** The front lines of a sign that are not empty, joined by spaces. */
	static String signText(SignBlockEntity sign) {
		return IntStream.range(0, 4).mapToObj(i -> sign.m_277142_().m_277138_(i, false).getString()).filter(t -> !t.isEmpty()).collect(Collectors.joining(" "));
	}

	/** Turns the player to face an entity's eyes. */
	void lookAt(Entity e) {
		double dx = e.getX() - host.player.getX(), dz = e.getZ() - host.player.getZ(), dy = e.getEyeY() - host.player.getEyeY();
		host.player.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
		host.player.setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
	}
}
