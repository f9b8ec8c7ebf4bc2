package net.mcreator.fromthecaves.procedures;

import com.mojang.brigadier.arguments.BoolArgumentType;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Both maps are static and held only in memory, so all settings and tracked phases reset when the
 * server restarts.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class WarnPhaseCommandProcedure {

    // Map dimension → whether we warn when changing phase
    private static final Map<ResourceKey<Level>, Boolean> WARN_ENABLED_MAP = new HashMap<>();
    // Map dimension → last known phase
    private static final Map<ResourceKey<Level>, Integer> LAST_KNOWN_PHASE = new HashMap<>();

    /** 1) Registrar la subcomando /fromthecaves warnphase <true|false> */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(
                Commands.literal("fromthecaves")
                        .then(Commands.literal("warnphase")
                                .then(Commands.argument("enabled", BoolArgumentType.bool())
                                        .executes(ctx -> {
                                            boolean enabled = BoolArgumentType.getBool(ctx, "enabled");
                                            CommandSourceStack src = ctx.getSource();

                                            // Intenta obtener el ServerLevel desde el CommandSourceStack,
                                            // con fallback al OVERWORLD del servidor.
                                            ServerLevel level = null;
                                            // Any error while reading the source's level falls
                                            // through to the overworld fallback.
                                            try {
                                                level = src.getLevel();
                                                if (!(level instanceof ServerLevel)) {
                                                    level = null;
                                                }
                                            } catch (Throwable ignored) {
                                                // Si falla, seguimos con el fallback
                                            }
                                            if (level == null) {
                                                MinecraftServer server = src.getServer();
                                                if (server != null) {
                                                    level = server.getLevel(Level.OVERWORLD);
                                                }
                                            }

                                            if (level == null) {
                                                // No pudimos determinar la dimensión
                                                src.sendFailure(Component.literal("Could not determine a dimension to set warnphase."));
                                                // Zero tells the command dispatcher the command
                                                // failed. 1 on success counts one result.
                                                return 0;
                                            }

                                            ResourceKey<Level> dim = level.dimension();
                                            // The setting applies only to the dimension resolved
                                            // above.
                                            WARN_ENABLED_MAP.put(dim, enabled);

                                            // Inicializar la fase conocida si no existe
                                            int curPhase = PhaseManagerProcedure.getCurrentPhase(level);
                                            // Seeds the phase the tick handler compares against.
                                            // It never overwrites an existing entry, so a change
                                            // already pending is still reported.
                                            LAST_KNOWN_PHASE.putIfAbsent(dim, curPhase);

                                            // true also echoes the change to operators.
                                            src.sendSuccess(() ->
                                                    Component.literal("from_the_caves: warnphase for dimension '" +
                                                            dim.location() + "' set to " + enabled), true);
                                            return 1;
                                        })
                                )
                        )
        );
    }

    /** 2) Cada 20 ticks, comprobar si cambió la fase; si cambió y warn está habilitado → broadcast title */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.level.isClientSide) return;

        // Ejecutar solo cada 20 ticks (1 segundo real aproximadamente)
        try {
            // Checks once every 20 game ticks. A phase that changes and reverts within that window
            // is never seen.
            if (event.level.getGameTime() % 20L != 0L) {
                return;
            }
        } catch (Throwable ignored) {
            // Si no se puede leer el tiempo, saltamos este tick
            return;
        }

        if (!(event.level instanceof ServerLevel serverLevel)) return;
        var dimension = serverLevel.dimension();

        int currentPhase = PhaseManagerProcedure.getCurrentPhase(serverLevel);
        // A dimension with no entry is seeded with the current phase on its first check, so later
        // changes register here.
        Integer previousPhase = LAST_KNOWN_PHASE.putIfAbsent(dimension, currentPhase);
        int last = previousPhase != null ? previousPhase : currentPhase;

        if (currentPhase != last) {
            // Actualizar fase en nuestro mapa
            LAST_KNOWN_PHASE.put(dimension, currentPhase);

            // Warnings are off for any dimension never set.
            boolean warn = WARN_ENABLED_MAP.getOrDefault(dimension, false);
            if (warn) {
                // Texto raw JSON para que Minecraft lo interprete en title/subtitle
                String titleText = "{\"text\":\"From the Caves\",\"bold\":true}";
                // The phase number is embedded in the raw JSON subtitle.
                String subtitleText = "{\"text\":\"Phase " + currentPhase + " started\",\"italic\":true}";

                // Iterar sobre cada jugador en el nivel y despachar comandos con CommandSourceStack apropiado
                for (ServerPlayer player : serverLevel.players()) {
                    // Construir una fuente de comandos para el jugador con permiso suficiente
                    CommandSourceStack playerSrc = player.createCommandSourceStack().withPermission(4).withSuppressedOutput();

                    // times (fadein stay fadeout)
                    String timesCmd = "title @s times 10 70 20";
                    String titleCmd = "title @s title " + titleText;
                    String subtitleCmd = "title @s subtitle " + subtitleText;

                    // The try sits inside the loop, so a failure skips only the remaining commands
                    // for this player.
                    try {
                        // Usar el dispatcher compartido del servidor para ejecutar los comandos como el jugador
                        MinecraftServer srv = serverLevel.getServer();
                        if (srv != null) {
                            // times runs first so its 10/70/20 ticks (0.5 s fade-in, 3.5 s stay, 1
                            // s fade-out) apply to the title sent next. The source was raised to
                            // level 4 because /title needs operator permission, whatever the
                            // player's own level.
                            srv.getCommands().getDispatcher().execute(timesCmd, playerSrc);
                            srv.getCommands().getDispatcher().execute(titleCmd, playerSrc);
                            srv.getCommands().getDispatcher().execute(subtitleCmd, playerSrc);
                        }
                    } catch (Exception e) {
                        // Manejo básico de errores: si falla un comando para un jugador, lo registramos y continuamos
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /** Métodos auxiliares para habilitar/deshabilitar o consultar desde dentro del mod */
    public static void setWarnForDimension(LevelAccessor worldAcc, boolean enabled) {
        // Accessors that are not a Level are ignored.
        if (worldAcc instanceof Level lvl) {
            WARN_ENABLED_MAP.put(lvl.dimension(), enabled);
        }
    }
    /**
     * Returns false for non-Level accessors and for dimensions never set.
     */
    public static boolean isWarnEnabledForDimension(LevelAccessor worldAcc) {
        if (worldAcc instanceof Level lvl) {
            return WARN_ENABLED_MAP.getOrDefault(lvl.dimension(), false);
        }
        return false;
    }
}
