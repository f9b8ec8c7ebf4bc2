// Stand-in for Minecraft's block position.
package net.minecraft.core;

import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import net.minecraft.util.Mth;

public class BlockPos extends Vec3i {
	public BlockPos(int x, int y, int z) {
		super(x, y, z);
	}

	public BlockPos(Vec3i v) {
		this(v.m_123341_(), v.m_123342_(), v.m_123343_());
	}

	public static BlockPos m_274561_(double x, double y, double z) { // containing
		return new BlockPos(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z));
	}

	public static BlockPos containing(double x, double y, double z) { return m_274561_(x, y, z); }

	public static BlockPos m_274446_(Position p) { // containing
		return m_274561_(p.m_7096_(), p.m_7098_(), p.m_7094_());
	}

	public static BlockPos containing(Position p) { return m_274446_(p); }

	public long asLong() {
		return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
	}

	public static BlockPos of(long packed) {
		return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
	}

	public long m_121878_() { return asLong(); } // asLong

	public static BlockPos m_122022_(long packed) { return of(packed); } // of

	public BlockPos m_7918_(int dx, int dy, int dz) { // offset
		return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(x + dx, y + dy, z + dz);
	}

	public BlockPos offset(int dx, int dy, int dz) { return m_7918_(dx, dy, dz); }

	public BlockPos m_7494_() { // above
		return m_121945_(Direction.UP);
	}

	public BlockPos above() { return m_7494_(); }

	public BlockPos m_6630_(int n) { // above
		return m_5484_(Direction.UP, n);
	}

	public BlockPos above(int n) { return m_6630_(n); }

	public BlockPos m_7495_() { // below
		return m_121945_(Direction.DOWN);
	}

	public BlockPos below() { return m_7495_(); }

	public BlockPos m_6625_(int n) { // below
		return m_5484_(Direction.DOWN, n);
	}

	public BlockPos m_122012_() { // north
		return m_121945_(Direction.NORTH);
	}

	public BlockPos m_122013_(int n) { // north
		return m_5484_(Direction.NORTH, n);
	}

	public BlockPos m_122019_() { // south
		return m_121945_(Direction.SOUTH);
	}

	public BlockPos m_122020_(int n) { // south
		return m_5484_(Direction.SOUTH, n);
	}

	public BlockPos m_122029_() { // east
		return m_121945_(Direction.EAST);
	}

	public BlockPos m_122030_(int n) { // east
		return m_5484_(Direction.EAST, n);
	}

	public BlockPos m_122024_() { // west
		return m_121945_(Direction.WEST);
	}

	public BlockPos m_122025_(int n) { // west
		return m_5484_(Direction.WEST, n);
	}

	public BlockPos m_121945_(Direction d) { // relative
		return m_5484_(d, 1);
	}

	public BlockPos relative(Direction d) { return m_121945_(d); }

	public BlockPos m_5484_(Direction d, int n) { // relative
		return m_7918_(d.m_122429_() * n, d.m_122430_() * n, d.m_122431_() * n);
	}

	public BlockPos relative(Direction d, int n) { return m_5484_(d, n); }

	public BlockPos m_7949_() { // immutable
		return this;
	}

	public BlockPos immutable() { return m_7949_(); }

	public MutableBlockPos m_122032_() { // mutable
		return new MutableBlockPos(x, y, z);
	}

	/** Every position in the box between the two corners, inclusive, one mutable cursor reused. */
	public static Iterable<BlockPos> betweenClosed(int x1, int y1, int z1, int x2, int y2, int z2) {
		int minX = Math.min(x1, x2), minY = Math.min(y1, y2), minZ = Math.min(z1, z2);
		int sx = Math.abs(x2 - x1) + 1, sy = Math.abs(y2 - y1) + 1, sz = Math.abs(z2 - z1) + 1;
		long total = (long) sx * sy * sz;
		return () -> new Iterator<>() {
			final MutableBlockPos cursor = new MutableBlockPos(0, 0, 0);
			long index;

			@Override
			public boolean hasNext() {
				return index < total;
			}

			@Override
			public BlockPos next() {
				if (index >= total)
					throw new NoSuchElementException();
				long i = index++;
				int ix = (int) (i % sx), iy = (int) (i / sx % sy), iz = (int) (i / sx / sy);
				return cursor.m_122178_(minX + ix, minY + iy, minZ + iz);
			}
		};
	}

	public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) { // betweenClosed
		return betweenClosed(a.x, a.y, a.z, b.x, b.y, b.z);
	}

	public static Stream<BlockPos> m_121990_(BlockPos a, BlockPos b) { // betweenClosedStream
		return StreamSupport.stream(m_121940_(a, b).spliterator(), false);
	}

	/** The nearest position (by Manhattan distance, then scan order) within the box that matches. */
	public static Optional<BlockPos> findClosestMatch(BlockPos center, int horizontal, int vertical, Predicate<BlockPos> test) {
		List<BlockPos> all = new ArrayList<>();
		for (BlockPos p : betweenClosed(center.x - horizontal, center.y - vertical, center.z - horizontal, center.x + horizontal, center.y + vertical, center.z + horizontal))
			all.add(p.m_7949_());
		// Ties at one distance keep the scan order of betweenClosed here (x fastest, then y, then
		// z), which need not match the order of Minecraft's own search.
		all.sort(Comparator.comparingInt(p -> Math.abs(p.x - center.x) + Math.abs(p.y - center.y) + Math.abs(p.z - center.z)));
		return all.stream().filter(test).findFirst();
	}

	public static class MutableBlockPos extends BlockPos {
		public MutableBlockPos() {
			super(0, 0, 0);
		}

		public MutableBlockPos(int x, int y, int z) {
			super(x, y, z);
		}

		public MutableBlockPos m_122178_(int nx, int ny, int nz) { // set
			x = nx;
			y = ny;
			z = nz;
			return this;
		}

		public MutableBlockPos set(int nx, int ny, int nz) { return m_122178_(nx, ny, nz); }

		public MutableBlockPos m_122173_(Direction d) { // move
			return m_122184_(d.m_122429_(), d.m_122430_(), d.m_122431_());
		}

		public MutableBlockPos m_122184_(int dx, int dy, int dz) { // move
			return m_122178_(x + dx, y + dy, z + dz);
		}

		public MutableBlockPos m_142448_(int ny) { // setY
			y = ny;
			return this;
		}

		@Override
		public BlockPos m_7918_(int dx, int dy, int dz) {
			return new BlockPos(x + dx, y + dy, z + dz);
		}

		@Override
		public BlockPos m_7949_() {
			return new BlockPos(x, y, z);
		}
	}
}
