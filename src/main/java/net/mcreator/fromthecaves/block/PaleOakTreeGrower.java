/*
 * Names the configured tree feature this grower produces, as a resource key built once in the
 * static initializer from the from_the_caves namespace and the pale_oak_tree path.
 */
package net.mcreator.fromthecaves.block;

import javax.annotation.Nullable;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.grower.AbstractTreeGrower;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public class PaleOakTreeGrower extends AbstractTreeGrower {
	private static final ResourceKey<ConfiguredFeature<?, ?>> PALE_OAK_TREE = ResourceKey.m_135785_(Registries.f_256911_,
			new ResourceLocation("from_the_caves", "pale_oak_tree"));

	@Nullable
	@Override
	protected ResourceKey<ConfiguredFeature<?, ?>> m_213888_(RandomSource random, boolean hasFlowers) {
		// Neither the random source nor hasFlowers is consulted, so the same non-null key comes
		// back on every call.
		return PALE_OAK_TREE;
	}
}
