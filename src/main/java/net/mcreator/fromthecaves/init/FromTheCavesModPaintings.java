/*
 * Declares the mod's painting variants under the from_the_caves namespace through a Forge deferred
 * register. Each static field holds a lazy handle. Its supplier builds a PaintingVariant only when
 * the register's registration event fires, so get() on a field works only after that point. Sizes
 * are given in pixels, at 16 pixels per block.
 */
package net.mcreator.fromthecaves.init;

import net.minecraft.world.entity.decoration.PaintingVariant;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class FromTheCavesModPaintings {
	/**
	 * Entries are keyed as from_the_caves:<name>. A name used twice in this register makes
	 * registration fail, so every string below must be distinct.
	 */
	public static final DeferredRegister<PaintingVariant> REGISTRY = DeferredRegister.create(ForgeRegistries.PAINTING_VARIANTS, "from_the_caves");
	/**
	 * Width 32 and height 32 pixels make a painting two blocks wide and two blocks tall. Most
	 * entries here use that size.
	 */
	public static final RegistryObject<PaintingVariant> PALEDEMON = REGISTRY.register("paledemon", () -> new PaintingVariant(32,32));
	public static final RegistryObject<PaintingVariant> FERMIN = REGISTRY.register("fermin", () -> new PaintingVariant(32,32));
	public static final RegistryObject<PaintingVariant> CROSS = REGISTRY.register("cross", () -> new PaintingVariant(32,32));
	/**
	 * A height of 28 works out to 28 / 16 = 1.75, so this one spans two blocks across and one and
	 * three quarter blocks down.
	 */
	public static final RegistryObject<PaintingVariant> VITTO = REGISTRY.register("vitto", () -> new PaintingVariant(32,28));
	/**
	 * 32 by 24 pixels gives a painting 2 blocks wide and 1.5 blocks tall.
	 */
	public static final RegistryObject<PaintingVariant> TORCH = REGISTRY.register("torch", () -> new PaintingVariant(32,24));
	public static final RegistryObject<PaintingVariant> OLD_MINES = REGISTRY.register("old_mines", () -> new PaintingVariant(32,24));
	public static final RegistryObject<PaintingVariant> AMOS_MINES = REGISTRY.register("amos_mines", () -> new PaintingVariant(32,32));
	public static final RegistryObject<PaintingVariant> FERMIN_2 = REGISTRY.register("fermin_2", () -> new PaintingVariant(32,32));
	public static final RegistryObject<PaintingVariant> VITTO_2 = REGISTRY.register("vitto_2", () -> new PaintingVariant(32,32));
	public static final RegistryObject<PaintingVariant> FERMIN_3 = REGISTRY.register("fermin_3", () -> new PaintingVariant(32,32));
	public static final RegistryObject<PaintingVariant> VITTO_3 = REGISTRY.register("vitto_3", () -> new PaintingVariant(32,32));
	public static final RegistryObject<PaintingVariant> FERMIN_4 = REGISTRY.register("fermin_4", () -> new PaintingVariant(32,32));
	public static final RegistryObject<PaintingVariant> IT = REGISTRY.register("it", () -> new PaintingVariant(32,32));
	public static final RegistryObject<PaintingVariant> GOD = REGISTRY.register("god", () -> new PaintingVariant(32,32));
	public static final RegistryObject<PaintingVariant> OUR_MANSION = REGISTRY.register("our_mansion", () -> new PaintingVariant(32,32));
	/**
	 * 32 by 16 gives a wide painting, two blocks across and one block tall.
	 */
	public static final RegistryObject<PaintingVariant> OUR_MANSION_2 = REGISTRY.register("our_mansion_2", () -> new PaintingVariant(32,16));
	public static final RegistryObject<PaintingVariant> OUR_MANSION_3 = REGISTRY.register("our_mansion_3", () -> new PaintingVariant(32,32));
	public static final RegistryObject<PaintingVariant> OUR_MANSION_4 = REGISTRY.register("our_mansion_4", () -> new PaintingVariant(32,32));
	/**
	 * This is the tallest variant here: 48 / 16 = 3 blocks tall, and 2 blocks wide.
	 */
	public static final RegistryObject<PaintingVariant> FERMIN_5 = REGISTRY.register("fermin_5", () -> new PaintingVariant(32,48));
	public static final RegistryObject<PaintingVariant> CROSS_1 = REGISTRY.register("cross_1", () -> new PaintingVariant(32,32));
	public static final RegistryObject<PaintingVariant> CROSS_2 = REGISTRY.register("cross_2", () -> new PaintingVariant(32,32));
	public static final RegistryObject<PaintingVariant> JANE_PAINTING_1 = REGISTRY.register("jane_painting_1", () -> new PaintingVariant(32,32));
	/**
	 * This is the only one-block painting, at 16 by 16 pixels.
	 */
	public static final RegistryObject<PaintingVariant> BILLY_PAINTING_1 = REGISTRY.register("billy_painting_1", () -> new PaintingVariant(16,16));
	public static final RegistryObject<PaintingVariant> LEAVE_ME_ALONE = REGISTRY.register("leave_me_alone", () -> new PaintingVariant(32,32));
}
