/*
 * Moves a player into the "from_the_caves:nightmare" dimension and brings them back, using Forge
 * events and the player's persistent CompoundTag as the only shared state. On each server player
 * tick, onPlayerTick makes one random roll per period in which m_5803_() is true, schedules a
 * delayed teleport, and sets aside the inventory before moving the player. While in the dimension,
 * the player is left with a single tagged item, and breaking blocks below their feet is cancelled.
 * Leaving the dimension, logging out or calling returnFromNightmare restores the saved inventory,
 * and the clone and logout handlers keep the flags consistent.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.Set;
import java.util.UUID;

import net.mcreator.fromthecaves.network.FromTheCavesModVariables;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class NightmareDimensionProcedure {

    /**
     * Both bounds are passed unchanged to ChunkTensionProcedure.getDynamicProbability, and the
     * roll proceeds only when Math.random() falls below the value it returns.
     */
    private static final double BASE_PROB = 0.00000004; // 0.000004%
    private static final double MAX_PROB = 0.0000000055; //0.00000055%

    /**
     * Set on the first tick that m_5803_() is true and cleared on the first tick it is false, so
     * each such period gets exactly one roll.
     */
    private static final String KEY_CHECKED = "nightmareChecked";
    /**
     * Central flag: it gates inventory restoration, the block-break rule, copying data on clone,
     * and the logout cleanup.
     */
    private static final String KEY_IN_NIGHTMARE = "inNightmare";
    private static final String KEY_SAVED_INVENTORY = "nightmareSavedInventory";
    private static final String KEY_SAVED_OFFHAND = "nightmareSavedOffhand";
    private static final String KEY_SAVED_SELECTED_SLOT = "nightmareSavedSelectedSlot";
    private static final String KEY_SPAWN_X = "nightmareSpawnX";
    private static final String KEY_SPAWN_Y = "nightmareSpawnY";
    private static final String KEY_SPAWN_Z = "nightmareSpawnZ";
    private static final String KEY_SPAWN_DIM = "nightmareSpawnDim";
    /**
     * Stops giveNightmarePickaxe from running again on later ticks; it is reset to false each time
     * the flag above is set or cleared.
     */
    private static final String KEY_PICKAXE_GIVEN = "nightmarePickaxeGiven";
    /**
     * Together with KEY_TELEPORT_TICK, this holds a pending teleport between the roll and the game
     * time at which step 3 performs it.
     */
    private static final String KEY_TELEPORT_SCHEDULED = "nightmareTeleportScheduled";
    private static final String KEY_TELEPORT_TICK = "nightmareTeleportTick";
    private static final int TELEPORT_DELAY = 20; // фиксированная задержка в тиках (1 секунда)

    /**
     * Holds the same string as the literal used in onPlayerTick and teleportToNightmare, so the
     * two must match for returnFromNightmare to clear the hint timer.
     */
    private static final String KEY_WAKE_HINT = "nightmareWakeHintTicks";

    @SubscribeEvent
public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
    // Runs once per tick, in the END phase only, and only for ServerPlayer instances in a
    // ServerLevel, so persistent data is changed on the server side alone.
    if (event.phase != TickEvent.Phase.END) return;

    Player player = event.player;
    Level level = player.m_9236_();
    if (!(level instanceof ServerLevel)) return;
    if (!(player instanceof ServerPlayer)) return;

    ServerLevel server = (ServerLevel) level;
    ServerPlayer serverPlayer = (ServerPlayer) player;
    CompoundTag data = serverPlayer.getPersistentData();

    // Проверяем таймер подсказки (если он запущен)
    int hintTicks = data.m_128451_("nightmareWakeHintTicks");
    // Counts the hint timer down by one per tick and shows the message whenever the remaining
    // count is a multiple of 20. Starting from 200, the message shows at 180, 160, … and finally
    // at 0, when the timer stops.
    if (hintTicks > 0) {
        hintTicks = Math.max(0, hintTicks - 1);
        data.m_128405_("nightmareWakeHintTicks", hintTicks);
        // Каждые 20 тиков (1 секунда) напоминаем
        if (hintTicks % 20 == 0) {
            serverPlayer.m_5661_(Component.m_237113_("Press the 'wakeup' button to wake up"), true);
        }
    }

    // 1. При засыпании — ОДИН бросок
    if (serverPlayer.m_5803_() && !data.m_128471_(KEY_CHECKED)) {
        // Set before any early return, so a failed phase check or a failed roll still uses up this
        // period's single attempt. The return statements below leave the whole tick handler, so
        // steps 2 to 4 are skipped for this tick only.
        data.m_128379_(KEY_CHECKED, true);

        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        if (phase != 1 && phase != 2)
            return;

        // The returned value is the chance of success: with a result of 0.00000004, the code
        // proceeds only when Math.random() returns less than that.
        double dynamicProb = ChunkTensionProcedure.getDynamicProbability(
                server,
                serverPlayer,
                BASE_PROB,     // 0.000004%
                MAX_PROB       // 0.00000055%
        );

        if (Math.random() >= dynamicProb) return;

        // If m_8961_() gives null, the target falls back to server.m_220360_() in dimension
        // Level.f_46428_, so the saved return point is never null.
        BlockPos respawnPos = serverPlayer.m_8961_();
        ResourceKey<Level> respawnDim = serverPlayer.m_8963_();
        if (respawnPos == null) {
            respawnPos = server.m_220360_();
            respawnDim = Level.f_46428_;
        }

        // Stored as separate ints plus the dimension's location as a string, which
        // returnFromNightmare and returnToSpawn later parse back into a ResourceKey.
        data.m_128405_(KEY_SPAWN_X, respawnPos.m_123341_());
        data.m_128405_(KEY_SPAWN_Y, respawnPos.m_123342_());
        data.m_128405_(KEY_SPAWN_Z, respawnPos.m_123343_());
        data.m_128359_(KEY_SPAWN_DIM, respawnDim.m_135782_().toString());

        data.m_128379_(KEY_TELEPORT_SCHEDULED, true);
        // Records an absolute game time, m_46467_() plus 20, instead of a countdown. Step 3 then
        // compares against it, so no per-tick decrement is needed.
        data.m_128356_(KEY_TELEPORT_TICK, server.m_46467_() + TELEPORT_DELAY);
    }

    // 2. При пробуждении — сброс
    if (!serverPlayer.m_5803_() && data.m_128471_(KEY_CHECKED)) {
        // Runs before step 3 in the same tick, so a pending teleport is cancelled if m_5803_()
        // turns false at any point during the 20-tick delay. It is not cancelled once
        // KEY_IN_NIGHTMARE is already set.
        data.m_128379_(KEY_CHECKED, false);
        if (data.m_128471_(KEY_TELEPORT_SCHEDULED) && !data.m_128471_(KEY_IN_NIGHTMARE)) {
            data.m_128379_(KEY_TELEPORT_SCHEDULED, false);
        }
    }

    // 3. Отложенная телепортация
    if (data.m_128471_(KEY_TELEPORT_SCHEDULED) &&
        server.m_46467_() >= data.m_128454_(KEY_TELEPORT_TICK) &&
        !data.m_128471_(KEY_IN_NIGHTMARE)) {

        // Order matters here. The schedule is cleared first so the teleport fires once, and the
        // inventory is saved and cleared before the flag is set. Only then does the player move,
        // so the restore path in step 4 always has saved data for this trip.
        data.m_128379_(KEY_TELEPORT_SCHEDULED, false);
        saveInventories(serverPlayer, data);
        data.m_128379_(KEY_IN_NIGHTMARE, true);
        data.m_128379_(KEY_PICKAXE_GIVEN, false);
        teleportToNightmare(serverPlayer, server);
    }

    // 4. В Nightmare
    ResourceKey<Level> nightmareKey = ResourceKey.m_135785_(
            Registries.f_256858_,
            new ResourceLocation("from_the_caves:nightmare")
    );
    // Compares the player's current level key with the same "from_the_caves:nightmare" key that
    // teleportToNightmare builds; both literals must stay identical.
    boolean isInNightmareDimension = serverPlayer.m_9236_().m_46472_().equals(nightmareKey);

    // Four cases are handled here. With the flag set but outside the dimension, the inventory is
    // restored and the flag dropped. With the flag set inside the dimension, the tagged item is
    // given once and then enforced every tick. Inside the dimension without the flag, the overlay
    // is shown and the hint started. In any other case, the overlay is turned off.
    if (data.m_128471_(KEY_IN_NIGHTMARE)) {
        if (!isInNightmareDimension) {
            restoreInventories(serverPlayer, data);
            data.m_128379_(KEY_IN_NIGHTMARE, false);
            data.m_128379_(KEY_PICKAXE_GIVEN, false);
            updateOverlayState(serverPlayer, false);
        } else {
            if (!data.m_128471_(KEY_PICKAXE_GIVEN)) {
                giveNightmarePickaxe(serverPlayer);
                data.m_128379_(KEY_PICKAXE_GIVEN, true);
            }
            ensureOnlyNightmarePickaxe(serverPlayer);
            updateOverlayState(serverPlayer, true);
        }
    } else if (isInNightmareDimension) {
        updateOverlayState(serverPlayer, true);
                // Если подсказка ещё не активирована — запускаем на 10 секунд (200 тиков)
        if (serverPlayer.getPersistentData().m_128451_("nightmareWakeHintTicks") == 0) {
            // Only starts the 200-tick hint when the timer is at 0, so repeated ticks in the
            // dimension do not restart it while it is still counting down.
            serverPlayer.getPersistentData().m_128405_("nightmareWakeHintTicks", 200); // 10 секунд
            serverPlayer.m_5661_(
                Component.m_237113_("Press the 'wakeup' button to wake up."),
                true
            );
        }
    } else {
        updateOverlayState(serverPlayer, false);
    }
}

    /**
     * Cancels a break only while KEY_IN_NIGHTMARE is set and the block's Y is strictly below the
     * player's block Y. For a player at Y 64, a block at 63 is protected, while blocks at 64 and
     * above can be broken.
     */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer)) return;
        ServerPlayer player = (ServerPlayer) event.getPlayer();
        CompoundTag data = player.getPersistentData();
        if (!data.m_128471_(KEY_IN_NIGHTMARE)) return;
        
        // Запрещаем копать ниже уровня ног игрока
        BlockPos pos = event.getPos();
        BlockPos playerPos = player.m_20183_();
        if (pos.m_123342_() < playerPos.m_123342_()) {
            event.setCanceled(true);
        }

    }

    /**
     * Copies only four keys (the flag and the three saved-inventory entries) to the new player
     * entity, and does so only when the original had KEY_IN_NIGHTMARE set. The copied tags are
     * produced with m_6426_ and are not shared references.
     */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        CompoundTag oldData = event.getOriginal().getPersistentData();
        if (!oldData.m_128471_(KEY_IN_NIGHTMARE)) return;
        CompoundTag newData = event.getEntity().getPersistentData();
        for (String key : new String[]{KEY_IN_NIGHTMARE, KEY_SAVED_INVENTORY, KEY_SAVED_OFFHAND, KEY_SAVED_SELECTED_SLOT}) {
            Tag tag = oldData.m_128423_(key);
            if (tag != null) newData.m_128365_(key, tag.m_6426_());
        }
    }

    /**
     * On logout with the flag set, the saved inventory goes back into place and the flags are
     * reset. The player is then moved to the stored return point, so the next login does not start
     * in the nightmare state.
     */
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer)) return;
        ServerPlayer player = (ServerPlayer) event.getEntity();
        CompoundTag data = player.getPersistentData();
        if (data.m_128471_(KEY_IN_NIGHTMARE)) {
            removeNightmarePickaxe(player);
            restoreInventories(player, data);
            data.m_128379_(KEY_IN_NIGHTMARE, false);
            data.m_128379_(KEY_PICKAXE_GIVEN, false);
            returnToSpawn(player);
        }
    }

    /**
     * If the stored dimension does not resolve to a loaded ServerLevel, the method returns before
     * changing anything, and the player keeps the nightmare state. The tagged item is removed
     * before the move, and the inventory is restored only after m_8999_. The saved return point
     * and hint timer are then deleted, so a second call finds the flag false and does nothing.
     */
    public static void returnFromNightmare(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128471_(KEY_IN_NIGHTMARE)) return;
        int x = data.m_128451_(KEY_SPAWN_X);
        int y = data.m_128451_(KEY_SPAWN_Y);
        int z = data.m_128451_(KEY_SPAWN_Z);
        String dimString = data.m_128461_(KEY_SPAWN_DIM);
        ResourceKey<Level> dimensionKey = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(dimString));
        ServerLevel targetLevel = player.m_20194_().m_129880_(dimensionKey);
        if (targetLevel == null) return;
        removeNightmarePickaxe(player);
        BlockPos targetPos = new BlockPos(x, y, z);
        BlockPos safePos = findSafePositionHorizontal(targetLevel, targetPos);
        // The +0.5 offsets place the player at the block centre horizontally, and +0.2 lifts them
        // slightly above the block Y found by the search.
        player.m_8999_(targetLevel, safePos.m_123341_() + 0.5, safePos.m_123342_() + 0.2, safePos.m_123343_() + 0.5, player.m_146908_(), player.m_146909_());
        restoreInventories(player, data);
        data.m_128379_(KEY_IN_NIGHTMARE, false);
        data.m_128379_(KEY_PICKAXE_GIVEN, false);
        data.m_128473_(KEY_SPAWN_X);
        data.m_128473_(KEY_SPAWN_Y);
        data.m_128473_(KEY_SPAWN_Z);
        data.m_128473_(KEY_SPAWN_DIM);
        data.m_128473_(KEY_WAKE_HINT);
        updateOverlayState(player, false);
        // Passes the player's current coordinates and rotation to f_8906_.m_9774_ once all state
        // has been reset.
        player.f_8906_.m_9774_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
    }

    /**
     * Same lookup and safe-spot search as returnFromNightmare, but it only moves the player,
     * without the +0.2 height offset. It leaves the inventory and the stored keys to the caller.
     */
    private static void returnToSpawn(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        int x = data.m_128451_(KEY_SPAWN_X);
        int y = data.m_128451_(KEY_SPAWN_Y);
        int z = data.m_128451_(KEY_SPAWN_Z);
        String dimString = data.m_128461_(KEY_SPAWN_DIM);
        ResourceKey<Level> dimensionKey = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(dimString));
        ServerLevel targetLevel = player.m_20194_().m_129880_(dimensionKey);
        if (targetLevel == null) return;
        BlockPos targetPos = new BlockPos(x, y, z);
        BlockPos safePos = findSafePositionHorizontal(targetLevel, targetPos);
        player.m_8999_(targetLevel, safePos.m_123341_() + 0.5, safePos.m_123342_(), safePos.m_123343_() + 0.5, player.m_146908_(), player.m_146909_());
    }

    /**
     * Writes and syncs the overlay flag only when it differs from the stored value, so the
     * per-tick calls in onPlayerTick send nothing while the state is unchanged. If the capability
     * is absent, nothing happens.
     */
    private static void updateOverlayState(ServerPlayer player, boolean active) {
        player.getCapability(FromTheCavesModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(capability -> {
            FromTheCavesModVariables.PlayerVariables variables = capability;
            if (variables.nightmareOverlayActive != active) {
                variables.nightmareOverlayActive = active;
                variables.syncPlayerVariables(player);
            }
        });
    }

    /**
     * Saves the main inventory, the offhand item and the selected slot before clearing both
     * inventories, so nothing is cleared before it is stored.
     */
    private static void saveInventories(ServerPlayer player, CompoundTag data) {
        saveMainInventory(player, data);
        saveOffhandInventory(player, data);
        saveSelectedSlot(player, data);
        clearInventories(player);
    }

    /**
     * Strips the tagged item and clears the inventories first, so restored stacks land in empty
     * slots. The saved keys are deleted last, after all three restore steps have read them.
     */
    private static void restoreInventories(ServerPlayer player, CompoundTag data) {
        removeNightmarePickaxe(player);
        clearInventories(player);
        restoreMainInventory(player, data);
        restoreOffhandInventory(player, data);
        restoreSelectedSlot(player, data);
        clearSavedData(data);
    }

    /**
     * Saves each non-empty slot as a compound under its slot index. Each stack is kept in several
     * overlapping forms: two whole-stack serialisations, a copy of its tag, and chosen fields one
     * by one, so that restoreMainInventory can rebuild it from any of them. Empty slots are not
     * stored, so after restoration they stay empty.
     */
    private static void saveMainInventory(ServerPlayer player, CompoundTag data) {
        CompoundTag inventoryTag = new CompoundTag();
        ListTag itemsList = new ListTag();
        
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (!stack.m_41619_()) {
                CompoundTag itemTag = new CompoundTag();
                itemTag.m_128405_("Slot", i);
                
                // Сохраняем ВЕСЬ стак через NBT
                CompoundTag stackTag = stack.serializeNBT();
                // This is the primary form that restoreMainInventory tries first.
                itemTag.m_128365_("ItemData", stackTag);
                
                // Специально для NBT предметов дублируем через другой метод
                CompoundTag fullTag = new CompoundTag();
                // The fallback form, used only if ItemData is missing or decodes to an empty
                // stack.
                stack.m_41739_(fullTag);
                itemTag.m_128365_("FullItemData", fullTag);
                
                // Сохраняем все NBT данные отдельно
                if (stack.m_41782_()) {
                    // When restored, this replaces the rebuilt stack's whole tag. The per-field
                    // entries below are then written on top of it.
                    itemTag.m_128365_("CustomNBT", deepCopyNBT(stack.m_41783_()));
                }
                
                // Сохраняем основные свойства
                itemTag.m_128359_("ItemId", stack.m_41720_().toString());
                itemTag.m_128405_("Count", stack.m_41613_());
                itemTag.m_128405_("Damage", stack.m_41773_());
                itemTag.m_128405_("MaxDamage", stack.m_41776_());
                
                // Сохраняем имя
                if (stack.m_41788_()) {
                    itemTag.m_128359_("CustomName", Component.Serializer.m_130703_(stack.m_41786_()));
                }
                
                // Сохраняем описание (lore)
                ListTag loreList = new ListTag();
                if (stack.m_41782_() && stack.m_41783_().m_128441_("display")) {
                    CompoundTag display = stack.m_41783_().m_128469_("display");
                    if (display.m_128441_("Lore")) {
                        // Type 8 is the NBT string tag id, so only string lore lines are read from
                        // the display compound.
                        ListTag lore = display.m_128437_("Lore", 8);
                        for (int j = 0; j < lore.size(); j++) {
                            loreList.add(lore.get(j).m_6426_());
                        }
                    }
                }
                itemTag.m_128365_("Lore", loreList);
                
                // Сохраняем зачарования
                if (!stack.m_41785_().isEmpty()) {
                    // Only compound entries from m_41785_() are kept; any other tag types in that
                    // list are dropped.
                    ListTag enchantments = new ListTag();
                    for (Tag enchTag : stack.m_41785_()) {
                        if (enchTag instanceof CompoundTag enchCompound) {
                            enchantments.add(deepCopyNBT(enchCompound));
                        }
                    }
                    itemTag.m_128365_("Enchantments", enchantments);
                }
                
                // Сохраняем модификаторы атрибутов
                if (stack.m_41782_() && stack.m_41783_().m_128441_("AttributeModifiers")) {
                    // Type 10 is the NBT compound tag id.
                    ListTag attributes = stack.m_41783_().m_128437_("AttributeModifiers", 10);
                    ListTag attrCopy = new ListTag();
                    for (int j = 0; j < attributes.size(); j++) {
                        attrCopy.add(attributes.m_128728_(j).m_6426_());
                    }
                    itemTag.m_128365_("AttributeModifiers", attrCopy);
                }
                
                // Сохраняем CanDestroy (какие блоки могут быть разрушены)
                if (stack.m_41782_() && stack.m_41783_().m_128441_("CanDestroy")) {
                    itemTag.m_128365_("CanDestroy", stack.m_41783_().m_128423_("CanDestroy").m_6426_());
                }
                
                // Сохраняем CanPlaceOn (на каких блоках можно разместить)
                if (stack.m_41782_() && stack.m_41783_().m_128441_("CanPlaceOn")) {
                    itemTag.m_128365_("CanPlaceOn", stack.m_41783_().m_128423_("CanPlaceOn").m_6426_());
                }
                
                // Сохраняем HideFlags (скрытие информации)
                if (stack.m_41782_() && stack.m_41783_().m_128441_("HideFlags")) {
                    itemTag.m_128405_("HideFlags", stack.m_41783_().m_128451_("HideFlags"));
                }
                
                // Сохраняем Unbreakable (неразрушимость)
                if (stack.m_41782_() && stack.m_41783_().m_128441_("Unbreakable")) {
                    itemTag.m_128379_("Unbreakable", stack.m_41783_().m_128471_("Unbreakable"));
                }
                
                // Сохраняем RepairCost (цена ремонта в наковальне)
                if (stack.m_41782_() && stack.m_41783_().m_128441_("RepairCost")) {
                    itemTag.m_128405_("RepairCost", stack.m_41783_().m_128451_("RepairCost"));
                }
                
                // Сохраняем ВСЕ остальные теги, которые могут быть у предметов модов
                if (stack.m_41782_()) {
                    // Получаем все ключи из тега
                    Set<String> allKeys = stack.m_41783_().m_128431_();
                    // Gathers every remaining top-level tag key, except those already saved
                    // individually above, so tags of unknown meaning also survive the round trip.
                    CompoundTag extraData = new CompoundTag();
                    
                    for (String key : allKeys) {
                        // Пропускаем уже сохраненные теги
                        if (key.equals("Damage") || key.equals("display") || key.equals("Enchantments") || 
                            key.equals("AttributeModifiers") || key.equals("CanDestroy") || 
                            key.equals("CanPlaceOn") || key.equals("HideFlags") || 
                            key.equals("Unbreakable") || key.equals("RepairCost")) {
                            continue;
                        }
                        
                        // Сохраняем все остальные теги
                        try {
                            // An exception while copying one key is swallowed, so that key alone
                            // is lost and the rest of the item is still saved.
                            Tag tag = stack.m_41783_().m_128423_(key);
                            if (tag != null) {
                                extraData.m_128365_(key, tag.m_6426_());
                            }
                        } catch (Exception e) {
                            // На всякий случай, если какой-то тег вызывает ошибку
                        }
                    }
                    
                    // The entry is written only when at least one extra key was found, which keeps
                    // the saved data smaller for plain items.
                    if (!extraData.m_128456_()) {
                        itemTag.m_128365_("ExtraModData", extraData);
                    }
                }
                
                itemsList.add(itemTag);
            }
        }
        inventoryTag.m_128365_("Items", itemsList);
        // Records the inventory size at save time; restoreMainInventory checks slot bounds against
        // the current size instead.
        inventoryTag.m_128405_("Size", player.m_150109_().m_6643_());
        data.m_128365_(KEY_SAVED_INVENTORY, inventoryTag);
    }

    /**
     * Rebuilds each saved stack in turn and puts it back in its original slot. If
     * KEY_SAVED_INVENTORY is absent, the method returns at once and the freshly cleared inventory
     * stays empty.
     */
    private static void restoreMainInventory(ServerPlayer player, CompoundTag data) {
    if (!data.m_128441_(KEY_SAVED_INVENTORY)) return;
    CompoundTag inventoryTag = data.m_128469_(KEY_SAVED_INVENTORY);
    ListTag itemsList = inventoryTag.m_128437_("Items", 10);
    
    for (int i = 0; i < itemsList.size(); i++) {
        CompoundTag itemTag = itemsList.m_128728_(i);
        // A missing "Slot" entry reads as 0.
        int slot = itemTag.m_128451_("Slot");
        
        ItemStack stack = null;
        
        // Пробуем восстановить через ItemData (стандартный NBT)
        if (itemTag.m_128441_("ItemData")) {
            stack = ItemStack.m_41712_(itemTag.m_128469_("ItemData"));
        }
        
        // Если не получилось или стак пустой, пробуем через FullItemData
        if ((stack == null || stack.m_41619_()) && itemTag.m_128441_("FullItemData")) {
            // Tried only when the first form gave nothing usable. If both fail, the slot is
            // skipped and its item is not restored.
            stack = ItemStack.m_41712_(itemTag.m_128469_("FullItemData"));
        }
        
        if (stack != null && !stack.m_41619_()) {
            // Восстанавливаем CustomNBT если есть (для предметов мода)
            if (itemTag.m_128441_("CustomNBT")) {
                // Replaces whatever tag the decoded stack carried with the saved copy. Later steps
                // call m_41784_() and so build on this tag.
                CompoundTag restoredNBT = deepCopyNBT(itemTag.m_128469_("CustomNBT"));
                // Принудительно устанавливаем NBT для предмета
                stack.m_41751_(restoredNBT);
            }
            
            // Восстанавливаем урон
            if (itemTag.m_128441_("Damage")) {
                // Applied after CustomNBT so that the saved damage and count win over any values
                // carried inside the replaced tag.
                stack.m_41721_(itemTag.m_128451_("Damage"));
            }
            
            // Восстанавливаем количество
            if (itemTag.m_128441_("Count")) {
                stack.m_41764_(itemTag.m_128451_("Count"));
            }
            
            // Восстанавливаем имя
            if (itemTag.m_128441_("CustomName")) {
                // A name string that fails to parse is ignored, and the stack keeps whatever name
                // it already had.
                try {
                    Component name = Component.Serializer.m_130701_(itemTag.m_128461_("CustomName"));
                    stack.m_41714_(name);
                } catch (Exception e) {
                    // Если не получилось, оставляем стандартное имя
                }
            }
            
            // Восстанавливаем описание (lore)
            if (itemTag.m_128441_("Lore")) {
                ListTag loreList = itemTag.m_128437_("Lore", 8);
                if (!loreList.isEmpty()) {
                    // m_128469_ gives the existing display compound, or a new one if none exists.
                    // Putting it back under "display" makes sure a newly created compound is
                    // attached to the tag.
                    CompoundTag tag = stack.m_41784_();
                    CompoundTag display = tag.m_128469_("display");
                    display.m_128365_("Lore", loreList.m_6426_());
                    tag.m_128365_("display", display);
                    stack.m_41751_(tag);
                }
            }
            
            // Восстанавливаем зачарования
            if (itemTag.m_128441_("Enchantments")) {
                ListTag enchList = itemTag.m_128437_("Enchantments", 10);
                if (!enchList.isEmpty()) {
                    CompoundTag tag = stack.m_41784_();
                    tag.m_128365_("Enchantments", enchList.m_6426_());
                    stack.m_41751_(tag);
                }
            }
            
            // Восстанавливаем модификаторы атрибутов
            if (itemTag.m_128441_("AttributeModifiers")) {
                ListTag attrList = itemTag.m_128437_("AttributeModifiers", 10);
                if (!attrList.isEmpty()) {
                    CompoundTag tag = stack.m_41784_();
                    tag.m_128365_("AttributeModifiers", attrList.m_6426_());
                    stack.m_41751_(tag);
                }
            }
            
            // Восстанавливаем CanDestroy
            if (itemTag.m_128441_("CanDestroy")) {
                CompoundTag tag = stack.m_41784_();
                tag.m_128365_("CanDestroy", itemTag.m_128423_("CanDestroy").m_6426_());
                stack.m_41751_(tag);
            }
            
            // Восстанавливаем CanPlaceOn
            if (itemTag.m_128441_("CanPlaceOn")) {
                CompoundTag tag = stack.m_41784_();
                tag.m_128365_("CanPlaceOn", itemTag.m_128423_("CanPlaceOn").m_6426_());
                stack.m_41751_(tag);
            }
            
            // Восстанавливаем HideFlags
            if (itemTag.m_128441_("HideFlags")) {
                CompoundTag tag = stack.m_41784_();
                tag.m_128405_("HideFlags", itemTag.m_128451_("HideFlags"));
                stack.m_41751_(tag);
            }
            
            // Восстанавливаем Unbreakable
            if (itemTag.m_128441_("Unbreakable")) {
                CompoundTag tag = stack.m_41784_();
                tag.m_128379_("Unbreakable", itemTag.m_128471_("Unbreakable"));
                stack.m_41751_(tag);
            }
            
            // Восстанавливаем RepairCost
            if (itemTag.m_128441_("RepairCost")) {
                CompoundTag tag = stack.m_41784_();
                tag.m_128405_("RepairCost", itemTag.m_128451_("RepairCost"));
                stack.m_41751_(tag);
            }
            
            // Восстанавливаем дополнительные данные мода (если есть)
            if (itemTag.m_128441_("ExtraModData")) {
                CompoundTag extraData = itemTag.m_128469_("ExtraModData");
                CompoundTag tag = stack.m_41784_();
                // Each extra key overwrites a key of the same name already in the tag, so saved
                // mod data takes precedence. Keys that fail to copy are skipped one at a time.
                for (String key : extraData.m_128431_()) {
                    try {
                        Tag value = extraData.m_128423_(key);
                        if (value != null) {
                            tag.m_128365_(key, value.m_6426_());
                        }
                    } catch (Exception e) {
                        // Пропускаем, если не удалось восстановить
                    }
                }
                stack.m_41751_(tag);
            }
            
            // Вставляем в слот
            if (slot >= 0 && slot < player.m_150109_().m_6643_()) {
                // Slots outside the current inventory size are dropped without error, so a saved
                // stack is lost if the inventory has since become smaller.
                player.m_150109_().m_6836_(slot, stack);
            }
        }
    }
}

// Вспомогательный метод для сохранения offhand с полным сохранением
private static void saveOffhandInventory(ServerPlayer player, CompoundTag data) {
    // Writes KEY_SAVED_OFFHAND only when the offhand holds an item. When it is empty, no key
    // exists, and restoreOffhandInventory leaves the offhand empty after clearing. Unlike the main
    // inventory, the extra-data copy here skips only "Damage", so most tag keys are kept in two
    // places.
    ItemStack offhandStack = player.m_21206_();
    if (!offhandStack.m_41619_()) {
        CompoundTag offhandTag = new CompoundTag();
        
        // Сохраняем полный стак
        CompoundTag stackTag = offhandStack.serializeNBT();
        offhandTag.m_128365_("ItemData", stackTag);
        
        // Сохраняем CustomNBT
        if (offhandStack.m_41782_()) {
            offhandTag.m_128365_("CustomNBT", deepCopyNBT(offhandStack.m_41783_()));
        }
        
        offhandTag.m_128405_("Damage", offhandStack.m_41773_());
        offhandTag.m_128405_("Count", offhandStack.m_41613_());
        
        // Сохраняем ВСЕ остальные теги, которые могут быть у offhand предметов
        if (offhandStack.m_41782_()) {
            Set<String> allKeys = offhandStack.m_41783_().m_128431_();
            CompoundTag extraData = new CompoundTag();
            
            for (String key : allKeys) {
                if (key.equals("Damage")) continue;
                
                try {
                    Tag tag = offhandStack.m_41783_().m_128423_(key);
                    if (tag != null) {
                        extraData.m_128365_(key, tag.m_6426_());
                    }
                } catch (Exception e) {
                    // Пропускаем
                }
            }
            
            if (!extraData.m_128456_()) {
                offhandTag.m_128365_("ExtraModData", extraData);
            }
        }
        
        data.m_128365_(KEY_SAVED_OFFHAND, offhandTag);
    }
}

    // Вспомогательный метод для восстановления offhand
private static void restoreOffhandInventory(ServerPlayer player, CompoundTag data) {
    // Uses only ItemData with no fallback form. If it decodes to an empty stack, the offhand is
    // left as cleared.
    if (!data.m_128441_(KEY_SAVED_OFFHAND)) return;
    
    CompoundTag offhandTag = data.m_128469_(KEY_SAVED_OFFHAND);
    
    // Пробуем восстановить через ItemData
    CompoundTag stackTag = offhandTag.m_128469_("ItemData");
    ItemStack stack = ItemStack.m_41712_(stackTag);
    
    if (!stack.m_41619_()) {
        // Восстанавливаем CustomNBT
        if (offhandTag.m_128441_("CustomNBT")) {
            CompoundTag restoredNBT = deepCopyNBT(offhandTag.m_128469_("CustomNBT"));
            // Replaces the decoded tag entirely, after which damage, count and extra keys are
            // layered on in that order.
            stack.m_41751_(restoredNBT);
        }
        
        // Восстанавливаем урон
        if (offhandTag.m_128441_("Damage")) {
            stack.m_41721_(offhandTag.m_128451_("Damage"));
        }
        
        // Восстанавливаем количество
        if (offhandTag.m_128441_("Count")) {
            stack.m_41764_(offhandTag.m_128451_("Count"));
        }
        
        // Восстанавливаем дополнительные данные мода
        if (offhandTag.m_128441_("ExtraModData")) {
            CompoundTag extraData = offhandTag.m_128469_("ExtraModData");
            CompoundTag tag = stack.m_41784_();
            for (String key : extraData.m_128431_()) {
                try {
                    Tag value = extraData.m_128423_(key);
                    if (value != null) {
                        tag.m_128365_(key, value.m_6426_());
                    }
                } catch (Exception e) {
                    // Пропускаем
                }
            }
            stack.m_41751_(tag);
        }
        
        player.m_8061_(EquipmentSlot.OFFHAND, stack);
    }
}

    // Сохраняем текущий выбранный слот хотбара
    private static void saveSelectedSlot(ServerPlayer player, CompoundTag data) {
        // Stores the hotbar index from f_35977_ so restoreSelectedSlot can put back the slot the
        // player had chosen before the trip.
        data.m_128405_(KEY_SAVED_SELECTED_SLOT, player.m_150109_().f_35977_);
    }

    // Восстанавливаем выбранный слот хотбара
    private static void restoreSelectedSlot(ServerPlayer player, CompoundTag data) {
        // When no slot was saved, both the server value and the client highlight are left
        // unchanged.
        if (!data.m_128441_(KEY_SAVED_SELECTED_SLOT)) {
            return;
        }
        
        int selectedSlot = data.m_128451_(KEY_SAVED_SELECTED_SLOT);
        // Sets the server-side field directly; without the packet below, the client would keep
        // showing its old selection.
        player.m_150109_().f_35977_ = selectedSlot;
        
        // Отправляем пакет клиенту для обновления визуального выделения
        player.f_8906_.m_9829_(new ClientboundSetCarriedItemPacket(selectedSlot));
    }

    /**
     * Empties the main inventory through m_6211_ and the offhand through the equipment slot; both
     * are needed to leave the player holding nothing.
     */
    private static void clearInventories(ServerPlayer player) {
        player.m_150109_().m_6211_();
        player.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
    }

    /**
     * Deletes only the three saved-inventory keys. The return-point keys are left for
     * returnFromNightmare to remove.
     */
    private static void clearSavedData(CompoundTag data) {
        data.m_128473_(KEY_SAVED_INVENTORY);
        data.m_128473_(KEY_SAVED_OFFHAND);
        data.m_128473_(KEY_SAVED_SELECTED_SLOT);
    }

    /**
     * Marks the stack with a boolean "nightmarePickaxe" tag, which isNightmarePickaxe tests, and
     * adds a fresh random "nightmareId". The stack is named "..." and added through m_36054_.
     */
    private static void giveNightmarePickaxe(ServerPlayer player) {
        ItemStack pickaxe = new ItemStack(Items.f_42422_);
        CompoundTag tag = new CompoundTag();
        tag.m_128379_("nightmarePickaxe", true);
        tag.m_128359_("nightmareId", UUID.randomUUID().toString());
        pickaxe.m_41751_(tag);
        pickaxe.m_41714_(Component.m_237113_("..."));
        player.m_150109_().m_36054_(pickaxe);
    }

    /**
     * Checks every main slot and the offhand, and empties each one holding a marked stack, so more
     * than one marked item is handled.
     */
    private static void removeNightmarePickaxe(ServerPlayer player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (isNightmarePickaxe(stack)) {
                player.m_150109_().m_6836_(i, ItemStack.f_41583_);
            }
        }
        if (isNightmarePickaxe(player.m_21206_())) {
            player.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        }
    }

    /**
     * Runs every tick inside the dimension. It keeps the first marked stack found by slot order
     * and empties every other non-empty main slot, including extra marked copies, then clears an
     * offhand holding anything unmarked. For example, with a marked item in slot 0, dirt in slot 3
     * and a marked item in slot 5, slots 3 and 5 are emptied.
     */
    private static void ensureOnlyNightmarePickaxe(ServerPlayer player) {
        int nightmarePickaxeCount = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (!stack.m_41619_() && !isNightmarePickaxe(stack)) {
                player.m_150109_().m_6836_(i, ItemStack.f_41583_);
            } else if (isNightmarePickaxe(stack)) {
                nightmarePickaxeCount++;
                if (nightmarePickaxeCount > 1) {
                    player.m_150109_().m_6836_(i, ItemStack.f_41583_);
                }
            }
        }
        if (!player.m_21206_().m_41619_() && !isNightmarePickaxe(player.m_21206_())) {
            player.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        }
    }

    /**
     * Needs both a tag and a true "nightmarePickaxe" boolean, so untagged stacks and stacks whose
     * flag is false do not match.
     */
    private static boolean isNightmarePickaxe(ItemStack stack) {
        return stack.m_41782_() && stack.m_41783_().m_128471_("nightmarePickaxe");
    }

    /**
     * Returns without moving the player if the nightmare level is not loaded. Because onPlayerTick
     * has already set the flag, step 4 will then restore the inventory on the same tick.
     */
    private static void teleportToNightmare(ServerPlayer player, ServerLevel currentLevel) {
        ResourceKey<Level> nightmareKey = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("from_the_caves:nightmare"));
        ServerLevel nightmareLevel = player.m_20194_().m_129880_(nightmareKey);
        if (nightmareLevel == null) return;
        
        // The (int) cast truncates toward zero: an X of -3.7 becomes -3, and the player lands at
        // -2.5. The Y is fixed at 200, and no safe-spot search is run at the destination.
        BlockPos targetPos = new BlockPos(
            (int) player.m_20185_(),
            200,
            (int) player.m_20189_()
        );
        
        // The rotation is kept unchanged across the move.
        player.m_8999_(nightmareLevel, targetPos.m_123341_() + 0.5, 200, targetPos.m_123343_() + 0.5, player.m_146908_(), player.m_146909_());
        
        // Синхронизируем выбранный слот с клиентом
        player.f_8906_.m_9829_(new ClientboundSetCarriedItemPacket(player.m_150109_().f_35977_));
        
        // Starts the 200-tick hint countdown that onPlayerTick decrements; the message is also
        // sent right away instead of waiting for the first multiple of 20.
        updateOverlayState(player, true);
        // Запускаем подсказку после телепортации
        player.getPersistentData().m_128405_("nightmareWakeHintTicks", 200);
        player.m_5661_(
            Component.m_237113_("Press the 'wakeup' button to wake up."),
            true
        );
    }

    /**
     * Tests the start position first, then rings of radius 1 to 32 at 24 angles, 15 degrees apart.
     * At each point it checks the same Y, then alternately 1 to 5 blocks up and down, which is up
     * to 11 checks per point. Truncated offsets repeat points at small radii: at radius 1, 45
     * degrees gives dx = dz = 0, so the start column is checked again.
     */
    private static BlockPos findSafePositionHorizontal(ServerLevel level, BlockPos startPos) {
        if (isSafeSpawnPosition(level, startPos)) {
            return startPos;
        }
        for (int radius = 1; radius <= 32; radius++) {
            for (int angle = 0; angle < 360; angle += 15) {
                double radians = Math.toRadians(angle);
                int dx = (int) (Math.cos(radians) * radius);
                int dz = (int) (Math.sin(radians) * radius);
                BlockPos checkPos = startPos.m_7918_(dx, 0, dz);
                if (isSafeSpawnPosition(level, checkPos)) return checkPos;
                for (int dy = 1; dy <= 5; dy++) {
                    BlockPos checkPosUp = checkPos.m_6630_(dy);
                    if (isSafeSpawnPosition(level, checkPosUp)) return checkPosUp;
                    BlockPos checkPosDown = checkPos.m_6625_(dy);
                    if (isSafeSpawnPosition(level, checkPosDown)) return checkPosDown;
                }
            }
        }
        // When no ring point qualifies, the result is 5 blocks above the start, and that position
        // is not itself checked.
        return startPos.m_6630_(5);
    }

    /**
     * The position counts as valid when the block there and the two above it all pass m_60795_(),
     * and the block below passes neither m_60795_() nor m_278721_(). That makes four block-state
     * reads per check.
     */
    private static boolean isSafeSpawnPosition(ServerLevel level, BlockPos pos) {
        BlockState blockAt = level.m_8055_(pos);
        BlockState blockAbove = level.m_8055_(pos.m_7494_());
        BlockState blockAbove2 = level.m_8055_(pos.m_6630_(2));
        BlockState blockBelow = level.m_8055_(pos.m_7495_());
        if (blockAt.m_60795_() && blockAbove.m_60795_() && blockAbove2.m_60795_()) {
            return !blockBelow.m_60795_() && !blockBelow.m_278721_();
        }
        return false;
    }

    /**
     * A null input yields a new empty CompoundTag rather than null, so callers can store the
     * result without a null check.
     */
    private static CompoundTag deepCopyNBT(CompoundTag original) {
        if (original == null) return new CompoundTag();
        return original.m_6426_();
    }

}
