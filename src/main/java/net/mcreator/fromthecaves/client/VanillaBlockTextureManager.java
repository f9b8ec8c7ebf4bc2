/*
 * Builds, on request, a texture that repeats a given block texture in a 4 by 4 grid, registers it
 * with the client texture manager under a generated id, and caches the resulting id per source
 * texture. The cache is emptied whenever client resources reload, so the next request reads the
 * source image again and rebuilds the tiled texture.
 */
package net.mcreator.fromthecaves.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Listens on the mod bus so the single INSTANCE is added to the client reload listeners.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "from_the_caves", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class VanillaBlockTextureManager implements ResourceManagerReloadListener {

    /**
     * Maps each source texture id to the generated id, or to the source id itself when building
     * failed.
     */
    private static final Map<ResourceLocation, ResourceLocation> CACHE = new ConcurrentHashMap<>();

    private static final VanillaBlockTextureManager INSTANCE = new VanillaBlockTextureManager();

    @SubscribeEvent
    public static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener(INSTANCE);
    }

    @Override
    public void m_6213_(ResourceManager resourceManager) {
        clearCache();
    }

    /**
     * Generated ids are deterministic, so a rebuild after clearing registers under the same id as
     * before.
     */
    public static void clearCache() {
        // Полностью очищаем мапу созданных виртуальных ID
        CACHE.clear();
    }

    public static ResourceLocation getTiledBlockTexture(ResourceLocation originalBlockTexture) {
        // computeIfAbsent builds at most once per key until cleared; failed builds return the
        // source id rather than null, so they are cached too.
        return CACHE.computeIfAbsent(originalBlockTexture, VanillaBlockTextureManager::createTiledTexture);
    }

    private static ResourceLocation createTiledTexture(ResourceLocation originalBlockTexture) {
        Minecraft mc = Minecraft.m_91087_();

        try {
            Optional<Resource> resourceOpt = mc.m_91098_().m_213713_(originalBlockTexture);
            // A missing resource yields the source id unchanged.
            if (!resourceOpt.isPresent()) return originalBlockTexture;

            try (InputStream is = resourceOpt.get().m_215507_();
                 NativeImage src = NativeImage.m_85058_(is)) {

                // One value serves as both width and height of each tile; with 16 the result is 64
                // by 64.
                int size = src.m_84982_();
                NativeImage tiled = new NativeImage(size * 4, size * 4, false);

                // Copies the whole source image to each of the 16 positions at offsets tileX*size,
                // tileY*size.
                for (int tileX = 0; tileX < 4; tileX++) {
                    for (int tileY = 0; tileY < 4; tileY++) {
                        src.m_260930_(tiled, 0, 0, tileX * size, tileY * size, size, size, false, false);
                    }
                }

                // For example "textures/block/stone.png" becomes "stone", giving
                // "dynamic_block_stone"; any character outside a-z, 0-9, "_", "." and "-", such as
                // "/" in a nested path, becomes "_".
                String pathName = originalBlockTexture.m_135815_()
                        .replace("textures/block/", "")
                        .replace(".png", "")
                        .replaceAll("[^a-z0-9_.-]", "_");

                ResourceLocation dynamicLoc = new ResourceLocation("from_the_caves", "dynamic_block_" + pathName);
                // Registers the tiled image as a DynamicTexture; the try block closes only the
                // source image and the stream.
                mc.m_91097_().m_118495_(dynamicLoc, new DynamicTexture(tiled));

                return dynamicLoc;
            }
        } catch (Exception e) {
            // Any exception is printed and the source id returned, and that fallback is then
            // cached.
            e.printStackTrace();
            return originalBlockTexture;
        }
    }
}
