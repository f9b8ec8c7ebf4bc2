package net.mcreator.fromthecaves.entity;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

import host.Console;
import host.Host;
import net.mcreator.fromthecaves.TestHost;
import net.mcreator.fromthecaves.entity.model.FROMTHECAVES3BITEModel;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.registries.RegistryObject;

/** The mod's entity types as the host registers them, and the entities' own behaviour. */
class EntityTypesTest {
	static Host host;
	static ServerLevel level;

	@BeforeAll
	static void start() {
		host = TestHost.start(true);
		level = host.overworld();
	}

	static Stream<EntityType<?>> types() {
		return FromTheCavesModEntities.REGISTRY.getEntries().stream().map(RegistryObject::get);
	}

	static <T extends Entity> T spawn(EntityType<T> type, double x, double z) {
		T e = type.m_20615_(level);
		e.m_6034_(x, 64, z);
		assertTrue(level.m_7967_(e));
		return e;
	}

	/** Each type is made by the host in a level with the attributes its createAttributes gives, is hurt, and ticks. */
	@ParameterizedTest
	@MethodSource("types")
	void createdWithItsAttributesIsHurtAndTicks(EntityType<?> type) throws Exception {
		Entity e = spawn(type, 20, 20);
		if (e instanceof LivingEntity living) {
			String factory = e instanceof FROMTHECAVESCAVESPIDEREntity ? "m_33815_" : "createAttributes";
			AttributeSupplier expected = ((AttributeSupplier.Builder) e.getClass().getMethod(factory).invoke(null)).m_22265_();
			for (var a : List.of(Attributes.f_22276_, Attributes.f_22279_, Attributes.f_22281_))
				assertEquals(expected.m_22245_(a), living.m_21133_(a), a.toString());
			assertTrue(living.m_6469_(level.m_269111_().m_269264_(), 1f));
			assertEquals(expected.m_22245_(Attributes.f_22276_) - 1, living.m_21223_(), 1e-6);
		}
		host.tick(3);
		e.m_146870_();
	}

	/** The GeckoLib model draws the synched texture; an animation set on the server plays once on the client. */
	@Test
	void textureAndAnimationReachTheClient() {
		FROMTHECAVES3BITEEntity bite = spawn(FromTheCavesModEntities.FROMTHECAVES_3_BITE.get(), 100, 100);
		assertEquals("from_the_caves:textures/entities/bite.png", new FROMTHECAVES3BITEModel().getTextureResource(bite).toString());
		var controller = bite.getAnimatableInstanceCache().getManagerForId(bite.m_19879_()).getAnimationControllers().get("procedure");
		host.tick(1);
		assertNull(controller.currentStageName());
		bite.setAnimation("animation.model.bite");
		host.tick(1);
		assertEquals("animation.model.bite", controller.currentStageName());
		host.tick(30);
		assertNull(controller.currentStageName());
		bite.m_146870_();
	}

	/** The same animation set again after its first play (a second bite, a second throw) plays once more. */
	@Test
	void anAnimationSetAgainPlaysAgain() {
		FROMTHECAVES3BITEEntity bite = spawn(FromTheCavesModEntities.FROMTHECAVES_3_BITE.get(), 100, 104);
		FROMTHECAVESTHROWEntity thr = spawn(FromTheCavesModEntities.FROMTHECAVESTHROW.get(), 104, 104);
		var biting = bite.getAnimatableInstanceCache().getManagerForId(bite.m_19879_()).getAnimationControllers().get("procedure");
		var throwing = thr.getAnimatableInstanceCache().getManagerForId(thr.m_19879_()).getAnimationControllers().get("procedure");
		for (int i = 1; i <= 2; i++) {
			bite.setAnimation("animation.model.bite");
			thr.setAnimation("animation.model.throw");
			host.tick(1);
			assertEquals("animation.model.bite", biting.currentStageName(), "bite " + i);
			assertEquals("animation.model.throw", throwing.currentStageName(), "throw " + i);
			host.tick(30);
		}
		bite.m_146870_();
		thr.m_146870_();
	}

	/** A player touching the pot runs its collision procedure: the shatter once, then the pot is gone; one out of reach stays. */
	@Test
	void potTouchedByThePlayerShattersAndGoes() {
		Console.clear();
		PotJumpscareEntity near = spawn(FromTheCavesModEntities.POT_JUMPSCARE.get(), host.player.m_20185_() + 1, host.player.m_20189_());
		PotJumpscareEntity far = spawn(FromTheCavesModEntities.POT_JUMPSCARE.get(), host.player.m_20185_() + 60, host.player.m_20189_());
		host.tick(20);
		assertEquals(1, Console.texts("sound").stream().filter(s -> s.contains("decorated_pot.shatter")).count());
		assertTrue(near.m_213877_());
		assertFalse(far.m_213877_());
		far.m_146870_();
	}
}
