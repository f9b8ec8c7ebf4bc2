/*
 * Registers a Brigadier command tree rooted at the literal fromthecaves when Forge posts
 * RegisterCommandsEvent, which reaches this class through its Mod.EventBusSubscriber annotation.
 * Each child node either reads a value and reports it to the command source, or writes a value
 * into shared state held by PhaseManagerProcedure, PhotosensitiveSafetyProcedure,
 * ChunkTensionProcedure or AngerSystemProcedure. The phase, setphase and photosensitiveMode nodes
 * are handled inline. The scaling, anger and tension nodes parse their argument and pass it to the
 * private execute helpers below, which do the write and build the feedback message. Handlers
 * return 1 on success and 0 when the source's level is not a ServerLevel.
 */
package net.mcreator.fromthecaves.init;

import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.mcreator.fromthecaves.procedures.AngerSystemProcedure;
import net.mcreator.fromthecaves.procedures.ChunkTensionProcedure;
import net.mcreator.fromthecaves.procedures.PhaseManagerProcedure;
import net.mcreator.fromthecaves.procedures.PhotosensitiveSafetyProcedure;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "from_the_caves")
public class PhaseCommand {
	@SubscribeEvent
	public static void onRegisterCommands(RegisterCommandsEvent event) {
		// Each requires predicate passes 0 or 2 to m_6761_: phase and photosensitiveMode use 0,
		// and every other node uses 2. A node with an argument only runs once that argument
		// parses, so the range limits on setphase, multiplayerScale and singleplayerMultiplier are
		// enforced by Brigadier before any executes lambda runs.
		event.getDispatcher().register(LiteralArgumentBuilder.<CommandSourceStack>literal("fromthecaves").then(Commands.m_82127_("phase").requires(s -> s.m_6761_(0)).executes(ctx -> {
			CommandSourceStack source = ctx.getSource();
			LevelAccessor world = source.m_81372_();
			int current = PhaseManagerProcedure.getCurrentPhase(world);
			source.m_288197_(() -> Component.m_237113_("Current phase: " + current), false);
			return 1;
		})).then(Commands.m_82127_("setphase").requires(s -> s.m_6761_(2)).then(Commands.m_82129_("value", IntegerArgumentType.integer(1, 2)).executes(ctx -> {
			CommandSourceStack source = ctx.getSource();
			LevelAccessor world = source.m_81372_();
			int value = IntegerArgumentType.getInteger(ctx, "value");
			PhaseManagerProcedure.setManualPhase(world, value);
			source.m_288197_(() -> Component.m_237113_("Phase manually set to " + value), false);
			return 1;
		}))).then(Commands.m_82127_("photosensitiveMode").requires(s -> s.m_6761_(0)).executes(ctx -> {
			CommandSourceStack source = ctx.getSource();
			LevelAccessor world = source.m_81372_();
			// Reads the flag and then writes its negation, so each run toggles it; the message
			// uses !current to show the state just written.
			boolean current = PhotosensitiveSafetyProcedure.isPhotosensitiveModeEnabled(world);
			PhotosensitiveSafetyProcedure.setPhotosensitiveMode(world, !current);
			source.m_288197_(() -> Component.m_237113_("§aPhotosensitive safety mode: " + (!current ? "§2ENABLED" : "§cDISABLED")), true);
			return 1;
		})).then(Commands.m_82127_("multiplayerScale").requires(s -> s.m_6761_(2)).executes(ctx -> executeGetMultiplayerScale(ctx.getSource())).then(Commands.m_82129_("factor", DoubleArgumentType.doubleArg(0.0, 1.0)).executes(ctx -> {
			CommandSourceStack source = ctx.getSource();
			double factor = DoubleArgumentType.getDouble(ctx, "factor");
			return executeSetMultiplayerScale(source, factor);
		}))).then(Commands.m_82127_("singleplayerMultiplier").requires(s -> s.m_6761_(2)).executes(ctx -> executeGetSingleplayerMultiplier(ctx.getSource())).then(Commands.m_82129_("multiplier", DoubleArgumentType.doubleArg(0.0, 10.0)).executes(ctx -> {
			CommandSourceStack source = ctx.getSource();
			double multiplier = DoubleArgumentType.getDouble(ctx, "multiplier");
			return executeSetSingleplayerMultiplier(source, multiplier);
		}))).then(Commands.m_82127_("addAnger").requires(s -> s.m_6761_(2)).then(Commands.m_82129_("amount", DoubleArgumentType.doubleArg()).executes(ctx -> {
			CommandSourceStack source = ctx.getSource();
			double amount = DoubleArgumentType.getDouble(ctx, "amount");
			return executeAddAnger(source, amount);
		}))).then(Commands.m_82127_("setAnger").requires(s -> s.m_6761_(2)).then(Commands.m_82129_("amount", DoubleArgumentType.doubleArg()).executes(ctx -> {
			CommandSourceStack source = ctx.getSource();
			double amount = DoubleArgumentType.getDouble(ctx, "amount");
			return executeSetAnger(source, amount);
		}))).then(Commands.m_82127_("addTension").requires(s -> s.m_6761_(2)).then(Commands.m_82129_("amount", DoubleArgumentType.doubleArg()).executes(ctx -> {
			CommandSourceStack source = ctx.getSource();
			double amount = DoubleArgumentType.getDouble(ctx, "amount");
			return executeAddTension(source, amount);
		}))).then(Commands.m_82127_("setTension").requires(s -> s.m_6761_(2)).then(Commands.m_82129_("amount", DoubleArgumentType.doubleArg()).executes(ctx -> {
			CommandSourceStack source = ctx.getSource();
			double amount = DoubleArgumentType.getDouble(ctx, "amount");
			return executeSetTension(source, amount);
		}))));
	}

	private static int executeGetMultiplayerScale(CommandSourceStack source) {
		double currentFactor = ChunkTensionProcedure.getMultiplayerScaleFactor();
		source.m_288197_(() -> Component.m_237113_("Current multiplayer scale factor: " + String.format("%.2f", currentFactor)), false);
		return 1;
	}

	private static int executeSetMultiplayerScale(CommandSourceStack source, double factor) {
		ChunkTensionProcedure.setMultiplayerScaleFactor(factor);
		// These per-player-count multipliers follow 1 / (1 + (n - 1) * factor) and are computed
		// only for the message. For factor 0.5 they come to 0.67, 0.50 and 0.40, and factor 0
		// gives 1.00 for every count.
		double mult2p = 1.0 / (1.0 + factor);
		double mult3p = 1.0 / (1.0 + 2.0 * factor);
		double mult4p = 1.0 / (1.0 + 3.0 * factor);
		String info;
		// Below 0.2 is weak and above 0.5 is strong, so 0.2 through 0.5 inclusive, including both
		// ends, prints the balanced line.
		if (factor < 0.2) {
			info = "Lower values = weaker reduction (More spawns in multiplayer)";
		} else if (factor > 0.5) {
			info = "Higher values = stronger reduction (Less spawns in multiplayer)";
		} else {
			info = "Balanced multiplayer scaling";
		}
		source.m_288197_(() -> Component.m_237113_("Multiplayer scale factor set to: " + String.format("%.2f", factor) + "\n" + "Spawn rate multipliers:\n" + " 2 players: " + String.format("%.2f", mult2p)
				+ "x\n" + " 3 players: " + String.format("%.2f", mult3p) + "x\n" + " 4 players: " + String.format("%.2f", mult4p) + "x\n" + info), true);
		return 1;
	}

	private static int executeGetSingleplayerMultiplier(CommandSourceStack source) {
		double currentMultiplier = ChunkTensionProcedure.getSingleplayerMultiplier();
		source.m_288197_(() -> Component.m_237113_("Current singleplayer multiplier: " + String.format("%.2f", currentMultiplier) + "x"), false);
		return 1;
	}

	private static int executeSetSingleplayerMultiplier(CommandSourceStack source, double multiplier) {
		ChunkTensionProcedure.setSingleplayerMultiplier(multiplier);
		String interpretation;
		// Bands are checked in order and each upper bound is exclusive except the last: exactly 0,
		// then under 0.5, under 0.8, under 1.2, then up to 10. So 0.8 reads as normal and 1.2
		// reads as more spawns.
		if (multiplier == 0) {
			interpretation = "No spawns in singleplayer (0x)";
		} else if (multiplier < 0.5) {
			interpretation = "Much fewer spawns";
		} else if (multiplier < 0.8) {
			interpretation = "Fewer spawns";
		} else if (multiplier < 1.2) {
			interpretation = "Normal spawn rate";
		} else if (multiplier <= 10.0) {
			interpretation = "More spawns";
		} else {
			interpretation = "Much more spawns";
		}
		source.m_288197_(() -> Component.m_237113_("Singleplayer multiplier set to: " + String.format("%.2f", multiplier) + "x\n" + interpretation), true);
		return 1;
	}

	private static int executeAddAnger(CommandSourceStack source, double amount) {
		// Anger is stored against a ServerLevel, so a source whose level is not one changes
		// nothing and the command returns 0.
		if (source.m_81372_() instanceof ServerLevel serverLevel) {
			AngerSystemProcedure.addAnger(serverLevel, amount);
			// The level is read back after the add, so the message shows the stored value rather
			// than only the amount typed.
			double newAnger = AngerSystemProcedure.getAngerLevel(serverLevel);
			source.m_288197_(() -> Component.m_237113_("Added " + amount + " to anger. (Current: " + String.format("%.2f", newAnger) + ")"), true);
			return 1;
		}
		return 0;
	}

	private static int executeSetAnger(CommandSourceStack source, double amount) {
		if (source.m_81372_() instanceof ServerLevel serverLevel) {
			AngerSystemProcedure.setAngerLevel(serverLevel, amount);
			// Unlike addAnger, this echoes the requested amount without reading it back.
			source.m_288197_(() -> Component.m_237113_("Set anger level to " + String.format("%.2f", amount) + "."), true);
			return 1;
		}
		return 0;
	}

	private static int executeAddTension(CommandSourceStack source, double amount) {
		if (source.m_81372_() instanceof ServerLevel serverLevel) {
			Vec3 posVec = source.m_81371_();
			// Math.floor runs before the int cast so negative coordinates round down. For example,
			// x = -0.5 becomes block -1, while a plain cast would give 0, which lies in a
			// different chunk.
			BlockPos pos = new BlockPos((int) Math.floor(posVec.f_82479_), (int) Math.floor(posVec.f_82480_), (int) Math.floor(posVec.f_82481_));
			ChunkTensionProcedure.addTension(serverLevel, pos, amount);
			// Reads back at the same block position and reports the value to four decimals.
			double newTension = ChunkTensionProcedure.getTension(serverLevel, pos);
			source.m_288197_(() -> Component.m_237113_("Added " + amount + " to chunk tension. (Current: " + String.format("%.4f", newTension) + ")"), true);
			return 1;
		}
		return 0;
	}

	private static int executeSetTension(CommandSourceStack source, double amount) {
		if (source.m_81372_() instanceof ServerLevel serverLevel) {
			Vec3 posVec = source.m_81371_();
			// Uses the same floored source position as addTension, so the set targets the block
			// the source is at.
			BlockPos pos = new BlockPos((int) Math.floor(posVec.f_82479_), (int) Math.floor(posVec.f_82480_), (int) Math.floor(posVec.f_82481_));
			ChunkTensionProcedure.setTension(serverLevel, pos, amount);
			source.m_288197_(() -> Component.m_237113_("Set chunk tension to " + String.format("%.4f", amount) + "."), true);
			return 1;
		}
		return 0;
	}
}
