package net.mcreator.fromthecaves.procedures;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.init.FromTheCavesModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector3f;

/**
 * Cross exorcism logic:
 * - Configured mobs and exorcizable from_the_caves mobs are banished with a Wooden or Iron Cross
 * - Add 5s blindness to player on successful banish
 * - Durability is consumed on successful use
 * - Particles/FX are sent server-side
 */
@Mod.EventBusSubscriber(
    bus = Mod.EventBusSubscriber.Bus.FORGE
)
public class MassPossessedBanishProcedure {
	/**
	 * Particle count for each main dust burst. The Iron Cross scales it by 1.3, so 300 becomes
	 * 390.
	 */
	private static final int MAX_DUST = 300;
	private static final int BLIND_SECONDS = 5;
	private static final int CROSS_DURABILITY_LOSS = 10;
	private static final double BASE_BANISH_RANGE = 2.5;
	/**
	 * Added to the base range for the Iron Cross only: 2.5 + 2.0 = 4.5 blocks. The Wooden Cross
	 * stays at 2.5.
	 */
	private static final double IRON_CROSS_BONUS_RANGE = 2.0; // Iron Cross has 4.5 block range
	/**
	 * Compared against nextDouble(), which lies in [0, 1), so 0.5 means the damage lands on about
	 * half of the uses.
	 */
	private static final double WOODEN_CROSS_DAMAGE_CHANCE = 0.5; // 50% chance
	private static final float WOODEN_CROSS_DAMAGE_AMOUNT = 2.0f; // 1 heart = 2 HP

	/**
	 * One shared unseeded generator, so the damage rolls cannot be reproduced.
	 */
	private static final Random RANDOM = new Random();

	// Cache for exorcizable entities to improve performance
	private static Set<ResourceLocation> cachedExorcizableEntities = null;

	/**
	 * Get the set of exorcizable entities from config
	 * Cached after the first parse
	 */
	public static Set<ResourceLocation> getExorcizableEntities() {
		// The list is parsed once. A later config edit is ignored until clearCache() resets this
		// to null. An empty config still caches an empty set, so it is not parsed again.
		if (cachedExorcizableEntities == null) {
			cachedExorcizableEntities = new HashSet<>();
			String config = ConfigScreenConfiguration.EXORCIZABLE_ENTITIES.get();
			if (config != null && !config.trim().isEmpty()) {
				// Comma-separated and trimmed. For example "a:b, ,c:d" gives two entries, and the
				// blank one is skipped.
				String[] entries = config.split(",");
				for (String entry : entries) {
					entry = entry.trim();
					if (!entry.isEmpty()) {
						// An entry that fails to build a ResourceLocation is dropped on its own,
						// and the other entries still apply.
						try {
							cachedExorcizableEntities.add(new ResourceLocation(entry));
						} catch (Exception ignored) {
							// Invalid resource location, skip
						}
					}
				}
			}
		}
		return cachedExorcizableEntities;
	}

	/**
	 * Check if an entity can be exorcized by the Cross
	 * Logic: Either in the config list OR from_the_caves mod and not one of the excluded names
	 * (possessed_, watcher, dog, amos, deidad, test, zak, fungus, lucius)
	 */
	public static boolean isExorcizable(Entity entity) {
		if (entity == null) {
			return false;
		}

		// A type with no registry key can never be exorcized.
		ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
		if (entityId == null) {
			return false;
		}

		// Check if in config list
		Set<ResourceLocation> exorcizableEntities = getExorcizableEntities();
		// The config list is checked before the name exclusions below, so listing an excluded
		// from_the_caves entity makes it exorcizable anyway.
		if (exorcizableEntities.contains(entityId)) {
			return true;
		}

		// Check if from_the_caves mod and not one of the excluded entities
		if ("from_the_caves".equals(entityId.m_135827_())) {
			String path = entityId.m_135815_();
			// Matching is case-sensitive, which is why some prefixes appear in two cases.
			// "possessed_" and "watcher" are matched only in lower case. "dog"
			// matches anywhere in the path, not just at the start.
			return !path.startsWith("possessed_") && 
				   !path.startsWith("watcher") && 
				   !path.contains("dog") && 
				   !path.startsWith("amos") && 
				   !path.startsWith("deidad") && 
				   !path.startsWith("test") && 
				   !path.startsWith("Test") && 
				   !path.startsWith("Deidad") && 
				   !path.startsWith("Zak") && 
				   !path.startsWith("zak") && 
				   !path.startsWith("Fungus") && 
				   !path.startsWith("fungus") && 
				   !path.startsWith("lucius") && 
				   !path.startsWith("Amos");
		}

		// Entities from any other namespace need a config entry.
		return false;
	}

	/**
	 * Right-click item handler - handles when player right-clicks while holding a cross
	 * This allows clicking in the air to banish nearby exorcizable entities
	 */
	@SubscribeEvent
	public static void onRightClickItem(PlayerInteractEvent.RightClickItem ev) {
		// Early exit checks
		if (ev.getLevel().m_5776_()) {
			return;
		}

		ItemStack stack = ev.getItemStack();
		if (stack.m_41619_()) {
			return;
		}

		// Items are compared by identity. Any other item leaves the event untouched.
		boolean isWoodenCross = (stack.m_41720_() == FromTheCavesModItems.WOODEN_CROSS.get());
		boolean isIronCross = (stack.m_41720_() == FromTheCavesModItems.IRON_CROSS.get());

		if (!isWoodenCross && !isIronCross) {
			return;
		}

		Player player = ev.getEntity();
		Level level = ev.getLevel();

		if (!(level instanceof ServerLevel serverLevel)) {
			return;
		}

		// Determine range based on cross type
		double range = isIronCross ? (BASE_BANISH_RANGE + IRON_CROSS_BONUS_RANGE) : BASE_BANISH_RANGE;

		// Banish the first exorcizable mob within range
		AABB searchBox = player.m_20191_().m_82400_(range);
		// This box is a cube around the player's bounding box, so mobs in its corners can lie
		// beyond the range. The m_20270_ check below filters them out.
		List<Mob> nearbyMobs = level.m_45976_(Mob.class, searchBox);

		for (Mob mob : nearbyMobs) {
			double distance = player.m_20270_(mob);
			// Mobs are tried in list order. attemptBanish returns false only for mobs that are not
			// exorcizable, so the loop stops at the first exorcizable one, even when a Phase 2
			// Wooden Cross fails on it.
			if (distance <= range && attemptBanish(player, mob, stack, ev.getHand(), level, isIronCross)) {
				// Stopping here keeps one click from costing durability or health more than once.
				break; // Only banish one entity per click
			}
		}

		// If no mob was banished, let the item use pass through normally (do nothing)
	}

	/**
	 * When a player right-clicks an entity with a cross, try to exorcize it
	 */
	@SubscribeEvent
	public static void onEntityInteract(PlayerInteractEvent.EntityInteract ev) {
		// Early exit checks
		if (ev.getLevel().m_5776_()) {
			return;
		}

		ItemStack stack = ev.getItemStack();
		if (stack.m_41619_()) {
			return;
		}

		boolean isWoodenCross = (stack.m_41720_() == FromTheCavesModItems.WOODEN_CROSS.get());
		boolean isIronCross = (stack.m_41720_() == FromTheCavesModItems.IRON_CROSS.get());

		if (!isWoodenCross && !isIronCross) {
			return;
		}

		Entity target = ev.getTarget();
		// Only Mob targets can be banished. Other entities are ignored.
		if (!(target instanceof Mob mob)) {
			return;
		}

		Player player = ev.getEntity();

		if (!(ev.getLevel() instanceof ServerLevel serverLevel)) {
			return;
		}

		// Check range based on cross type
		double range = isIronCross ? (BASE_BANISH_RANGE + IRON_CROSS_BONUS_RANGE) : BASE_BANISH_RANGE;
		// This is the same range rule as onRightClickItem. A target out of range gets no effect
		// and no cost.
		if (player.m_20270_(mob) > range) {
			return;
		}

		// Attempt to banish; a used cross consumes the interaction so no item use follows it.
		if (attemptBanish(player, mob, stack, ev.getHand(), ev.getLevel(), isIronCross)) {
			ev.setCancellationResult(InteractionResult.SUCCESS);
			ev.setCanceled(true);
		}
	}

	/**
	 * Shared logic for banishing entities
	 * Handles phase requirements: Wooden Cross fails in Phase 2, is destroyed and deals 1 heart damage
	 * 
	 * @param player The player using the cross
	 * @param mob The entity to banish
	 * @param stack The cross item stack
	 * @param hand The hand holding the cross
	 * @param level The level
	 * @param isIronCross Whether this is an Iron Cross (has better phase support and bonus range)
	 * @return true if the cross was used on the entity
	 */
	private static boolean attemptBanish(Player player, Mob mob, ItemStack stack, 
			InteractionHand hand, Level level, boolean isIronCross) {
		// Check if the entity can be exorcized
		if (!isExorcizable(mob)) {
			return false;
		}

		if (!(level instanceof ServerLevel serverLevel)) {
			return false;
		}

		// Check current phase and handle Wooden Cross phase 2 special case
		int currentPhase = PhaseManagerProcedure.getCurrentPhase(serverLevel);
		
		// In Phase 2 a Wooden Cross never banishes and the Iron Cross is unaffected. This path
		// sets the stack count to 0 instead of taking durability. It leaves the mob in place and
		// skips the counter and the anger notification.
		if (currentPhase == 2 && !isIronCross) {
			// Wooden Cross in Phase 2: 100% fail, destroys cross, deals 1 heart damage
			
			// Destroy the cross
			stack.m_41764_(0);
			
			// Always deal 1 heart damage to player in Phase 2
			player.m_6469_(serverLevel.m_269111_().m_269425_(), WOODEN_CROSS_DAMAGE_AMOUNT);
			
			// Swing the hand
			player.m_21190_(hand);

			// Show failure message only once per player
			if (!player.getPersistentData().m_128471_("ftc_seen_wooden_invulnerable")) {
				// Shown at most once per player. The flag set below persists in the player's data,
				// so the message is not repeated later.
				player.m_5661_(
					Component.m_237113_("The entity is now invulnerable to the Wooden Cross!"),
							true);
				player.getPersistentData().m_128379_("ftc_seen_wooden_invulnerable", true);
			}

			// Returning true still tells the right-click loop to stop searching.
			return true; // Cross was "used" (even though it failed)
		}

		// The position is read before the mob is removed. The effects use its block position, and
		// the +0.5 offsets centre them in that block.
		BlockPos pos = mob.m_20183_();

		// Spawn FX at the entity's position (server-side)
		spawnBanishEffects(serverLevel, pos, isIronCross);

		// Despawn entity
		mob.m_146870_();

		// Give blindness effect to the player
		player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, BLIND_SECONDS * 20, 0, false, false));

		// Consume item durability
		stack.m_41622_(CROSS_DURABILITY_LOSS, player, p -> p.m_21190_(hand));

		// Wooden Cross in non-Phase 2: 50% chance to deal 1 heart damage
		if (!isIronCross && RANDOM.nextDouble() < WOODEN_CROSS_DAMAGE_CHANCE) {
			// This roll happens only outside Phase 2 and after the banish has already succeeded,
			// so the damage never prevents the banish.
			player.m_6469_(serverLevel.m_269111_().m_269425_(), WOODEN_CROSS_DAMAGE_AMOUNT);
		}

		// Increment exorcism counter
		CrossUseCounterProcedure.incrementExorcismCounter(player, level);

		// Notify anger system of successful exorcism
		AngerSystemProcedure.onExorcism(serverLevel);

		return true;
	}

	/**
	 * Public method to banish an entity via Amos (bypasses cross validation)
	 */
	public static void banishByAmos(Mob mob, ServerLevel serverLevel) {
		// This uses the Iron Cross effects but has no player, so there is no blindness, durability
		// cost or exorcism counter. The anger system is still notified.
		BlockPos pos = mob.m_20183_();

		// Spawn FX at the entity's position (server-side)
		spawnBanishEffects(serverLevel, pos, true);

		// Despawn entity
		mob.m_146870_();
		
		// Notify anger system of successful exorcism
		AngerSystemProcedure.onExorcism(serverLevel);
	}

	/**
	 * Public method to banish an entity via Lucius (bypasses cross validation)
	 * Produces its own set of particles and sounds
	 */
	public static void banishByLucius(Mob mob, ServerLevel serverLevel) {
		// Same as banishByAmos but with the Lucius effects. There are no player-side costs.
		BlockPos pos = mob.m_20183_();

		// Spawn Lucius FX at the entity's position (server-side)
		spawnBanishEffectsLucius(serverLevel, pos);

		// Despawn entity
		mob.m_146870_();
		
		// Notify anger system of successful exorcism
		AngerSystemProcedure.onExorcism(serverLevel);
	}

	/**
	 * Public method to banish an entity via thrown salt
	 * Produces salt-specific visual and sound effects
	 */
	public static void banishBySalt(Mob mob, ServerLevel serverLevel) {
		// Same as banishByAmos but with the salt effects. There are no player-side costs.
		BlockPos pos = mob.m_20183_();

		// Spawn salt-specific FX at the entity's position (server-side)
		spawnBanishEffectsSalt(serverLevel, pos);

		// Despawn entity
		mob.m_146870_();
		
		// Notify anger system of successful exorcism
		AngerSystemProcedure.onExorcism(serverLevel);
	}

	/**
	 * Server-side FX for salt banish
	 * Creates a salt-like visual effect with white particles
	 */
	private static void spawnBanishEffectsSalt(ServerLevel serverLevel, BlockPos blockPos) {
		// Salt effect: white dust particles
		Vector3f saltColor = new Vector3f(0.95F, 0.95F, 0.95F);
		DustParticleOptions saltDust = new DustParticleOptions(saltColor, 1.0F);
		
		// Create a spreading effect like salt being thrown
		serverLevel.m_8767_(
				saltDust,
				blockPos.m_123341_() + 0.5,
				blockPos.m_123342_() + 0.5,
				blockPos.m_123343_() + 0.5,
				MAX_DUST,
				0.5, 0.5, 0.5,
				0.05
		);
		
		// Extra particles above the entity
		serverLevel.m_8767_(
				ParticleTypes.f_123796_,
				blockPos.m_123341_() + 0.5,
				blockPos.m_123342_() + 1.0,
				blockPos.m_123343_() + 0.5,
				25,
				0.3, 0.3, 0.3,
				0.08
		);
		
		// Particles around the entity's center
		serverLevel.m_8767_(
				ParticleTypes.f_123746_,
				blockPos.m_123341_() + 0.5,
				blockPos.m_123342_() + 0.5,
				blockPos.m_123343_() + 0.5,
				15,
				0.3, 0.5, 0.3,
				0.1
		);
		
		// A few stationary particles above the entity
		serverLevel.m_8767_(
				ParticleTypes.f_123747_,
				blockPos.m_123341_() + 0.5,
				blockPos.m_123342_() + 1.0,
				blockPos.m_123343_() + 0.5,
				3,
				0.0, 0.0, 0.0,
				0.0
		);
		
		// Play salt-specific banish sounds
		SoundEvent stepOnSaltSound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves", "steppedonsalt"));
		// A sound that is not registered is skipped silently instead of failing the banish.
		if (stepOnSaltSound != null) {
			serverLevel.m_6263_(
					null,
					blockPos.m_123341_(),
					blockPos.m_123342_(),
					blockPos.m_123343_(),
					stepOnSaltSound,
					SoundSource.HOSTILE,
					1.0F,
					1.0F
			);
		}
		
		// Add special IT sounds for exorcism
		SoundEvent itSound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves", "it_12"));
		if (itSound != null) {
			serverLevel.m_6263_(
					null,
					blockPos.m_123341_(),
					blockPos.m_123342_(),
					blockPos.m_123343_(),
					itSound,
					SoundSource.HOSTILE,
					1.0F,
					1.0F
			);
		}
	}

	/**
	 * Server-side FX for Lucius banish
	 */
	private static void spawnBanishEffectsLucius(ServerLevel serverLevel, BlockPos blockPos) {
		// Main particle burst
		serverLevel.m_8767_(
				ParticleTypes.f_123804_,
				blockPos.m_123341_() + 0.5,
				blockPos.m_123342_() + 0.5,
				blockPos.m_123343_() + 0.5,
				MAX_DUST,
				0.5, 0.5, 0.5,
				0.05
		);
		
		// Extra particles above the entity
		serverLevel.m_8767_(
				ParticleTypes.f_123796_,
				blockPos.m_123341_() + 0.5,
				blockPos.m_123342_() + 1.0,
				blockPos.m_123343_() + 0.5,
				25,
				0.3, 0.3, 0.3,
				0.08
		);
		
		// This sound is played unconditionally, without a registry lookup.
		serverLevel.m_6263_(
				null,
				blockPos.m_123341_(),
				blockPos.m_123342_(),
				blockPos.m_123343_(),
				SoundEvents.f_12563_,
				SoundSource.HOSTILE,
				1F,
				1F
		);
		
		// Play the configured cave ambient sound at 0.8f volume
		serverLevel.m_6263_(
				null,
				blockPos.m_123341_(),
				blockPos.m_123342_(),
				blockPos.m_123343_(),
				ConfigScreenConfiguration.getCaveAmbientHolder().get(),
				SoundSource.HOSTILE,
				0.8F,
				ConfigScreenConfiguration.getCaveAmbientPitch()
		);
		
		// Add special IT sound
		SoundEvent itSound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves", "it_6"));
		if (itSound != null) {
			serverLevel.m_6263_(
					null,
					blockPos.m_123341_(),
					blockPos.m_123342_(),
					blockPos.m_123343_(),
					itSound,
					SoundSource.HOSTILE,
					1F,
					1F
			);
		}
	}

	/**
	 * Server-side FX for a successful banish
	 * Differentiates between Wooden Cross and Iron Cross effects
	 */
	private static void spawnBanishEffects(ServerLevel level, BlockPos pos, boolean isIronCross) {
		// Enhanced particle effects for Iron Cross
		Vector3f dustColor = isIronCross ? new Vector3f(0.7F, 0.7F, 0.8F) : new Vector3f(1.0F, 1.0F, 1.0F);
		// 300 * 1.3 = 390.0, and the cast gives 390.
		int particleCount = isIronCross ? (int)(MAX_DUST * 1.3) : MAX_DUST;
		
		DustParticleOptions dust = new DustParticleOptions(dustColor, isIronCross ? 1.2F : 1.0F);
		
		level.m_8767_(
				dust,
				pos.m_123341_() + 0.5,
				pos.m_123342_() + 0.5,
				pos.m_123343_() + 0.5,
				particleCount,
				isIronCross ? 0.7 : 0.5, isIronCross ? 0.7 : 0.5, isIronCross ? 0.7 : 0.5,
				0.05
		);
		
		// Extra particles above the entity - more for Iron Cross
		level.m_8767_(
				ParticleTypes.f_123796_,
				pos.m_123341_() + 0.5,
				pos.m_123342_() + 1.0,
				pos.m_123343_() + 0.5,
				isIronCross ? 35 : 25,
				isIronCross ? 0.4 : 0.3, isIronCross ? 0.4 : 0.3, isIronCross ? 0.4 : 0.3,
				0.08
		);
		
		// Particles around the entity's center - more for Iron Cross
		level.m_8767_(
				ParticleTypes.f_123746_,
				pos.m_123341_() + 0.5,
				pos.m_123342_() + 0.5,
				pos.m_123343_() + 0.5,
				isIronCross ? 20 : 15,
				isIronCross ? 0.4 : 0.3, isIronCross ? 0.6 : 0.5, isIronCross ? 0.4 : 0.3,
				0.1
		);
		
		// A few stationary particles above the entity
		level.m_8767_(
			    ParticleTypes.f_123747_,
			    pos.m_123341_() + 0.5,
			    pos.m_123342_() + 1.0,
			    pos.m_123343_() + 0.5,
			    isIronCross ? 4 : 3,
			    0, 0, 0,
			    0
			);
		
		// Enhanced sound effects - louder and deeper for Iron Cross
		float soundVolume = isIronCross ? 1.2F : 1.0F;
		// These multiply the base values below. For example, a 0.8 volume becomes 0.96 and a 1.2
		// pitch becomes 1.08 for the Iron Cross.
		float soundPitch = isIronCross ? 0.9F : 1.0F;
		
		level.m_6263_(
		        null,
		        pos.m_123341_(),
		        pos.m_123342_(),
		        pos.m_123343_(),
		        SoundEvents.f_12563_,
		        SoundSource.HOSTILE,
		        1F * soundVolume,
		        1F * soundPitch
		);

		level.m_6263_(
		        null,
		        pos.m_123341_(),
		        pos.m_123342_(),
		        pos.m_123343_(),
		        SoundEvents.f_12404_,
		        SoundSource.HOSTILE,
		        0.8F * soundVolume,
		        1.2F * soundPitch
		);
		
		// Add special IT sounds
		SoundEvent itSound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves", "it_6"));
		if (itSound != null) {
			level.m_6263_(
					null,
					pos.m_123341_(),
					pos.m_123342_(),
					pos.m_123343_(),
					itSound,
					SoundSource.HOSTILE,
					1F * soundVolume,
					1F * soundPitch
			);
		}
		
		// Looked up separately from it_6, so either sound can be missing without affecting the
		// other.
		SoundEvent it28Sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves", "it_28"));
		if (it28Sound != null) {
			level.m_6263_(
					null,
					pos.m_123341_(),
					pos.m_123342_(),
					pos.m_123343_(),
					it28Sound,
					SoundSource.HOSTILE,
					0.9F * soundVolume,
					1.1F * soundPitch
			);
		}
		
		// Add extra impact sound for Iron Cross
		if (isIronCross) {
			// Fixed volume and pitch that are not scaled by the Iron Cross multipliers.
			level.m_6263_(
					null,
					pos.m_123341_(),
					pos.m_123342_(),
					pos.m_123343_(),
					SoundEvents.f_11668_,
					SoundSource.HOSTILE,
					0.5F,
					1.5F
			);
		}
		
	}

	/**
	 * Clear the cached exorcizable entities (call if config changes)
	 */
	public static void clearCache() {
		// The next isExorcizable call parses the config again.
		cachedExorcizableEntities = null;
	}
}
