/*
 * A 27-slot block container whose menu is a chest-style menu over its own stacks. An openers
 * counter tracks which players are viewing it: the first to open plays a sound and sets the
 * block's OPEN state to true, and the last to close plays a sound and sets it back to false. Every
 * side exposes every slot, both for insertion and extraction, through one Forge item handler per
 * direction. Saving and loading go through the loot-table checks, so the stacks are written only
 * when no loot table is pending.
 */
package net.mcreator.fromthecaves.block.entity;

import java.util.stream.IntStream;

import javax.annotation.Nullable;

import net.mcreator.fromthecaves.block.CrimsonBarrelBlock;
import net.mcreator.fromthecaves.init.FromTheCavesModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ContainerOpenersCounter;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.wrapper.SidedInvWrapper;

public class CrimsonBarrelBlockEntity extends RandomizableContainerBlockEntity implements WorldlyContainer {
    /**
     * Its size decides m_6643_, so replacing the list through m_6520_ changes the slot count as
     * well.
     */
    private NonNullList<ItemStack> stacks = NonNullList.m_122780_(27, ItemStack.f_41583_);
    /**
     * One wrapper is made per Direction in Direction.values() order, which is why getCapability
     * can index this array by facing.ordinal().
     */
    private final LazyOptional<? extends IItemHandler>[] handlers = (LazyOptional<? extends IItemHandler>[]) SidedInvWrapper.create(this, Direction.values());
    private final ContainerOpenersCounter openersCounter = new ContainerOpenersCounter() {
        // Runs for the first viewer; the pitch is randomised between 0.9 and 1.0.
        protected void m_142292_(Level pLevel, BlockPos pPos, BlockState pState) {
            pLevel.m_5594_((Player) null, pPos, SoundEvents.f_11725_, SoundSource.BLOCKS, 0.5F, pLevel.f_46441_.m_188501_() * 0.1F + 0.9F);
            CrimsonBarrelBlockEntity.this.updateBlockState(pState, true);
        }

        protected void m_142289_(Level pLevel, BlockPos pPos, BlockState pState) {
            pLevel.m_5594_((Player) null, pPos, SoundEvents.f_11724_, SoundSource.BLOCKS, 0.5F, pLevel.f_46441_.m_188501_() * 0.1F + 0.9F);
            CrimsonBarrelBlockEntity.this.updateBlockState(pState, false);
        }

        protected void m_142148_(Level pLevel, BlockPos pPos, BlockState pState, int pOldCount, int pNewCount) {
        }

        // Counts a player as a viewer only when their open menu is a ChestMenu over this exact
        // barrel; any other menu returns false.
        protected boolean m_142718_(Player pPlayer) {
            if (pPlayer.f_36096_ instanceof ChestMenu) {
                Container container = ((ChestMenu) pPlayer.f_36096_).m_39261_();
                return container == CrimsonBarrelBlockEntity.this;
            } else {
                return false;
            }
        }
    };

    public CrimsonBarrelBlockEntity(BlockPos position, BlockState state) {
        super((BlockEntityType) FromTheCavesModBlockEntities.CRIMSON_BARREL.get(), position, state);
    }

    public void m_142466_(CompoundTag compound) {
        super.m_142466_(compound);
        // When no loot table is read, the list is replaced with empty slots first, so slots absent
        // from the tag end up empty instead of keeping their old items.
        if (!this.m_59631_(compound)) {
            this.stacks = NonNullList.m_122780_(this.m_6643_(), ItemStack.f_41583_);
        }
        ContainerHelper.m_18980_(compound, this.stacks);
    }

    public void m_183515_(CompoundTag compound) {
        super.m_183515_(compound);
        // While a loot table is still pending, the items are not saved; the table fills the barrel
        // later.
        if (!this.m_59634_(compound)) {
            ContainerHelper.m_18973_(compound, this.stacks);
        }
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    public CompoundTag m_5995_() {
        // The client gets the full saved tag, including the items, when the chunk is sent.
        return this.m_187480_();
    }

    public int m_6643_() {
        return stacks.size();
    }

    public boolean m_7983_() {
        // Returns false at the first non-empty slot; a barrel with every slot empty returns true.
        for (ItemStack itemstack : stacks) {
            if (!itemstack.m_41619_()) {
                return false;
            }
        }
        return true;
    }

    public Component m_6820_() {
        return Component.m_237113_("crimson_barrel");
    }

    public int m_6893_() {
        return 64;
    }

    public AbstractContainerMenu m_6555_(int id, Inventory inventory) {
        return ChestMenu.m_39237_(id, inventory, this);
    }

    public Component m_5446_() {
        return Component.m_237115_("block.from_the_caves.crimson_barrel");
    }

    protected NonNullList<ItemStack> m_7086_() {
        return this.stacks;
    }

    protected void m_6520_(NonNullList<ItemStack> stacks) {
        this.stacks = stacks;
    }

    public boolean m_7013_(int index, ItemStack stack) {
        return true;
    }

    public int[] m_7071_(Direction side) {
        // Each side gets every index, for example 0 to 26 with the default 27 slots.
        return IntStream.range(0, this.m_6643_()).toArray();
    }

    public boolean m_7155_(int index, ItemStack stack, @Nullable Direction direction) {
        // Insertion checks m_7013_, which accepts any item in any slot, so the side does not
        // matter.
        return this.m_7013_(index, stack);
    }

    public boolean m_7157_(int index, ItemStack stack, Direction direction) {
        return true;
    }

    public void m_5856_(Player pPlayer) {
        // Opening is skipped when f_58859_ is set or when m_5833_ is true for the player, so those
        // players never change the viewer count or the OPEN state.
        if (!this.f_58859_ && !pPlayer.m_5833_()) {
            this.openersCounter.m_155452_(pPlayer, this.m_58904_(), this.m_58899_(), this.m_58900_());
        }
    }

    public void m_5785_(Player pPlayer) {
        if (!this.f_58859_ && !pPlayer.m_5833_()) {
            this.openersCounter.m_155468_(pPlayer, this.m_58904_(), this.m_58899_(), this.m_58900_());
        }
    }

    public void recheckOpen() {
        if (!this.f_58859_) {
            this.openersCounter.m_155476_(this.m_58904_(), this.m_58899_(), this.m_58900_());
        }
    }

    void updateBlockState(BlockState pState, boolean pOpen) {
        // Flag 3 stores the new state and sends it to clients; the OPEN value is set on the given
        // state, not re-read from the level.
        this.f_58857_.m_7731_(this.m_58899_(), pState.m_61124_(CrimsonBarrelBlock.OPEN, pOpen), 3);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, @Nullable Direction facing) {
        // A null facing, or any other capability, falls through to the parent.
        if (!this.f_58859_ && facing != null && capability == ForgeCapabilities.ITEM_HANDLER)
            return handlers[facing.ordinal()].cast();
        return super.getCapability(capability, facing);
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        // Each handler is invalidated so that holders of the LazyOptional stop using a barrel that
        // no longer exists.
        for (LazyOptional<? extends IItemHandler> handler : handlers)
            handler.invalidate();
    }

    @Nullable
    public Packet m_58483_() {
        return this.getUpdatePacket();
    }
}
