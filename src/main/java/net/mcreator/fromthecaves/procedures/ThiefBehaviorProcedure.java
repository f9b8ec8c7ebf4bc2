/*
 * Drives a thief mob each server tick through a chase, a single steal attempt and a timed escape,
 * keeping all of its progress in the entity's persistent NBT. onEntityTick first checks the steal
 * timeout, then breaks blocks ahead on an interval, then does one of three things: paths toward
 * the nearest player, steals or gives up when adjacent, or runs the escape routine once the
 * "stolen" flag is set. The chase tries a straight two-block step, then a rotated three-block
 * detour, then ordinary pathfinding. A steal records the item, the escape event and the start
 * tick, and the escape and vanish methods read those keys back. Oak signs with word-wrapped taunts
 * mark each encounter.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.entity.FROMTHECAVES2STEALEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber
public class ThiefBehaviorProcedure {

    // Константы поведения
    private static final int BREAK_INTERVAL = 5;
    private static final double CHASE_SPEED = 0.65; // скорость погони
    private static final double ESCAPE_SPEED = 0.65; // скорость побега
    private static final int ESCAPE_RADIUS = 45; // радиус убегания
    private static final long STEAL_TTL = 80;  // 4 секунды (ticks)
    /**
     * Used twice in an iron-cross attempt: as durability taken from the player's cross and as
     * magic damage dealt to the thief.
     */
    private static final int IRON_CROSS_DAMAGE = 5;
    /**
     * Length in blocks of each detour probe tried by findClearPath.
     */
    private static final int PATH_CHECK_DISTANCE = 3;

    // Простая версия с 5 событиями
    private enum ThiefEvent {
        SILENT_STEAL,    // Тихое исчезновение.
        SIGN_TAUNT,      // Насмешка табличка.
        SMOKE_VANISH,    // Дым (побочный эффект сбегания)
        TELEPORT_BEHIND,  // Телепорт позади
        BREATH_WHISPER   // Шёпот дыхания
    }

    // Сообщения для табличек
    private static final String[] WOODEN_CROSS_MESSAGES = {
            "That cross... it burns me.",
            "You should not carry that cross.",
            "The wooden cross enrages me.",
            "The cross burns me.",
            "Take the cross away.",
            "That cross hurts.",
            "The cross weakens me.",
            "I hate the cross.",
            "The cross... it stings.",
            "Hide the cross.",
            "The cross steals my strength.",
            "The cross blinds me.",
            "Your cross hurts.",
            "Drop the cross.",
            "That cross burns my eyes.",
            "The cross cracks my bones.",
            "The cross banishes me."
    };

    /**
     * One of these is picked at random for the sign left on the player's block when the thief
     * meets an iron cross.
     */
    private static final String[] IRON_CROSS_MESSAGES = {
            "The iron... I cannot take it.",
            "Iron cross... too strong.",
            "The metal burns my hands.",
            "I fear the iron cross.",
            "Iron repels me.",
            "The blessed iron hurts.",
            "I cannot touch iron.",
            "Iron cross... it scorches.",
            "The iron defeats me.",
            "Iron cross... my weakness."
    };

    /**
     * Used for the sign left after a cross_floor item is taken; a stolen wooden cross uses
     * WOODEN_CROSS_MESSAGES instead.
     */
    private static final String[] CROSS_FLOOR_MESSAGES = {
            "I took your ground cross.",
            "The gound cross is mine now.",
            "Your protection is gone.",
            "I stole your sacred relic.",
            "The ground cross... stolen.",
            "No more protection.",
            "I broke your circle.",
            "Your ground cross belongs to me.",
            "The ground cross is mine."
    };

    /**
     * Fires once per tick for every living entity, so the type and side checks come first and make
     * this a no-op for anything but a server-side thief.
     */
    @SubscribeEvent
    public static void onEntityTick(LivingEvent.LivingTickEvent event) {
        Entity ent = event.getEntity();
        if (!(ent instanceof FROMTHECAVES2STEALEntity thief)) return;
        if (ent.level().isClientSide()) return;

        // The cast holds because the client case has already returned; all state lives in
        // persistent data so it survives across ticks and saves.
        ServerLevel level = (ServerLevel) ent.level();
        CompoundTag data = thief.getPersistentData();
        long now = level.getGameTime();

        // Проверяем TTL
        if (data.getBoolean("stolen") && data.contains("stealTime")) {
            long stoleAt = data.getLong("stealTime");
            if (now - stoleAt >= STEAL_TTL) {
                // Выполняем событие сбегания
                executeEscapeEvent(thief, level, data);
                thief.discard();
                return;
            }
        }

        // Разрушение блоков
        int breakCounter = data.getInt("breakCounter") + 1;
        if (breakCounter >= BREAK_INTERVAL) {
            BlockPos pos = ent.blockPosition();
            Direction facing = ent.getDirection();
            // Targets the block in front of the thief at foot level and the one above it, a
            // two-high gap for its body.
            BlockPos feet = pos.relative(facing);
            BlockPos head = feet.above();

            BlockState feetSt = level.getBlockState(feet);
            if (!feetSt.isAir()) {
                // A protected block resets the counter and ends the whole tick here, so the chase
                // and steal logic does not run this tick; a protected feet block also spares the
                // head block.
                if (ProtectedBlocksProcedure.isProtected(feetSt)) {
                    breakCounter = 0;
                    data.putInt("breakCounter", breakCounter);
                    return;
                }
                RestoreBrokenBlocksManagerProcedure.destroyAndRecord(level, feet, false);
            }
            BlockState headSt = level.getBlockState(head);
            if (!headSt.isAir()) {
                if (ProtectedBlocksProcedure.isProtected(headSt)) {
                    breakCounter = 0;
                    data.putInt("breakCounter", breakCounter);
                    return;
                }
                RestoreBrokenBlocksManagerProcedure.destroyAndRecord(level, head, false);
            }
            breakCounter = 0;
        }
        data.putInt("breakCounter", breakCounter);

        // Поиск игрока
        Player target = level.getNearestPlayer(ent, 16);
        if (target == null) return;

        boolean stolen = data.getBoolean("stolen");
        PathNavigation nav = thief.getNavigation();

        if (!stolen) {
            // Scanned on every chasing tick, although only the adjacent branch uses the result.
            StealableItem stealableItem = findStealableItem(target);

            // Within 1.6 blocks the thief acts; farther away it keeps chasing.
            if (ent.distanceTo(target) <= 1.6) {
                // actionDone is set before acting and never cleared, so each thief gets exactly
                // one attempt and later adjacent ticks return here.
                if (data.getBoolean("actionDone")) return;
                data.putBoolean("actionDone", true);

                // A player carrying none of the three crosses gets 60 ticks (3 seconds) of
                // blindness without particles, and the thief removes itself.
                if (stealableItem == null) {
                    // Нет воруемых предметов
                    SoundEvent customSound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves", "it_6"));
                    if (customSound != null) {
                        level.playSound(null, ent.blockPosition(), customSound, SoundSource.HOSTILE, 1.0f, 1.0f);
                    }
                    target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 60, 0, false, false));
                    thief.discard();
                    return;
                }

                performSteal(thief, target, level, data, now, stealableItem);
            } else {
                navigateTowardsTarget(thief, target, level, nav);
            }
        } else {
            // Логика побега
            handleEscapeBehavior(thief, target, level, data);
        }
    }

    /**
     * Sets one movement goal per call, trying options in falling order of directness: a two-block
     * step straight at the player, a three-block detour from findClearPath, then a full path from
     * the navigator. If all three fail, the navigator keeps whatever goal it already had.
     */
    private static void navigateTowardsTarget(FROMTHECAVES2STEALEntity thief, Player target, ServerLevel level, PathNavigation nav) {
        // Проверяем, есть ли препятствие прямо на пути
        Vec3 thiefPos = thief.position();
        Vec3 targetPos = target.position();
        // Normalised in 3D, so when the player is above or below the thief the X and Z parts
        // shrink and the straight step covers less than two horizontal blocks.
        Vec3 direction = targetPos.subtract(thiefPos).normalize();

        // Проверяем путь прямо перед собой
        boolean hasDirectPath = checkStraightPath(thief, target, level);

        if (hasDirectPath) {
            // Идём напрямую
            double targetX = thiefPos.x + direction.x * 2.0;
            double targetZ = thiefPos.z + direction.z * 2.0;
            // The goal keeps the thief's own Y and leaves any height change to the navigator.
            nav.moveTo(targetX, thiefPos.y, targetZ, CHASE_SPEED);
        } else {
            // Путь заблокирован - ищем обход
            Vec3 alternativePath = findClearPath(thief, target, level);
            if (alternativePath != null) {
                nav.moveTo(alternativePath.x, alternativePath.y, alternativePath.z, CHASE_SPEED);
            } else {
                // Используем стандартную навигацию
                Path path = nav.createPath(target, 0);
                if (path != null) {
                    nav.moveTo(path, CHASE_SPEED);
                }
            }
        }
    }

    /**
     * Samples up to six points along the line to the player at the thief's own height and checks
     * the foot and head blocks at each; replaceable blocks count as open. Example: at 2.4 blocks
     * checks is 4 and the samples fall at 0.6, 1.2, 1.8 and 2.4; at 10 blocks the cap gives 6
     * samples about 1.67 apart.
     */
    private static boolean checkStraightPath(FROMTHECAVES2STEALEntity thief, Player target, ServerLevel level) {
        Vec3 start = thief.position();
        Vec3 end = target.position();
        Vec3 direction = end.subtract(start).normalize();

        double distance = start.distanceTo(end);
        // Under 0.5 blocks this is 0, the loop is skipped and the path counts as clear.
        int checks = Math.min((int)(distance / 0.5), 6); // проверяем каждые 0.5 блока

        for (int i = 1; i <= checks; i++) {
            double step = (distance / checks) * i;
            BlockPos checkPos = BlockPos.containing(
                    start.x + direction.x * step,
                    start.y,
                    start.z + direction.z * step
            );

            // Проверяем хитбокс (ноги и тело)
            BlockState feetState = level.getBlockState(checkPos);
            BlockState headState = level.getBlockState(checkPos.above());

            // Если блок не воздух и не заменяемый - путь заблокирован
            if ((!feetState.isAir() && !feetState.canBeReplaced()) ||
                    (!headState.isAir() && !headState.canBeReplaced())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Rotates the direction to the player in the horizontal plane by 0, +45, -45, +90 and -90
     * degrees and returns the first point three blocks out whose line is all air, or null if there
     * is none. The array order makes the straight option win, then the narrower turns before the
     * wider ones.
     */
    private static Vec3 findClearPath(FROMTHECAVES2STEALEntity thief, Player target, ServerLevel level) {
        Vec3 thiefPos = thief.position();
        Vec3 targetPos = target.position();
        Vec3 mainDirection = targetPos.subtract(thiefPos).normalize();

        // Пробуем несколько направлений: прямо, вправо, влево
        double[] angles = {0, Math.PI / 4, -Math.PI / 4, Math.PI / 2, -Math.PI / 2};

        for (double angle : angles) {
            // Поворачиваем исходное направление
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            // Standard 2D rotation of (x, z) by angle; e.g. direction (1, 0) at +90 degrees
            // becomes (0, 1).
            double newX = mainDirection.x * cos - mainDirection.z * sin;
            double newZ = mainDirection.x * sin + mainDirection.z * cos;

            // Y is dropped and the vector renormalised, so the probe stays level at the thief's
            // height and is a full three blocks long.
            Vec3 testDirection = new Vec3(newX, 0, newZ).normalize();
            Vec3 testPos = thiefPos.add(testDirection.scale(PATH_CHECK_DISTANCE)); // 3 блока в выбранном направлении

            // Проверяем, свободен ли путь
            if (isPathClear(level, thiefPos, testPos)) {
                return testPos;
            }
        }

        return null;
    }

    /**
     * Stricter than checkStraightPath: every sample, including the start point itself, must be air
     * at foot and head height, so replaceable blocks also fail it. For a three-block probe steps
     * is 6, and seven points are checked at 0, 0.5, and so on up to 3.0 blocks.
     */
    private static boolean isPathClear(ServerLevel level, Vec3 start, Vec3 end) {
        Vec3 direction = end.subtract(start).normalize();
        double distance = start.distanceTo(end);
        int steps = (int)(distance / 0.5);

        for (int i = 0; i <= steps; i++) {
            Vec3 point = start.add(direction.scale(i * 0.5));
            BlockPos pos = BlockPos.containing(point.x, point.y, point.z);

            if (!level.getBlockState(pos).isAir() || !level.getBlockState(pos.above()).isAir()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Result of findStealableItem: the stack found, the inventory slot it came from, and a type
     * key that performSteal branches on and stores as itemType.
     */
    private static class StealableItem {
        ItemStack stack;
        int slot;
        String itemType;

        StealableItem(ItemStack stack, int slot, String itemType) {
            this.stack = stack;
            this.slot = slot;
            this.itemType = itemType;
        }
    }

    /**
     * Walks inventory slots in index order and returns the first slot holding any of the three
     * crosses, so a wooden cross in slot 0 wins over an iron cross in slot 5; returns null when
     * none is found.
     */
    private static StealableItem findStealableItem(Player player) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (s.getItem() == FromTheCavesModItems.WOODEN_CROSS.get()) {
                return new StealableItem(s, i, "wooden_cross");
            }
            if (s.getItem() == FromTheCavesModItems.IRON_CROSS.get()) {
                return new StealableItem(s, i, "iron_cross");
            }
            if (s.getItem() == FromTheCavesModItems.CROSS_FLOOR.get()) {
                return new StealableItem(s, i, "cross_floor");
            }
        }
        return null;
    }

    /**
     * Iron crosses go to a separate handler. For the other two types it moves a single item into
     * the thief's main hand and writes the keys that the timeout check, the escape routine and the
     * vanish sounds read later.
     */
    private static void performSteal(FROMTHECAVES2STEALEntity thief, Player player,
                                     ServerLevel level, CompoundTag data, long now,
                                     StealableItem stealableItem) {
        if (stealableItem.itemType.equals("iron_cross")) {
            handleIronCrossAttempt(thief, player, level, data, stealableItem);
            return;
        }

        // Крадём предмет
        ItemStack stack = player.getInventory().getItem(stealableItem.slot);
        ItemStack stolen = stack.split(1);
        player.getInventory().setItem(stealableItem.slot, stack);

        // Даём в руку вора
        thief.setItemSlot(EquipmentSlot.MAINHAND, stolen);

        // Устанавливаем флаги
        data.putBoolean("stolen", true);
        // The stolen stack is kept in NBT next to stealTime, which starts the 80-tick timeout, and
        // itemType.
        data.put("stolenItem", stolen.serializeNBT());
        data.putLong("stealTime", now);
        data.putString("itemType", stealableItem.itemType);
        // A stolen wooden cross comes back to the last bed after 2400 ticks.
        StealManagerProcedure.scheduleReturn(level.dimension(), stolen, now);

        // Простой выбор события из 5
        ThiefEvent event = ThiefEvent.values()[level.random.nextInt(ThiefEvent.values().length)];
        data.putString("escapeEvent", event.name());

        // Табличка с соответствующим сообщением
        String[] messages = stealableItem.itemType.equals("wooden_cross") ?
                WOODEN_CROSS_MESSAGES : CROSS_FLOOR_MESSAGES;
        String message = messages[level.random.nextInt(messages.length)];
        // The sign goes on the thief's own block position, replacing whatever is there.
        placeAngrySign(level, thief.blockPosition(), message);

        // Звук
        playStealSound(level, thief.blockPosition(), event);

        // Resets the escape timeline so the sub-events count from 0 on the next tick.
        data.putInt("eventTick", 0);
        // Clears the chase goal, since the escape branch never steers with the navigator.
        thief.getNavigation().stop();
    }

    /**
     * The iron cross is never taken: it loses IRON_CROSS_DAMAGE durability, a lower-pitched sound
     * plays, a sign lands on the player's own block, and the thief takes magic damage and is
     * removed in the same tick. No steal keys are written.
     */
    private static void handleIronCrossAttempt(FROMTHECAVES2STEALEntity thief, Player player,
                                               ServerLevel level, CompoundTag data,
                                               StealableItem stealableItem) {
        ItemStack ironCross = player.getInventory().getItem(stealableItem.slot);
        ironCross.hurtAndBreak(IRON_CROSS_DAMAGE, player, p -> {});

        SoundEvent customSound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves", "it_6"));
        if (customSound != null) {
            level.playSound(null, thief.blockPosition(), customSound, SoundSource.HOSTILE, 1.0f, 0.8f);
        }

        String message = IRON_CROSS_MESSAGES[level.random.nextInt(IRON_CROSS_MESSAGES.length)];
        placeAngrySign(level, player.blockPosition(), message);

        thief.hurt(level.damageSources().magic(), IRON_CROSS_DAMAGE);
        thief.discard();
    }

    /**
     * Runs on every tick after a steal: it pins the thief's motion, advances the 20-tick sub-event
     * for the stored event, and then checks whether the thief should vanish.
     */
    private static void handleEscapeBehavior(FROMTHECAVES2STEALEntity thief, Player target,
                                             ServerLevel level, CompoundTag data) {
        // Отключаем гравитацию
        thief.setNoGravity(true);
        // With noPhysics set the thief passes through blocks; the fixed downward motion below is
        // reapplied each tick, replacing any other velocity, so it sinks 0.15 blocks per tick.
        thief.noPhysics = true; // Игнорируем физику

        // Даём небольшую скорость вниз, чтобы предотвратить полет вверх
        thief.setDeltaMovement(0, -0.15, 0); // лёгкое падение

        // Выполняем под-аспект события
        String eventName = data.getString("escapeEvent");
        // An empty name means no escape event was stored; the sub-event step is skipped, but the
        // vanish check below still runs.
        if (!eventName.isEmpty()) {
            ThiefEvent event = ThiefEvent.valueOf(eventName);
            // The counter keeps climbing, but sub-events only run while the value read here is
            // between 0 and 19.
            int eventTick = data.getInt("eventTick");
            data.putInt("eventTick", eventTick + 1);

            // Простое выполнение события
            if (eventTick < 20) { // Событие длится 20 тиков
                executeEscapeSubEvent(thief, target, level, data, event, eventTick);
            }
        }

        // Исчезает, если игрок не видит вора, отошёл дальше 35 блоков или вор провалился под мир
        if (!target.hasLineOfSight(thief) || thief.distanceTo(target) > 35.0F || thief.getY() < level.getMinBuildHeight() - 5) {
            // Выполняем событие немедленного сбегания
            executeEscapeEvent(thief, level, data);
            thief.discard();
        }
    }

    /**
     * Performs the event's timed actions while eventTick is between 0 and 19; SMOKE_VANISH and
     * SILENT_STEAL have none.
     */
    private static void executeEscapeSubEvent(FROMTHECAVES2STEALEntity thief, Player target,
                                              ServerLevel level, CompoundTag data,
                                              ThiefEvent event, int eventTick) {
        switch (event) {
            case SIGN_TAUNT:
                if (eventTick == 10) { // В середине события
                    // Ставим табличку с насмешкой
                    BlockPos signPos = thief.blockPosition().relative(Direction.values()[2 + level.random.nextInt(4)]);
                    if (level.getBlockState(signPos).isAir()) {
                        placeAngrySign(level, signPos, "Too slow!");
                    }
                }
                break;

            case TELEPORT_BEHIND:
                // Fires only on tick 15, and only if the thief is more than 6 blocks away. It
                // moves the thief to a random point on a 4-block circle around the player at the
                // player's height; e.g. angle 0 lands 4 blocks toward +X.
                if (eventTick == 15 && thief.distanceTo(target) > 6.0F) {
                    // Телепортируемся за игрока
                    double angle = level.random.nextDouble() * Math.PI * 2;
                    double distance = 4.0;
                    double tx = target.getX() + Math.cos(angle) * distance;
                    double tz = target.getZ() + Math.sin(angle) * distance;
                    thief.teleportTo(tx, target.getY(), tz);

                    SoundEvent customSound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves", "it_28"));
                    if (customSound != null) {
                        level.playSound(null, thief.blockPosition(), customSound, SoundSource.HOSTILE, 1.0f, 1.0f);
                    }
                }
                break;

            case BREATH_WHISPER:
                // Within ticks 0 to 19 this matches only ticks 0 and 15, so the heartbeat plays
                // twice.
                if (eventTick % 15 == 0) { // Каждые 0.75 секунды
                    SoundEvent heartSound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves", "one_heart"));
                    if (heartSound != null) {
                        level.playSound(null, thief.blockPosition(), heartSound, SoundSource.HOSTILE, 0.5f, 0.7f);
                    }
                }
                break;

            case SMOKE_VANISH:
                // Ничего не делаем
                break;

            case SILENT_STEAL:
                // Просто растворяемся без следов
                break;
        }
    }

    /**
     * Plays the vanish sound for the stored event just before the caller discards the thief.
     * SIGN_TAUNT and SILENT_STEAL fall to default and stay silent, and a thief with no stored
     * event returns at once.
     */
    private static void executeEscapeEvent(FROMTHECAVES2STEALEntity thief, ServerLevel level, CompoundTag data) {
        String eventName = data.getString("escapeEvent");
        if (eventName.isEmpty()) return;

        ThiefEvent event = ThiefEvent.valueOf(eventName);

        // Простые звуки исчезновения
        switch (event) {
            case SMOKE_VANISH:
                SoundEvent customSound1 = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves", "it_6"));
                if (customSound1 != null) {
                    level.playSound(null, thief.blockPosition(), customSound1, SoundSource.HOSTILE, 0.8f, 0.6f);
                }
                break;
            case TELEPORT_BEHIND:
                SoundEvent customSound2 = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves", "it_28"));
                if (customSound2 != null) {
                    level.playSound(null, thief.blockPosition(), customSound2, SoundSource.HOSTILE, 1.0f, 0.8f);
                }
                break;
            case BREATH_WHISPER:
                SoundEvent customSound3 = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves", "one_heart"));
                if (customSound3 != null) {
                    level.playSound(null, thief.blockPosition(), customSound3, SoundSource.HOSTILE, 1.0f, 0.6f);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Picks the sound played at the moment of the steal; SIGN_TAUNT has no case of its own and
     * takes the default sound, while SILENT_STEAL leaves customSound null and plays nothing.
     */
    private static void playStealSound(ServerLevel level, BlockPos pos, ThiefEvent event) {
        SoundEvent customSound = null;

        switch (event) {
            case BREATH_WHISPER:
                customSound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves", "one_heart"));
                break;
            case TELEPORT_BEHIND:
                customSound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves", "it_28"));
                break;
            case SMOKE_VANISH:
                customSound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves", "it_6"));
                break;
            case SILENT_STEAL:
                // Тихоня
                break;
            default:
                customSound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves", "it_6"));
                break;
        }

        if (customSound != null) {
            level.playSound(null, pos, customSound, SoundSource.HOSTILE, 0.8f, 0.7f);
        }
    }

    // Табличка
    private static void placeAngrySign(ServerLevel server, BlockPos pos, String message) {
        RandomSource rand = server.getRandom();

        // Flag 3 updates neighbours and sends the change to clients.
        server.setBlock(pos, Blocks.OAK_SIGN.defaultBlockState()
                .setValue(StandingSignBlock.ROTATION, rand.nextInt(16)), 3);

        SoundEvent customSound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves", "it_6"));
        if (customSound != null) {
            server.playSound(null, pos, customSound, SoundSource.BLOCKS, 1.0f, 0.6f);
        }

        BlockEntity be = server.getBlockEntity(pos);
        if (be instanceof SignBlockEntity sign) {
            // Starts from the sign's full saved tag, so only front_text changes when the tag is
            // loaded back.
            CompoundTag tag = sign.saveWithFullMetadata();
            CompoundTag front = new CompoundTag();
            ListTag msgs = new ListTag();

            String[] words = message.split(" ");
            StringBuilder line1 = new StringBuilder();
            StringBuilder line2 = new StringBuilder();
            StringBuilder line3 = new StringBuilder();
            StringBuilder line4 = new StringBuilder();

            int wordIndex = 0;
            // Greedy wrap: a word fits while line length plus word length plus a trailing space is
            // at most 15, so each line holds up to 14 visible characters. Example: "The cross
            // steals my strength." gives "The cross", "steals my", "strength." and an empty fourth
            // line. Words left over after four lines are dropped, and a word of 15 or more
            // characters fits no line and ends the wrap.
            while (wordIndex < words.length && line1.length() + words[wordIndex].length() + 1 <= 15) {
                line1.append(words[wordIndex++]).append(" ");
            }
            while (wordIndex < words.length && line2.length() + words[wordIndex].length() + 1 <= 15) {
                line2.append(words[wordIndex++]).append(" ");
            }
            while (wordIndex < words.length && line3.length() + words[wordIndex].length() + 1 <= 15) {
                line3.append(words[wordIndex++]).append(" ");
            }
            while (wordIndex < words.length && line4.length() + words[wordIndex].length() + 1 <= 15) {
                line4.append(words[wordIndex++]).append(" ");
            }

            // Always adds four entries, one per sign line, empty ones included.
            addLine(msgs, line1.toString().trim());
            addLine(msgs, line2.toString().trim());
            addLine(msgs, line3.toString().trim());
            addLine(msgs, line4.toString().trim());

            front.put("messages", msgs);
            tag.put("front_text", front);
            tag.putString("id", "minecraft:sign");

            // Loading the edited tag applies the text; setChanged marks the sign for saving and
            // sendBlockUpdated pushes the new text to clients.
            sign.load(tag);
            sign.setChanged();
            server.sendBlockUpdated(pos, sign.getBlockState(), sign.getBlockState(), 3);
        }
    }

    /**
     * Non-empty lines are stored as JSON text components, and an empty line is stored as the JSON
     * empty string literal.
     */
    private static void addLine(ListTag msgs, String text) {
        if (text.isEmpty()) {
            msgs.add(StringTag.valueOf("\"\""));
        } else {
            msgs.add(StringTag.valueOf(Component.Serializer.toJson(Component.literal(text))));
        }
    }
}
