package net.mcreator.fromthecaves.procedures;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import host.Actions;
import host.Console;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.mcreator.fromthecaves.init.FromTheCavesModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.RegistryObject;

/** Possession of vanilla mobs, the possessed mobs' abilities, exorcism with crosses, holy water. */
class PossessionJobsTest extends MobJobsBase {
	<T extends Mob> T spawn(EntityType<T> type, double x, double z) {
		return ModMobJobsTest.spawn(level, type, x, 64, z);
	}

	/** In phase 2 a mob near the player turns into its possessed variant carrying its data, and turns back
	 * (unwatched, or at the end of its time); a purified mob never turns. */
	@Test
	void possessionAndRevert() {
		start(2, "Phase2PossessionProcedure");
		Mob cow = spawn(EntityType.f_20557_, 10.5, 0.5), pure = spawn(EntityType.f_20557_, -10.5, 0.5);
		cow.m_6593_(Component.m_237113_("Bessie"));
		pure.m_20049_("from_the_caves:purified");
		cow.f_19797_ = pure.f_19797_ = 400;
		random.pick = 0;
		fire();
		assertTrue(cow.m_213877_());
		assertFalse(pure.m_213877_());
		Mob possessed = mobs(m -> m.m_6095_() == FromTheCavesModEntities.POSSESSED_C.get()).get(0);
		assertEquals("Bessie", possessed.m_7755_().getString());
		host.player.setYRot(180);
		for (int i = 0; i < 5001 && !possessed.m_213877_(); i++)
			host.tick(1);
		assertTrue(possessed.m_213877_());
		Mob back = mobs(m -> m.m_6095_() == EntityType.f_20557_ && m != pure).get(0);
		assertEquals("Bessie", back.m_7755_().getString());
	}

	/** Whether the player was hurt by this amount since the console was cleared. */
	static boolean hurt(float amount) {
		return Console.texts("hurt").stream().anyMatch(h -> h.startsWith("ServerPlayer['Dev'") && h.endsWith(" " + amount));
	}

	/** The possessed survivor runs at the player and hits; the possessed spider's cobweb shot webs the player. */
	@Test
	void possessedChaseAttackAndCobwebs() {
		start(2);
		spawn(FromTheCavesModEntities.POSSESSED_SP.get(), 0.5, 8.5);
		host.tick(50);
		assertSame(Blocks.f_50033_, level.m_8055_(host.player.m_20183_()).m_60734_());
		Mob survivor = spawn(FromTheCavesModEntities.POSSESSED_SURVIVOR.get(), 8.5, 0.5);
		Console.clear();
		host.tick(40);
		assertTrue(survivor.getX() < 2, survivor.toString());
		assertTrue(hurt(2.0f), Console.texts("hurt").toString());
	}

	/** The possessed squid's ink shot inks the player for 200 ticks (the client is told); the salmon bites,
	 * the goat butts; the evoker's fangs bite and its vexes come; the ravager stares, charges and hits. */
	@Test
	void possessedAbilities() {
		start(2);
		Mob squid = spawn(FromTheCavesModEntities.POSSESSED_SQ.get(), 0.5, 4.5);
		Console.clear();
		host.tick(40);
		long until = host.player.getPersistentData().m_128454_("inked_until");
		assertTrue(until > level.m_46467_() + 190 && until <= level.m_46467_() + 200, until + " at " + level.m_46467_());
		assertTrue(Console.texts("packet").stream().anyMatch(p -> p.endsWith("to Dev: InkStatusSyncPacket")), Console.texts("packet").toString());
		squid.m_146870_();
		host.tick(200);
		assertFalse(host.player.getPersistentData().m_128471_("is_inked"));
		Console.clear();
		for (EntityType<? extends Mob> type : List.of(FromTheCavesModEntities.POSSESSED_SAL.get(), FromTheCavesModEntities.POSSESSED_G.get())) {
			host.player.teleportTo(0.5, 64, 0.5);
			host.player.m_20256_(Vec3.f_82478_);
			Mob mob = spawn(type, 0.5, 2);
			host.tick(1);
			mob.m_146870_();
			host.tick(20);
		}
		assertTrue(hurt(0.5f) && hurt(3 * 0.7f), Console.texts("hurt").toString());
		Mob evoker = spawn(FromTheCavesModEntities.POSSESSED_EV.get(), 0.5, 8.5);
		evoker.getPersistentData().m_128405_("illager_ability_state", 11);
		host.tick(1);
		evoker.getPersistentData().m_128405_("illager_ability_state", 22);
		Console.clear();
		host.tick(30);
		assertTrue(hurt(6.0f), Console.texts("hurt").toString());
		assertEquals(2, mobs(m -> m.m_6095_() == FromTheCavesModEntities.POSSESSED_VEX.get()).size());
		mobs(m -> m != null).forEach(Mob::m_146870_);
		host.player.m_21153_(20);
		Mob ravager = spawn(FromTheCavesModEntities.POSSESSED_RAVAGER.get(), 10.5, 0.5);
		ravager.getPersistentData().m_128405_("ravager_ability_state", 1);
		ravager.getPersistentData().m_128356_("ravager_ability_start", level.m_46467_());
		Console.clear();
		host.tick(16);
		assertEquals(10.5, ravager.getX(), 0.01);
		host.tick(20);
		assertTrue(hurt(12.0f), Console.texts("hurt").toString());
	}

	ItemStack hold(RegistryObject<Item> item) {
		ItemStack stack = new ItemStack(item.get());
		host.player.m_21008_(InteractionHand.MAIN_HAND, stack);
		return stack;
	}

	/** Right-clicking a possessed mob in phase 2 with a wooden cross (a roll under 0.15) or an iron cross
	 * (under 0.5) brings the original back, purified, and counts the cross use and the exorcism in the anger. */
	@Test
	void exorcismWithCrosses() {
		start(2, "Phase2PossessionProcedure", "PossessedMobExorcismProcedure");
		Mob cow = spawn(EntityType.f_20557_, 2.5, 0.5), pig = spawn(EntityType.f_20510_, -2.5, 0.5);
		cow.m_6593_(Component.m_237113_("Bessie"));
		cow.f_19797_ = pig.f_19797_ = 400;
		host.tick(101);
		fire();
		Mob possessed = mobs(m -> m.m_6095_() == FromTheCavesModEntities.POSSESSED_C.get()).get(0);
		ItemStack wooden = hold(FromTheCavesModItems.WOODEN_CROSS);
		level.setRandom(random);
		random.roll = 0.15;
		Actions.interact(host.player, possessed);
		assertFalse(possessed.m_213877_());
		random.roll = 0.14;
		Actions.interact(host.player, possessed);
		assertTrue(possessed.m_213877_());
		Mob back = mobs(m -> m.m_6095_() == EntityType.f_20557_).get(0);
		assertEquals("Bessie", back.m_7755_().getString());
		assertTrue(back.m_19880_().contains("from_the_caves:purified"));
		assertEquals(5, wooden.m_41773_());
		assertEquals(1, host.player.getPersistentData().m_128451_("fromthecaves_cross_uses"));
		assertEquals(2, AngerSystemProcedure.getAngerLevel(level));
		hold(FromTheCavesModItems.IRON_CROSS);
		random.roll = 0.49;
		Mob possessedPig = mobs(m -> m.m_6095_() == FromTheCavesModEntities.POSSESSED_P.get()).get(0);
		Actions.interact(host.player, possessedPig);
		assertTrue(possessedPig.m_213877_());
		assertEquals(4, AngerSystemProcedure.getAngerLevel(level));
	}

	/** A right-click with a cross banishes one mod mob in reach (2.5 blocks, 4.5 with an iron cross), blinds
	 * the player, wears the cross and counts; in phase 2 a wooden cross breaks and hurts instead. */
	@Test
	void crossBanishesModMobsInReach() {
		start(1);
		Mob near = spawn(FromTheCavesModEntities.FROMTHECAVESCOBBLESTONE.get(), 2.5, 0.5), far = spawn(FromTheCavesModEntities.FROMTHECAVESCOBBLESTONE.get(), -3.5, 0.5);
		ItemStack wooden = hold(FromTheCavesModItems.WOODEN_CROSS);
		Actions.use(host.player);
		assertTrue(near.m_213877_());
		assertFalse(far.m_213877_());
		assertTrue(host.player.m_21023_(MobEffects.f_19610_));
		assertEquals(10, wooden.m_41773_());
		hold(FromTheCavesModItems.IRON_CROSS);
		Actions.use(host.player);
		assertTrue(far.m_213877_());
		assertEquals(4, AngerSystemProcedure.getAngerLevel(level));
		host.tick(20);
		host.command("fromthecaves setphase 2");
		Mob third = spawn(FromTheCavesModEntities.FROMTHECAVESCOBBLESTONE.get(), 1.5, 0.5);
		wooden = hold(FromTheCavesModItems.WOODEN_CROSS);
		Console.clear();
		Actions.use(host.player);
		assertFalse(third.m_213877_());
		assertTrue(wooden.m_41619_());
		assertTrue(hurt(2.0f), Console.texts("hurt").toString());
		assertEquals(List.of("The entity is now invulnerable to the Wooden Cross!"), Console.texts("actionbar"));
	}

	/** Fault mended: a right-click on a mod mob with a cross banishes that mob alone; the cross's own use, which the
	 * game runs after an entity interaction that did not act, banishes no second mob in reach. */
	@Test
	void crossOnAModMobBanishesOnlyThatMob() {
		start(1);
		Mob target = spawn(FromTheCavesModEntities.FROMTHECAVESCOBBLESTONE.get(), 2.5, 0.5), other = spawn(FromTheCavesModEntities.FROMTHECAVESCOBBLESTONE.get(), -1.5, 0.5);
		ItemStack wooden = hold(FromTheCavesModItems.WOODEN_CROSS);
		if (!Actions.interact(host.player, target).m_19077_())
			Actions.use(host.player);
		assertTrue(target.m_213877_());
		assertFalse(other.m_213877_());
		assertEquals(10, wooden.m_41773_());
	}

	/** Holy water used near (or on) a possessable mob purifies it once, gives regeneration and wears the bottle. */
	@Test
	void holyWaterPurifies() {
		start(1);
		Mob cow = spawn(EntityType.f_20557_, 2.5, 0.5), villager = spawn(EntityType.f_20492_, 0.5, 3), stone = spawn(FromTheCavesModEntities.FROMTHECAVESCOBBLESTONE.get(), -1.5, 0.5);
		ItemStack water = hold(FromTheCavesModItems.HOLY_WATER);
		Actions.use(host.player);
		assertTrue(cow.m_19880_().contains("from_the_caves:purified"));
		assertTrue(host.player.m_21023_(MobEffects.f_19605_));
		assertEquals(5, water.m_41773_());
		Actions.interact(host.player, cow);
		Actions.interact(host.player, stone);
		assertEquals(5, water.m_41773_());
		Actions.interact(host.player, villager);
		assertTrue(villager.m_19880_().contains("from_the_caves:purified"));
		assertEquals(10, water.m_41773_());
	}

	/** The gates: in phase 1 no mob turns; in phase 2 a mob under 400 ticks old or a tamed one does not; a possessed
	 * mob in a chunk loaded under 100 ticks ago cannot be exorcised yet. */
	@Test
	void possessionAndExorcismGates() {
		start(1, "Phase2PossessionProcedure", "PossessedMobExorcismProcedure");
		Mob old = spawn(EntityType.f_20557_, 3.5, 0.5), young = spawn(EntityType.f_20557_, -3.5, 0.5);
		Wolf wolf = spawn(EntityType.f_20499_, 0.5, 3.5);
		wolf.m_7105_(true);
		old.f_19797_ = wolf.f_19797_ = 400;
		fire();
		assertFalse(old.m_213877_());
		host.command("fromthecaves setphase 2");
		fire();
		assertTrue(old.m_213877_());
		assertFalse(young.m_213877_() || wolf.m_213877_());
		host.player.teleportTo(1000.5, 64, 0.5);
		host.tick(1);
		Mob possessed = spawn(FromTheCavesModEntities.POSSESSED_V.get(), 1002.5, 0.5);
		hold(FromTheCavesModItems.IRON_CROSS);
		steered(() -> Actions.interact(host.player, possessed));
		assertFalse(possessed.m_213877_());
		host.tick(101);
		steered(() -> Actions.interact(host.player, possessed));
		assertTrue(possessed.m_213877_());
	}
}
