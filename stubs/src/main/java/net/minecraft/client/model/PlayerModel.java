// Stand-in for Minecraft's PlayerModel: the humanoid model with the slim-arms flag.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
	private final boolean slim;
	public final ModelPart leftSleeve, rightSleeve, leftPants, rightPants, jacket;

	/**
	 * Minecraft's constructor also takes the ear and cloak parts from the root.
	 */
	public PlayerModel(ModelPart root, boolean slim) {
		super(root);
		this.slim = slim;
		leftSleeve = root.m_171324_("left_sleeve");
		rightSleeve = root.m_171324_("right_sleeve");
		leftPants = root.m_171324_("left_pants");
		rightPants = root.m_171324_("right_pants");
		jacket = root.m_171324_("jacket");
	}

	public boolean slim() {
		return slim;
	}
}
