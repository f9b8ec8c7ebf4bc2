// Stand-in for Minecraft's built-in registries; the vanilla entries are made when their classes load.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Declares only a dozen registries, where Minecraft's BuiltInRegistries has many more, such as
 * FLUID, GAME_EVENT and RECIPE_TYPE.
 */
public class BuiltInRegistries {
	public static final Registry<net.minecraft.world.level.block.Block> f_256975_ = make(Registries.f_256747_, "air"); // BLOCK
	public static final Registry<net.minecraft.world.level.block.Block> BLOCK = f_256975_;
	public static final Registry<net.minecraft.world.item.Item> ITEM = make(Registries.ITEM, "air");
	public static final Registry<net.minecraft.world.entity.EntityType<?>> f_256780_ = make(Registries.ENTITY_TYPE, "pig"); // ENTITY_TYPE
	public static final Registry<net.minecraft.world.entity.EntityType<?>> ENTITY_TYPE = f_256780_;
	public static final Registry<net.minecraft.world.level.block.entity.BlockEntityType<?>> BLOCK_ENTITY_TYPE = make(Registries.BLOCK_ENTITY_TYPE, null);
	public static final Registry<net.minecraft.sounds.SoundEvent> f_256894_ = make(Registries.f_256840_, null); // SOUND_EVENT
	public static final Registry<net.minecraft.sounds.SoundEvent> SOUND_EVENT = f_256894_;
	public static final Registry<net.minecraft.world.inventory.MenuType<?>> MENU = make(Registries.MENU, null);
	public static final Registry<net.minecraft.core.particles.ParticleType<?>> PARTICLE_TYPE = make(Registries.PARTICLE_TYPE, null);
	public static final Registry<net.minecraft.world.entity.decoration.PaintingVariant> f_257051_ = make(Registries.PAINTING_VARIANT, "kebab"); // PAINTING_VARIANT
	public static final Registry<net.minecraft.world.entity.decoration.PaintingVariant> PAINTING_VARIANT = f_257051_;
	public static final Registry<net.minecraft.world.item.CreativeModeTab> CREATIVE_MODE_TAB = make(Registries.f_279569_, null);
	public static final Registry<net.minecraft.world.effect.MobEffect> MOB_EFFECT = make(Registries.MOB_EFFECT, null);
	public static final Registry<net.minecraft.world.entity.npc.VillagerProfession> VILLAGER_PROFESSION = make(Registries.VILLAGER_PROFESSION, "none");
	public static final Registry<net.minecraft.world.entity.ai.village.poi.PoiType> POINT_OF_INTEREST_TYPE = make(Registries.POINT_OF_INTEREST_TYPE, null);

	/** The order in which the host fires RegisterEvent: blocks, then items, then the rest, as Forge does. */
	public static final List<Registry<?>> REGISTRATION_ORDER = List.of(BLOCK, ITEM, ENTITY_TYPE, BLOCK_ENTITY_TYPE, SOUND_EVENT, MENU, PARTICLE_TYPE, PAINTING_VARIANT, CREATIVE_MODE_TAB, MOB_EFFECT, POINT_OF_INTEREST_TYPE, VILLAGER_PROFESSION);

	private static <T> Registry<T> make(ResourceKey<Registry<T>> key, String defaultId) {
		return new MappedRegistry<>(key, defaultId == null ? null : new ResourceLocation(defaultId));
	}
}
