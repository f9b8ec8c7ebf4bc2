// Stand-in for Minecraft's Shapes: the empty and full-block shapes, boxes and unions of them.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Shapes {
	private static final VoxelShape EMPTY = new VoxelShape(List.of());
	private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

	public static VoxelShape m_83040_() { // empty
		return EMPTY;
	}

	public static VoxelShape m_83144_() { // block
		return BLOCK;
	}

	public static VoxelShape m_83048_(double x1, double y1, double z1, double x2, double y2, double z2) { // box
		// Reversed bounds give EMPTY here, while Minecraft's Shapes.box throws
		// IllegalArgumentException instead.
		if (x1 >= x2 || y1 >= y2 || z1 >= z2)
			return EMPTY;
		return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
	}

	public static VoxelShape m_83110_(VoxelShape a, VoxelShape b) { // or
		return m_83124_(a, b);
	}

	/**
	 * Only concatenates the boxes and keeps any overlaps, unlike Minecraft, which merges them into
	 * one shape.
	 */
	public static VoxelShape m_83124_(VoxelShape first, VoxelShape... others) { // or
		List<AABB> all = new ArrayList<>(first.boxes);
		for (VoxelShape s : others)
			all.addAll(s.boxes);
		return new VoxelShape(all);
	}

	/** True when the shape fills the whole block cell. */
	public static boolean isFullBlock(VoxelShape shape) {
		if (shape == BLOCK)
			return true;
		if (shape.boxes.isEmpty())
			return false;
		AABB b = shape.m_83215_();
		double vol = 0;
		for (AABB a : shape.boxes)
			vol += (a.f_82291_ - a.f_82288_) * (a.f_82292_ - a.f_82289_) * (a.f_82293_ - a.f_82290_);
		return b.f_82288_ <= 0 && b.f_82289_ <= 0 && b.f_82290_ <= 0 && b.f_82291_ >= 1 && b.f_82292_ >= 1 && b.f_82293_ >= 1 && vol >= 1 - 1e-9;
	}
}
