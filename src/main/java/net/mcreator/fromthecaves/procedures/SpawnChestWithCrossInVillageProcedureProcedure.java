package net.mcreator.fromthecaves.procedures;

import com.mojang.datafixers.util.Pair;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.init.FromTheCavesModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.StructureTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber
public class SpawnChestWithCrossInVillageProcedureProcedure {
    // Intervalo para accionamiento periódico (cada 10 segundos)
    private static final int CHECK_INTERVAL = 200;

    // Mapa para monitorear movimiento
    private static final Map<UUID, BlockPos> lastCheckPos = new HashMap<>();

    // Umbral mínimo de movimiento
    private static final double MOVE_THRESHOLD_SQ = 25.0;

    // Constantes para modo old chest spawn (legacy)
    private static final int LEGACY_MAX_ATTEMPTS = 100;

    // Constantes para la estructura en T invertida
    private static final int TOWER_HEIGHT = 12;      // altura de la torre
    private static final int ARM_Y_OFFSET = 7;      // altura de los brazos sobre la base (2 capas de altura)
    private static final int ARM_LENGTH = 4;            // longitud de cada brazo

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Handles one phase only, so each tick is processed once.
        if (event.phase != TickEvent.Phase.END) return;

        Player player = event.player;
        if (player.m_9236_().m_5776_()) return;

        if (player.m_9236_() instanceof ServerLevel level) {
            // Verificación de configuración
            if (!ConfigScreenConfiguration.UPSIDE_DOWN_CROSS_SPAWN_ENABLED.get()) {
                return;
            }

            // Verificar intervalo
            if (player.f_19797_ % CHECK_INTERVAL != 0) return;

            // Verificar fase
            if (PhaseManagerProcedure.getCurrentPhase(level) != 1) {
                return;
            }

            // Verificar umbral de movimiento
            BlockPos currentPos = player.m_20183_();
            BlockPos prevPos = lastCheckPos.get(player.m_20148_());

            // prevPos is null on a player's first check, so that check always proceeds. The
            // threshold is squared, so 25.0 equals 5 blocks.
            if (prevPos != null && prevPos.m_123331_(currentPos) < MOVE_THRESHOLD_SQ) {
                return;
            }

            // The baseline moves before the village search, so a search that finds nothing still
            // needs another 5-block move before it is retried.
            lastCheckPos.put(player.m_20148_(), currentPos);

            // Buscar aldea
            BlockPos villagePos = findNearestVillage(level, currentPos);
            if (villagePos == null) return;

            // Verificar estado guardado
            VillageChestData data = level.m_8895_().m_164861_(
                    VillageChestData::load,
                    VillageChestData::new,
                    "village_chest_data"
            );

            // Keyed by the exact position the search returns, so a different returned position
            // counts as a new village. Once five entries exist, nothing more is ever spawned in
            // this level.
            if (data.hasChest(villagePos) || data.villagesWithChest.size() >= 5) {
                return;
            }

            // Intentar colocar usando el nuevo método o el método antiguo según configuración
            boolean spawnSuccessful = false;

            boolean useNewCrossStructure = ConfigScreenConfiguration.VILLAGE_CROSS_STRUCTURE_MODE.get();
            if (useNewCrossStructure) {
                spawnSuccessful = tryPlaceStructure(level, villagePos);
            } else {
                spawnSuccessful = tryPlaceLegacy(level, villagePos);
            }

            // Guardar estado si el spawn fue éxitoso
            if (spawnSuccessful) {
                data.addChest(villagePos);
                data.m_77762_();
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Dropping the entry keeps the map to online players. A returning player's first check
        // then always runs.
        lastCheckPos.remove(event.getEntity().m_20148_());
    }

    private static boolean tryPlaceStructure(ServerLevel level, BlockPos villagePos) {
        // Radio máximo de anillo a buscar (limita búsqueda a ~40 bloques de radio)
        final int MAX_SHELL = 20;

        // Fallback: si ningún anillo ofrece superficie nativa, elegir la posición
        // que menos aire por debajo tenga y colocar ahí en última instancia
        BlockPos bestFallback = null;
        // Starts above the maximum score of 4, so the first tested candidate always replaces it.
        int bestFallbackAirCount = Integer.MAX_VALUE;

        // Recorrer anillos concéntricos alrededor de la aldea
        for (int shell = 0; shell <= MAX_SHELL; shell++) {
            // Cada anillo crece 2 bloques por lado; se evalúa cada 4 bloques
            int step = 4;         // salto entre posiciones evaluadas en cada anillo
            // Rings grow by 2 per shell while the step stays 4, so odd shells sit on a grid
            // shifted by 2 from even shells. Shell 1 tests ±2, shell 2 tests -4/0/4, and shell 20
            // reaches ±40.
            int ringHalfWidth = shell * 2;

            for (int dx = -ringHalfWidth; dx <= ringHalfWidth; dx += step) {
                for (int dz = -ringHalfWidth; dz <= ringHalfWidth; dz += step) {
                    // Solo evaluar el borde del anillo, no el interior (ya revisado)
                    if (shell > 0 && Math.abs(dx) < ringHalfWidth && Math.abs(dz) < ringHalfWidth) continue;

                    int wx = villagePos.m_123341_() + dx;
                    int wz = villagePos.m_123343_() + dz;

                    // Only columns that report as loaded are tested; the rest are skipped and
                    // never become a fallback.
                    if (!level.m_46749_(new BlockPos(wx, 64, wz))) continue;

                    int sy = level.m_6924_(Heightmap.Types.WORLD_SURFACE, wx, wz);
                    BlockPos candidate = new BlockPos(wx, sy, wz);

                    if (canPlaceStructure(level, candidate)) {
                        placeStructure(level, candidate);
                        // A chest is not guaranteed, because placeStructure reports nothing. If
                        // both chest spots are blocked, this still returns true and the village
                        // gets recorded.
                        return true;
                    }

                    // Contar cuántos bloques de aire hay bajo la candidata (para fallback)
                    int airBelow = countAirBelow(level, candidate);
                    // The strict < keeps the earliest, innermost candidate on ties. Every
                    // evaluated candidate scores 0 to 4, so bestFallback is set as soon as one
                    // loaded column is tested.
                    if (airBelow < bestFallbackAirCount) {
                        bestFallbackAirCount  = airBelow;
                        bestFallback = candidate;
                    }
                }
            }
        }

        // Ninguna posición apoyaba sobre suelo válido: colocar en el mejor candidato disponible
        if (bestFallback != null) {
            // The fallback may float over air, because placeStructure adds no foundation.
            placeStructure(level, bestFallback);
            return true;
        }

        // Reached only when no tested column was loaded, because any tested column becomes a
        // fallback.
        return false; // ningún chunk cargado en el área de búsqueda
    }

    /**
     * Cuenta cuántos de los 4 bloques de la base están suspendidos en aire.
     * Se usa como criterio de puntaje para el fallback.
     */
    private static int countAirBelow(ServerLevel level, BlockPos base) {
        int air = 0;
        for (int dx = 0; dx <= 1; dx++) {
            for (int dz = 0; dz <= 1; dz++) {
                if (level.m_8055_(base.m_7918_(dx, -1, dz)).m_60795_()) {
                    air++;
                }
            }
        }
        return air;
    }

    /**
     * Only checks support under one corner. It does not look at what the tower or arms would
     * overwrite; placement simply skips blocks that fail isReplaceable.
     */
    private static boolean canPlaceStructure(ServerLevel level, BlockPos base) {
        // Basta con que UN esquinero apoye sobre uno de los bloques de suelo aceptados
        for (int dx = 0; dx <= 1; dx++) {
            for (int dz = 0; dz <= 1; dz++) {
                BlockPos groundPos = base.m_7918_(dx, -1, dz);
                BlockState ground  = level.m_8055_(groundPos);
                if (ground.m_60713_(net.minecraft.world.level.block.Blocks.f_50493_)
                        || ground.m_60713_(net.minecraft.world.level.block.Blocks.f_50440_)) {
                    return true; // bloque válido encontrado, estructura podrá instalarse
                }
            }
        }
        return false;
    }

    /**
     * Coloca toda la estructura en T invertida desde el punto base.
     *
     * Solo se sustituyen bloques reemplazables (ver {@link #isReplaceable}).
     */
    private static void placeStructure(ServerLevel level, BlockPos base) {
        // ── TORRE: 2×2 desde base hasta base+TOWER_HEIGHT-1 ───────────────
        for (int dy = 0; dy < TOWER_HEIGHT; dy++) {
            for (int dx = 0; dx <= 1; dx++) {
                for (int dz = 0; dz <= 1; dz++) {
                    BlockPos pos = base.m_7918_(dx, dy, dz);
                    tryPlace(level, pos, cobble(pos));
                }
            }
        }

        // ── BRAZO IZQUIERDO: 4×2×2 ────────────────────────────────────────
        for (int i = 1; i <= ARM_LENGTH; i++) {
            for (int dz = 0; dz <= 1; dz++) {
                for (int dy = 0; dy <= 1; dy++) {
                    BlockPos p = base.m_7918_(-i, ARM_Y_OFFSET + dy, dz);
                    tryPlace(level, p, cobble(p));
                }
            }
        }

        // ── BRAZO DERECHO: 4×2×2 ──────────────────────────────────────────
        for (int i = 1; i <= ARM_LENGTH; i++) {
            // The right arm starts at x=2, one past the tower's second column, so the structure
            // spans x=-4..5. The arms sit at y+7 and y+8.
            int armX = 1 + i; // empieza tras la columna dx=1 de la torre
            for (int dz = 0; dz <= 1; dz++) {
                for (int dy = 0; dy <= 1; dy++) {
                    BlockPos p = base.m_7918_(armX, ARM_Y_OFFSET + dy, dz);
                    tryPlace(level, p, cobble(p));
                }
            }
        }

        // ── COFRE al norte del 2×2 (z=-1) ─────────────────────────────────
        BlockPos chestPos = base.m_7918_(0, 0, -1);
        // South is tried only when north did not produce a chest entity.
        if (!tryPlaceChest(level, chestPos)) {
            // Fallback: sur (z=+2)
            tryPlaceChest(level, base.m_7918_(0, 0, 2));
        }
    }

    // ─── Modo Old ───────────────────────────────────────────────────────────

    private static boolean tryPlaceLegacy(ServerLevel level, BlockPos villagePos) {
        boolean chestPlaced = false;
        BlockPos chestPos = null;

        // Lógica para colocar el cofre
        for (int attempt = 0; attempt < LEGACY_MAX_ATTEMPTS && !chestPlaced; attempt++) {
            BlockPos candidate = getLegacyAttemptPos(villagePos, attempt);

            // Subtracting 1 here and adding it back below puts placePos at the heightmap value
            // itself.
            int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE, candidate.m_123341_(), candidate.m_123343_()) - 1;
            BlockPos placePos = new BlockPos(candidate.m_123341_(), y + 1, candidate.m_123343_());
            BlockState stateAt = level.m_8055_(placePos);

            // The loop stops at the first chest entity, so at most one chest is placed per call.
            if (stateAt.m_60795_() || stateAt.m_247087_()) {
                level.m_7731_(placePos, Blocks.f_50087_.m_49966_(), 3);
                BlockEntity be = level.m_7702_(placePos);
                if (be instanceof ChestBlockEntity chest) {
                    ItemStack workbench = new ItemStack(FromTheCavesModItems.CROSS_WORKBENCH.get());
                    workbench.m_41784_().m_128379_("hasAdvanced", false);
                    chest.m_6836_(5, workbench);
                    chest.m_6596_();
                    chestPlaced = true;
                    chestPos = placePos;
                }
            }
        }

        // From here on chestPlaced is true, so the method returns true whether or not a sign is
        // placed.
        if (!chestPlaced || chestPos == null) return false;

        // Colocación del cartel
        for (int attempt = 0; attempt < LEGACY_MAX_ATTEMPTS; attempt++) {
            BlockPos signPos = getLegacySignPos(chestPos, attempt);
            BlockState signAbove = level.m_8055_(signPos);
            if (signAbove.m_60795_()) {
                level.m_7731_(signPos, Blocks.f_50095_.m_49966_(), 3);
                BlockEntity signBE = level.m_7702_(signPos);
                if (signBE instanceof SignBlockEntity sign) {
                    CompoundTag tag = new CompoundTag();
                    CompoundTag front = new CompoundTag();
                    ListTag messages = new ListTag();

                    messages.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_("§4Do not access"))));
                    messages.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_("§cThis container"))));
                    messages.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_("§4is sealed"))));
                    // Four lines are written, and the last is left blank.
                    messages.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_(""))));

                    front.m_128365_("messages", messages);
                    tag.m_128365_("front_text", front);
                    // The text is loaded from a hand-built tag rather than set line by line.
                    tag.m_128359_("id", "minecraft:sign");

                    sign.m_142466_(tag);
                    sign.m_6596_();

                    // signAbove still holds the state from before the sign went in, so this passes
                    // the old and new states.
                    level.m_7260_(signPos, signAbove, level.m_8055_(signPos), 3);
                }
                // Returns after the first air spot whether or not a sign entity appeared. A
                // missing sign never turns a placed chest into a failure.
                return chestPlaced;
            }
        }
        return chestPlaced;
    }

    private static BlockPos getLegacyAttemptPos(BlockPos villagePos, int attempt) {
        if (attempt == 0) {
            return villagePos.m_7918_(2, 0, 0);
        } else {
            int range = 15;
            // x and z both depend only on attempt mod 15, so attempts 1 to 99 revisit at most 15
            // offsets, each within -7..7. Attempt 1 gives (0,6), attempt 2 gives (7,4), and
            // attempt 15 gives (-7,-7).
            int xOff = (attempt * 7) % range - range / 2;
            int zOff = (attempt * 13) % range - range / 2;
            return villagePos.m_7918_(xOff, 0, zOff);
        }
    }

    private static BlockPos getLegacySignPos(BlockPos chestPos, int attempt) {
        if (attempt == 0) {
            return chestPos.m_7494_();
        } else {
            // Offsets fan out from the chest: attempt 1 is (0,-1), attempt 4 repeats the spot
            // straight above, and attempt 8 is (1,1). From attempt 9 on, zOff keeps growing past
            // 1, up to 32 at attempt 99.
            int xOff = (attempt % 3) - 1;
            int zOff = (attempt / 3) - 1;
            return chestPos.m_7918_(xOff, 1, zOff);
        }
    }

    private static void tryPlace(ServerLevel level, BlockPos pos, BlockState state) {
        if (isReplaceable(level.m_8055_(pos))) {
            level.m_7731_(pos, state, 3);
        }
    }

    private static boolean tryPlaceChest(ServerLevel level, BlockPos pos) {
        if (!isReplaceable(level.m_8055_(pos))) return false;

        level.m_7731_(pos, Blocks.f_50087_.m_49966_(), 3);
        BlockEntity be = level.m_7702_(pos);
        if (be instanceof ChestBlockEntity chest) {
            ItemStack workbench = new ItemStack(FromTheCavesModItems.CROSS_WORKBENCH.get());
            workbench.m_41784_().m_128379_("hasAdvanced", false);
            chest.m_6836_(5, workbench);
            chest.m_6596_();
            return true;
        }
        return false;
    }

    /** Solo se reemplazan bloques claramente no estructurales. */
    private static boolean isReplaceable(BlockState state) {
        // Los bloques de esta etiqueta nunca se sustituyen
        if (state.m_204336_(net.minecraft.tags.BlockTags.f_13035_) ) {
            return false;  // No se puede eliminar para colocar la estructura
        }

        // Aire, bloques reemplazables y ciertas etiquetas de bloques sueltos
        return state.m_60795_() || state.m_247087_() ||
                state.m_204336_(net.minecraft.tags.BlockTags.f_13041_) ||
                state.m_204336_(net.minecraft.tags.BlockTags.f_13037_) ||
                state.m_204336_(net.minecraft.tags.BlockTags.f_13040_) ||
                state.m_204336_(net.minecraft.tags.BlockTags.f_278394_);
    }

    /** Bloque de construcción según coordenadas: alterna cobble / mossy_cobble. */
    private static BlockState cobble(BlockPos pos) {
        // Every multiplier is odd, so the low bit of h equals the parity of x+y+z. The result is a
        // 3D checkerboard: (0,0,0) gets the first state and (1,0,0) the second.
        long h = (long) pos.m_123341_() * 1234567L ^ (long) pos.m_123342_() * 7654321L ^ (long) pos.m_123343_() * 9999991L;
        return (h & 1L) == 0
                ? Blocks.f_50652_.m_49966_()
                : Blocks.f_50079_.m_49966_();
    }

    // ─── Utilidades ─────────────────────────────────────────────────────────

    private static BlockPos findNearestVillage(ServerLevel level, BlockPos center) {
        try {
            // Usar la etiqueta de estructuras de aldea
            TagKey<Structure> tag = StructureTags.f_215889_;
            Optional<HolderSet.Named<Structure>> holder = level.m_9598_()
                    .m_175515_(Registries.f_256944_)
                    .m_203431_(tag);

            if (!holder.isPresent()) return null;

            // Searches within 128 of the player. Any exception below is treated the same as
            // finding no village.
            Pair<BlockPos, Holder<Structure>> result = level.m_7726_().m_8481_().m_223037_(
                    level, holder.get(), center, 128, false
            );

            return result == null ? null : result.getFirst();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Indica si el bloque se considera terreno natural (o aire) y puede quedar
     * cubierto por la estructura sin chocar con construcciones.
     */
    public static boolean isNaturalTerrain(BlockState state) {
        if (state.m_60795_()) return true;
        // Etiquetas de terreno natural
        if (state.m_204336_(BlockTags.f_144274_) ||
            state.m_204336_(BlockTags.f_13029_) ||
            state.m_204336_(BlockTags.f_13061_)) {
            return true;
        }
        if (state.m_204336_(BlockTags.f_13041_) ||
            state.m_204336_(BlockTags.f_278394_) ||
            state.m_204336_(BlockTags.f_13035_)) {
            return true;
        }
        // Bloques de terreno específicos
        if (state.m_60713_(Blocks.f_49994_) ||
            state.m_60713_(Blocks.f_50129_) ||
            state.m_60713_(Blocks.f_50080_) ||
            state.m_60713_(Blocks.f_50752_)) {
            return true;
        }
        // Fluidos
        if (state.m_60713_(Blocks.f_49990_) ||
            state.m_60713_(Blocks.f_49991_)) {
            return true;
        }
        if (state.m_60713_(Blocks.f_50125_) ||
            state.m_60713_(Blocks.f_50127_) ||
            state.m_60713_(Blocks.f_152499_) ||
            state.m_60713_(Blocks.f_50126_) ||
            state.m_60713_(Blocks.f_50354_)) {
            return true;
        }
        if (state.m_60713_(Blocks.f_50034_) ||
            state.m_60713_(Blocks.f_50359_) ||
            state.m_60713_(Blocks.f_50035_) ||
            state.m_60713_(Blocks.f_50360_) ||
            state.m_60713_(Blocks.f_50037_) ||
            state.m_60713_(Blocks.f_50038_)) {
            return true;
        }
        if (state.m_204336_(BlockTags.f_13106_)) {
            return true;
        }

        // Verificación adicional por el nombre de registro del bloque
        try {
            // Matches the path only, whatever its namespace: ore blocks and these exact terrain
            // names count. A lookup that throws falls through to false.
            String registryName = ForgeRegistries.BLOCKS.getKey(state.m_60734_()).m_135815_();

            if (registryName.endsWith("_ore") || registryName.equals("stone") ||
                registryName.equals("dirt") || registryName.equals("sand") ||
                registryName.equals("grass") || registryName.equals("gravel") ||
                registryName.equals("clay")) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Verifica si existe alguna estructura o bloque de construcción en el área de la estructura.
     */
    public static boolean doesStructureCollide(ServerLevel level, BlockPos base) {
        // Verificar las columnas de la torre
        for (int dy = 0; dy < TOWER_HEIGHT; dy++) {
            for (int dx = 0; dx <= 1; dx++) {
                for (int dz = 0; dz <= 1; dz++) {
                    BlockPos pos = base.m_7918_(dx, dy, dz);
                    BlockState state = level.m_8055_(pos);
                    if (!isNaturalTerrain(state)) {
                        return true;
                    }
                }
            }
        }

        // Verificar las áreas de los brazos
        // Brazo izquierdo
        for (int i = 1; i <= ARM_LENGTH; i++) {
            for (int dz = 0; dz <= 1; dz++) {
                for (int dy = 0; dy <= 1; dy++) {
                    BlockPos pos = base.m_7918_(-i, ARM_Y_OFFSET + dy, dz);
                    BlockState state = level.m_8055_(pos);
                    if (!isNaturalTerrain(state)) {
                        return true;
                    }
                }
            }
        }

        // Brazo derecho
        for (int i = 1; i <= ARM_LENGTH; i++) {
            int armX = 1 + i;
            for (int dz = 0; dz <= 1; dz++) {
                for (int dy = 0; dy <= 1; dy++) {
                    BlockPos pos = base.m_7918_(armX, ARM_Y_OFFSET + dy, dz);
                    BlockState state = level.m_8055_(pos);
                    if (!isNaturalTerrain(state)) {
                        return true;
                    }
                }
            }
        }

        // Verificar las áreas donde se colocará el cofre (basta con que una esté libre)
        BlockPos chestPosNorth = base.m_7918_(0, 0, -1);
        BlockPos chestPosSouth = base.m_7918_(0, 0, 2);

        // Collides only when both chest spots are blocked, matching the north-then-south order in
        // placeStructure.
        if (!isNaturalTerrain(level.m_8055_(chestPosNorth)) && !isNaturalTerrain(level.m_8055_(chestPosSouth))) {
            return true;
        }

        return false;
    }

    /**
     * Rellena el hueco bajo la base con bloques de cobble (hasta 15 bloques),
     * deteniéndose cuando se encuentra un bloque sólido bajo cada esquina.
     */
    public static void placeFoundation(ServerLevel level, BlockPos base) {
        for (int dx = 0; dx <= 1; dx++) {
            for (int dz = 0; dz <= 1; dz++) {
                int startY = base.m_123342_() - 1;
                // Each corner fills at most 15 blocks, from y-1 down to y-15. Any block that fails
                // the stop test is overwritten, not only air.
                for (int dy = 0; dy < 15; dy++) {
                    BlockPos pos = new BlockPos(base.m_123341_() + dx, startY - dy, base.m_123343_() + dz);
                    BlockState state = level.m_8055_(pos);
                    if (!state.m_60795_() && !state.m_60713_(Blocks.f_49990_) && !state.m_60713_(Blocks.f_49991_)
                            && !state.m_204336_(BlockTags.f_13035_) && !state.m_204336_(BlockTags.f_13041_)
                            && state.m_60838_(level, pos)) {
                        break; // Suelo sólido alcanzado
                    }
                    level.m_7731_(pos, cobble(pos), 3);
                }
            }
        }
    }

    /**
     * Spawnea la estructura en la posición indicada.
     * (No hace checks de rango, listo para ser llamado con una posición válida)
     */
    public static boolean spawnStructureFromEntity(ServerLevel level, BlockPos base) {
        // Checks before writing anything, so a rejected position leaves the world untouched. The
        // foundation goes in after the structure. This path never records the village in
        // VillageChestData.
        if (doesStructureCollide(level, base)) return false;

        placeStructure(level, base);
        placeFoundation(level, base);
        return true;
    }

    public static class VillageChestData extends SavedData {
        public Set<BlockPos> villagesWithChest = new HashSet<>();

        /**
         * A tag without "villages" yields an empty set. Duplicates collapse because this is a set.
         */
        public static VillageChestData load(CompoundTag tag) {
            VillageChestData data = new VillageChestData();
            if (tag.m_128441_("villages")) {
                CompoundTag villagesTag = tag.m_128469_("villages");
                for (String k : villagesTag.m_128431_()) {
                    CompoundTag posTag = villagesTag.m_128469_(k);
                    data.villagesWithChest.add(new BlockPos(posTag.m_128451_("x"), posTag.m_128451_("y"), posTag.m_128451_("z")));
                }
            }
            return data;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            CompoundTag villagesTag = new CompoundTag();
            int i = 0;
            for (BlockPos p : villagesWithChest) {
                CompoundTag posTag = new CompoundTag();
                posTag.m_128405_("x", p.m_123341_());
                posTag.m_128405_("y", p.m_123342_());
                posTag.m_128405_("z", p.m_123343_());
                // Key names come from set iteration order and change between saves. load reads
                // every child and ignores the key names.
                villagesTag.m_128365_("pos" + i++, posTag);
            }
            tag.m_128365_("villages", villagesTag);
            return tag;
        }

        public boolean hasChest(BlockPos pos) {
            return villagesWithChest.contains(pos);
        }

        public void addChest(BlockPos pos) {
            villagesWithChest.add(pos);
        }
    }
}
