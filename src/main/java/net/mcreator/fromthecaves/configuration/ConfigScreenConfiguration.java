/*
 * Defines the mod's Forge configuration spec and exposes each setting as a static, typed value
 * handle. It also provides helpers that choose the cave ambient sound from one of those settings.
 * The static initializer fills the shared BUILDER in named sections, each push closed by a pop,
 * and then builds SPEC once at the end. Reading a handle returns the value from the loaded config,
 * so SPEC must be registered with Forge before the handles are read. The sound helpers read
 * USE_VANILLA_CAVE_AMBIENT on every call instead of caching it.
 */
package net.mcreator.fromthecaves.configuration;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.common.ForgeConfigSpec;

public class ConfigScreenConfiguration {
    /**
     * Shared builder used only while the static block runs; entries added after SPEC is built are
     * not part of it.
     */
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    /**
     * Assigned exactly once, at the end of the static block, after every section is popped.
     */
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.DoubleValue DEFAULT_SINGLEPLAYER_MULTIPLIER;
    /**
     * Range 0.0 to 1.0, default 0.05.
     */
    public static final ForgeConfigSpec.DoubleValue DEFAULT_MULTIPLAYER_SCALE;
    public static final ForgeConfigSpec.BooleanValue SPAWN_IN_VILLAGE_ENABLED;
    public static final ForgeConfigSpec.ConfigValue<String> LOCATE_VILLAGE_TAG;
    public static final ForgeConfigSpec.BooleanValue KEEP_DEFAULT_VILLAGE_TAG_BACKUP;
    public static final ForgeConfigSpec.BooleanValue START_IN_PHASE_1;
    /**
     * Stored as one plain string with no validator, so the comma format in its comment is not
     * checked by the spec.
     */
    public static final ForgeConfigSpec.ConfigValue<String> PROTECTED_MOD_IDS;
    public static final ForgeConfigSpec.BooleanValue PHOTOSENSITIVE_MODE_ENABLED;
    public static final ForgeConfigSpec.BooleanValue PHOTOSENSITIVE_WARNING_SHOWN;
    public static final ForgeConfigSpec.BooleanValue FREEMODE_WARN_SHOWN;
    public static final ForgeConfigSpec.BooleanValue UPSIDE_DOWN_CROSS_SPAWN_ENABLED;
    public static final ForgeConfigSpec.BooleanValue ALLOW_GRIEF;
    /**
     * The key in the file is village_cross_new_mode, not a name derived from this field; renaming
     * the key would leave existing files' values unread.
     */
    public static final ForgeConfigSpec.BooleanValue VILLAGE_CROSS_STRUCTURE_MODE;
    public static final ForgeConfigSpec.ConfigValue<String> EXORCIZABLE_ENTITIES;
    public static final ForgeConfigSpec.ConfigValue<String> EXORCIZABLE_POSSESSED_MOBS;
    public static final ForgeConfigSpec.ConfigValue<String> CUSTOM_POSSESSION_PAIRS;
    public static final ForgeConfigSpec.BooleanValue CUSTOM_PANORAMA_ENABLED;
    public static final ForgeConfigSpec.BooleanValue SILENCE_EFFECT_ENABLED;
    public static final ForgeConfigSpec.BooleanValue HEARTBEAT_NEAR_MOB_ENABLED;
    public static final ForgeConfigSpec.BooleanValue COUNTER_MODE_ENABLED;
    /**
     * Each bound is range-checked on its own (10 to 7200 seconds); the spec does not relate the
     * minimum to the maximum.
     */
    public static final ForgeConfigSpec.IntValue        COUNTER_MIN_SECONDS;
    public static final ForgeConfigSpec.IntValue        COUNTER_MAX_SECONDS;
    public static final ForgeConfigSpec.BooleanValue USE_VANILLA_CAVE_AMBIENT;
    public static final ForgeConfigSpec.BooleanValue USE_ALPHA_ASSETS;
    public static final ForgeConfigSpec.BooleanValue USE_VANILLA_BLOCK_TEXTURES;

    static {
        // push opens a TOML section, so keys in it are written as spawn_settings.<key>; each push
        // is matched by a pop before the next section, otherwise the next section would nest
        // inside this one.
        BUILDER.push("spawn_settings");
        DEFAULT_SINGLEPLAYER_MULTIPLIER = BUILDER.comment("Singleplayer spawnrate multiplier (Min: 0.0, Max: 10.0, Default: 1.0)")
                .defineInRange("default_singleplayer_multiplier", 1.0, 0.0, 10.0);
        DEFAULT_MULTIPLAYER_SCALE = BUILDER.comment("Multiplayer spawnrate scale factor (Min: 0.0, Max: 1.0, Default: 0.05)")
                .defineInRange("default_multiplayer_scale", 0.05, 0.0, 1.0);
        SPAWN_IN_VILLAGE_ENABLED = BUILDER.comment("On a player's first join, set the spawn point in the nearest village and move the player there")
                .define("spawn_in_village_enabled", true);
        // Defaults to an empty string, which its own comment describes as skipping this search.
        LOCATE_VILLAGE_TAG = BUILDER.comment("Structure tag searched first for that village (e.g. '#minecraft:village'); empty skips it")
                .define("locate_village_tag", "");
        KEEP_DEFAULT_VILLAGE_TAG_BACKUP = BUILDER.comment("Fall back to the vanilla village tag when the tag above finds nothing")
                .define("keep_default_village_tag_backup", true);
        START_IN_PHASE_1 = BUILDER.comment("Set the world to phase 1 when its first player joins")
                .define("start_in_phase_1", false);
        BUILDER.pop();

        // Single-entry section; the value defaults to "create".
        BUILDER.push("protection_settings");
        PROTECTED_MOD_IDS = BUILDER.comment("Comma-separated list of mod IDs whose blocks should be protected (e.g., 'create,botania,thermal')")
                .define("protected_mod_ids", "create");
        BUILDER.pop();

        BUILDER.push("gameplay_settings");
        PHOTOSENSITIVE_MODE_ENABLED = BUILDER.comment("Enable photosensitive safety mode by default")
                .define("photosensitive_mode_enabled", false);
        // These two flags are config entries, not constants, so their values persist in the config
        // file.
        PHOTOSENSITIVE_WARNING_SHOWN = BUILDER.comment("Whether the photosensitive warning has been shown to the user")
                .define("photosensitive_warning_shown", false);
        FREEMODE_WARN_SHOWN = BUILDER.comment("Whether the freemode warning has been shown to the user")
                .define("freemode_warn_shown", false);
        UPSIDE_DOWN_CROSS_SPAWN_ENABLED = BUILDER.comment("Enable upside down cross spawning")
                .define("upside_down_cross_spawn_enabled", true);
        ALLOW_GRIEF = BUILDER.comment("Allow block destruction/grief (if false, blocks won't be destroyed)")
                .define("allow_grief", true);
        // Multi-line comment: each string becomes a separate comment line above the key.
        VILLAGE_CROSS_STRUCTURE_MODE = BUILDER.comment(
                "When true: place the full cross+tower structure in villages (new mode).",
                "When false: place only a chest with a sign (legacy mode).").define("village_cross_new_mode", true);
        CUSTOM_PANORAMA_ENABLED = BUILDER.comment("Use the custom mod panorama on the main menu")
                .define("custom_panorama_enabled", true);
        USE_VANILLA_CAVE_AMBIENT = BUILDER.comment("Play ambient.cave sound instead of ambient.soul_sand_valley.mood for mod events")
                .define("use_vanilla_cave_ambient", false);
        // This flag and USE_VANILLA_BLOCK_TEXTURES have opposite defaults (false and true).
        USE_ALPHA_ASSETS = BUILDER.comment(
                "When true: use the alpha-era models, textures and animations (phase1alpha / phase2alpha).",
                "When false (default): use the remade models, textures and animations (phase1remade / phase2remade)."
        ).define("use_alpha_assets", false);
        USE_VANILLA_BLOCK_TEXTURES = BUILDER.comment(
                "When true (default): block disguise entities (glowstone, dirt, stone, logs, etc.) use vanilla Minecraft block textures directly (resource pack compatible).",
                "When false: use the mod's predefined entity textures."
        ).define("use_vanilla_block_textures", true);
        SILENCE_EFFECT_ENABLED = BUILDER.comment("Enable the silence effect (volume reduction) when dangerous mobs are nearby")
                .define("silence_effect_enabled", true);
        HEARTBEAT_NEAR_MOB_ENABLED = BUILDER
                .comment("Enable the heartbeat sound effect when mobs are nearby")
                .define("heartbeat_near_mob_enabled", true);
        COUNTER_MODE_ENABLED = BUILDER
                .comment("Enable the Spawn Countdown System (replaces random probability spawns with a timer)")
                .define("counter_mode_enabled", false);
        // defineInRange makes the spec reject file values outside 10..7200; the defaults of 60 and
        // 120 are inside that range.
        COUNTER_MIN_SECONDS = BUILDER
                .comment("Minimum time between events in countdown system (seconds, default: 60)")
                .defineInRange("counter_min_seconds", 60, 10, 7200);
        COUNTER_MAX_SECONDS = BUILDER
                .comment("Maximum time between events in countdown system (seconds, default: 120)")
                .defineInRange("counter_max_seconds", 120, 10, 7200);
        BUILDER.pop();

        BUILDER.push("exorcism_settings");
        // The three exorcism and possession strings default to empty and have no format check
        // here; the "a->b" pair syntax is only described in the comments.
        EXORCIZABLE_ENTITIES = BUILDER.comment(
                "Comma-separated list of entity IDs or Mod IDs that can be exorcized using MassPossessedBanish",
                "These are regular entities (not possessed variants)",
                "Format: modid:entity_name, modid: (all entities from that mod)",
                "Example: 'from_the_caves:amos, minecraft:, spore:'"
        ).define("exorcizable_entities", "");
        
        EXORCIZABLE_POSSESSED_MOBS = BUILDER.comment(
                "List of possessed mob exorcism mappings for PossessedMobExorcism",
                "Format: possessed_mob->original_mob,possessed_mob->original_mob",
                "Example: 'from_the_caves:possessed_villager->minecraft:villager,from_the_caves:possessed_pig->minecraft:pig'",
                "The possessed mob will be converted back to its original form when exorcized"
        ).define("exorcizable_possessed_mobs", "");
        CUSTOM_POSSESSION_PAIRS = BUILDER
                .comment(
                        "Custom possession pairs for Phase2Possession",
                        "Format: original_mob->possessed_mob,original_mob->possessed_mob",
                        "Example: 'minecraft:villager->from_the_caves:possessed_villager,minecraft:pig->from_the_caves:possessed_pig'",
                        "Original mobs will be converted to their possessed variants")
                .define("custom_possession_pairs", "");
        BUILDER.pop();
        
        // Built after the final pop, so the section layout and defaults are fixed from here on.
        SPEC = BUILDER.build();
    }

    /** Reference holder for the cave ambient sound, chosen by the vanilla cave ambient setting. */
    public static Holder.Reference<SoundEvent> getCaveAmbientHolder() {
        // Uses the same flag test as getCaveAmbientLocation, so the holder and the location change
        // together when the setting flips.
        return USE_VANILLA_CAVE_AMBIENT.get()
                ? SoundEvents.f_11689_
                : SoundEvents.f_12325_;
    }

    /** Resolved SoundEvent for the cave ambient. */
    public static SoundEvent getCaveAmbientSound() {
        // Goes through getCaveAmbientHolder, so the flag is read once per call.
        return getCaveAmbientHolder().m_203334_();
    }

    /** ResourceLocation of the cave ambient sound. */
    public static ResourceLocation getCaveAmbientLocation() {
        // Creates a new ResourceLocation on each call; both paths sit in the minecraft namespace
        // and match the names given in the setting's comment.
        return USE_VANILLA_CAVE_AMBIENT.get()
                ? new ResourceLocation("minecraft", "ambient.cave")
                : new ResourceLocation("minecraft", "ambient.soul_sand_valley.mood");
    }

    /** Randomised pitch for the cave ambient sound, between 0.7 and 1.0. */
    public static float getCaveAmbientPitch() {
        // t is uniform in [0, 1); squaring it skews results toward 0, so the pitch stays mostly
        // near 1.0. For example, t = 0.5 gives 1 - 0.25 * 0.3 = 0.925, and t near 1 approaches
        // 0.7, so the range is (0.7, 1.0].
        float t = ThreadLocalRandom.current().nextFloat();
        return 1.0F - t * t * 0.3F;
    }
}
