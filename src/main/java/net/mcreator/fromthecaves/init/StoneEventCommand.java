/*
 * Adds a fromthecaves StoneEvent subcommand open to every player. The subcommand takes the
 * caller's block position and runs BreakStoneBlocksProcedure there. Registration runs on every
 * RegisterCommandsEvent, and execution goes through executeStoneEvent. That method turns any
 * exception into an error message to the source and a 0 result.
 */
package net.mcreator.fromthecaves.init;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.mcreator.fromthecaves.procedures.BreakStoneBlocksProcedure;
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
public class StoneEventCommand {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // ToggleEventCommand registers the same fromthecaves root literal. Brigadier merges the
        // children of literal nodes that share a name, so both subcommands end up under one root
        // node.
        dispatcher.register(LiteralArgumentBuilder.<CommandSourceStack>literal("fromthecaves")
            .then(Commands.m_82127_("StoneEvent")
                .requires(source -> source.m_6761_(0)) // permission level 0: any player
                .executes(ctx -> executeStoneEvent(ctx.getSource()))
            )
        );
    }

    /**
     * Returns the Brigadier command result: 1 once the procedure has run and the feedback has been
     * sent, or 0 when anything in the try block threw.
     */
    private static int executeStoneEvent(CommandSourceStack source) {
        try {
            // Any exception from this lookup through the procedure call lands in the catch below,
            // so nothing is broken and only the error text reaches the source.
            ServerPlayer player = source.m_81375_();

            // Get world and player position
            LevelAccessor world = player.m_9236_();
            BlockPos pos = player.m_20183_();
            // The block coordinates are ints and widen to double here, so x, y and z are always
            // whole numbers.
            double x = pos.m_123341_();
            double y = pos.m_123342_();
            double z = pos.m_123343_();

            // Launch the procedure
            BreakStoneBlocksProcedure.execute(world, x, y, z);
            

            source.m_288197_(() -> Component.m_237113_("StoneEvent triggered around you!"), false);
        } catch (Exception e) {
            // The full stack trace goes to standard error, while the source sees only this short
            // message.
            source.m_81352_(Component.m_237113_("Error: no se pudo ejecutar StoneEvent"));
            e.printStackTrace();
            return 0;
        }

        return 1;
    }
}
