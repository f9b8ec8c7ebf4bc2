package net.mcreator.fromthecaves.procedures;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Random;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered on the Forge bus, so onPlayerTick runs for every player on every tick. Everything
 * before the probability roll has to stay cheap.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PhaseProjectileAttackProcedure {

    private static final Random RAND = new Random();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        // Player ticks fire in both START and END phases. Keeping only END gives one roll per
        // player per tick.
        if (ev.phase != TickEvent.Phase.END) return;
        if (ev.player == null) return;
        Level level = ev.player.m_9236_();
        if (level.m_5776_()) return;
        if (!(ev.player instanceof ServerPlayer)) return;
        ServerPlayer player = (ServerPlayer) ev.player;
        ServerLevel serverLevel = (ServerLevel) level;

        // only below Y=50
        if (player.m_20186_() >= 50) return;

        int phase = PhaseManagerProcedure.getCurrentPhase(serverLevel);
        if (!(phase == 1 || phase == 2)) return;

        // Only phases 1 and 2 reach this roll, which uses the 0.000045 and 0.000050 bounds under
        // the "PhaseProjectileAttack" key. A false result ends the tick with nothing spawned.
        if (!ChunkTensionProcedure.rollDynamicProbability(serverLevel, player, 0.000045, 0.000050, "PhaseProjectileAttack"))
            return;

        // choose logical arrow (real) or snow (fake) variant
        boolean logicalArrow = RAND.nextBoolean();

        // pick a spawn position randomized horizontally around the player
        double offsetX = (RAND.nextDouble() - 0.5) * 16.0; // -8..8 horizontally
        // Each offset is (0..1 - 0.5) * 16, so a draw of 0.75 gives +4 blocks. The spawn point
        // falls in a 16x16 square centred on the player.
        double offsetZ = (RAND.nextDouble() - 0.5) * 16.0; // -8..8
        // spawn high above the player so projectile doesn't immediately hit them
        double spawnY = player.m_20186_() + 6.0 + RAND.nextDouble() * 10.0; // 6..16 above
        double spawnX = player.m_20185_() + offsetX;
        double spawnZ = player.m_20189_() + offsetZ;

        // compute velocity so the projectile flies toward the player's eye height
        net.minecraft.world.phys.Vec3 target = player.m_20182_().m_82520_(0.0, player.m_20192_(), 0.0);
        net.minecraft.world.phys.Vec3 spawnPos = new net.minecraft.world.phys.Vec3(spawnX, spawnY, spawnZ);
        net.minecraft.world.phys.Vec3 dir = target.m_82546_(spawnPos);
        double dist = Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82480_ * dir.f_82480_ + dir.f_82481_ * dir.f_82481_);
        // Guards the division below, since a zero-length direction would give NaN velocity.
        if (dist < 1e-6) return;
        net.minecraft.world.phys.Vec3 unitDir = dir.m_82490_(1.0 / dist); // normalized
        // speed scaled by a factor so it travels visibly toward the player
        double speed = logicalArrow ? 1.6 : 1.2; // logical arrow slightly faster
        // This is the unit direction times speed. A spawn 10 blocks straight above the target
        // gives (0, -1.6, 0) for the arrow variant and (0, -1.2, 0) for the snow variant.
        net.minecraft.world.phys.Vec3 finalVel = new net.minecraft.world.phys.Vec3(unitDir.f_82479_ * speed, unitDir.f_82480_ * speed, unitDir.f_82481_ * speed);

        // create and spawn the arrow entity
        try {
            // A null result ends the tick quietly, with nothing spawned.
            net.minecraft.world.entity.projectile.Arrow arrow = net.minecraft.world.entity.EntityType.f_20548_.m_20615_(serverLevel);
            if (arrow == null) return;
            arrow.m_7678_(spawnX, spawnY, spawnZ, 0, 0);
            arrow.m_20256_(finalVel);

            // Naming has its own catch, so a failure here still lets the arrow spawn. The name
            // string is the only thing that tells the two variants apart.
            try {
                if (!logicalArrow) {
                    // fake projectile: give it a custom name so it can be told apart from other arrows
                    arrow.m_6593_(net.minecraft.network.chat.Component.m_237113_("fromthecaves_snow_variant"));
                } else {
                    // mark logical arrow with a different marker
                    arrow.m_6593_(net.minecraft.network.chat.Component.m_237113_("fromthecaves_arrow_variant"));
                }
            } catch (Throwable ignored) {}

            // set arrow damage to a low value (best-effort, via reflection)
            boolean damageSet = false;
            // Each later attempt runs only while damageSet is false, so the first success wins.
            // setBaseDamage sets 1.0; the other method names and the field set 0.5.
            try {
                // try setBaseDamage(double) first, then fall back to other names
                arrow.m_36781_(1.0);
                damageSet = true;
            } catch (Throwable ignored) {}

            if (!damageSet) {
                // try other common names (may vary across mappings/loads)
                String[] altNames = new String[] { "setDamage", "setArrowDamage", "setDamageAmount" };
                for (String name : altNames) {
                    try {
                        Method m = arrow.getClass().getMethod(name, double.class);
                        m.invoke(arrow, 0.5);
                        damageSet = true;
                        break;
                    } catch (Throwable ignored) {}
                }
            }

            if (!damageSet) {
                // as a last fallback, try a field named 'damage' via reflection (best-effort)
                try {
                    try {
                        // getDeclaredField searches only the arrow's own class, not its
                        // superclasses.
                        Field f = arrow.getClass().getDeclaredField("damage");
                        f.setAccessible(true);
                        f.setDouble(arrow, 0.5);
                        damageSet = true;
                    } catch (Throwable ignored) {}
                } catch (Throwable ignored) {}
            }

            // The arrow is added last, after position, velocity, name and damage are set. If every
            // damage attempt failed, it spawns with its default damage.
            serverLevel.m_7967_(arrow);
        } catch (Throwable t) {
            // swallow errors to avoid breaking the server in case of API changes
            t.printStackTrace();
        }
    }
}
