// Part of the stand-in host: what a player's hands do, each with the Forge events that the game fires for it
// (the console words of host.Main and the tests both use these).
package host;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;

public final class Actions {
	private static final InteractionHand HAND = InteractionHand.MAIN_HAND;

	private Actions() {
	}

	private static boolean post(Event event) {
		return MinecraftForge.EVENT_BUS.post(event);
	}

	/** Right-click with the held item: RightClickItem, then the item's use; the stack it answers goes to the hand. */
	public static InteractionResult use(ServerPlayer player) {
		if (post(new PlayerInteractEvent.RightClickItem(player, HAND)))
			return InteractionResult.PASS;
		ItemStack stack = player.m_21120_(HAND);
		if (stack.m_41619_())
			return InteractionResult.PASS;
		InteractionResultHolder<ItemStack> result = stack.use(player.m_9236_(), player, HAND);
		if (result.m_19095_() != stack)
			player.m_21008_(HAND, result.m_19095_());
		return result.m_19089_();
	}

	/** Right-click the top face of a block: RightClickBlock, then the block's use, and unless that acted, the held item's useOn. */
	public static InteractionResult useOn(ServerPlayer player, BlockPos pos) {
		BlockHitResult hit = new BlockHitResult(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5), Direction.UP, pos, false);
		if (post(new PlayerInteractEvent.RightClickBlock(player, HAND, pos, hit)))
			return InteractionResult.PASS;
		Level level = player.m_9236_();
		InteractionResult result = level.m_8055_(pos).m_60664_(level, player, HAND, hit);
		if (result.m_19077_())
			return result;
		ItemStack stack = player.m_21120_(HAND);
		return stack.m_41619_() ? InteractionResult.PASS : stack.useOn(new UseOnContext(player, HAND, hit));
	}

	/** Right-click an entity: EntityInteract, then the entity's interact. */
	public static InteractionResult interact(ServerPlayer player, Entity target) {
		PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(player, HAND, target);
		if (post(event))
			return event.getCancellationResult();
		return target.m_6096_(player, HAND);
	}

	/** Left-click an entity: AttackEntityEvent, then the player's attack. */
	public static boolean attack(ServerPlayer player, Entity target) {
		if (post(new AttackEntityEvent(player, target)))
			return false;
		player.m_5706_(target);
		return true;
	}

	/** Break a block: outside creative, a block the player's hand makes no progress on (getDestroyProgress 0) stays;
	 * else BreakEvent (cancelable), then the block is destroyed with its drops. */
	public static boolean breakBlock(ServerPlayer player, BlockPos pos) {
		Level level = player.m_9236_();
		if (!player.m_7500_() && level.m_8055_(pos).m_60625_(player, level, pos) <= 0)
			return false;
		if (post(new BlockEvent.BreakEvent(level, pos, level.m_8055_(pos), player)))
			return false;
		return level.m_46961_(pos, true);
	}

	/** Place a block's default state: it is set (and placed by the player), then EntityPlaceEvent; cancelling it puts
	 * the old block back. */
	public static boolean place(ServerPlayer player, Block block, BlockPos pos) {
		Level level = player.m_9236_();
		BlockState old = level.m_8055_(pos);
		BlockState state = block.m_49966_();
		level.m_7731_(pos, state, 3);
		block.m_6402_(level, pos, state, player, new ItemStack(block));
		if (post(new BlockEvent.EntityPlaceEvent(level, pos, state, level.m_8055_(pos.m_7495_()), player))) {
			level.m_7731_(pos, old, 3);
			return false;
		}
		return true;
	}

	/** Lie down in the bed at pos (startSleepInBed fires PlayerSleepInBedEvent); a problem is shown as Minecraft's
	 * bed does, and answered (empty when asleep). */
	public static Optional<Player.BedSleepingProblem> sleep(ServerPlayer player, BlockPos pos) {
		Optional<Player.BedSleepingProblem> problem = player.startSleepInBed(pos);
		problem.map(p -> switch (p) {
			case NOT_POSSIBLE_NOW -> "You can sleep only at night or during thunderstorms";
			case TOO_FAR_AWAY -> "You may not rest now; the bed is too far away";
			case OBSTRUCTED -> "This bed is obstructed";
			case NOT_SAFE -> "You may not rest now; there are monsters nearby";
			default -> null;
		}).ifPresent(text -> player.m_5661_(Component.m_237113_(text), true));
		return problem;
	}

	/** Get up from the bed (stopSleepInBed fires PlayerWakeUpEvent); false if the player was not asleep. */
	public static boolean wake(ServerPlayer player) {
		if (!player.m_5803_())
			return false;
		player.m_6145_(true, true);
		return true;
	}

	/** Throw one of the held items (drop fires ItemTossEvent); answers the item entity, null if none or cancelled. */
	public static ItemEntity toss(ServerPlayer player) {
		ItemStack held = player.m_21205_();
		return held.m_41619_() ? null : player.m_36176_(held.split(1), true);
	}

	/** Press the button with this label on the client's open screen; false without a client or such a button. */
	public static boolean click(String label) {
		return ClientHost.active() && ClientHost.click(label);
	}

	/** Press the registered key mapping with this name (e.g. "wakeup"); false without a client or such a key. */
	public static boolean key(String name) {
		return ClientHost.active() && ClientHost.press(name);
	}

	/** The entity of the player's level with this numeric id or UUID, or null. */
	public static Entity entity(ServerPlayer player, String id) {
		Level level = player.m_9236_();
		if (id.contains("-"))
			return level.entityByUuid(UUID.fromString(id));
		int n = Integer.parseInt(id);
		return level.allEntities().stream().filter(e -> e.m_19879_() == n).findFirst().orElse(null);
	}
}
