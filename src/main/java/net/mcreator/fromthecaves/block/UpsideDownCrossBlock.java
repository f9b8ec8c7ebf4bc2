/*
 * Defines a horizontally facing block that is drawn by an animated block entity. Its state holds
 * FACING and a two-value ANIMATION property, and its block entity comes from the registered
 * UPSIDE_DOWN_CROSS type. The shape is built per facing from three boxes. Placement, rotation and
 * mirroring change only FACING, and what it drops is a fixed stack rather than the block itself.
 */
package net.mcreator.fromthecaves.block;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.mcreator.fromthecaves.init.FromTheCavesModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class UpsideDownCrossBlock extends BaseEntityBlock implements EntityBlock {
    /**
     * Ranges over 0 and 1 only, and nothing in this class ever changes it from its default.
     */
    public static final IntegerProperty ANIMATION = IntegerProperty.m_61631_("animation", 0, 1);
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    public UpsideDownCrossBlock() {
        // The final lambda returns false for every state, position and level it is given.
        super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56736_).m_60913_(1f, 10f).m_60955_().m_60924_((bs, br, bp) -> false));
        // Only FACING is set here, so ANIMATION keeps its default; both properties must already be
        // registered in m_7926_ for this call to succeed.
        this.m_49959_((this.f_49792_.m_61090_()).m_61124_(FACING, Direction.NORTH));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // The block entity draws the block, so the block itself has no static model to show.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos blockPos, BlockState blockState) {
        // Each placed block gets its own entity from the registered type, built for the same
        // position and state.
        return FromTheCavesModBlockEntities.UPSIDE_DOWN_CROSS.get().m_155264_(blockPos, blockState);
    }

    @Override
    public void m_5871_(ItemStack itemstack, BlockGetter level, List<Component> list, TooltipFlag flag) {
        super.m_5871_(itemstack, level, list, flag);
        // The text is passed as a translation key, so it shows as written unless a language file
        // maps it.
        list.add(Component.m_237115_("Use it to make IT powerful"));
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
        // Returns true for every state and position; nothing here depends on FACING.
        return true;
    }

    @Override
    public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
        // Returns 0 whatever the state, world or position.
        return 0;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        // Coordinates are in sixteenths of a block, and the boxes reach past the block's edges.
        // For NORTH there is a lower post of 4.5–11.5 by 0–7.5, a crossbar of -1.4 to 17.1 (18.5
        // wide) at heights 7.5–13.5, and an upper post rising from 13.5 to 26, more than one and a
        // half blocks. The long part sits above the crossbar.
        return switch (state.m_61143_(FACING)) {
            case NORTH ->
                    Shapes.m_83124_(m_49796_(4.5, 0, 5, 11.5, 7.5, 12), m_49796_(4.5, 13.5, 5, 11.5, 26, 12), m_49796_(-1.4, 7.5, 5, 17.1, 13.5, 12));
            case EAST ->
                    Shapes.m_83124_(m_49796_(4, 0, 4.5, 11, 7.5, 11.5), m_49796_(4, 13.5, 4.5, 11, 26, 11.5), m_49796_(4, 7.5, -1.4, 11, 13.5, 17.1));
            case WEST ->
                    Shapes.m_83124_(m_49796_(5, 0, 4.5, 12, 7.5, 11.5), m_49796_(5, 13.5, 4.5, 12, 26, 11.5), m_49796_(5, 7.5, -1.1, 12, 13.5, 17.4));
            // SOUTH, and any other value, lands here; the crossbar spans x from -1.1 to 17.4
            // instead of the NORTH span.
            default ->
                    Shapes.m_83124_(m_49796_(4.5, 0, 4, 11.5, 7.5, 11), m_49796_(4.5, 13.5, 4, 11.5, 26, 11), m_49796_(-1.1, 7.5, 4, 17.4, 13.5, 11));
        };
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Every property used in m_61124_ on this block's states has to be listed here, or setting
        // it fails.
        builder.m_61104_(ANIMATION, FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Starts from the default state, so ANIMATION stays at its default value; only FACING is
        // taken from the placement context.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rot) {
        return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
        // Turns the mirror into a rotation for the current facing and applies it to the state, so
        // mirroring also changes nothing but FACING.
        return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    public int getFlammability(BlockState state, BlockGetter world, BlockPos pos, Direction face) {
        // The same value is returned for every face and state.
        return 1;
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        // Ignores the loot parameters and the tool used: breaking always gives exactly one stack
        // of five of a fixed vanilla block.
        return Collections.singletonList(new ItemStack(Blocks.f_50705_, 5));
    }
}
