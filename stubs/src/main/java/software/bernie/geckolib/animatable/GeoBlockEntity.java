// Stand-in for GeckoLib's GeoBlockEntity: an animated block entity.
package software.bernie.geckolib.animatable;

import net.minecraft.world.level.block.entity.BlockEntity;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface GeoBlockEntity extends GeoAnimatable {
	@Override
	default double getTick(Object blockEntity) {
		BlockEntity be = (BlockEntity) this;
		return be.m_58904_() == null ? 0 : be.m_58904_().m_46467_();
	}

	/**
	 * Triggers on the local manager only; GeckoLib's version, called server-side, syncs the
	 * trigger to clients.
	 */
	default void triggerAnim(String controllerName, String animName) {
		getAnimatableInstanceCache().getManagerForId(0).tryTriggerAnimation(controllerName, animName);
	}
}
