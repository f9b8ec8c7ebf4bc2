/*
 * Turns a GeckoLib-animated pathfinding mob tagged "phaseStone" into a chaser once a player gets
 * within 5 blocks. On each server tick, the first close player sets a persistent "chasing" flag,
 * switches the mob's AI on, targets that player and starts pathing toward them. From then on, each
 * tick makes sure the melee and targeting goals are present and re-paths toward the nearest player
 * within 20 blocks.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import software.bernie.geckolib.animatable.GeoEntity;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PhaseStoneChaseProcedure {
	private static final double CHASE_START_DIST = 5.0;
	private static final double CHASE_SPEED = 0.8;
	// Goals are not saved with the entity, so track which loaded mob instances already have them.
	private static final Set<PathfinderMob> GOALS_ADDED = Collections.newSetFromMap(new WeakHashMap<>());

	/**
	 * Set.add returns false for a mob already in the set, so each loaded instance gets the melee
	 * goal (priority 3) and the player-targeting goal (priority 2) only once. The weak keys let
	 * unloaded mobs drop out of the set.
	 */
	private static void addChaseGoals(PathfinderMob mob) {
		if (GOALS_ADDED.add(mob)) {
			mob.f_21345_.m_25352_(3, new MeleeAttackGoal(mob, CHASE_SPEED, true));
			mob.f_21346_.m_25352_(2, new NearestAttackableTargetGoal(mob, Player.class, true));
		}
	}
	@SubscribeEvent
	public static void onLivingTick(LivingEvent.LivingTickEvent ev) {
		if (ev.getEntity() == null) {
			return;
		}
		if (!(ev.getEntity() instanceof PathfinderMob mob)) {
			return;
		}
		if (!(ev.getEntity() instanceof GeoEntity)) {
			return;
		}
		if (mob.m_9236_().m_5776_()) {
			return;
		}
		if (!mob.m_19880_().contains("phaseStone")) {
			return;
		}
		ServerLevel world = (ServerLevel) mob.m_9236_();
		CompoundTag tag = mob.getPersistentData();
		// The flag is saved with the entity and never cleared here, so a reloaded mob goes on
		// chasing and gets its goals back through addChaseGoals.
		if (tag.m_128471_("chasing")) {
			// Já está perseguindo: continua seguindo o jogador mais próximo
			addChaseGoals(mob);
			Player target = world.m_45930_(mob, 20.0);
			if (target != null) {
				mob.m_21573_().m_5624_(target, CHASE_SPEED);
			}
			return;
		}
		final Player player = world.m_45930_(mob, CHASE_START_DIST);
		// distanceTo confirms the player is at most 5 blocks away before the chase latches.
		if (player != null && mob.m_20270_(player) <= CHASE_START_DIST) {
			tag.m_128379_("chasing", true);
			// AI is switched on so that the added goals and the navigation can run.
			mob.m_21557_(false);
			mob.m_6710_(player);
			mob.m_21573_().m_5624_(player, CHASE_SPEED);
			// Adicionar melee attack e target goals
			addChaseGoals(mob);
		}
	}
}
