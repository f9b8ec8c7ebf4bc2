/*
 * Adds a fromthecaves ToggleEvent subcommand open to every player. The subcommand runs
 * ToggleButtonLeverProcedure at the caller's block position and reports the outcome back to the
 * command source. It has the same structure as the StoneEvent command: registration on
 * RegisterCommandsEvent, then a single execute method that catches every exception.
 */
package net.mcreator.fromthecaves.init;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.mcreator.fromthecaves.procedures.ToggleButtonLeverProcedure;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "from_the_caves")
public class ToggleEventCommand {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // This uses the same root literal as StoneEventCommand. Brigadier merges the two
        // registrations into one fromthecaves node with both subcommands, so registration order
        // between the classes does not matter.
        dispatcher.register(LiteralArgumentBuilder.<CommandSourceStack>literal("fromthecaves")
            .then(Commands.m_82127_("ToggleEvent")
                .requires(source -> source.m_6761_(0)) // permission level 0: any player
                .executes(ctx -> executeToggleEvent(ctx.getSource()))
            )
        );
    }

    /**
     * Returns 1 when the procedure and the feedback both complete. It returns 0 after reporting an
     * error, for any exception raised along the way.
     */
    private static int executeToggleEvent(CommandSourceStack source) {
        try {
            ServerPlayer player = source.m_81375_();

            // Obtener el mundo y la posición del jugador
            LevelAccessor world = player.m_9236_();
            BlockPos pos = player.m_20183_();
            // These stay as ints, unlike the double coordinates in the StoneEvent command, and are
            // passed to the procedure unchanged.
            int x = pos.m_123341_();
            int y = pos.m_123342_();
            int z = pos.m_123343_();

            // Ejecutar el procedimiento
            ToggleButtonLeverProcedure.execute(world, x, y, z);

            source.m_288197_(() -> Component.m_237113_("ToggleEvent triggered around you!"), false);
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("Error: could not execute ToggleEvent"));
            e.printStackTrace();
            return 0;
        }

        return 1;
    }
}
