/*
 * Randomly spawns a bite near players during phase 3. At the end of each server-side player tick,
 * it first checks the phase and makes a small random roll. It then skips if any bite lies in the
 * player's box grown by 20 blocks. Otherwise it picks a point 7 to 20 blocks away horizontally at
 * the player's height, spawns there only if that block is air, and seeds the bite's stab NBT.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.List;

import net.mcreator.fromthecaves.entity.FROMTHECAVES3BITEEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 在第三阶段，如果玩家附近 20 格内没有 FROMTHECAVES3BITEEntity，则在玩家周围 7-20 格圆形区域(X/Z 平面)随机尝试生成
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SpawnPhase3BiteProcedure {

	/**
	 * Rolled once per player per tick, so on average one roll in 20,000 passes for each player.
	 */
	private static final double SPAWN_CHANCE = 0.00005D;

	private static final int MIN_DIST = 7;

	private static final int MAX_DIST = 20;

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END)
			return;
		Player player = ev.player;
		if (player.m_9236_().m_5776_())
			return;

		ServerLevel level = (ServerLevel) player.m_9236_();
		// 1) 只在第三阶段运行
		if (PhaseManagerProcedure.getCurrentPhase(level) != 3)
			return;

		// 2) 0.005% 概率
		if (level.f_46441_.m_188500_() >= SPAWN_CHANCE)
			return;

		// 3) 20 格内若有本实体则取消生成
		List<FROMTHECAVES3BITEEntity> bites = level.m_45976_(FROMTHECAVES3BITEEntity.class, player.m_20191_().m_82400_(MAX_DIST));
		if (!bites.isEmpty())
			return;

		// 4) 在 7-20 距离随机寻找可生成位置
		double dist = MIN_DIST + level.f_46441_.m_188500_() * (MAX_DIST - MIN_DIST);
		double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D; // X/Z 平面随机角度
		Vec3 spawnV = player.m_20182_().m_82520_(Math.cos(angle) * dist, 0, Math.sin(angle) * dist);
		// Math.floor keeps negative coordinates in the right block: -3.2 maps to -4, where a plain
		// cast would give -3.
		BlockPos spawnPos = new BlockPos((int) Math.floor(spawnV.f_82479_), (int) Math.floor(spawnV.f_82480_), (int) Math.floor(spawnV.f_82481_)); // 直接使用原始坐标

		if (!level.m_8055_(spawnPos).m_60795_())
			return;

		// 5) 生成实体
		FROMTHECAVES3BITEEntity bite = FromTheCavesModEntities.FROMTHECAVES_3_BITE.get().m_20615_(level);
		if (bite == null)
			return;

		bite.m_21557_(false);
		bite.m_7678_(spawnV.f_82479_, spawnV.f_82480_, spawnV.f_82481_, 0.0F, 0.0F);
		level.m_7967_(bite);

		// 初始化
		var data = bite.getPersistentData();
		data.m_128356_("stabStart", level.m_46467_());
		data.m_128405_("stabPhase", 0);
		data.m_128405_("stabHits", 0);
	}
}
