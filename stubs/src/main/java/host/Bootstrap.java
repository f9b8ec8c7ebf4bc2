// Part of the stand-in host: loads the vanilla content classes, whose static initialisers register the vanilla
// entries (blocks, items, entity types, sounds, effects, particles, ...) before the mod registers its own.
package host;

public final class Bootstrap {
	private static final String[] CONTENT = {
			"net.minecraft.sounds.SoundEvents",
			"net.minecraft.world.level.block.Blocks",
			"net.minecraft.world.item.Items",
			"net.minecraft.world.level.block.entity.BlockEntityType",
			"net.minecraft.world.entity.EntityType",
			"net.minecraft.world.effect.MobEffects",
			"net.minecraft.core.particles.ParticleTypes",
			"net.minecraft.world.inventory.MenuType",
			"net.minecraft.world.entity.decoration.PaintingVariant",
			"net.minecraft.world.entity.npc.VillagerProfession",
			"net.minecraft.world.item.CreativeModeTabs" };
	private static boolean done;

	private Bootstrap() {
	}

	public static synchronized void bootStrap() {
		if (done)
			return;
		done = true;
		for (String name : CONTENT) {
			try {
				Class.forName(name, true, Bootstrap.class.getClassLoader());
			} catch (ClassNotFoundException e) {
				// not part of the stand-in: nothing of it to register
			}
		}
	}
}
