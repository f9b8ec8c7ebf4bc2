// Stand-in for Minecraft's painting: which variant it shows (saved by id).
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Painting extends HangingEntity {
	private Holder<PaintingVariant> variant = holder(new ResourceLocation("kebab"));

	public Painting(EntityType<? extends Painting> type, Level level) {
		super(type, level);
	}

	public Painting(Level level, BlockPos pos, Direction facing, Holder<PaintingVariant> variant) {
		super(EntityType.f_20506_, level, pos);
		this.variant = variant;
		m_6022_(facing);
	}

	private static Holder<PaintingVariant> holder(ResourceLocation id) {
		PaintingVariant.bootstrap();
		return BuiltInRegistries.PAINTING_VARIANT.getHolder(id).orElse(null);
	}

	public Holder<PaintingVariant> m_28554_() { // getVariant
		return variant;
	}

	public void m_28464_(Holder<PaintingVariant> v) { // setVariant
		variant = v;
	}

	@Override
	protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
		super.m_7380_(tag);
		if (variant != null)
			tag.m_128359_("variant", String.valueOf(BuiltInRegistries.PAINTING_VARIANT.getKey(variant.m_203334_())));
	}

	@Override
	protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
		super.m_7378_(tag);
		// A missing or unregistered variant id keeps the current variant in this stub, where
		// Minecraft falls back to kebab.
		if (tag.m_128441_("variant")) {
			Holder<PaintingVariant> h = holder(new ResourceLocation(tag.m_128461_("variant")));
			if (h != null)
				variant = h;
		}
	}
}
