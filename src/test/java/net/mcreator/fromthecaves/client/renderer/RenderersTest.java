/*
 * Looks up the renderers that the client's dispatchers hold for each registered entity type and
 * block entity type. It asks them for texture locations on newly created instances, including how
 * two config switches and a doppelganger's target change the answer. texture() casts to a raw
 * EntityRenderer so one helper serves every type. The config flags are shared statics, so tests
 * that change them restore them in finally blocks.
 */
package net.mcreator.fromthecaves.client.renderer;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import host.Host;
import net.mcreator.fromthecaves.TestHost;
import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.DoppelgangerEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModBlockEntities;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.RegistryObject;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;

/** The renderers the client builds at start for the mod's entity and block entity types, and the textures they answer. */
class RenderersTest {
	static Host host;
	static Minecraft mc;

	@BeforeAll
	static void start() {
		host = TestHost.start(true);
		mc = Minecraft.m_91087_();
	}

	/**
	 * The renderer map is typed with wildcards, so the raw cast is needed to pass an arbitrary
	 * entity to m_5478_.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static String texture(EntityType<?> type, Entity e) {
		return ((EntityRenderer) mc.getEntityRenderDispatcher().renderers.get(type)).m_5478_(e).toString();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Test
	void everyEntityAndAnimatedBlockEntityTypeHasARendererThatAnswersItsTexture() {
		for (RegistryObject<EntityType<?>> o : FromTheCavesModEntities.REGISTRY.getEntries()) {
			assertNotNull(mc.getEntityRenderDispatcher().renderers.get(o.get()), o.getId().toString());
			// Each texture must be a .png path under textures/ in the mod's or the vanilla
			// namespace.
			assertTrue(texture(o.get(), o.get().m_20615_(host.overworld())).matches("(from_the_caves|minecraft):textures/.+\\.png"), o.getId().toString());
		}
		for (RegistryObject<BlockEntityType<?>> o : FromTheCavesModBlockEntities.REGISTRY.getEntries()) {
			// The block entity is created at a fixed position with an air state. It serves only to
			// test its class and to ask for its texture.
			BlockEntity be = o.get().m_155264_(new BlockPos(0, 64, 0), Blocks.f_50016_.m_49966_());
			if (be instanceof GeoAnimatable animated) // drawn by a renderer (the barrel is a plain block model)
				assertTrue(((GeoRenderer) mc.getBlockEntityRenderDispatcher().renderers.get(o.get())).getTextureLocation(animated).toString().startsWith("from_the_caves:textures/"), o.getId().toString());
		}
	}

	@Test
	void blockMimicsTakeTheVanillaBlockTextureWhenSwitchedOn() {
		try {
			// With vanilla textures switched on, each mimic reports the matching vanilla block
			// texture.
			ConfigScreenConfiguration.USE_VANILLA_BLOCK_TEXTURES.set(true);
			assertEquals("minecraft:textures/block/oak_log.png", texture(FromTheCavesModEntities.FROMTHECAVESOAKLOGS.get(), FromTheCavesModEntities.FROMTHECAVESOAKLOGS.get().m_20615_(host.overworld())));
			assertEquals("minecraft:textures/block/amethyst_block.png", texture(FromTheCavesModEntities.FROMTHECAVESAMETHYST.get(), FromTheCavesModEntities.FROMTHECAVESAMETHYST.get().m_20615_(host.overworld())));
			assertEquals("minecraft:textures/block/crimson_stem.png", texture(FromTheCavesModEntities.CRIMSON_ENTITY.get(), FromTheCavesModEntities.CRIMSON_ENTITY.get().m_20615_(host.overworld())));
			// Switched off, the same entities report textures in the mod's own namespace.
			ConfigScreenConfiguration.USE_VANILLA_BLOCK_TEXTURES.set(false);
			assertEquals("from_the_caves:textures/entities/skin_2015011920200610542.png", texture(FromTheCavesModEntities.FROMTHECAVESOAKLOGS.get(), FromTheCavesModEntities.FROMTHECAVESOAKLOGS.get().m_20615_(host.overworld())));
			assertTrue(texture(FromTheCavesModEntities.FROMTHECAVESAMETHYST.get(), FromTheCavesModEntities.FROMTHECAVESAMETHYST.get().m_20615_(host.overworld())).startsWith("from_the_caves:textures/entities/"));
		} finally {
			// Set back to true even if an assertion fails, so later tests in this class see the
			// switch on.
			ConfigScreenConfiguration.USE_VANILLA_BLOCK_TEXTURES.set(true);
		}
	}

	@Test
	void geckoLibModelsSwitchToTheAlphaAssets() {
		EntityType<?> front = FromTheCavesModEntities.FROMTHECAVESFRONT.get();
		try {
			// The front entity's texture follows USE_ALPHA_ASSETS, choosing between the
			// phase1alpha and phase1remade files.
			ConfigScreenConfiguration.USE_ALPHA_ASSETS.set(true);
			assertEquals("from_the_caves:textures/entities/phase1alpha.png", texture(front, front.m_20615_(host.overworld())));
			ConfigScreenConfiguration.USE_ALPHA_ASSETS.set(false);
			assertEquals("from_the_caves:textures/entities/phase1remade.png", texture(front, front.m_20615_(host.overworld())));
		} finally {
			// Always reset to false so a failed assertion does not leave alpha assets on.
			ConfigScreenConfiguration.USE_ALPHA_ASSETS.set(false);
		}
	}

	@Test
	void theDoppelgangerWearsItsTargetsSkin() {
		DoppelgangerEntity d = FromTheCavesModEntities.DOPPELGANGER.get().m_20615_(host.overworld());
		// With no target set, the doppelganger uses the mod's own skin texture.
		assertEquals("from_the_caves:textures/entities/stone-hidn-seek-23519818.png", texture(d.m_6095_(), d));
		// Once it targets the host player's UUID, the texture must come from the vanilla player
		// skin path.
		d.setTargetSkinUuid(host.player.m_20148_());
		String skin = texture(d.m_6095_(), d);
		assertTrue(skin.startsWith("minecraft:textures/entity/player/"), skin);
	}
}
