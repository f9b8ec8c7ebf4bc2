/*
 * Exercises the mod's combat and sensory-cue procedures inside a freshly started test host. One
 * test fires an arrow at a stone mob and checks it, then damages the player holding an item and
 * damages a mob registered under the "mca" namespace. The other steers random rolls so a heartbeat
 * sound and a drop in hostile volume fire, then checks that both stop once their config toggles
 * are off. Each test starts its own host and spawns mobs through ModMobJobsTest.spawn.
 */
package net.mcreator.fromthecaves.procedures;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import host.Console;
import host.Host;
import net.mcreator.fromthecaves.TestHost;
import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

class CombatAndCuesTest {
	@Test
	void projectilesBounceBackShieldsBreakAndMcaEntitiesTakeNoHarm() {
		Host host = TestHost.start(true);
		ServerLevel level = host.overworld();
		Mob stone = ModMobJobsTest.spawn(level, FromTheCavesModEntities.FROMTHECAVESCOBBLESTONE.get(), 5.5, 64, 0.5);
		float health = stone.m_21223_();
		Arrow arrow = new Arrow(level, host.player);
		// The arrow starts two blocks short of the stone mob at x 5.5 and moves +1 x per tick, so
		// three ticks are enough to reach it.
		arrow.m_6034_(3.5, 64.9, 0.5);
		arrow.m_20256_(new Vec3(1, 0, 0));
		level.m_7967_(arrow);
		host.tick(3);
		assertTrue(arrow.m_213877_());
		assertEquals(health, stone.m_21223_());
		// Expects exactly one arrow near the mob whose owner is the stone mob itself.
		assertTrue(level.m_6443_(Arrow.class, stone.m_20191_().m_82400_(3), a -> a.m_19749_() == stone).size() == 1);

		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42740_));
		// The first hit comes from a newly created entity, not the stone mob, and must leave the
		// held item's counter at 0.
		host.player.m_6469_(level.m_269111_().m_269333_(EntityType.f_20501_.m_20615_(level)), 1);
		assertEquals(0, host.player.m_21205_().m_41773_());
		host.tick(20);
		host.player.m_6469_(level.m_269111_().m_269333_(stone), 1);
		// After 20 ticks, one hit from the stone mob must set that counter to 75.
		assertEquals(75, host.player.m_21205_().m_41773_());

		// Registers a Zombie-based type under the "mca" namespace, so a plain mob stands in the
		// "mca" role.
		EntityType<Zombie> mcaType = Registry.register(BuiltInRegistries.ENTITY_TYPE, new ResourceLocation("mca", "villager"), EntityType.Builder.<Zombie>m_20704_(Zombie::new, MobCategory.MISC).m_20712_("villager"));
		Zombie villager = ModMobJobsTest.spawn(level, mcaType, -3.5, 64, 0.5);
		float villagerHealth = villager.m_21223_();
		villager.m_6469_(level.m_269111_().m_269333_(stone), 5);
		assertEquals(villagerHealth, villager.m_21223_());
	}

	@Test
	void heartbeatNearARolledMobAndSilenceOnTheClient() {
		Host host = TestHost.start(true);
		ServerLevel level = host.overworld();
		level.setRandom(new SteeredRandom("HeartbeatNearMobProcedure"));
		Minecraft.m_91087_().f_91073_.setRandom(new SteeredRandom("SilenceEffectProcedure"));
		ModMobJobsTest.spawn(level, FromTheCavesModEntities.FROMTHECAVESEYES.get(), 3.5, 64, 0.5);
		// Clearing the console keeps only sounds logged during the next ticks.
		Console.clear();
		host.tick(10);
		assertTrue(Console.texts("sound").stream().anyMatch(s -> s.startsWith("from_the_caves:singleheartbeat ")));
		assertEquals(0.02f, Minecraft.m_91087_().f_91066_.m_92147_(SoundSource.HOSTILE), 1e-6);
		ConfigScreenConfiguration.HEARTBEAT_NEAR_MOB_ENABLED.set(false);
		ConfigScreenConfiguration.SILENCE_EFFECT_ENABLED.set(false);
		host.tick(70);
		// The first 70 ticks let effects already running end, so only output after the toggles are
		// off is checked.
		Console.clear();
		host.tick(70);
		assertFalse(Console.texts("sound").stream().anyMatch(s -> s.startsWith("from_the_caves:singleheartbeat ")));
		assertEquals(1f, Minecraft.m_91087_().f_91066_.m_92147_(SoundSource.HOSTILE), 1e-6);
	}
}
