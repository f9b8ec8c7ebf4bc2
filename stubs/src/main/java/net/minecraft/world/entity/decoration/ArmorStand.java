// Stand-in for Minecraft's armour stand: a living entity whose head pose is kept.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.Rotations;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ArmorStand extends LivingEntity {
	private Rotations headPose = new Rotations(0, 0, 0);

	public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
		super(type, level);
	}

	public Rotations m_31680_() { // getHeadPose
		return headPose;
	}

	public void m_31597_(Rotations r) { // setHeadPose
		headPose = r;
	}

	@Override
	protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
		super.m_7380_(tag);
		// Only the head pose is saved, and it is saved even at zero; Minecraft saves every body
		// part and skips default poses.
		ListTag head = new ListTag();
		head.add(FloatTag.valueOf(headPose.m_123156_()));
		head.add(FloatTag.valueOf(headPose.m_123157_()));
		head.add(FloatTag.valueOf(headPose.m_123158_()));
		CompoundTag pose = new CompoundTag();
		pose.m_128365_("Head", head);
		tag.m_128365_("Pose", pose);
	}

	@Override
	protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
		super.m_7378_(tag);
		ListTag head = tag.m_128469_("Pose").m_128437_("Head", Tag.TAG_FLOAT);
		if (head.size() == 3)
			headPose = new Rotations(((FloatTag) head.get(0)).value(), ((FloatTag) head.get(1)).value(), ((FloatTag) head.get(2)).value());
	}
}
