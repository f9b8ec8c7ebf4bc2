// Stand-in for Minecraft's SignBlockEntity: the front and back text of a sign (older "Text1".."Text4" lines load
// into the front).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public class SignBlockEntity extends BlockEntity {
	private SignText frontText = new SignText(), backText = new SignText();

	public SignBlockEntity(BlockPos pos, BlockState state) {
		super(BlockEntityType.f_58924_, pos, state);
	}

	public SignText m_277142_() { // getFrontText
		return frontText;
	}

	public SignText getText(boolean front) {
		return front ? frontText : backText;
	}

	public boolean setText(SignText text, boolean front) {
		if (front)
			frontText = text;
		else
			backText = text;
		// This stub always returns true and only marks the entity changed; Minecraft returns false
		// when the same text is set again and also sends a block update.
		m_6596_();
		return true;
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		if (tag.m_128441_("front_text"))
			frontText = SignText.load(tag.m_128469_("front_text"));
		else
			for (int i = 0; i < 4; i++)
				if (tag.m_128441_("Text" + (i + 1)))
					frontText = frontText.setMessage(i, SignText.parse(tag.m_128461_("Text" + (i + 1))));
		if (tag.m_128441_("back_text"))
			backText = SignText.load(tag.m_128469_("back_text"));
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		for (int i = 1; i <= 4; i++)
			tag.m_128473_("Text" + i);
		tag.m_128365_("front_text", frontText.save());
		tag.m_128365_("back_text", backText.save());
	}

	@Override
	public CompoundTag m_5995_() { // getUpdateTag
		return m_187482_();
	}
}
