/*
 * Turns a player's view toward the nearest FROMTHECAVES3STAB or FROMTHECAVESTHROW entity once one
 * is within reach of the player's box. On each server-side living tick of a player, it searches
 * the bounding box grown by FIX_RANGE and picks the closest match by squared distance. It then
 * sets the player's rotations to face that entity's eye and sends them over the player's
 * connection.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.Comparator;
import java.util.List;

import net.mcreator.fromthecaves.entity.FROMTHECAVES3STABEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESTHROWEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class FixPlayerLookAtMobProcedure {
	/**
	 * Blocks added on every side of the player's bounding box for the search.
	 */
	private static final double FIX_RANGE = 0.8D;

	@SubscribeEvent
	public static void onPlayerTick(LivingEvent.LivingTickEvent event) {
		if (!(event.getEntity() instanceof Player player)) return;

		if (player.m_9236_().m_5776_()) return;

		ServerLevel server = (ServerLevel) player.m_9236_();

		AABB searchBox = player.m_20191_().m_82400_(FIX_RANGE);

		List<Entity> nearby = server.m_6443_(Entity.class, searchBox, e ->
				e instanceof FROMTHECAVES3STABEntity || e instanceof FROMTHECAVESTHROWEntity
		);

		if (nearby.isEmpty()) return;

		Entity target = nearby.stream()
				.min(Comparator.comparingDouble(player::m_20280_))
				.orElse(null);

		if (target == null) return;

		lookPlayerAt(player, target);
	}

	private static void lookPlayerAt(Player player, Entity target) {
		Vec3 pEye = player.m_20299_(1.0F);
		Vec3 tEye = target.m_20299_(1.0F);

		double dx = tEye.f_82479_ - pEye.f_82479_;
		double dy = tEye.f_82480_ - pEye.f_82480_;
		double dz = tEye.f_82481_ - pEye.f_82481_;
		double distXZ = Math.sqrt(dx * dx + dz * dz);

		// atan2 is measured from +x, and subtracting 90 makes a target along +z (dx 0, dz 1, 90
		// degrees) give yaw 0, while one along +x gives -90.
		float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90f;
		// Negated so that a target above the eye gives a negative pitch; dy 1 over distXZ 1 gives
		// -45.
		float pitch = (float)-Math.toDegrees(Math.atan2(dy, distXZ));

		player.m_146922_(yaw);
		player.m_146926_(pitch);

		// The three f_ fields get the same yaw so that every rotation value stored on the player
		// agrees.
		player.f_20885_ = yaw;
		player.f_20886_ = yaw;
		player.f_20883_ = yaw;

		if (player instanceof ServerPlayer sp) {
			// Resends the player's unchanged position together with the new yaw and pitch, so that
			// the client receives the new rotation.
			sp.f_8906_.m_9774_(
					sp.m_20185_(),
					sp.m_20186_(),
					sp.m_20189_(),
					sp.m_146908_(),
					sp.m_146909_()
			);
		}
	}
}
