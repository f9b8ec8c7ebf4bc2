package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Mécanique d'entités DoorNether qui fonctionnent comme des jump scares aléatoires en Nether.
 */
@Mod.EventBusSubscriber
public class NetherDoorWatcherProcedure {

    // ═════════════════════ CONSTANTES DE BALANCE ═════════════════════
    private static final double BASE_PROB = 0.0001;
    private static final double MAX_PROB = 0.0006;
    private static final double MIN_DIST = 5.0;
    private static final double MAX_DIST = 20.0;  
    private static final double DETECTION_RANGE = 40.0;
    private static final double ACTIVATION_DISTANCE = 2.3;
    private static final double ESCAPE_SPEED = 0.8;
    private static final double ESCAPE_DOWNWARD_SPEED = 0.3;
    private static final int ESCAPE_DURATION_TICKS = 100;
    private static final int MAX_SPAWN_ATTEMPTS = 15;
    private static final int DESPAWN_TIME_TICKS = 600; // 30 secondes
    
    // ═════════════════════ CLÉS NBT ═════════════════════
    private static final String KEY_SPAWN_TIME = "netherdoor_spawnTime";
    private static final String KEY_ACTIVATED = "netherdoor_activated";
    private static final String KEY_ACTIVATION_TIME = "netherdoor_activationTime";
    private static final String KEY_DOOR_POS = "netherdoor_doorPos";
    private static final String KEY_INITIAL_POS_X = "netherdoor_initialPosX";
    private static final String KEY_INITIAL_POS_Y = "netherdoor_initialPosY";
    private static final String KEY_INITIAL_POS_Z = "netherdoor_initialPosZ";
    private static final String KEY_ESCAPE_DIR_X = "netherdoor_escapeDirX";
    private static final String KEY_ESCAPE_DIR_Y = "netherdoor_escapeDirY";
    private static final String KEY_ESCAPE_DIR_Z = "netherdoor_escapeDirZ";
    private static final String KEY_DOOR_FACING_X = "netherdoor_doorFacingX";
    private static final String KEY_DOOR_FACING_Z = "netherdoor_doorFacingZ";

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        
        Player player = ev.player;
        // Player ticks also run on the client; everything below casts the level to ServerLevel, so
        // it has to stop here first.
        if (player.m_9236_().m_5776_()) return; // Client-side guard
        
        ServerLevel level = (ServerLevel) player.m_9236_();
        
        // Vérifier qu'on est dans le Nether
        if (level.m_46472_() != Level.f_46429_) return;
        
        // Vérifier que le monde est en phase 2
        int phase = PhaseManagerProcedure.getCurrentPhase(level);
        if (phase != 2) return;
        
        // Probabilité de spawn de l'entité Door Nether avec le système dynamique
        if (!ChunkTensionProcedure.rollDynamicProbability(level, player, BASE_PROB, MAX_PROB, "NetherDoorWatcher")) return;
        
        // ➜ Spawn l'entité Door Nether (une des 3 variantes aléatoirement)
        EntityType<?> chosenEntity = chooseRandomDoorEntity();
        
        DoorSpawnResult spawnResult = findDoorSpawnPosition(level, player);
        if (spawnResult == null) return;
        
        // The spawn result is computed before the mob exists, so a failed search spawns nothing. A
        // null mob is also dropped silently.
        Mob mob = (Mob) chosenEntity.m_262496_(level, spawnResult.spawnPos, MobSpawnType.MOB_SUMMONED);
        if (mob == null) return;
        
        // Gravité et IA actives pendant l'attente
        mob.m_20242_(false); // setNoGravity
        mob.m_21557_(false); // setNoAi
        mob.m_21530_(); // setPersistenceRequired
        
        // Collisions actives pendant l'attente
        mob.f_19794_ = false; // noPhysics
        
        // Orienter l'entité vers le joueur initialement
        makeEntityLookAtPlayer(mob, player);
        
        // Créer les données
        CompoundTag data = mob.getPersistentData();
        // This marker is the only thing onMobTick uses to tell these mobs apart from other
        // entities of the same three types, so it must be written on every spawn.
        data.m_128379_("netherdoorwatcher_mob", true);
        data.m_128356_(KEY_SPAWN_TIME, level.m_46467_());
        data.m_128379_(KEY_ACTIVATED, false);
        // The door position and its facing are stored now because the waiting phase re-reads the
        // door block each tick and the escape direction is built later from the facing.
        data.m_128385_(KEY_DOOR_POS, new int[]{spawnResult.doorPos.m_123341_(), spawnResult.doorPos.m_123342_(), spawnResult.doorPos.m_123343_()});
        data.m_128347_(KEY_INITIAL_POS_X, mob.m_20185_());
        data.m_128347_(KEY_INITIAL_POS_Y, mob.m_20186_());
        data.m_128347_(KEY_INITIAL_POS_Z, mob.m_20189_());
        // Only X and Z of the facing are kept; calculateDoorEscapeDirection builds a horizontal
        // vector from them and adds its own downward part.
        data.m_128405_(KEY_DOOR_FACING_X, spawnResult.doorFacing.m_122436_().m_123341_());
        data.m_128405_(KEY_DOOR_FACING_Z, spawnResult.doorFacing.m_122436_().m_123343_());
    }
    
    private static class DoorSpawnResult {
        public final BlockPos spawnPos;
        public final BlockPos doorPos;
        public final Direction doorFacing;
        
        public DoorSpawnResult(BlockPos spawnPos, BlockPos doorPos, Direction doorFacing) {
            this.spawnPos = spawnPos;
            this.doorPos = doorPos;
            this.doorFacing = doorFacing;
        }
    }

    /** Choisit aléatoirement entre les 3 variantes d'entités Door Nether */
    private static EntityType<?> chooseRandomDoorEntity() {
        double roll = Math.random();
        // The split is about 33% / 33% / 34%, since variant 3 takes every roll from 0.66 up to
        // 1.0.
        if (roll < 0.33) {
            return FromTheCavesModEntities.DOOR_NETHER_1.get();
        } else if (roll < 0.66) {
            return FromTheCavesModEntities.DOOR_NETHER_2.get();
        } else {
            return FromTheCavesModEntities.DOOR_NETHER_3.get();
        }
    }

    /** Trouve une position de spawn près d'une porte valide située à 5-20 blocs du joueur */
    private static DoorSpawnResult findDoorSpawnPosition(ServerLevel level, Player player) {
        List<DoorSpawnResult> validDoors = new ArrayList<>();
        BlockPos playerPos = player.m_20183_();
        
        // Scanner les blocs autour du joueur (10 blocs à l'horizontale, 3 à la verticale)
        for (int dx = -10; dx <= 10; dx++) {
            for (int dy = -3; dy <= 3; dy++) { 
                for (int dz = -10; dz <= 10; dz++) {
                    BlockPos checkPos = playerPos.m_7918_(dx, dy, dz);
                    
                    // Only loaded positions are inspected, so a scan near a chunk edge never
                    // forces a chunk to load.
                    if (!level.m_46749_(checkPos)) continue;
                    
                    BlockState state = level.m_8055_(checkPos);
                    double dist = Math.sqrt(checkPos.m_203193_(player.m_20182_()));
                    
                    // Vérifier si la distance est dans la portée souhaitée
                    if (dist < MIN_DIST || dist > MAX_DIST) continue;
                    
                    // Vérifier si c'est une porte valide
                    if (!(state.m_60734_() instanceof DoorBlock)) continue;
                    
                    // Vérifier si cette porte permet un spawn valide
                    DoorSpawnResult spawnResult = getValidDoorSpawn(level, checkPos, player);
                    if (spawnResult != null) {
                        validDoors.add(spawnResult);
                    }
                }
            }
        }
        
        if (validDoors.isEmpty()) return null;
        
        // Choisir aléatoirement parmi les portes valides trouvées
        return validDoors.get((int)(Math.random() * validDoors.size()));
    }

    /** Vérifie si une porte permet un spawn valide du côté opposé au joueur */
    private static DoorSpawnResult getValidDoorSpawn(ServerLevel level, BlockPos doorPos, Player player) {
        BlockState doorState = level.m_8055_(doorPos);
        if (!(doorState.m_60734_() instanceof DoorBlock)) return null;
        
        // Vérifier que la porte est fermée (jump scare)
        if (doorState.m_61143_(DoorBlock.f_52727_)) return null;
        
        Direction doorFacing = doorState.m_61143_(DoorBlock.f_52726_);
        
        // Calculer de quel côté de la porte se trouve le joueur
        Vec3 doorCenter = Vec3.m_82512_(doorPos);
        Vec3 playerPos = player.m_20182_();
        double dx = playerPos.f_82479_ - doorCenter.f_82479_;
        double dz = playerPos.f_82481_ - doorCenter.f_82481_;
        
        Direction playerSide;
        // On a tie between |dx| and |dz| the player side falls on the Z axis.
        if (Math.abs(dx) > Math.abs(dz)) {
            playerSide = dx > 0 ? Direction.EAST : Direction.WEST;
        } else {
            playerSide = dz > 0 ? Direction.SOUTH : Direction.NORTH;
        }
        
        // Le spawn doit être du côté opposé au joueur (côté "derrière" la porte)
        Direction spawnSide = playerSide.m_122424_();
        BlockPos spawnPos = doorPos.m_121945_(spawnSide);
        
        BlockState spawnState = level.m_8055_(spawnPos);
        BlockState spawnAbove = level.m_8055_(spawnPos.m_7494_());
        
        // When the far side is blocked, every horizontal side except the player's is tried in
        // turn, including the far side again. The first one with two free blocks wins.
        if (!spawnState.m_60795_() || !spawnAbove.m_60795_()) {
            // Si le côté opposé n'est pas libre, essayer les autres directions
            for (Direction dir : Direction.Plane.HORIZONTAL) {
                if (dir == playerSide) continue; // Éviter le côté du joueur
                
                BlockPos testPos = doorPos.m_121945_(dir);
                BlockState testState = level.m_8055_(testPos);
                BlockState testAbove = level.m_8055_(testPos.m_7494_());
                
                if (testState.m_60795_() && testAbove.m_60795_()) {
                    spawnPos = testPos;
                    break;
                }
            }
        }
        
        // Vérification finale
        BlockState finalSpawnState = level.m_8055_(spawnPos);
        BlockState finalSpawnAbove = level.m_8055_(spawnPos.m_7494_());
        
        // This repeats the air check because the fallback loop may end without finding a free
        // side, which leaves spawnPos on the blocked far side.
        if (!finalSpawnState.m_60795_() || !finalSpawnAbove.m_60795_()) return null;
        
        // Vérifier qu'il y a un sol sous la position de spawn
        BlockPos floorBelow = spawnPos.m_7495_();
        BlockState floorState = level.m_8055_(floorBelow);
        if (!floorState.m_280296_()) return null; // Le sol doit être solide
        
        // Vérifier que la position de spawn n'est pas plus proche du joueur que la porte
        double distToSpawn = Math.sqrt(spawnPos.m_203193_(playerPos));
        double distToDoor = Math.sqrt(doorPos.m_203193_(playerPos));
        // A fallback side can bring the spawn nearer to the player than the door itself. Such
        // doors are rejected so the mob stays hidden behind it.
        if (distToSpawn < distToDoor) return null; // Le spawn doit être au moins aussi loin que la porte
        
        return new DoorSpawnResult(spawnPos, doorPos, doorFacing);
    }

    @SubscribeEvent
    public static void onMobTick(LivingEvent.LivingTickEvent ev) {
        Entity ent = ev.getEntity();
        if (!(ent instanceof Mob mob)) return;
        
        // Vérifier si c'est un des 3 types d'entités Door Nether
        EntityType<?> type = mob.m_6095_();
        if (!type.equals(FromTheCavesModEntities.DOOR_NETHER_1.get()) 
            && !type.equals(FromTheCavesModEntities.DOOR_NETHER_2.get())
            && !type.equals(FromTheCavesModEntities.DOOR_NETHER_3.get())) return;
        
        if (mob.m_9236_().m_5776_()) return; // Client-side guard
        
        ServerLevel level = (ServerLevel) mob.m_9236_();
        CompoundTag data = mob.getPersistentData();
        
        // Vérifier si c'est notre mob
        if (!data.m_128441_("netherdoorwatcher_mob")) return;
        
        long now = level.m_46467_();
        
        // ➜ DESPAWN automatique après DESPAWN_TIME_TICKS
        long spawnTime = data.m_128454_(KEY_SPAWN_TIME);
        // The check is strictly greater, so an unactivated door lives at most 601 ticks after its
        // spawn tick. This bound also covers the escape phase.
        if (now - spawnTime > DESPAWN_TIME_TICKS) {
            mob.m_146870_(); // Despawn
            return;
        }
        
        // Trouver le joueur le plus proche
        Player player = level.m_45930_(mob, DETECTION_RANGE);
        // The mob is removed when no player is within 40 blocks, so it never waits unobserved.
        if (player == null) {
            mob.m_146870_(); // Despawn si aucun joueur proche
            return;
        }
        
        // ➜ ROTATION CONSTANTE : L'entité ne regarde TOUJOURS que le joueur
        makeEntityLookAtPlayer(mob, player);
        
        // A missing activated key reads as false, so the mob stays in the waiting phase.
        boolean activated = data.m_128471_(KEY_ACTIVATED);
        
        if (!activated) {
            // ➜ PHASE D'ATTENTE : vérifier conditions d'activation
            checkActivationConditions(mob, level, player, data, now);
        } else {
            // ➜ PHASE D'ÉCHAPPATOIRE : fuir dans la direction opposée à la porte
            handleEscapeBehavior(mob, level, player, data, now);
        }
    }
    
    private static void checkActivationConditions(Mob mob, ServerLevel level, Player player, CompoundTag data, long now) {
        boolean shouldActivate = false;
        
        // Vérifier si la porte a été ouverte
        if (data.m_128441_(KEY_DOOR_POS)) {
            int[] doorCoords = data.m_128465_(KEY_DOOR_POS);
            BlockPos doorPos = new BlockPos(doorCoords[0], doorCoords[1], doorCoords[2]);
            
            // If the door chunk is unloaded or the door is gone, only the 2.3-block distance can
            // activate the mob.
            if (level.m_46749_(doorPos)) {
                BlockState doorState = level.m_8055_(doorPos);
                if (doorState.m_60734_() instanceof DoorBlock) {
                    boolean isOpen = doorState.m_61143_(DoorBlock.f_52727_);
                    if (isOpen) {
                        shouldActivate = true;
                    }
                }
            }
        }
        
        // Vérifier la distance avec le joueur
        double distance = mob.m_20270_(player);
        if (shouldActivate || distance <= ACTIVATION_DISTANCE) {
            activateMob(mob, level, player, data, now);
        }
    }
    
    private static void activateMob(Mob mob, ServerLevel level, Player player, CompoundTag data, long now) {
        // The activation time and flag are written before anything else, so the next tick takes
        // the escape branch and counts its 100 ticks from here.
        data.m_128379_(KEY_ACTIVATED, true);
        data.m_128356_(KEY_ACTIVATION_TIME, now);
        
        // Désactiver les collisions, la gravité et l'IA
        mob.f_19794_ = true;
        mob.m_20242_(true);
        mob.m_21557_(true);
        
        // ➜ CALCULER LA DIRECTION D'ÉCHAPPATOIRE à partir de l'orientation de la porte
        Vec3 escapeDir = calculateDoorEscapeDirection(data);
        // Stocker la direction d'échappatoire
        data.m_128347_(KEY_ESCAPE_DIR_X, escapeDir.f_82479_);
        data.m_128347_(KEY_ESCAPE_DIR_Y, escapeDir.f_82480_);
        data.m_128347_(KEY_ESCAPE_DIR_Z, escapeDir.f_82481_);
        
        // Son de réveil
        level.m_5594_(null, mob.m_20183_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 0.5F, 0.8F);
        
        // Particules de transformation
        for (int i = 0; i < 8; i++) {
            double px = mob.m_20185_() + (Math.random() - 0.5) * 0.5;
            double py = mob.m_20186_() + Math.random() * mob.m_20206_();
            double pz = mob.m_20189_() + (Math.random() - 0.5) * 0.5;
            level.m_8767_(ParticleTypes.f_123762_, px, py, pz, 1, 0, 0, 0, 0.01);
        }
    }
    
    private static Vec3 calculateDoorEscapeDirection(CompoundTag data) {
        // Récupérer la direction "vers l'extérieur" de la porte
        int facingX = data.m_128451_(KEY_DOOR_FACING_X);
        int facingZ = data.m_128451_(KEY_DOOR_FACING_Z);
        
        // La direction d'échappatoire est l'opposée de la direction de la porte + vers le bas
        Vec3 backwardDir = new Vec3(-facingX, 0, -facingZ).m_82541_();
        
        // Ajouter une composante vers le bas
        Vec3 escapeDir = backwardDir.m_82520_(0, -0.7, 0).m_82541_();
        
        // Ajouter un peu de variation aléatoire horizontale
        escapeDir = escapeDir.m_82520_((Math.random() - 0.5) * 0.2, 0, (Math.random() - 0.5) * 0.2).m_82541_();
        
        return escapeDir;
    }
    
    private static void handleEscapeBehavior(Mob mob, ServerLevel level, Player player, CompoundTag data, long now) {
        long activationTime = data.m_128454_(KEY_ACTIVATION_TIME);
        
        // Vérifier si l'échappatoire a duré assez longtemps
        if (now - activationTime > ESCAPE_DURATION_TICKS) {
            mob.m_146870_(); // Despawn
            return;
        }
        
        // Récupérer la direction d'échappatoire stockée
        if (!data.m_128441_(KEY_ESCAPE_DIR_X) || !data.m_128441_(KEY_ESCAPE_DIR_Y) || !data.m_128441_(KEY_ESCAPE_DIR_Z)) {
            // Pas de direction = despawn immédiat
            mob.m_146870_();
            return;
        }
        
        Vec3 escapeDir = new Vec3(
            data.m_128459_(KEY_ESCAPE_DIR_X),
            data.m_128459_(KEY_ESCAPE_DIR_Y),
            data.m_128459_(KEY_ESCAPE_DIR_Z)
        );
        
        // Vitesse de base
        double currentSpeed = ESCAPE_SPEED;
        
        // Ajouter une composante downward cumulative si nécessaire
        if (escapeDir.f_82480_ < 0) {
            // With the example vector above, the speed is 0.8 + 0.57 × 0.3 ≈ 0.97 blocks per tick.
            currentSpeed += Math.abs(escapeDir.f_82480_) * ESCAPE_DOWNWARD_SPEED;
        }
        
        Vec3 motion = escapeDir.m_82490_(currentSpeed);
        // The motion is set and the position is also teleported by the same vector. The movement
        // therefore does not depend on physics, which is disabled.
        mob.m_20256_(motion);
        
        // Calculer la nouvelle position
        double newX = mob.m_20185_() + motion.f_82479_;
        double newY = mob.m_20186_() + motion.f_82480_;
        double newZ = mob.m_20189_() + motion.f_82481_;
        
        // Téléporter l'entité à la nouvelle position
        mob.m_6021_(newX, newY, newZ);
        
        // Particules de vitesse pendant l'échappatoire
        if (now % 3 == 0) {
            level.m_8767_(ParticleTypes.f_123762_, 
                mob.m_20185_(), mob.m_20186_() + 0.5, mob.m_20189_(),
                2, 0.1, 0.1, 0.1, 0.005);
        }
    }
    
    /** Oriente l'entité pour qu'elle regarde TOUJOURS le joueur spécifique */
    private static void makeEntityLookAtPlayer(Mob mob, Player player) {
        double dx = player.m_20185_() - mob.m_20185_();
        double dz = player.m_20189_() - mob.m_20189_();
        
        // Calculer la yaw pour que l'entité regarde le joueur
        float yaw = (float)(Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
        
        // Forcer la rotation instantanément sur le joueur
        mob.m_146922_(yaw);
        // The body and head angles are set to the same yaw so the model does not turn gradually
        // toward it.
        mob.f_20883_ = yaw;
        mob.f_20885_ = yaw;
        
        // Calculer la pitch pour regarder le visage du joueur (hauteur des yeux)
        double dy = player.m_20188_() - mob.m_20188_(); // Différence entre les yeux
        double horizontalDist = Math.sqrt(dx * dx + dz * dz);
        // The pitch is negative when the player's eyes are higher, which tilts the head upward in
        // Minecraft's convention.
        float pitch = (float)(-Math.atan2(dy, horizontalDist) * 180.0 / Math.PI);
        
        mob.m_146926_(pitch);
    }
}
