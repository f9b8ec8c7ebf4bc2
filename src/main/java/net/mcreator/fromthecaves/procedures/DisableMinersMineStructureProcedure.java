/*
 * At server start, and ahead of lower-priority handlers, reads the current phase from
 * PhaseManagerProcedure and writes a datapack into config/fromthecaves_dynamic_datapack under the
 * game directory. The pack holds a pack.mcmeta and a structure set for from_the_caves:miners_mine.
 * The phase only chooses the random_spread spacing and separation, so both files are rewritten on
 * every start to match it. Any IOException is caught and ignored, so startup continues and
 * whatever was written before the failure stays on disk.
 */
package net.mcreator.fromthecaves.procedures;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod.EventBusSubscriber
public class DisableMinersMineStructureProcedure {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onServerStarting(ServerStartingEvent event) {
        ServerLevel level = event.getServer().m_129783_();
        int phase = PhaseManagerProcedure.getCurrentPhase(level);
        createDynamicDatapack(phase);
    }

    private static void createDynamicDatapack(int phase) {
        try {
            Path datapackPath = FMLPaths.GAMEDIR.get().resolve("config").resolve("fromthecaves_dynamic_datapack");
            Path dataPath = datapackPath.resolve("data").resolve("fromthecaves").resolve("worldgen");
            Path structureSetPath = dataPath.resolve("structure_set");

            // Creates the whole folder chain, datapackPath included, so both writes below have
            // existing parent folders.
            Files.createDirectories(structureSetPath);

            JsonObject packMcmeta = new JsonObject();
            JsonObject pack = new JsonObject();
            pack.addProperty("pack_format", 15);
            pack.addProperty("description", "Dynamic structure configuration");
            packMcmeta.add("pack", pack);
            // CREATE with TRUNCATE_EXISTING replaces the previous start's contents instead of
            // appending to them.
            Files.writeString(datapackPath.resolve("pack.mcmeta"), GSON.toJson(packMcmeta), 
                StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);

            int spacing;
            int separation;

            // In phases 1-3 the structure is spread so far apart that it effectively never generates
            if (phase == 1 || phase == 2 || phase == 3) {
                spacing = 15000;
                separation = 14500;
            } else {
                // Every other phase, including 0 or values above 3, gets the normal 28/25 layout.
                // Separation stays below spacing in both branches.
                spacing = 28;
                separation = 25;
            }

            JsonObject structureSet = new JsonObject();
            JsonArray structures = new JsonArray();
            JsonObject structureEntry = new JsonObject();
            // A single entry with weight 1, so this set only ever places this one structure.
            structureEntry.addProperty("structure", "from_the_caves:miners_mine");
            structureEntry.addProperty("weight", 1);
            structures.add(structureEntry);
            structureSet.add("structures", structures);

            JsonObject placement = new JsonObject();
            placement.addProperty("type", "minecraft:random_spread");
            placement.addProperty("spacing", spacing);
            placement.addProperty("separation", separation);
            // The salt is the same for both layouts, so only spacing and separation change with
            // the phase.
            placement.addProperty("salt", 1159639991);
            structureSet.add("placement", placement);

            Files.writeString(structureSetPath.resolve("miners_mine.json"), GSON.toJson(structureSet),
                StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);

        } catch (IOException e) {
        }
    }
}
