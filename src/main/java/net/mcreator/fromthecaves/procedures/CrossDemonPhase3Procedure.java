package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.entity.CrossedJaneEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESCROSSDEMONEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// Crossed Demon Phase 3 Procedure
// Spawns 2 demons at a 180-degree arc with waiting, staring, charging, and approach behaviors
@Mod.EventBusSubscriber
public class CrossDemonPhase3Procedure {
    private static final double BASE_PROB = 0.000025;          // Base probability per player per tick
    private static final double MAX_PROB  = 0.00003;           // Maximum probability with high chunk tension
    private static final double SPAWN_HEIGHT = 20.0;           // Demons spawn 20 blocks above the player
    private static final long DESPAWN_TICKS = 3 * 60 * 20;     // Despawn after 3 minutes
    private static final int DEMON_COUNT = 2;                  // Number of demons to spawn
    private static final double SPAWN_RADIUS = 12.0;           // Distance from player
    private static final double ARC_ANGLE = 180.0;             // Total arc angle in degrees
    
    // Behavior thresholds
    private static final double TRIGGER_DIST = 15.0;           // Distance to initiate charge
    private static final long STARE_DURATION = 80;             // Ticks to stare before charging
    private static final long CHARGE_DURATION = 60;            // Charge lasts this many ticks
    private static final double CHARGE_SPEED = 0.8;            // Charge velocity
    private static final double CHARGE_SPEED_LOOKED = 1.4;     // Charge velocity when looked at
    private static final double SLOW_APPROACH_SPEED = 0.15;    // Approach velocity
    private static final double SLOW_APPROACH_SPEED_LOOKED = 0.3; // Approach velocity when looked at
    
    private static final int PARTICLE_INTERVAL = 10;           // Ambient particles every 10 ticks
    private static final double PLAYER_FOV = 90.0;            // Player field of view for trigger detection

    // Detect player tick, roll chance, and spawn the demons
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        Level world = player.m_9236_();
        if (world.m_5776_() || !(world instanceof ServerLevel server)) return;
        
        // Only spawn in Phase 3 (current phase 2 in code)
        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        // The first phase check below filters out everything except phase 2.
        if (phase != 2) return;
        
        // Roll for spawn chance using chunk tension
        if (!ChunkTensionProcedure.rollDynamicProbability(server, player, BASE_PROB, MAX_PROB, "CrossDemonPhase3")) return;
        
        long now = server.m_46467_();
        
        // Calculate spawn positions at 180-degree arc above player
        Vec3 playerLook = player.m_20154_().m_82541_();
        // This is the horizontal perpendicular to the look direction, pointing to the player's
        // right.
        Vec3 rightVector = new Vec3(-playerLook.f_82481_, 0, playerLook.f_82479_).m_82541_();
        
        double startAngle = -ARC_ANGLE / 2.0;
        // With two demons, the angles are -90° and +90°. Each demon therefore sits 12 blocks
        // directly to the player's left or right and 20 blocks up, 180° apart.
        double angleStep = ARC_ANGLE; // Spread across 180 degrees
        
        String[] states = {"waiting", "staring", "charging", "approach"};
        
        for (int i = 0; i < DEMON_COUNT; i++) {
            double angle = Math.toRadians(startAngle + angleStep * i);
            Vec3 offset = playerLook.m_82490_(Math.cos(angle) * SPAWN_RADIUS)
                .m_82549_(rightVector.m_82490_(Math.sin(angle) * SPAWN_RADIUS));
            
            Vec3 spawnPos = player.m_20182_().m_82549_(offset).m_82520_(0, SPAWN_HEIGHT, 0);
            LivingEntity demon;
            // Even indices spawn a CrossedJaneEntity and odd indices a
            // FROMTHECAVESCROSSDEMONEntity.
            if (i % 2 == 0) {
                demon = new CrossedJaneEntity(FromTheCavesModEntities.CROSSED_JANE.get(), server);
            } else {
                demon = new FROMTHECAVESCROSSDEMONEntity(FromTheCavesModEntities.FROMTHECAVESCROSSDEMON.get(), server);
            }
            demon.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
            // Disabling gravity keeps the demon hovering at spawn height. The tick handler sets it
            // again every tick.
            demon.m_20242_(true);
            demon.m_20225_(false); // Not silent
            
            // Make demon look at player
            makeEntityLookAt(demon, player);
            
            server.m_7967_(demon);
            
            // Store behavior data
            CompoundTag nbt = demon.getPersistentData();
            nbt.m_128356_("spawnTick", now);
            nbt.m_128356_("despawnAfter", now + DESPAWN_TICKS);
            // With two demons, the first starts in "waiting" and the second in "staring".
            nbt.m_128359_("behaviorState", states[i % 4]); // Each demon starts in a different state
            nbt.m_128356_("stateStartTick", now);
            nbt.m_128379_("hasBeenLookedAt", false);
        }
    }

    // Control demon behavior each tick
    @SubscribeEvent
    public static void onDemonTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (!(entity instanceof FROMTHECAVESCROSSDEMONEntity) && !(entity instanceof CrossedJaneEntity)) return;
        Level level = entity.m_9236_();
        if (level.m_5776_() || !(level instanceof ServerLevel server)) return;

        // Keep the demon floating
        entity.m_20242_(true);
        
        CompoundTag nbt = entity.getPersistentData();
        long now = server.m_46467_();
        // A missing key reads as 0. A tracked entity without spawn data is therefore despawned on
        // its first server tick.
        long despawnTime = nbt.m_128454_("despawnAfter");
        
        // Check despawn timer
        if (now >= despawnTime) {
            spawnDespawnEffect(server, entity);
            entity.m_146870_();
            return;
        }

        // Find nearest player
        Player nearestPlayer = server.m_45930_(entity, -1.0);
        if (nearestPlayer == null) {
            entity.m_146870_();
            return;
        }
        
        double distToPlayer = entity.m_20270_(nearestPlayer);
        makeEntityLookAt(entity, nearestPlayer); // Always face player
        
        // Check if player is looking at demon
        boolean playerLookingAtDemon = isPlayerLookingAtEntity(nearestPlayer, entity, PLAYER_FOV);
        boolean hasBeenLookedAt = nbt.m_128471_("hasBeenLookedAt");
        
        // Once set, this flag is never cleared. A single glance counts for the rest of the demon's
        // life.
        if (playerLookingAtDemon && !hasBeenLookedAt) {
            nbt.m_128379_("hasBeenLookedAt", true);
            hasBeenLookedAt = true; // Update local variable
        }
        
        // Spawn ambient particles
        if (now % PARTICLE_INTERVAL == 0) {
            spawnAmbientParticles(server, entity);
        }
        
        String state = nbt.m_128461_("behaviorState");
        long stateStart = nbt.m_128454_("stateStartTick");
        long elapsed = now - stateStart;
        
        // An unknown or missing state matches no case, and the demon simply hovers in place.
        switch (state) {
            case "waiting":
                // Passively wait until player looks
                entity.m_20334_(0, 0, 0); // Ensure no movement
                if (hasBeenLookedAt) {
                    // Transition to staring state
                    nbt.m_128359_("behaviorState", "staring");
                    nbt.m_128356_("stateStartTick", now);
                }
                break;
                
            case "staring":
                // Stand still and stare
                entity.m_20334_(0, 0, 0); // Ensure no movement
                
                // After stare duration OR if player gets too close, charge
                if (elapsed > STARE_DURATION || distToPlayer < TRIGGER_DIST) {
                    nbt.m_128359_("behaviorState", "charging");
                    nbt.m_128356_("stateStartTick", now);
                    // Play charge sound
                    server.m_5594_(null, entity.m_20183_(), SoundEvents.f_12554_, SoundSource.HOSTILE, 0.5f, 0.5f);
                }
                break;
                
            case "charging":
                // Attack by charging
                Vec3 toPlayer = nearestPlayer.m_20182_().m_82546_(entity.m_20182_()).m_82541_();
                double chargeSpeed = playerLookingAtDemon ? CHARGE_SPEED_LOOKED : CHARGE_SPEED;
                // 0.8 blocks per tick is 16 blocks per second. When the player looks at the demon,
                // this rises to 1.4, or 28 blocks per second.
                Vec3 velocity = toPlayer.m_82490_(chargeSpeed);
                entity.m_20334_(velocity.f_82479_, velocity.f_82480_, velocity.f_82481_);
                // The move is applied explicitly each tick, and velocity is then cleared so the
                // entity's own movement step does not repeat it.
                entity.m_6478_(MoverType.SELF, entity.m_20184_()); // Apply velocity manually
                entity.m_20334_(0, 0, 0);
                
                // Charge particles
                if (now % 5 == 0) {
                    spawnChargeParticles(server, entity);
                }
                
                // Check charge duration or hit
                if (elapsed > CHARGE_DURATION) {
                    nbt.m_128359_("behaviorState", "approach");
                    nbt.m_128356_("stateStartTick", now);
                }
                // A hit within 2 blocks deals 1.0 damage and removes the demon. This is checked
                // even on the tick the state switches to approach.
                if (distToPlayer < 2.0) {
                    nearestPlayer.m_6469_(nearestPlayer.m_269291_().m_269425_(), 1.0f);
                    spawnDespawnEffect(server, entity);
                    entity.m_146870_();
                }
                break;
                
            case "approach":
                // Slow approach toward the player
                Vec3 toPlayerSlow = nearestPlayer.m_20182_().m_82546_(entity.m_20182_()).m_82541_();
                double approachSpeed = playerLookingAtDemon ? SLOW_APPROACH_SPEED_LOOKED : SLOW_APPROACH_SPEED;
                // 0.15 blocks per tick is 3 blocks per second, doubled when the player looks at
                // the demon.
                Vec3 velocitySlow = toPlayerSlow.m_82490_(approachSpeed);
                entity.m_20334_(velocitySlow.f_82479_, velocitySlow.f_82480_, velocitySlow.f_82481_);
                entity.m_6478_(MoverType.SELF, entity.m_20184_()); // Apply velocity manually
                entity.m_20334_(0, 0, 0);
                
                // If very close, attack
                if (distToPlayer < 3.0) {
                    nearestPlayer.m_6469_(nearestPlayer.m_269291_().m_269425_(), 1.0f);
                    spawnDespawnEffect(server, entity);
                    entity.m_146870_();
                }
                break;
        }
    }
    
    // Check if player is looking at entity in field of view
    private static boolean isPlayerLookingAtEntity(Player player, LivingEntity entity, double fov) {
        Vec3 playerLook = player.m_20154_().m_82541_();
        Vec3 toEntity = entity.m_20182_().m_82546_(player.m_20182_()).m_82541_();
        
        double dotProduct = playerLook.m_82526_(toEntity);
        double angle = Math.toDegrees(Math.acos(dotProduct));
        
        // With the 90° FOV used here, the demon counts as seen when it lies within 45° of the
        // player's look direction.
        return angle <= fov / 2.0;
    }
    
    // Make entity look at target entity
    private static void makeEntityLookAt(LivingEntity entity, Player target) {
        double dx = target.m_20185_() - entity.m_20185_();
        double dz = target.m_20189_() - entity.m_20189_();
        double dy = (target.m_20186_() + target.m_20192_()) - (entity.m_20186_() + entity.m_20192_());
        
        // Subtracting 90° converts the math angle to Minecraft yaw, where 0 faces +Z. For a target
        // straight along +Z, atan2(1, 0) is 90°, so the yaw is 0.
        float yaw = (float)(Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
        float flat = (float) Math.sqrt(dx * dx + dz * dz);
        // A target above gives a negative pitch, which in Minecraft means looking up.
        float pitch = (float)(-Math.atan2(dy, flat) * 180.0 / Math.PI);
        
        entity.m_146922_(yaw);
        // Body and head yaw are set as well, so the rendered body and head match the facing.
        entity.f_20883_ = yaw;
        entity.f_20885_ = yaw;
        entity.m_146926_(pitch);
    }
    
    // Spawn eerie ambient particles around demon
    private static void spawnAmbientParticles(ServerLevel level, LivingEntity entity) {
        // Offsets are ±0.25 blocks horizontally and anywhere along the entity's height.
        double offsetX = (level.f_46441_.m_188500_() - 0.5) * 0.5;
        double offsetY = level.f_46441_.m_188500_() * entity.m_20206_();
        double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 0.5;
        
        level.m_8767_(ParticleTypes.f_123745_, entity.m_20185_() + offsetX, 
            entity.m_20186_() + offsetY, entity.m_20189_() + offsetZ,
            1, 0, 0, 0, 0);
    }
    
    // Spawn charge particles
    private static void spawnChargeParticles(ServerLevel level, LivingEntity entity) {
        level.m_8767_(ParticleTypes.f_123762_, entity.m_20185_(), 
            entity.m_20186_() + entity.m_20206_() / 2, entity.m_20189_(),
            3, 0.2, 0.2, 0.2, 0.02);
    }
    
    // Death/despawn particles and sound
    private static void spawnDespawnEffect(ServerLevel level, LivingEntity entity) {
        level.m_8767_(ParticleTypes.f_123755_, entity.m_20185_(), 
            entity.m_20186_() + entity.m_20206_() / 2, entity.m_20189_(),
            15, 0.3, 0.3, 0.3, 0.05);
        level.m_8767_(ParticleTypes.f_123745_, entity.m_20185_(), 
            entity.m_20186_() + entity.m_20206_() / 2, entity.m_20189_(),
            10, 0.2, 0.2, 0.2, 0.03);
        level.m_5594_(null, entity.m_20183_(), SoundEvents.f_11894_, SoundSource.HOSTILE, 0.5f, 1.5f);
    }
}
