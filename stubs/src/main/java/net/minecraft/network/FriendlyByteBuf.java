// Stand-in for Minecraft's FriendlyByteBuf: a netty buffer over the given one (same bytes, its own read and write
// positions, so write and read through the same FriendlyByteBuf), plus the game's value codings.
package net.minecraft.network;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.UUID;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.DuplicatedByteBuf;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends DuplicatedByteBuf {
	public FriendlyByteBuf(ByteBuf source) {
		super(source);
	}

	public FriendlyByteBuf m_130064_(BlockPos pos) { // writeBlockPos
		writeLong(pos.asLong());
		return this;
	}

	public FriendlyByteBuf writeBlockPos(BlockPos pos) { return m_130064_(pos); }

	public BlockPos m_130135_() { // readBlockPos
		return BlockPos.of(readLong());
	}

	public FriendlyByteBuf writeUUID(UUID id) {
		writeLong(id.getMostSignificantBits());
		writeLong(id.getLeastSignificantBits());
		return this;
	}

	public UUID readUUID() {
		return new UUID(readLong(), readLong());
	}

	/** A compound (binary NBT), or a lone end byte for null. */
	public FriendlyByteBuf m_130079_(CompoundTag tag) { // writeNbt
		if (tag == null)
			writeByte(0);
		else
			try {
				NbtIo.write(tag, new ByteBufOutputStream(this));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		return this;
	}

	public CompoundTag m_130260_() { // readNbt
		int start = readerIndex();
		if (readByte() == 0)
			return null;
		readerIndex(start);
		try {
			return NbtIo.read(new ByteBufInputStream(this));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
