package net.mcreator.fromthecaves.procedures;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.function.Predicate;

import org.junit.jupiter.api.AfterEach;

import host.Host;
import net.mcreator.fromthecaves.TestHost;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/** Shared set-up of the spawner and mob-behaviour job tests: host, phase, steered rolls, caves, houses and looks. */
abstract class MobJobsBase {
	static final BlockState STONE = Blocks.STONE.defaultBlockState(), AIR = Blocks.AIR.defaultBlockState();
	Host host;
	ServerLevel level;
	SteeredRandom random;

	/** A fresh server in the given phase; the level's rolls made by the named procedures are steered. */
	void start(int phase, String... steered) {
		host = TestHost.start(false);
		level = host.overworld();
		level.setRandom(random = new SteeredRandom(steered));
		random.roll = 0.99;
		host.command("fromthecaves setphase " + phase);
	}

	@AfterEach
	void stop() {
		host.stop();
	}

	/** One tick in which every steered roll passes. */
	void fire() {
		random.roll = 0;
		host.tick(1);
		random.roll = 0.99;
	}

	static BlockState block(String id) {
		return ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id)).defaultBlockState();
	}

	void set(int x, int y, int z, String id) {
		level.setBlock(new BlockPos(x, y, z), block(id), 3);
	}

	/** Stone everywhere but a wide 3-high cave from y to y+2, the player standing in it. */
	void cave(int y) {
		level.setTerrain(p -> p.getY() >= y && p.getY() < y + 3 ? AIR : STONE);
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

	/** The one mob whose persistent data holds the key. */
	Mob one(String key) {
		List<Mob> found = mobs(m -> m.getPersistentData().contains(key));
		assertEquals(1, found.size(), key);
		return found.get(0);
	}

	/** Turns the player to face an entity's eyes. */
	void lookAt(Entity e) {
		double dx = e.getX() - host.player.getX(), dz = e.getZ() - host.player.getZ(), dy = e.getEyeY() - host.player.getEyeY();
		host.player.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
		host.player.setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
	}
}
