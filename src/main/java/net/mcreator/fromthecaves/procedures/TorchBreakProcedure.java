package net.mcreator.fromthecaves.procedures;

import java.util.Random;

import net.mcreator.fromthecaves.entity.FROMTHECAVESTORCHEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.CandleCakeBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

// ============================================================================
// CLASSE PRINCIPALE - TORCHBREAKPROCEDURE
// ============================================================================

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class TorchBreakProcedure {
    // Constantes de configuration
    private static final int BREAK_DELAY = 20;
    /**
     * At most six attempts are counted. With BREAK_DELAY 20 they fall at start, +20, …, +100, so
     * this limit and the 120-tick lifetime checked in onTorchMobTick are reached together.
     */
    private static final int MAX_BREAKS = 6;
    private static final int RADIUS = 15;
    private static final double SOUND_CHANCE_BREAK = 0.10; // 10% chance de son
    private static final int BLINDNESS_DURATION = 200; // 10 secondes de cécité
    /**
     * The restore delay runs from 100 to 200 inclusive. nextInt(101) yields 0..100, which is added
     * to 100.
     */
    private static final int MIN_RESTORE_TIME = 100; // Temps minimum avant restauration (5 secondes)
    private static final int MAX_RESTORE_TIME = 200; // Temps maximum avant restauration (10 secondes)

    /**
     * This is used only for the restore delay. The sound roll after a break uses Math.random
     * instead.
     */
    private static final Random RANDOM = new Random();

    @SubscribeEvent
    public static void onTorchMobTick(LivingEvent.LivingTickEvent ev) {
        if (!(ev.getEntity() instanceof FROMTHECAVESTORCHEntity mob))
            return;
        Level lvl = mob.m_9236_();
        if (lvl.m_5776_() || !FromTheCavesToggleManagerProcedure.isAllowGriefEnabled())
            return;

        // N'agir que pendant les phases 1 et 2
        int phase = PhaseManagerProcedure.getCurrentPhase(lvl);
        // Returning here before the initialisation below means the lifetime clock starts only on
        // the first tick spent in phase 1 or 2.
        if (phase < 1 || phase > 2)
            return;

        ServerLevel server = (ServerLevel) lvl;
        CompoundTag data = mob.getPersistentData();
        long tick = server.m_46467_();

        // Initialisation au premier tick
        if (!data.m_128441_("torchStartTick")) {
            // These keys are written only when torchStartTick is absent. nextTorchBreakTick equals
            // the current tick, so the first attempt happens on this same tick.
            data.m_128356_("torchStartTick", tick);
            data.m_128405_("torchBreakCount", 0);
            data.m_128356_("nextTorchBreakTick", tick);
        }

        // Vérifications de condition d'arrêt
        int broken = data.m_128451_("torchBreakCount");
        long start = data.m_128454_("torchStartTick");
        // broken counts attempts, not successful breaks, because the end of every attempt
        // increments it even when nothing was found.
        if (broken >= MAX_BREAKS || tick - start >= 120) {
            mob.m_146870_();
            return;
        }

        // Vérification du délai
        long nextBreak = data.m_128454_("nextTorchBreakTick");
        if (tick < nextBreak) {
            return;
        }

        // Recherche dans le rayon (torches, bougies et lanternes)
        BlockPos origin = mob.m_20183_();
        BlockPos toBreak = null;
        BlockState blockState = null;
        boolean isTorch = false;
        boolean isCandle = false;

        // This scans a 31×31×31 cube, up to 29,791 positions per attempt. The scan starts at the
        // (-15,-15,-15) corner and stops at the first match, so the block chosen is the first in
        // scan order, not the nearest.
        search: for (int dx = -RADIUS; dx <= RADIUS; dx++)
            for (int dy = -RADIUS; dy <= RADIUS; dy++)
                for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                    BlockPos p = origin.m_7918_(dx, dy, dz);
                    BlockState st = lvl.m_8055_(p);
                    Block block = st.m_60734_();

                    // Vérifier si c'est une torche, une bougie ou une lanterne
                    if (block == Blocks.f_50081_ || block == Blocks.f_50082_ ||
                            block == Blocks.f_50139_ || block == Blocks.f_50140_ ||
                            block == Blocks.f_50681_ || block == Blocks.f_50682_ ||
                            block instanceof CandleBlock || block instanceof CandleCakeBlock) {
                        toBreak = p;
                        blockState = st;
                        isTorch = true;
                        isCandle = (block instanceof CandleBlock || block instanceof CandleCakeBlock);
                        break search;
                    }
                }

        if (toBreak != null && blockState != null) {
            if (isTorch) {
                // Gérer les bougies différemment des torches
                if (isCandle) {
                    // Remplacer la bougie par une version non allumée
                    BlockState newState = blockState.m_61124_(CandleBlock.f_152791_, false);
                    // Flag 3 notifies neighbours and sends the change to clients.
                    server.m_7731_(toBreak, newState, 3);

                    // Enregistrer pour restauration après un délai
                    scheduleRestore(server, toBreak, blockState, tick);
                } else {
                    // Remplacer la torche ou la lanterne par la version non allumée
                    // correspondante, ou casser les torches des âmes
                    BlockState newState = null;
                    // The lit state is kept so the restore entry can rebuild the exact block that
                    // was there.
                    BlockState originalState = blockState;
                    boolean shouldRestore = false;

                    if (blockState.m_60734_() == Blocks.f_50081_) {
                        Block unlitBlock = ForgeRegistries.BLOCKS.getValue(
                                new ResourceLocation("from_the_caves", "ftcunlittorch"));
                        // If the unlit block is not registered, newState stays null. The torch is
                        // then left untouched and nothing is scheduled.
                        if (unlitBlock != null) {
                            newState = unlitBlock.m_49966_();
                            shouldRestore = true;
                        }
                    } else if (blockState.m_60734_() == Blocks.f_50082_) {
                        Block unlitBlock = ForgeRegistries.BLOCKS.getValue(
                                new ResourceLocation("from_the_caves", "ftcunlittorchwall"));
                        if (unlitBlock != null) {
                            // The facing is copied so the unlit wall torch stays on the same wall
                            // face.
                            Direction facing = blockState.m_61143_(WallTorchBlock.f_58119_);
                            newState = unlitBlock.m_49966_().m_61124_(WallTorchBlock.f_58119_, facing);
                            shouldRestore = true;
                        }
                    } else if (blockState.m_60734_() == Blocks.f_50681_ || blockState.m_60734_() == Blocks.f_50682_) {
                        Block unlitBlock = ForgeRegistries.BLOCKS.getValue(
                                new ResourceLocation("from_the_caves", "unlit_lantern"));
                        if (unlitBlock != null) {
                            newState = unlitBlock.m_49966_();
                            shouldRestore = true;
                        } else {
                            // Si la lanterne éteinte n'existe pas, supprimer le bloc
                            server.m_46961_(toBreak, true);
                            newState = Blocks.f_50016_.m_49966_();
                        }
                    } else if (blockState.m_60734_() == Blocks.f_50139_ || blockState.m_60734_() == Blocks.f_50140_) {
                        // Pas de torche des âmes éteinte, supprimer le bloc
                        server.m_46961_(toBreak, true);
                        newState = Blocks.f_50016_.m_49966_();
                    }

                    // Air means the block was already removed through m_46961_.
                    if (newState != null && newState.m_60734_() != Blocks.f_50016_) {
                        server.m_7731_(toBreak, newState, 3);

                        // Enregistrer pour restauration si nécessaire
                        if (shouldRestore) {
                            scheduleRestore(server, toBreak, originalState, tick);
                        }
                    }
                }
            } else {
                // Casser le bloc s'il lui-même n'est pas une torche ni une bougie
                server.m_46961_(toBreak, true);
            }

            // 10% de chance de jouer sound:it_10 avec volume 0.8 et pitch 0.5
            if (Math.random() < SOUND_CHANCE_BREAK) {
                SoundEvent it10Sound = ForgeRegistries.SOUND_EVENTS.getValue(
                        new ResourceLocation("from_the_caves", "it_10"));
                if (it10Sound != null) {
                    server.m_5594_(null, toBreak, it10Sound, SoundSource.AMBIENT, 0.8F, 0.5F);
                }

                // Appliquer cécité extrême au joueur le plus proche dans un rayon de 16 blocs
                Player closestPlayer = server.m_45930_(mob, 16.0);
                if (closestPlayer != null) {
                    // Ajouter la cécité pendant 10 secondes
                    closestPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19610_,
                            BLINDNESS_DURATION, 255, false, false));

                    // Ajouter l'effet d'obscurité pendant 10 secondes
                    closestPlayer.m_7292_(new MobEffectInstance(MobEffects.f_216964_,
                            BLINDNESS_DURATION, 255, false, false));

                    // Jouer le son from_the_caves:heartbeat pour le joueur
                    server.m_5594_(null, closestPlayer.m_20183_(),
                            ForgeRegistries.SOUND_EVENTS.getValue(
                                    new ResourceLocation("from_the_caves", "heartbeat")),
                            SoundSource.PLAYERS, 0.6F, 1.0F);

                }
            }
        }

        // Mettre à jour le compteur et le prochain tick
        data.m_128405_("torchBreakCount", broken + 1);
        data.m_128356_("nextTorchBreakTick", tick + BREAK_DELAY);
    }

    // Méthode pour planifier la restauration d'un bloc
    private static void scheduleRestore(ServerLevel level, BlockPos pos, BlockState originalState, long currentTick) {
        // All dimensions share one list. The dimension id is stored per entry so the server tick
        // can find the right level.
        TorchRestoreData data = TorchRestoreData.get(level.m_7654_());

        // Créer un NBT pour stocker les données de restauration
        CompoundTag restoreTag = new CompoundTag();
        // Coordinates are stored as longs and cast back to int when read.
        restoreTag.m_128356_("x", pos.m_123341_());
        restoreTag.m_128356_("y", pos.m_123342_());
        restoreTag.m_128356_("z", pos.m_123343_());
        restoreTag.m_128359_("dimension", level.m_46472_().m_135782_().toString());

        // Stocker le nom de bloc pour une meilleure identification
        String blockName = ForgeRegistries.BLOCKS.getKey(originalState.m_60734_()).toString();
        restoreTag.m_128359_("block", blockName);

        // Stocker l'orientation des torches murales si applicable
        if (originalState.m_60734_() instanceof WallTorchBlock) {
            Direction facing = originalState.m_61143_(WallTorchBlock.f_58119_);
            restoreTag.m_128359_("facing", facing.m_122433_());
        }

        // Lanterns keep whether they hang and are waterlogged.
        if (originalState.m_60734_() instanceof LanternBlock) {
            restoreTag.m_128379_("hanging", originalState.m_61143_(LanternBlock.f_153459_));
            restoreTag.m_128379_("waterlogged", originalState.m_61143_(LanternBlock.f_153460_));
        }

        // Candle cakes are not CandleBlock, so only their block name is stored.
        if (originalState.m_60734_() instanceof CandleBlock) {
            // Stocker explicitement les propriétés des bougies
            restoreTag.m_128405_("candles", originalState.m_61143_(CandleBlock.f_152790_));
            restoreTag.m_128379_("lit", originalState.m_61143_(CandleBlock.f_152791_));

            // Enregistrer le champ waterlogged
            restoreTag.m_128379_("waterlogged", originalState.m_61143_(CandleBlock.f_152792_));
        }

        // Déterminer le délai de restauration (entre 5 et 10 secondes)
        int restoreDelay = MIN_RESTORE_TIME + RANDOM.nextInt(MAX_RESTORE_TIME - MIN_RESTORE_TIME + 1);
        restoreTag.m_128356_("restoreTick", currentTick + restoreDelay);

        // Ajouter à la liste de restauration
        data.addTorch(restoreTag);
    }

    // Gestionnaire d'événement pour le tick du serveur afin de restaurer les blocs
    // éteints
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Restoration runs once per server tick, in the END phase only.
        if (event.phase != TickEvent.Phase.END)
            return;

        MinecraftServer server = event.getServer();
        ServerLevel overworld = server.m_129783_();
        TorchRestoreData data = TorchRestoreData.get(server);
        ListTag torches = data.getRestoreList();

        // Returning early leaves the saved data untouched on ticks with nothing pending.
        if (torches.isEmpty())
            return;

        long currentTick = overworld.m_46467_();
        // The list is rebuilt each tick and keeps only entries that are not yet due. Due entries
        // are dropped whether they were restored, skipped, or their dimension was not found.
        ListTag updatedList = new ListTag();

        for (int i = 0; i < torches.size(); i++) {
            CompoundTag tag = torches.m_128728_(i);
            long restoreTick = tag.m_128454_("restoreTick");

            if (currentTick >= restoreTick) {
                // Il est temps de restaurer le bloc
                String dimensionStr = tag.m_128461_("dimension");
                ServerLevel level = null;

                // Levels are matched by the same id string written in scheduleRestore.
                for (ServerLevel l : server.m_129785_()) {
                    if (l.m_46472_().m_135782_().toString().equals(dimensionStr)) {
                        level = l;
                        break;
                    }
                }

                if (level != null) {
                    BlockPos pos = new BlockPos((int) tag.m_128454_("x"), (int) tag.m_128454_("y"),
                            (int) tag.m_128454_("z"));
                    BlockState currentState = level.m_8055_(pos);

                    // Vérifier si le bloc n'a pas été modifié depuis
                    // Torches non allumées
                    Block unlitTorchFloor = ForgeRegistries.BLOCKS.getValue(
                            new ResourceLocation("from_the_caves", "ftcunlittorch"));
                    Block unlitTorchWall = ForgeRegistries.BLOCKS.getValue(
                            new ResourceLocation("from_the_caves", "ftcunlittorchwall"));

                    // The position is restored only while it still holds an unlit light. Any unlit
                    // kind qualifies, and the stored block name decides what gets placed.
                    boolean isUnlitTorch = (unlitTorchFloor != null &&
                            currentState.m_60734_() == unlitTorchFloor) ||
                            (unlitTorchWall != null &&
                                    currentState.m_60734_() == unlitTorchWall);

                    // Vérification des lanternes non allumées
                    Block unlitLantern = ForgeRegistries.BLOCKS.getValue(
                            new ResourceLocation("from_the_caves", "unlit_lantern"));
                    boolean isUnlitLantern = (unlitLantern != null && currentState.m_60734_() == unlitLantern);

                    // Candle cakes are tested with the lit property from CandleBlock.
                    boolean isUnlitCandle = (currentState.m_60734_() instanceof CandleBlock
                            && !currentState.m_61143_(CandleBlock.f_152791_)) ||
                            (currentState.m_60734_() instanceof CandleCakeBlock
                                    && !currentState.m_61143_(CandleBlock.f_152791_));

                    if (isUnlitTorch || isUnlitLantern || isUnlitCandle) {
                        // Récupérer et appliquer l'état original
                        String blockName = tag.m_128461_("block");
                        // This parses the "namespace:path" string written by scheduleRestore.
                        Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(blockName));

                        if (block != null) {
                            // Recréer l'état originnal
                            BlockState restoredState = block.m_49966_();

                            // Appliquer les propriétés spécifiques si nécessaire
                            if (block instanceof WallTorchBlock && tag.m_128441_("facing")) {
                                Direction facing = Direction.m_122402_(tag.m_128461_("facing"));
                                if (facing != null) {
                                    restoredState = restoredState.m_61124_(WallTorchBlock.f_58119_, facing);
                                }
                            } else if (block instanceof CandleBlock) {
                                // Restaurer les propriétés des bougies explicitement
                                if (tag.m_128441_("candles")) {
                                    restoredState = restoredState.m_61124_(CandleBlock.f_152790_, tag.m_128451_("candles"));
                                }

                                if (tag.m_128441_("waterlogged")) {
                                    restoredState = restoredState.m_61124_(CandleBlock.f_152792_,
                                            tag.m_128471_("waterlogged"));
                                }

                                // Définir spécifiquement l'état allumé sur true
                                restoredState = restoredState.m_61124_(CandleBlock.f_152791_, true);
                            } else if (block instanceof CandleCakeBlock) {
                                restoredState = restoredState.m_61124_(CandleBlock.f_152791_, true);
                            } else if (block instanceof LanternBlock) {
                                restoredState = restoredState.m_61124_(LanternBlock.f_153459_, tag.m_128471_("hanging"))
                                        .m_61124_(LanternBlock.f_153460_, tag.m_128471_("waterlogged"));
                            }

                            level.m_7731_(pos, restoredState, 3);

                            // Jouer un son à la restauration
                            SoundUtil.playExtinguishSound(level, pos, SoundSource.BLOCKS, 0.3F, 1.5F);
                        }
                    }
                    // Si le bloc a été modifié (n'est plus un type de lumière non allumée), on ne
                    // fait rien
                }
                // Si on ne peut pas accéder à la dimension, supprimer cette entrée
            } else {
                // Garder cette entrée pour la vérifier plus tard
                updatedList.add(tag);
            }
        }

        // Mettre à jour la liste
        data.setRestoreList(updatedList);
    }

    // Persistance NBT pour mémoriser les entrées de restauration
    public static class TorchRestoreData extends SavedData {
        /**
         * getRestoreList hands out this same instance, and onServerTick replaces it wholesale
         * through setRestoreList.
         */
        private ListTag list = new ListTag();
        private static final String DATA_NAME = "ftc_torch_restore";

        public TorchRestoreData() {
            super();
        }

        // Constructeur à partir d'un NBT
        public TorchRestoreData(CompoundTag nbt) {
            super();
            // 9 = liste, 10 = compound
            if (nbt.m_128425_("torches", 9)) {
                // If there is no "torches" list, the empty list from the field initialiser is
                // kept.
                list = nbt.m_128437_("torches", 10);
            }
        }

        // Écriture vers NBT
        @Override
        public CompoundTag m_7176_(CompoundTag compound) {
            // The key must match the one read in the NBT constructor, or saved entries are lost on
            // load.
            compound.m_128365_("torches", list);
            return compound;
        }

        // Récupération statique
        public static TorchRestoreData get(MinecraftServer server) {
            DimensionDataStorage storage = server.m_129783_().m_8895_();
            return storage.m_164861_(
                    TorchRestoreData::new,
                    TorchRestoreData::new,
                    DATA_NAME);
        }

        // Ajout d'une entrée
        public void addTorch(CompoundTag tag) {
            list.add(tag);
            m_77762_();
        }

        // Accès à la liste pour lecture/écriture
        public ListTag getRestoreList() {
            // This returns the live list, not a copy. Changes made through it bypass the m_77762_
            // call in addTorch and setRestoreList.
            return list;
        }

        public void setRestoreList(ListTag list) {
            this.list = list;
            m_77762_();
        }
    }
}
