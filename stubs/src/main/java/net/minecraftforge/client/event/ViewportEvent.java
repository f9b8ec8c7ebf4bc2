// Stand-in for Forge's ViewportEvent: the fog colour and distances of a frame, changeable by handlers.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class ViewportEvent extends Event {
	private final float partialTick;

	protected ViewportEvent(float partialTick) {
		this.partialTick = partialTick;
	}

	public float getPartialTick() {
		return partialTick;
	}

	public static class ComputeFogColor extends ViewportEvent {
		private float red, green, blue;

		public ComputeFogColor(float partialTick, float red, float green, float blue) {
			super(partialTick);
			this.red = red;
			this.green = green;
			this.blue = blue;
		}

		public float getRed() {
			return red;
		}

		public float getGreen() {
			return green;
		}

		public float getBlue() {
			return blue;
		}

		public void setRed(float v) {
			red = v;
		}

		public void setGreen(float v) {
			green = v;
		}

		public void setBlue(float v) {
			blue = v;
		}
	}

	/** Cancel it to have the changed near and far distances used. */
	@Cancelable
	public static class RenderFog extends ViewportEvent {
		/**
		 * Only the two distances are kept; Forge's RenderFog also carries the fog mode and shape
		 * and can scale the distances.
		 */
		private float farPlaneDistance, nearPlaneDistance;

		public RenderFog(float partialTick, float nearPlaneDistance, float farPlaneDistance) {
			super(partialTick);
			this.nearPlaneDistance = nearPlaneDistance;
			this.farPlaneDistance = farPlaneDistance;
		}

		public float getFarPlaneDistance() {
			return farPlaneDistance;
		}

		public float getNearPlaneDistance() {
			return nearPlaneDistance;
		}

		public void setFarPlaneDistance(float v) {
			farPlaneDistance = v;
		}

		public void setNearPlaneDistance(float v) {
			nearPlaneDistance = v;
		}
	}
}
