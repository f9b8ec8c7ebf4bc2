// Stand-in for Minecraft's BlockItem: the item form of a block; making one ties it to the block (block.asItem()).
// Using it on a block places the block (with Forge's EntityPlaceEvent, whose cancelling puts the old block back).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public class BlockItem extends Item {
	private final Block block;

	public BlockItem(Block block, Item.Properties properties) {
		super(properties);
		this.block = block;
		Block.ITEM_BY_BLOCK.put(block, this);
	}

	public Block m_40614_() { // getBlock
		return block;
	}

	@Override
	public InteractionResult m_6225_(UseOnContext context) { // useOn
		return m_40576_(new BlockPlaceContext(context));
	}

	public InteractionResult m_40576_(BlockPlaceContext context) { // place
		Level level = context.m_43725_();
		BlockPos pos = context.m_8083_();
		BlockState state = context.m_7059_() ? block.m_5573_(context) : null;
		// Only survival is checked here; Minecraft also refuses a spot where an entity blocks the
		// new block's shape.
		if (state == null || !state.m_60710_(level, pos))
			return InteractionResult.FAIL;
		BlockState old = level.m_8055_(pos);
		if (!level.m_7731_(pos, state, 11))
			return InteractionResult.FAIL;
		Player player = context.m_43723_();
		BlockState against = level.m_8055_(pos.m_121945_(context.m_43719_().m_122424_()));
		if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, against, player))) {
			level.m_7731_(pos, old, 3);
			return InteractionResult.FAIL;
		}
		ItemStack stack = context.m_43722_();
		// Block-entity data in the stack's tag is not applied to the placed block here, unlike
		// Minecraft.
		block.m_6402_(level, pos, state, player, stack);
		SoundType sound = state.m_60827_();
		level.m_5594_(player, pos, sound.m_56777_(), SoundSource.BLOCKS, (sound.getVolume() + 1.0F) / 2.0F, sound.m_56774_() * 0.8F);
		if (player == null || !player.m_150110_().f_35937_)
			stack.m_41774_(1);
		return InteractionResult.m_19078_(level.f_46443_);
	}

	/** Block items are named by their block: "block.<namespace>.<path>". */
	@Override
	public String m_5524_() { // getDescriptionId
		ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
		return "block." + id.getNamespace() + "." + id.getPath();
	}
}
