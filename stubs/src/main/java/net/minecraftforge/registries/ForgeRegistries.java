// Stand-in for Forge's registry views, one over each vanilla registry.
package net.minecraftforge.registries;

import net.minecraft.core.registries.BuiltInRegistries;

public class ForgeRegistries {
	public static final IForgeRegistry<net.minecraft.world.level.block.Block> BLOCKS = new ForgeRegistry<>(BuiltInRegistries.BLOCK);
	public static final IForgeRegistry<net.minecraft.world.item.Item> ITEMS = new ForgeRegistry<>(BuiltInRegistries.ITEM);
	public static final IForgeRegistry<net.minecraft.world.entity.EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>(BuiltInRegistries.ENTITY_TYPE);
	public static final IForgeRegistry<net.minecraft.world.level.block.entity.BlockEntityType<?>> BLOCK_ENTITY_TYPES = new ForgeRegistry<>(BuiltInRegistries.BLOCK_ENTITY_TYPE);
	public static final IForgeRegistry<net.minecraft.sounds.SoundEvent> SOUND_EVENTS = new ForgeRegistry<>(BuiltInRegistries.SOUND_EVENT);
	public static final IForgeRegistry<net.minecraft.world.inventory.MenuType<?>> MENU_TYPES = new ForgeRegistry<>(BuiltInRegistries.MENU);
	public static final IForgeRegistry<net.minecraft.core.particles.ParticleType<?>> PARTICLE_TYPES = new ForgeRegistry<>(BuiltInRegistries.PARTICLE_TYPE);
	public static final IForgeRegistry<net.minecraft.world.entity.decoration.PaintingVariant> PAINTING_VARIANTS = new ForgeRegistry<>(BuiltInRegistries.PAINTING_VARIANT);
	public static final IForgeRegistry<net.minecraft.world.effect.MobEffect> MOB_EFFECTS = new ForgeRegistry<>(BuiltInRegistries.MOB_EFFECT);
	public static final IForgeRegistry<net.minecraft.world.entity.npc.VillagerProfession> VILLAGER_PROFESSIONS = new ForgeRegistry<>(BuiltInRegistries.VILLAGER_PROFESSION);
	public static final IForgeRegistry<net.minecraft.world.entity.ai.village.poi.PoiType> POI_TYPES = new ForgeRegistry<>(BuiltInRegistries.POINT_OF_INTEREST_TYPE);
}
