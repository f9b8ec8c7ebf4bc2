/*
 * Tints and darkens the client's fog while an entity of type FROMTHECAVESSKY is within a 240-block
 * cube around the player, with the strongest effect nearest the entity. Each fog colour event
 * finds the closest such entity, turns its distance into target tint and darkness values, and
 * eases the two static fields toward those targets. The same event then recolours the fog from the
 * eased values. onFogDensity reads the darkness left by the latest colour event to pull the fog
 * planes closer, so the two handlers share that state.
 */
package net.mcreator.fromthecaves.client;

import java.util.List;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "from_the_caves", value = Dist.CLIENT)
public class SkyStormFogRenderer {

    /**
     * Half-width of the search cube, and also the distance at which intensity falls to zero.
     */
    private static final double DETECTION_RADIUS = 120.0;
    /**
     * Shared with onFogDensity and kept between calls, so tint and darkness move by at most
     * FADE_SPEED per onFogColor call instead of jumping straight to their targets.
     */
    private static float currentRedTint = 0.0F;
    private static float currentDarkness = 0.0F;
    private static final float MAX_RED_TINT = 0.7F;
    private static final float MAX_DARKNESS = 0.6F;
    private static final float FADE_SPEED = 0.02F;

    @SubscribeEvent
    @OnlyIn(Dist.CLIENT)
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        
        Player player = mc.f_91074_;

        AABB searchBox = new AABB(
            player.m_20185_() - DETECTION_RADIUS, player.m_20186_() - DETECTION_RADIUS, player.m_20189_() - DETECTION_RADIUS,
            player.m_20185_() + DETECTION_RADIUS, player.m_20186_() + DETECTION_RADIUS, player.m_20189_() + DETECTION_RADIUS
        );

        List<Entity> nearbyEntities = mc.f_91073_.m_6249_((Entity) null, searchBox, entity ->
            entity.m_6095_().equals(FromTheCavesModEntities.FROMTHECAVESSKY.get())
        );

        if (!nearbyEntities.isEmpty()) {
            // Starting at the radius means an entity in the cube's corners more than 120 away
            // leaves minDistance at 120, which makes intensity 0.
            double minDistance = DETECTION_RADIUS;
            for (Entity entity : nearbyEntities) {
                double dist = player.m_20270_(entity);
                if (dist < minDistance) {
                    minDistance = dist;
                }
            }

            // Linear falloff: with the nearest entity at 30, intensity is 1 - 30/120 = 0.75, so
            // the targets are 0.7*0.75 = 0.525 tint and 0.6*0.75 = 0.45 darkness. Starting from
            // zero, the tint needs 27 calls to reach 0.525.
            float intensity = (float) (1.0 - (minDistance / DETECTION_RADIUS));
            
            float targetTint = MAX_RED_TINT * intensity;
            float targetDark = MAX_DARKNESS * intensity;
            
            // Steps toward the target from either side and clamps at it, so the value never
            // overshoots.
            if (currentRedTint < targetTint) {
                currentRedTint = Math.min(currentRedTint + FADE_SPEED, targetTint);
            } else {
                currentRedTint = Math.max(currentRedTint - FADE_SPEED, targetTint);
            }
            
            if (currentDarkness < targetDark) {
                currentDarkness = Math.min(currentDarkness + FADE_SPEED, targetDark);
            } else {
                currentDarkness = Math.max(currentDarkness - FADE_SPEED, targetDark);
            }
        } else {
            currentRedTint = Math.max(0.0F, currentRedTint - FADE_SPEED);
            currentDarkness = Math.max(0.0F, currentDarkness - FADE_SPEED);
        }

        if (currentRedTint > 0.0F || currentDarkness > 0.0F) {
            float red = event.getRed();
            float green = event.getGreen();
            float blue = event.getBlue();
            
            // Darkness 0.45 scales each channel by 1 - 0.315 = 0.685 before the tint is applied.
            red *= (1.0F - currentDarkness * 0.7F);
            green *= (1.0F - currentDarkness * 0.7F);
            blue *= (1.0F - currentDarkness * 0.7F);
            
            // The tint raises red, capped at 1, and lowers green and blue by 0.8 times the tint,
            // floored at 0.
            red = Math.min(1.0F, red + currentRedTint);
            green = Math.max(0.0F, green - currentRedTint * 0.8F);
            blue = Math.max(0.0F, blue - currentRedTint * 0.8F);
            
            event.setRed(red);
            event.setGreen(green);
            event.setBlue(blue);
        }
    }

    @SubscribeEvent
    @OnlyIn(Dist.CLIENT)
    public static void onFogDensity(ViewportEvent.RenderFog event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        
        // Below 0.1 darkness the normal fog is left untouched. With a far plane of 192 and
        // darkness 0.5, start is 192*0.65 = 124.8, the near plane becomes 62.4 and the far plane
        // 192*0.75 = 144.
        if (currentDarkness > 0.1F) {
            float fogStart = event.getFarPlaneDistance() * (1.0F - currentDarkness * 0.7F);
            float fogEnd = event.getFarPlaneDistance() * (1.0F - currentDarkness * 0.5F);
            
            event.setNearPlaneDistance(fogStart * 0.5F);
            event.setFarPlaneDistance(fogEnd);
            // In Forge the changed plane distances only take effect when this event is cancelled.
            event.setCanceled(true);
        }
    }
}
