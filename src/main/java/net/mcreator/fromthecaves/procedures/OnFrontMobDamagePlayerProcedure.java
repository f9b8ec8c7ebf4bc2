package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.entity.FROMTHECAVESFRONTEntity;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The handler fires for every living entity's tick, so the type check returns early.
 */
@Mod.EventBusSubscriber
public class OnFrontMobDamagePlayerProcedure {

    private static final double CHASE_SPEED = 0.7D;
    private static final double CHASE_RANGE = 42.0D;

    @SubscribeEvent
    public static void onEntityTick(LivingEvent.LivingTickEvent event) {
        Entity ent = event.getEntity();

        // Only handle the front entity
        if (!(ent instanceof FROMTHECAVESFRONTEntity e)) return;
        if (e.m_9236_().m_5776_()) return; // navigation only on server

        // This cast holds because client-side levels returned above.
        final ServerLevel world = (ServerLevel) e.m_9236_();

        // Find the nearest player within chase range
        Player player = world.m_45930_(e, CHASE_RANGE);
        if (player == null) return; // nobody near → idle

        // Run toward the player
        ((Mob) e).m_21573_().m_5624_(player, CHASE_SPEED);

        // If close enough, damage the player
        double distSqr = e.m_20280_(player);
        // distSqr is a squared distance, so 2.25 means within 1.5 blocks (1.5 × 1.5 = 2.25).
        if (distSqr <= 2.25D) {
            // Damage player
            player.m_6469_(world.m_269111_().m_269333_(e), 1.0F);

            // Play the sound on hit
            SoundEvent ev = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves", "appear_1"));
            if (ev != null) {
                world.m_5594_(null, e.m_20183_(), ev, SoundSource.AMBIENT, 0.7F, 0.98F);
                // Removal happens only when the sound resolves; if it does not, the entity stays
                // and repeats the hit on every later tick in range.
                e.m_146870_(); // remove the entity after the hit
            }
        }
    }
}
