/*
 * Registers a server command tree rooted at "fromthecaves toggle" with four boolean subcommands.
 * Each subcommand parses its "enabled" argument, passes it to the matching setter on
 * FromTheCavesToggleManagerProcedure, and reports the new value to the caller.
 */
package net.mcreator.fromthecaves.procedures;

import com.mojang.brigadier.arguments.BoolArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Subscribing on the FORGE bus lets Forge call the static handler whenever it fires
 * RegisterCommandsEvent.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class FromTheCavesToggleCommandsProcedure {
	@SubscribeEvent
	public static void onRegisterCommands(RegisterCommandsEvent event) {
		event.getDispatcher().register(Commands.literal("fromthecaves")
				.then(Commands.literal("toggle")
						.requires(s -> s.hasPermission(2))
						.then(Commands.literal("mobsintelligent")
								.then(Commands.argument("enabled", BoolArgumentType.bool())
										.executes(ctx -> {
											// Brigadier's bool argument accepts only true or
											// false, so other input fails parsing before this
											// lambda runs.
											boolean enabled = BoolArgumentType.getBool(ctx, "enabled");
											FromTheCavesToggleManagerProcedure.setMobsSuperInteligentesEnabled(enabled);
											CommandSourceStack src = ctx.getSource();
											// Passing true also broadcasts the feedback to other
											// operators, not just the sender.
											src.sendSuccess(() -> Component.literal("from_the_caves: mobsSuperInteligentes = " + enabled), true);
											// Returning 1 reports one successful execution to
											// Brigadier.
											return 1;
										})
								)
						)
						.then(Commands.literal("allspawns")
								.then(Commands.argument("enabled", BoolArgumentType.bool())
										.executes(ctx -> {
											boolean enabled = BoolArgumentType.getBool(ctx, "enabled");
											FromTheCavesToggleManagerProcedure.setAllSpawnsEnabled(enabled);
											CommandSourceStack src = ctx.getSource();
											src.sendSuccess(() -> Component.literal("from_the_caves: allSpawns = " + enabled), true);
											return 1;
										})
								)
						)
						.then(Commands.literal("restorebrokenblocks")
								.then(Commands.argument("enabled", BoolArgumentType.bool())
										.executes(ctx -> {
											boolean enabled = BoolArgumentType.getBool(ctx, "enabled");
											FromTheCavesToggleManagerProcedure.setAutoRestoreBrokenEnabled(enabled);
											CommandSourceStack src = ctx.getSource();
											src.sendSuccess(() -> Component.literal("from_the_caves: autoRestoreBrokenBlocks (5s) = " + enabled), true);
											return 1;
										})
								)
						)
						.then(Commands.literal("allowgrief")
								.then(Commands.argument("enabled", BoolArgumentType.bool())
										.executes(ctx -> {
											boolean enabled = BoolArgumentType.getBool(ctx, "enabled");
											// Like the other branches, this only forwards the
											// value; the flag itself is held by the manager.
											FromTheCavesToggleManagerProcedure.setAllowGriefEnabled(enabled);
											CommandSourceStack src = ctx.getSource();
											src.sendSuccess(() -> Component.literal("from_the_caves: allowGrief = " + enabled), true);
											return 1;
										})
								)
						)
				)
		);
	}
}
