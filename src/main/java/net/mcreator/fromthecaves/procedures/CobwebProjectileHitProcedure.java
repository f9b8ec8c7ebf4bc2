package net.mcreator.fromthecaves.procedures;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CobwebProjectileHitProcedure {

    @SubscribeEvent
    public static void onProjectileHit(ProjectileImpactEvent event) {
        Entity projectile = event.getProjectile();

        // Client-side impacts are ignored, and the ServerLevel cast below depends on this return.
        if (projectile.m_9236_().f_46443_)
            return;

        // Verify that the projectile is one of our cobweb projectiles by its tag.
        if (!projectile.getPersistentData().m_128471_("is_cobweb_projectile")) {
            return;
        }

        HitResult hitResult = event.getRayTraceResult();
        ServerLevel level = (ServerLevel) projectile.m_9236_();
        BlockPos pos;

        // Determine the exact position to place the cobweb based on what was hit.
        if (hitResult instanceof BlockHitResult blockHit) {
            // If we hit a block, place the cobweb on the adjacent face.
            pos = blockHit.m_82425_().m_121945_(blockHit.m_82434_());
        } else if (hitResult instanceof EntityHitResult entityHit) {
            // If we hit an entity, place the cobweb at its feet.
            pos = entityHit.m_82443_().m_20183_();
        } else {
            // Other hit types leave the projectile alive and place no cobweb.
            return;
        }

        // Place a cobweb block if the position is empty.
        if (level.m_46859_(pos)) {
            // Flag 3 updates neighbours and sends the change to clients. The projectile is removed
            // even when the cell was not empty.
            level.m_7731_(pos, Blocks.f_50033_.m_49966_(), 3);
        }

        // Remove the projectile entity after creating the cobweb.
        projectile.m_146870_();
    }
}
