package net.mcreator.fromthecaves.procedures;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.fromthecaves.SessionVariables;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.entity.living.LivingEvent;

/**
 * EyelessAIBehaviorProcedure
 * 
 * Este procedimiento controla el comportamiento de la entidad Eyeless en el juego.
 * Eyeless es una criatura ciega que navega por el mundo basándose únicamente en el sonido.
 * 
 * Características principales:
 * - Sistema de detección auditiva: Responde a los ruidos de los jugadores (pasos, caídas, bloques, ataques, micrófono) y a disparos de armas (compatible con TACZ).
 * - Comportamiento: Se mueve despacio cuando no detecta sonido y se dirige al origen del ruido cuando lo detecta.
 * - Ataque: Cuerpo a cuerpo solo cuando detecta ruido y la distancia es corta.
 */	
@Mod.EventBusSubscriber
public class EyelessAIBehaviorProcedure {
	private static final double MAX_DETECTION_RANGE = 32.0; // Rango máximo de detección
	private static final double ATTACK_RANGE = 1.5; // Distancia para ataque cuerpo a cuerpo
	private static final double MOVEMENT_POSITION_THRESHOLD = 0.13; // Umbral de movimiento para pasos
	private static final double SOUND_THRESHOLD = 1.0; // Si el sonido es menor, lo ignora

	/**
	 * 200 ticks is 10 seconds.
	 */
	private static final int DETECTION_DURATION_TICKS = 200; // Cuánto tiempo se "recuerda" un jugador tras detectar un sonido
	private static final double RAGE_DECAY_RATE = 0.05; // Qué tan rápido se calma Eyeless si no detecta ruido/jugadores
	private static final double MAX_RAGE = 10.0; // Umbral máximo de furia de Eyeless
	private static final double RAGE_SPEED_MULTIPLIER = 0.15; // Cuánto aumenta su velocidad por cada punto de furia
	private static final int ATTACK_COOLDOWN = 20; // Ticks entre ataques (1 segundo)
	private static final int HEARTBEAT_INTERVAL = 60; // Ticks entre latidos (3 segundos)
	private static final double HEARTBEAT_RANGE = 16.0; // Rango para escuchar latidos
	// Constantes relacionadas con la detección de sonido del micrófono
    private static final double MICROPHONE_DB_THRESHOLD = -41.0; // Umbral dB para detectar (ajustar)
    private static final double MICROPHONE_LOUD_THRESHOLD = -20.0; // Umbral para sonidos muy fuertes
    private static final double MICROPHONE_CHECK_RADIUS = 40.0;
    private static final int MICROPHONE_CHECK_INTERVAL = 5;

	// Variable para seguir los cambios en el nivel de sonido del micrófono
    private static final Map<UUID, Double> lastMicrophoneLevels = new ConcurrentHashMap<>();

	/**
	 * This map is shared by every Eyeless and holds one entry per player.
	 */
	private static final Map<UUID, DetectionData> detectedPlayers = new ConcurrentHashMap<>(); // Un map que guarda quién hizo ruido y dónde
	private static final Map<UUID, Vec3> lastPlayerPositions = new ConcurrentHashMap<>(); // Un map que guarda la posición anterior de cada jugador, para calcular cuánto se ha movido
	private static final Map<UUID, Vec3> lastKnownPlayerPositions = new ConcurrentHashMap<>(); // Un map que guarda la ÚLTIMA posición conocida de cada jugador, para rastreo

	/**
	 * This is read once when the class loads.
	 */
	private static boolean TACZ_LOADED = false; // Flag para verificar la presencia de TACZ
	static {
		TACZ_LOADED = ModList.get().isLoaded("tacz");
		if (TACZ_LOADED) {
			System.out.println("[EYELESS DEBUG] TACZ mod detected.");
		}
	}

	/**
	 * Al entrar a un nivel, configura la IA de Eyeless
	 */
	@SubscribeEvent
	public static void onEntitySpawn(EntityJoinLevelEvent event) {
		Entity entity = event.getEntity();
		if (entity == null || entity.level().isClientSide()) return;
		if (!isEyelessEntity(entity)) return;
		if (entity instanceof PathfinderMob mob) {
			setupEyelessAI(mob);
		}
	}

	/**
	 * EVENTO TICK - MANEJA LA LÓGICA DE ACTUALIZACIÓN
	 * actualiza la furia, la detección y los efectos
	 */
	@SubscribeEvent
	public static void onEntityTick(LivingEvent.LivingTickEvent event) {
		Entity entity = event.getEntity();

		// verificamos que sea el servidor
		if (entity == null || entity.level().isClientSide()) return;

		// Verificamos que sea Eyeless
		if (!isEyelessEntity(entity)) return;

		if (entity instanceof PathfinderMob mob) {
			Level level = mob.level();
			if (level instanceof ServerLevel serverLevel) {
				// Rage Decay
				CompoundTag pd = mob.getPersistentData(); // Para las variables de la entidad (furia, etc)
				long now = level.getGameTime();

				// Rage loses 0.05 per tick, so a full rage of 10 drains to 0 in 200 ticks, and
				// from 10 down to the trail-following level of 3 in 140 ticks.
				double rage = pd.getDouble("eyeless_rage");
				if (rage > 0.0) {
					rage = Math.max(0.0, rage - RAGE_DECAY_RATE); // Qué tan rápido se calma Eyeless si no detecta ruido/jugadores
					pd.putDouble("eyeless_rage", rage); // Actualiza la furia de Eyeless
				}

				// Detección de sonido del micrófono (cada 5 ticks)
				if (now % MICROPHONE_CHECK_INTERVAL == 0) {
					// Each Eyeless checks every player near it on its own, so one loud player near
					// two Eyeless produces two noises.
					checkMicrophoneNoise(mob, serverLevel);
				}

				// Actualizamos la IA y creamos efectos de sonido y partículas
				// cada 5 ticks
				if (level.getGameTime() % 5 == 0) {
					// Actualizamos el target y el movimiento
					updateTargetingAndNavigation(mob, serverLevel);
					
					// Si tiene un target, creamos efectos
					if (mob.getTarget() != null) {
						playListeningEffects(serverLevel, mob);

						// Si hemos estado molestando a Eyeless mucho, muestra partículas de ira
						if (rage > 5.0) {
							// This uses the rage value after this tick's decay.
							playRageEffects(serverLevel, mob);
						}
					}

					// Aplicamos oscuridad a los jugadores cercanos
					applyDarknessToNearbyPlayers(mob, serverLevel);

				   // Lo que tarda entre cada heartbeat
					if (now % HEARTBEAT_INTERVAL == 0) {
						// This runs inside the every-5-ticks block, so it only fires when the game
						// time divides by both 5 and HEARTBEAT_INTERVAL. With 60 that means every
						// 60 ticks.
						playHeartbeatSound(mob, serverLevel); // Latidos
					}
				}
			}
		}
	}

	/**
	 * Verifica la entrada del micrófono y alerta a Eyeless
	 */
    private static void checkMicrophoneNoise(PathfinderMob mob, ServerLevel level) {
        AABB searchBox = mob.getBoundingBox().inflate(MICROPHONE_CHECK_RADIUS * 1.5);
        List<Player> nearbyPlayers = level.getEntitiesOfClass(Player.class, searchBox);
        
        for (Player player : nearbyPlayers) {
            // Players with no recorded level default to -60 dB, which is below the threshold, so
            // they are ignored.
            double currentDbLevel = SessionVariables.currentDbLevels.getOrDefault(player.getUUID(), -60.0);
            System.out.println("[DEBUG] currentDbLevel: " + currentDbLevel + ", threshold: " + MICROPHONE_DB_THRESHOLD);
            // Obtener el nivel de sonido anterior para compararlo
            UUID playerUUID = player.getUUID();
            Double lastDbLevel = lastMicrophoneLevels.get(playerUUID);
            
            // Guardar el nivel actual para la próxima comparación
            lastMicrophoneLevels.put(playerUUID, currentDbLevel);
            
            // Comprobar si el nivel de sonido actual supera el umbral
            if (currentDbLevel > MICROPHONE_DB_THRESHOLD) {
				System.out.println("[DEBUG] Paso 1: Sobre el umbral!");

                // Nivel de sonido según cuánto supera el umbral
                double dbAboveThreshold = currentDbLevel - MICROPHONE_DB_THRESHOLD;
                // Every 20 dB above the threshold maps to 1.0, and soundLevel is capped at 3.5.
                // For example, -31 dB is 10 above, giving 0.5 × 3.5 = 1.75.
                double normalizedDb = Math.min(dbAboveThreshold / 20.0, 1.0);
                double soundLevel = normalizedDb * 3.5;
				System.out.println("[DEBUG] dbAboveThreshold: " + dbAboveThreshold + ", soundLevel inicial: " + soundLevel);

                // Determinar si es un sonido excepcionalmente fuerte
                boolean isVeryLoud = currentDbLevel > MICROPHONE_LOUD_THRESHOLD;
                // Any level above -20 dB is already more than 20 above -41, so soundLevel is 3.5
                // and the max with 3.0 leaves it unchanged. Only the radius grows, to 60.
                double detectionRadius = MICROPHONE_CHECK_RADIUS;

                // Amplificar efecto para sonidos muy fuertes
                if (isVeryLoud) {
                    detectionRadius *= 1.5; // Mayor radio de detección
                    // Eyeless puede detectar sonidos excepcionalmente fuertes desde más lejos
					soundLevel = Math.max(soundLevel, 3.0);
                }

                double distanceToMob = mob.distanceTo(player);
                // Si el jugador está fuera del radio de detección, no hay detección
                if (distanceToMob > detectionRadius) {
					System.out.println("[DEBUG] Demasiado lejos: " + distanceToMob + " > " + detectionRadius);
					continue;
				}
				System.out.println("[DEBUG] Paso 2: En rango!");
                
                // Atenuación por distancia
                double distanceFactor = 1.0 - (distanceToMob / detectionRadius);
                // The factor stays between 0 and 1 because farther players were skipped above. At
                // 3.5 with radius 40, only players closer than about 28.6 blocks keep a level
                // above 1.0.
                soundLevel *= distanceFactor;
				System.out.println("[DEBUG] soundLevel despu\u00e9s atenuaci\u00f3n: " + soundLevel + ", SOUND_THRESHOLD: " + SOUND_THRESHOLD);
                // Si aun así el sonido es prácticamente imperceptible, ignorarlo
                if (soundLevel <= SOUND_THRESHOLD) {
					System.out.println("[DEBUG] soundLevel muy bajo despu\u00e9s de atenuaci\u00f3n");
					continue;
				}
				System.out.println("[DEBUG] \u00a1\u00a1\u00a1DETECCI\u00d3N CONFIRMADA!!!");
                Vec3 playerPos = player.position();
                
				// Emitir el ruido con el método interno makeNoiseAt.
				makeNoiseAt(level, player, playerPos, soundLevel, detectionRadius);
                
                // Efectos visuales ocasionales al detectar el sonido
                if (level.random.nextFloat() < 0.3f) {
                    // Pulso sonoro visual alrededor del jugador
                    level.sendParticles(ParticleTypes.SONIC_BOOM, player.getX(), player.getY() + 1,
                              player.getZ(), 1, 0.1, 0.1, 0.1, 0.0);
                }
            } else {
				System.out.println("[DEBUG] Ignorado por estar bajo el umbral");
			}
        }
    }

	/**
	 * Efectos visuales de ira para eyeless
	 */
	private static void playRageEffects(ServerLevel level, PathfinderMob mob) {
		if (level.random.nextFloat() < 0.5f) {
			Vec3 pos = mob.position();
			
			// Partículas de ira en posiciones aleatorias alrededor del cuerpo
			for (int i = 0; i < 3; i++) {
				double offsetX = (level.random.nextDouble() - 0.5) * 1.0;
				double offsetY = level.random.nextDouble() * mob.getBbHeight();
				double offsetZ = (level.random.nextDouble() - 0.5) * 1.0;

				level.sendParticles(ParticleTypes.ANGRY_VILLAGER, 
								pos.x + offsetX, pos.y + offsetY, pos.z + offsetZ, 
								1, 0.0, 0.1, 0.0, 0.0);
			}
		}
	}
	
	/**
	 * Sonido de latido cuando hay jugadores cerca
	 */
	private static void playHeartbeatSound(PathfinderMob mob, ServerLevel level) {
		// Buscar jugadores cercanos
		AABB box = mob.getBoundingBox().inflate(HEARTBEAT_RANGE);
		List<Player> nearbyPlayers = level.getEntitiesOfClass(Player.class, box);

		if (!nearbyPlayers.isEmpty()) {
			// Emitir sonido de latido desde la posición de Eyeless
			level.playSound(null, mob.blockPosition(), 
				BuiltInRegistries.SOUND_EVENT.get(new ResourceLocation("from_the_caves", "one_heart")), SoundSource.HOSTILE, 0.8f, 0.8f + level.random.nextFloat() * 0.2f);
		}
	}

	/**
	 * Función que aplica el efecto de oscuridad a los jugadores cercanos
	 */
	private static void applyDarknessToNearbyPlayers(PathfinderMob mob, ServerLevel level) {
		// Buscar jugadores cercanos
		AABB searchBox = mob.getBoundingBox().inflate(8); // Radio más corto que el rango normal de detección
		List<Player> nearbyPlayers = level.getEntitiesOfClass(Player.class, searchBox);
		
		// The inflated box reaches farther than 8 blocks at its corners, so the distance check
		// below limits the effect to a sphere.
		for (Player player : nearbyPlayers) {
			// Calcular distancia
			double distance = mob.distanceTo(player);
			
			// Aplicar el efecto si no está demasiado lejos
			if (distance <= 8) {
				// Cuanto más cerca, más efectividad
				int amplifier = 0;
				// This is reapplied every 5 ticks, so the effect lasts while the player stays
				// near. At full strength, closer than 4 blocks with rage over 5, it is amplifier 2
				// for 120 ticks.
				int duration = 60; // 3 segundos
				
				// Ajustar según distancia
				if (distance < 4) {
					amplifier = 1; // Más fuerte cerca
					duration = 80; // 4 segundos
				}
				
				// Ajustar según furia
				CompoundTag pd = mob.getPersistentData();
				double rage = pd.getDouble("eyeless_rage");
				if (rage > 5.0) {
					// The amplifier is capped at 2. Beyond 4 blocks, rage raises it from 0 to 1
					// and the duration to 100 ticks.
					amplifier = Math.min(2, amplifier + 1);
					duration += 40;
				}
				
				// Aplicar efecto de oscuridad
				player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, duration, amplifier, false, false));
			}
		}
	}

	/**
	 * EVENTO TICK DEL JUGADOR - Detecta movimientos y acciones del jugador
	 * Genera sonido según las acciones
	 */
	@SubscribeEvent
	public static void onAnyLivingTick(LivingEvent.LivingTickEvent event) {
		// verificamos que sea el servidor
		if (event.getEntity() instanceof Player player && !player.level().isClientSide()) {
			ServerLevel level = (ServerLevel) player.level();
			UUID pid = player.getUUID();
			Vec3 nowPos = player.position();
			Vec3 lastPos = lastPlayerPositions.get(pid);
			
			double movementSound = 0.0;
			
			// Detecta movimiento solo si se mueve suficiente (para que no esté detectándolo constantemente)
			if (lastPos != null) {
				double dist = lastPos.distanceTo(nowPos);
				// This compares positions one tick apart, so the player must move more than 0.13
				// blocks in a single tick to count.
				if (dist > MOVEMENT_POSITION_THRESHOLD) {
					// Calcula ruido. El sprint genera el ruido más alto.
					if (player.isSprinting()) movementSound = 2.0; // ¡Detectable!
					else if (player.isCrouching()) movementSound = 0.4; // Casi nada
					else movementSound = 1.1; // ¡Detectable!
					// The trail is updated for any move over the threshold, including crouching at
					// 0.4, which is too quiet to make a noise.
					lastKnownPlayerPositions.put(pid, nowPos); // Almacena la ÚLTIMA posición
				}
			}
			
			// Caer genera ruido
			double fallSound = 0.0;
			// Only a downward speed of more than 0.12 blocks per tick counts as falling.
			if (!player.onGround() && player.getDeltaMovement().y < -0.12) {
				fallSound = 1.5;
			}

			// ----------------------------
			// Crea ruido en un radio
			// Mira el método makeNoiseAt para ver cómo se detecta.
			// ----------------------------
			double producedSound = Math.max(movementSound, fallSound);
			if (producedSound > SOUND_THRESHOLD) {
				// Any level above the 1.0 threshold makes the factor exceed 1, so the radius is
				// always capped at 32. For walking at 1.1 the factor is 1.05, giving 33.6, which
				// the cap cuts back to 32.
				double radius = Math.min(MAX_DETECTION_RANGE, MAX_DETECTION_RANGE * (producedSound / 2.0 + 0.5));
				makeNoiseAt(level, player, nowPos, producedSound, radius);
			}
			
			// actualiza la posición para el cálculo del próximo movimiento
			lastPlayerPositions.put(pid, nowPos);
		}
	}

	/**
	 * Evento para detectar bloques rotos
	 */
	@SubscribeEvent
	public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // verificamos que sea el servidor/existencia del jugador
        if (event.getPlayer() != null) {
			Player player = event.getPlayer();
			if (!player.level().isClientSide()) {
				ServerLevel level = (ServerLevel) player.level();
				Vec3 pos = Vec3.atCenterOf(event.getPos());

                // Sonido ALTO: rompes un bloque
                double soundLevel = 3;

				// Dispara el motor de detección. ¡Él se encargará de despertar a Eyeless!
				if (soundLevel > SOUND_THRESHOLD) {
					// With these fixed levels the threshold check always passes; it only matters
					// if a level is set to 1.0 or lower.
					double radius = MAX_DETECTION_RANGE; // el sonido llega al máximo rango
					makeNoiseAt(level, player, pos, soundLevel, radius);
				}
			}
		}
	}

    /**
	 * Evento para detectar clics derechos (abrir puertas, etc)
	 */
    @SubscribeEvent
    public static void onPlayerInteract(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        if (player != null && !player.level().isClientSide()) {
            ServerLevel level = (ServerLevel) player.level();
            Vec3 pos = Vec3.atCenterOf(event.getPos());

            // Sonido MEDIO: abrir puertas/interactuar
            double soundLevel = 1.2;

			// Dispara el motor de detección. ¡Él se encargará de despertar a Eyeless!
			if (soundLevel > SOUND_THRESHOLD) {
				// 32 × 0.7 = 22.4 blocks.
				double radius = MAX_DETECTION_RANGE * .7;
				makeNoiseAt(level, player, pos, soundLevel, radius);
			}
        }
    }

    /**
	 * Evento para detectar tirar items
	 */
    @SubscribeEvent
    public static void onPlayerDropItem(ItemTossEvent event) {
        Player player = event.getPlayer();
        if (player != null && !player.level().isClientSide()) {
            ServerLevel level = (ServerLevel) player.level();
            Vec3 pos = player.position();

            // Sonido ALTO: tirar objetos
            double soundLevel = 2.5;

			// Dispara el motor de detección. ¡Él se encargará de despertar a Eyeless!
			if (soundLevel > SOUND_THRESHOLD) {
				// 32 × 0.9 = 28.8 blocks.
				double radius = MAX_DETECTION_RANGE * .9;
				makeNoiseAt(level, player, pos, soundLevel, radius);
			}
        }
    }

    /**
	 * Evento para detectar ataques
	 */
    @SubscribeEvent
    public static void onPlayerAttack(AttackEntityEvent event) {
        Player player = event.getEntity();
        if (player != null && !player.level().isClientSide()) {
            ServerLevel level = (ServerLevel) player.level();
            Vec3 pos = player.position();

            // Sonido MUY ALTO: ataques o golpear cosas
            double soundLevel = 3.0;

			// Dispara el motor de detección. ¡Él se encargará de despertar a Eyeless!
			if (soundLevel > SOUND_THRESHOLD) {
				double radius = MAX_DETECTION_RANGE;
				makeNoiseAt(level, player, pos, soundLevel, radius);
			}
        }
    }

	/**
	 * EVENTO - Cualquier sonido reproducido en el juego
	 * Detecta sonidos de disparos de armas de otros mods (como TACZ)
	 */
	@SubscribeEvent
	public static void onSoundPlayed(PlayLevelSoundEvent.AtEntity event) {
		// Verificamos que sea el servidor y que la entidad sea un jugador
		if (event.getEntity() == null || !(event.getEntity() instanceof Player) ||
		event.getEntity().level().isClientSide()) return;

		Player player = (Player) event.getEntity();
		ServerLevel level = (ServerLevel) player.level();
		Vec3 pos = player.position();
		String soundName = "";
		try {
			soundName = event.getSound().value().getLocation().toString();
		} catch (Throwable e) {
			// Si falla, se marca como desconocido
			soundName = "unknown";
		}

		// Sonido ALTO: disparos (solo si TACZ está cargado)
		double soundLevel = 0.0;
		double radius = MAX_DETECTION_RANGE;

		// Matching is a substring test on the full id, namespace included, so any sound id
		// containing one of these words counts, not only TACZ ones. The fallback "unknown" matches
		// none of them.
		if (TACZ_LOADED && (soundName.contains("gun")
			|| soundName.contains("shoot")
			|| soundName.contains("fire")
			|| soundName.contains("tacz")
			|| soundName.contains("shot"))) {
			
			soundLevel = 4.0;
			// 48 is MAX_DETECTION_RANGE + 16, the same radius the gun events use.
			radius = 48.0; // Mayor rango para TACZ
		}

		// Dispara el motor de detección. ¡Él se encargará de despertar a Eyeless!
		if (soundLevel > SOUND_THRESHOLD) {
			makeNoiseAt(level, player, pos, soundLevel, radius);
		}
	}

	// *******************
	// ** TACZ events **
	// *******************

	public static void registerGunEventListeners() {
		// A class that cannot be loaded is skipped silently. Each call adds another listener for
		// every class found, so repeated calls handle each shot more than once.
		String[] eventNames = {
			"com.tacz.guns.api.event.common.GunShootEvent",
			"com.tacz.guns.api.event.common.GunFireEvent",
		};
		for (String name : eventNames) {
			try {
				Class eventClass = Class.forName(name);
				addGunListener(eventClass);
			} catch (Throwable ignored) {}
		}
	}

	private static void addGunListener(Class eventClass) {
		MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, eventClass, e -> onGenericModEvent(e));
	}

	/**
	 * - TACZ: obtiene el tirador por reflexión y genera ruido en su posición
	 */
	public static void onGenericModEvent(Event event) {
		String className = event.getClass().getName();
		// The name test is case-sensitive: the class name must contain lowercase "tacz" and one of
		// these capitalised words.
		if (TACZ_LOADED && className.contains("tacz") && (className.contains("Shoot") || className.contains("Fire") || className.contains("Gun"))) {
			try {
				Object shooter = null;
				try {
					// Accessors are tried in order getShooter, getPlayer, then getEntity. Only a
					// missing method moves on to the next; errors raised by invoke go to the outer
					// catch.
					shooter = event.getClass().getMethod("getShooter").invoke(event);
				} catch (NoSuchMethodException noShooter) {
					try {
						shooter = event.getClass().getMethod("getPlayer").invoke(event);
					} catch (NoSuchMethodException noPlayer) {
						try {
							shooter = event.getClass().getMethod("getEntity").invoke(event);
						} catch (NoSuchMethodException ignored) {}
					}
				}
				// A null result or a non-player shooter produces no noise.
				if (!(shooter instanceof Player player)) return;				
				if (player.level().isClientSide()) return;
				ServerLevel level = (ServerLevel)player.level();				
				Vec3 pos = player.position();				
				double soundLevel = 4.0;
				double radius = MAX_DETECTION_RANGE + 16.0; // más amplio para gun event				
				makeNoiseAt(level, player, pos, soundLevel, radius);
			} catch (Exception e) {
				// No hacer nada con errores de reflexión, solo evitar el crash
			}
		}
	}

	/**
	 * Función compartida:
	 * Registra todo el ruido y alerta a las Eyeless dentro del radio.
	 * Cualquier cambio en el motor de detección por sonido de Eyeless debería hacerse en este bloque.
	 */
	private static void makeNoiseAt(ServerLevel level, Player player, Vec3 pos, double soundLevel, double radius) {
		// Levels of 1.0 or lower record nothing and alert no mob.
		if (soundLevel <= SOUND_THRESHOLD) return;
		
		long now = level.getGameTime();
		// Each noise replaces the player's previous entry, so the latest noise wins even when it
		// is quieter. A gunshot at 4.0 followed a tick later by walking leaves soundLevel 1.1 and
		// resets the 200-tick memory.
		detectedPlayers.put(player.getUUID(), new DetectionData(player, now, soundLevel, pos));

		// Buscar y notificar a todas las Eyeless cercanas
		AABB box = new AABB(
			pos.x - radius, pos.y - radius, pos.z - radius,
			pos.x + radius, pos.y + radius, pos.z + radius
		);
		// The search area is a cube with half-side radius, not a sphere, and no distance check
		// follows. With radius 32, mobs near a corner up to about 55 blocks away are still
		// alerted.
		List<PathfinderMob> mobs = level.getEntitiesOfClass(PathfinderMob.class, box);
		for (PathfinderMob mob : mobs) {
			if (isEyelessEntity(mob)) {
				CompoundTag pd = mob.getPersistentData();
				double rage = pd.getDouble("eyeless_rage");
				// Each noise adds soundLevel × 0.3, capped at MAX_RAGE. A gunshot adds 1.2, and
				// walking adds 0.33 on every tick it is heard, against a decay of only 0.05 per
				// tick.
				rage = Math.min(MAX_RAGE, rage + soundLevel * 0.3);
				pd.putDouble("eyeless_rage", rage);
				// Moverse hacia el origen del ruido
				if (mob.getNavigation() != null) {
					// Approach speed uses a tenth of the rage multiplier: 1.05 at zero rage, 1.2
					// at full rage. Every call also plays the listening sound, so steady noise
					// such as walking repeats it each tick.
					double speed = 1.05 + (rage * RAGE_SPEED_MULTIPLIER * 0.1);
					mob.getNavigation().moveTo(pos.x, pos.y, pos.z, speed);
				}
				// Sonido de escucha al detectar
				level.playSound(null, mob.blockPosition(), 
					net.minecraft.sounds.SoundEvents.WARDEN_LISTENING,
					net.minecraft.sounds.SoundSource.HOSTILE, 1.0f, 0.9f + (level.random.nextFloat() * 0.3f));
			}
		}
	}

	// ------------------------------
	// FUNCIONES AUXILIARES
	// ------------------------------
	
	/**
	 * Configura la IA inicial de Eyeless
	 */
	private static void setupEyelessAI(PathfinderMob mob) {
		try {
			// Borrar goals previas
			mob.goalSelector.getAvailableGoals().clear();
			// This runs on every join, including chunk reloads, so the goals are rebuilt each time
			// and any goals the entity registered itself are discarded. No target goals are added,
			// so the target is only set by this class.
			mob.targetSelector.getAvailableGoals().clear();
			
			// Añadir nuestros goals
			mob.goalSelector.addGoal(0, new net.minecraft.world.entity.ai.goal.FloatGoal(mob));
			// The melee goal only acts once a target is set, which happens within ATTACK_RANGE.
			mob.goalSelector.addGoal(1, new net.minecraft.world.entity.ai.goal.MeleeAttackGoal(mob, 1.2, true));
			mob.goalSelector.addGoal(2, new net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal(mob, 0.3, 0.8f));
			mob.goalSelector.addGoal(3, new net.minecraft.world.entity.ai.goal.RandomStrollGoal(mob, 0.3, 120));
			mob.goalSelector.addGoal(4, new net.minecraft.world.entity.ai.goal.RandomLookAroundGoal(mob));
			
			// Configuración básica de navegación - Aumentar el rango de seguimiento
			if (mob.getAttribute(Attributes.FOLLOW_RANGE) != null) {
				// This matches MAX_DETECTION_RANGE, so the chase is not dropped by the follow
				// range before it is dropped by detection.
				mob.getAttribute(Attributes.FOLLOW_RANGE).setBaseValue(MAX_DETECTION_RANGE);
			}
			
			// Evita que Eyeless desaparezca
			mob.setPersistenceRequired();
		} catch (Throwable ignored) {}
	}
	
	/**
	 * Actualiza el target y navegación
	 * Controla la velocidad según la furia
	 */
	private static void updateTargetingAndNavigation(PathfinderMob mob, ServerLevel level) {
		long now = level.getGameTime();
		CompoundTag pd = mob.getPersistentData();
		double rage = pd.getDouble("eyeless_rage");

		// ----------------------------
		// Gestión de Target (Objetivo)
		// ----------------------------
		if (mob.getTarget() != null && mob.getTarget().isAlive()) {
			// Si tiene target: comprobar que sigue haciendo ruido. Si no, perderlo
			UUID tid = mob.getTarget().getUUID();
			DetectionData d = detectedPlayers.get(tid);

			// The target is kept only while its player has a detection under 200 ticks old. A
			// target with no entry in the map, such as a non-player, is dropped at once.
			if (d == null || (now - d.lastDetectionTime) > DETECTION_DURATION_TICKS) {
				mob.setTarget(null);
				if (mob.getNavigation() != null) mob.getNavigation().stop();
			}
			else {
				// Si ya lo tiene, que camine hacia él más rápido según la furia.
				if (mob.getNavigation() != null) {
					// Velocidad base 1.2, la furia la aumenta
					double speed = 1.2 + (rage * RAGE_SPEED_MULTIPLIER);
					// Sigue al jugador, no a la última posición
					mob.getNavigation().moveTo(mob.getTarget(), speed);
				}
			}
			// When the current target is dead, this block is skipped and a rescan follows without
			// clearing the target.
			return; // Target ya asignado, no escanear más detecciones
		}

		// ----------------------------
		// Selección de la detección más relevante
		// ----------------------------
		
		DetectionData chosen = null;
		// Every stored level is above 1.0, so each score is positive and any fresh detection beats
		// -1.
		double bestScore = -1.0;

		for (DetectionData d : detectedPlayers.values()) {
			// Entries are never removed here; stale or dead ones are only skipped.
			if (d.player == null || !d.player.isAlive()) continue; // Jugador no válido
			if (d.player.level() != mob.level()) continue; // Otra dimensión
			// Ignorar detecciones demasiado antiguas
			if ((now - d.lastDetectionTime) > DETECTION_DURATION_TICKS) continue;
			double distance = mob.distanceTo(d.player);
			// ----------------------------
			// Puntuación = nivel de sonido / (0.5 + distancia / 10)
			// Más fuerte el ruido y más cerca = mejor objetivo
			// ----------------------------
			double score = d.soundLevel / (0.5 + (distance / 10.0));
			// Score example: sprinting (2.0) at 10 blocks scores 2 / 1.5 ≈ 1.33, while a gunshot
			// (4.0) at 30 blocks scores 4 / 3.5 ≈ 1.14, so the closer sprinter is chosen.
			if (score > bestScore) {
				bestScore = score;
				chosen = d;
			}
		}

		// ----------------------------
		// Posible target seleccionado
		// ----------------------------
		if (chosen != null) {
			double distToPlayer = mob.distanceTo(chosen.player);

			// ----------------------------
			// Si estamos cerca, atacar
			// ----------------------------
			if (distToPlayer <= ATTACK_RANGE) {
				long lastAttack = pd.getLong("eyeless_last_attack");
				// Respetar el tiempo entre ataques
				if ((now - lastAttack) >= ATTACK_COOLDOWN) {
					// The cooldown only limits how often the target is set; once set, the branch
					// above keeps the chase going while the detection is fresh. A missing key
					// reads as 0.
					mob.setTarget(chosen.player);
					pd.putLong("eyeless_last_attack", now);
				}
				if (mob.getNavigation() != null) mob.getNavigation().stop();
			} else {
				// Aproximarse al sonido
				if (mob.getNavigation() != null) {
					// Every current caller stores a location, so the fallback to the player's live
					// position is not reached by them.
					Vec3 targetPos = (chosen.location != null) ? chosen.location : chosen.player.position();
					double navSpeed = 1.05 + (rage * RAGE_SPEED_MULTIPLIER * 0.1);
					mob.getNavigation().moveTo(targetPos.x, targetPos.y, targetPos.z, navSpeed);
				}
			}
		} 
		// Sin detecciones recientes
		else {
            // Ninguna detección nueva -> decidir entre seguir rastro antiguo o quedarse quieto
            if (rage > 3.0 && mob.getNavigation() != null) {
                // Ir a la primera posición conocida dentro del rango
                for (Map.Entry<UUID, Vec3> entry : lastKnownPlayerPositions.entrySet()) {
                    // Map iteration order is unspecified, so this takes any recorded position
                    // within range, not the nearest one.
                    Vec3 lastPos = entry.getValue();
                    // 1024 is 32 squared, which avoids a square root.
                    if (mob.distanceToSqr(lastPos) < 1024) { // 32 bloques
                        mob.getNavigation().moveTo(lastPos.x, lastPos.y, lastPos.z, 1.0);
                        return;
                    }
                }
                
                // No hay rastro cercano
                mob.getNavigation().stop();
            } else {
                // Sin furia suficiente: quedarse quieto
                if (mob.getNavigation() != null) mob.getNavigation().stop();
            }
        }
    }

	/**
	 * Partículas de escucha sobre Eyeless
	 */
	private static void playListeningEffects(ServerLevel level, PathfinderMob mob) {
		// The chance is checked once per 5-tick update, so particles appear on about one update in
		// four.
		if (level.random.nextFloat() < 0.25f) {
			Vec3 pos = mob.position();
			level.sendParticles(ParticleTypes.SCULK_SOUL,
				pos.x, pos.y + mob.getBbHeight() * 0.8, pos.z, 1, 0.2, 0.2, 0.2, 0.01);
		}
	}
	
	/**
	 * Verifica si una entidad es Eyeless
	 */
	private static boolean isEyelessEntity(Entity entity) {
		if (entity == null) return false;
		try {
			// Any failure while resolving the type, such as the registry not being ready, counts
			// as not Eyeless.
			EntityType<?> eyelessType = FromTheCavesModEntities.FROMTHECAVESEYELESS.get();
			return entity.getType().equals(eyelessType);
		} catch (Throwable ignored) {
			return false;
		}
	}
	
	/**
	 * Reacción de Eyeless al recibir daño de un jugador
	 */
	public static void onEyelessHurt(PathfinderMob mob, DamageSource source) {
		if (source == null || !(mob.level() instanceof ServerLevel)) return;
		
		ServerLevel level = (ServerLevel) mob.level();
		
		// Si el daño viene de un jugador, activar detección inmediata
		if (source.getEntity() instanceof Player) {
			Player attacker = (Player) source.getEntity();
			
			// Total rage gain from one hit is 2.9: 0.9 from makeNoiseAt, since this mob sits
			// inside its own noise box, plus 2.0 below. The noise is placed at the Eyeless, not at
			// the attacker.
			double soundLevel = 3.0;
			
			// Registrar el jugador como "detectado"
			detectedPlayers.put(attacker.getUUID(), new DetectionData(attacker, level.getGameTime(), soundLevel, mob.position()));
			// Generar ruido en la posición de Eyeless para alertar a las cercanas
			makeNoiseAt(level, attacker, mob.position(), soundLevel, MAX_DETECTION_RANGE);
			
			// Grito de agitación
			level.playSound(null, mob.blockPosition(), SoundEvents.WARDEN_AGITATED, SoundSource.HOSTILE, 2.0f, 0.8f);
			
			// Aumentar la rabia significativamente
			CompoundTag pd = mob.getPersistentData();
			double rage = pd.getDouble("eyeless_rage");
			rage = Math.min(MAX_RAGE, rage + 2.0);
			pd.putDouble("eyeless_rage", rage);
		}
	}
	
	/**
	 * Clase para almacenar datos de detección
	 */
	private static class DetectionData {
		Player player; // El jugador detectado
		long lastDetectionTime; // Momento en que se detectó por última vez
		double soundLevel; // Nivel de sonido generado por el jugador
		Vec3 location; // Ubicación del ruido detectado
		
		DetectionData(Player player, long lastDetectionTime, double soundLevel, Vec3 location) {
			this.player = player;
			this.lastDetectionTime = lastDetectionTime;
			this.soundLevel = soundLevel;
			this.location = location;
		}
	}
}
