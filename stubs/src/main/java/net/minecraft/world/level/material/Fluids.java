// Stand-in for Minecraft's Fluids.
package net.minecraft.world.level.material;

public class Fluids {
	/**
	 * Each fluid here is a plain Fluid, not one of Minecraft's per-fluid subclasses.
	 */
	public static final Fluid f_76191_ = new Fluid("empty", true); // EMPTY
	public static final Fluid f_76192_ = new Fluid("flowing_water", false); // FLOWING_WATER
	public static final Fluid f_76193_ = new Fluid("water", true); // WATER
	public static final Fluid f_76194_ = new Fluid("flowing_lava", false); // FLOWING_LAVA
	public static final Fluid f_76195_ = new Fluid("lava", true); // LAVA
	public static final Fluid WATER = f_76193_;

	static {
		f_76193_.flowing = f_76192_;
		f_76195_.flowing = f_76194_;
	}
}
