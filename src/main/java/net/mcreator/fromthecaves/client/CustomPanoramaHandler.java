/*
 * Swaps the title screen's panorama for the mod's own when the config enables it, and plays timed
 * ambient sounds over that menu. A static initializer finds, by reflection, the instance field of
 * TitleScreen that holds its PanoramaRenderer and keeps its Unsafe offset. On each title screen
 * init the handler saves the screen's own panorama, writes either the mod panorama or the saved
 * one into that field, and resets the sound timers. On each render it compares wall-clock time
 * with three timestamps and starts a title track, a candle sound and a shaft ambience sound as
 * each comes due.
 */
package net.mcreator.fromthecaves.client;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.renderer.CubeMap;
import net.minecraft.client.renderer.PanoramaRenderer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import sun.misc.Unsafe;

/**
 * All handlers are static and only react when the screen is a TitleScreen.
 */
@Mod.EventBusSubscriber(modid = "from_the_caves", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class CustomPanoramaHandler {

    // Панорама мода, подставляемая в главное меню, когда она включена в конфиге
    private static final PanoramaRenderer FTC_PANORAMA = new PanoramaRenderer(
        new CubeMap(new ResourceLocation("from_the_caves", "textures/gui/title/background/panorama"))
    );

    /**
     * Both are set once in the static block; null or -1 means the field could not be found, and
     * onScreenInit then does nothing.
     */
    private static Unsafe UNSAFE = null;
    private static long panoramaOffset = -1;
    /**
     * The screen's own panorama, kept so it can be put back when the config turns the custom one
     * off.
     */
    private static PanoramaRenderer vanillaPanorama = null;

    /**
     * Millisecond timestamps of the last play of each sound; 0 makes the sound due on the next
     * render.
     */
    private static long lastTitleSound = 0;
    private static long lastCandleSound = 0;
    private static long lastShaftSound = 0;

    /**
     * 47000 ms, so the title track restarts at most every 47 seconds.
     */
    private static final long TITLE_INTERVAL = 47000L;
    private static final RandomSource RANDOM = RandomSource.m_216327_();
    /**
     * Candle gaps start at 5000 ms plus a random extra from RANDOM; shaft gaps start at 30000 ms
     * plus a random extra.
     */
    private static long candleInterval = 5000 + (long) RANDOM.m_188503_(5000);
    private static long shaftInterval = 30000 + (long) RANDOM.m_188503_(30000);
    /**
     * Kept so onScreenInit can tell whether the title track is still playing.
     */
    private static SoundInstance titleSound = null;

    static {
        // Any failure here is only printed, leaving UNSAFE null or panoramaOffset at -1.
        try {
            Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            UNSAFE = (Unsafe) unsafeField.get(null);

            // Takes the first non-static field whose type is exactly PanoramaRenderer; if there is
            // none, the offset stays -1.
            for (Field f : TitleScreen.class.getDeclaredFields()) {
                if (f.getType() == PanoramaRenderer.class && !Modifier.isStatic(f.getModifiers())) {
                    panoramaOffset = UNSAFE.objectFieldOffset(f);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof TitleScreen)) return;
        if (UNSAFE == null || panoramaOffset == -1) return;

        // Reads the panorama currently held by this screen instance.
        PanoramaRenderer current =
                (PanoramaRenderer) UNSAFE.getObject(event.getScreen(), panoramaOffset);

        // Our own panorama is never saved here, so re-opening the menu after a swap keeps the
        // original saved instead of overwriting it with FTC_PANORAMA.
        if (current != FTC_PANORAMA && current != null) {
            vanillaPanorama = current;
        }

        // The config is read on every init, so a change applies the next time a title screen
        // initializes; when it is off and no panorama was ever saved, the field is left untouched.
        if (ConfigScreenConfiguration.CUSTOM_PANORAMA_ENABLED.get()) {
            UNSAFE.putObject(event.getScreen(), panoramaOffset, FTC_PANORAMA);
        } else if (vanillaPanorama != null) {
            UNSAFE.putObject(event.getScreen(), panoramaOffset, vanillaPanorama);
        }

        // Zeroing the timestamps makes every sound due on the first render after the menu opens,
        // except the title track while it is still playing.
        if (titleSound == null || !Minecraft.m_91087_().m_91106_().m_120403_(titleSound)) {
            lastTitleSound = 0;
        }
        lastCandleSound = 0;
        lastShaftSound = 0;
    }

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof TitleScreen)) return;
        // Sounds play only while the custom panorama is enabled.
        if (!ConfigScreenConfiguration.CUSTOM_PANORAMA_ENABLED.get()) return;

        Minecraft mc = Minecraft.m_91087_();
        long now = System.currentTimeMillis();

        // With lastTitleSound at 0 the difference exceeds 47000 at once, so the track starts on
        // the first render; the next start comes at least 47 seconds later.
        if (now - lastTitleSound > TITLE_INTERVAL) {
            // The timestamp moves forward even if the sound is missing from the registry, so a
            // lookup is tried again only after another interval.
            lastTitleSound = now;
            SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(
                    new ResourceLocation("from_the_caves", "titlemenu")
            );
            if (sound != null) {
                titleSound = SimpleSoundInstance.m_119752_(sound, 1.0F);
                mc.m_91106_().m_120367_(titleSound);
            }
        }

        // The threshold is drawn once per played sound, not on every render.
        if (now - lastCandleSound > candleInterval) {
            lastCandleSound = now;
            candleInterval = 5000 + (long) RANDOM.m_188503_(5000);
            SoundEvent candle = ForgeRegistries.SOUND_EVENTS.getValue(
                    new ResourceLocation("minecraft", "block.candle.ambient")
            );
            // Non-looping, no delay, no distance attenuation, played at the origin in relative
            // mode, at volume 1.6 and pitch 1.0.
            mc.m_91106_().m_120367_(new SimpleSoundInstance(
                    new ResourceLocation("minecraft", "block.candle.ambient"),
                    SoundSource.AMBIENT, 1.6F, 1.0F, RANDOM, false, 0, SoundInstance.Attenuation.NONE, 0.0, 0.0, 0.0, true
            ));
        }

        if (now - lastShaftSound > shaftInterval) {
            lastShaftSound = now;
            shaftInterval = 30000 + (long) RANDOM.m_188503_(30000);
            SoundEvent shaft = ForgeRegistries.SOUND_EVENTS.getValue(
                    new ResourceLocation("from_the_caves", "shaftambience")
            );
            // Unlike the candle, this sound plays only if the registry returns it; lastShaftSound
            // is still updated when it does not.
            if (shaft != null) {
                // Pitch is 0.85 plus 0.15 times a random float; a draw of 0.5 gives 0.925.
                float pitch = 0.85F + RANDOM.m_188501_() * 0.15F;
                mc.m_91106_().m_120367_(new SimpleSoundInstance(
                        new ResourceLocation("from_the_caves", "shaftambience"),
                        SoundSource.AMBIENT, 0.25F, pitch, RANDOM, false, 0, SoundInstance.Attenuation.NONE, 0.0, 0.0, 0.0, true
                ));
            }
        }
    }
}
