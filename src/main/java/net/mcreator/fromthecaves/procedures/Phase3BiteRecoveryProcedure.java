/*
 * Restores a player's movement after a bite hold leaves saved stats behind. On each server
 * start-of-tick, a player whose persistent data still holds both origSpeed and origWalking gets a
 * countdown in an in-memory map keyed by UUID. When the countdown runs out, the saved speed and
 * walking speed are written back, the jump effect is swapped for any saved one, a sound plays, and
 * the keys and timer are dropped. If either key disappears first, as when the bite's own cleanup
 * runs, the timer is discarded.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class Phase3BiteRecoveryProcedure {

	/**
	 * At the standard 20 ticks per second this is about 20 seconds.
	 */
	private static final int RECOVERY_DELAY = 400; // ticks

	// 每个玩家的计时器
	private static final Map<UUID, Integer> RECOVERY_TIMERS = new ConcurrentHashMap<>();

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.START)
			return;
		if (ev.player.m_9236_().f_46443_)
			return;
		if (!(ev.player instanceof ServerPlayer sp))
			return;

		CompoundTag pd = ev.player.getPersistentData();
		UUID uuid = ev.player.m_20148_();

		// 如果没有待恢复标记（或者已经不再冻结），就清除计时器并返回
		if (!pd.m_128441_("origSpeed") || !pd.m_128441_("origWalking")) {
			RECOVERY_TIMERS.remove(uuid);
			return;
		}

		// 初始化计时器
		RECOVERY_TIMERS.putIfAbsent(uuid, RECOVERY_DELAY);

		// 倒计时
		int ticksLeft = RECOVERY_TIMERS.get(uuid) - 1;
		// The first tick stores 399, so restoration happens on the 400th tick after the keys
		// appeared, when the value reaches 0.
		if (ticksLeft > 0) {
			RECOVERY_TIMERS.put(uuid, ticksLeft);
			return;
		}

		// —— 到这一步说明 400 ticks 已过，可以彻底恢复了 —— //

		// 恢复速度 & walkingSpeed
		double origSpeed = pd.m_128459_("origSpeed");
		float origWalking = pd.m_128457_("origWalking");
		ev.player.m_21051_(Attributes.f_22279_).m_22100_(origSpeed);
		ev.player.m_150110_().m_35948_(origWalking);
		sp.m_6885_();

		// 清理 NBT

		pd.m_128473_("origSpeed");

		pd.m_128473_("origWalking");

		// 恢复跳跃效果

		// 1) 先移除跳跃效果（不区分来源，只根据 ID）

		ev.player.m_21195_(MobEffects.f_19603_);

		// 2) 如果之前保存过原始跳跃效果，就再把它加回来

		if (pd.m_128471_("hadJumpEffect")) {

			int amp = pd.m_128451_("origJumpAmp");

			int dur = pd.m_128451_("origJumpDur");

			// 用 MobEffectInstance(effect, duration, amplifier, ambient, visible)

			ev.player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, dur, amp, false, false));

			// 清理 NBT

			pd.m_128473_("hadJumpEffect");
			pd.m_128473_("origJumpAmp");
			pd.m_128473_("origJumpDur");
		}

		// 播放音效
		// With a null player, the sound is heard by everyone nearby, including this player.
		ev.player.m_9236_().m_5594_(null, ev.player.m_20183_(), SoundEvents.f_11689_.get(), SoundSource.AMBIENT, 1f, 1f);

		// 移除计时器
		RECOVERY_TIMERS.remove(uuid);
	}
}
