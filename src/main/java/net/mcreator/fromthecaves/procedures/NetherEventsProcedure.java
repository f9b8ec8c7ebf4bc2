/*
 * Places standing signs bearing short messages in front of players who are in the Nether while the
 * world is in phase 2. Once per world, a scripted pair is placed: a first sign, then a second one
 * 80 ticks later for the same player. After that, each player tick rolls a chance from
 * ChunkTensionProcedure to place a sign with a random message. The once-per-world flag lives in
 * NetherEventsData, while the pending second sign is tracked in two static fields shared by every
 * player and level.
 */
package net.mcreator.fromthecaves.procedures;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class NetherEventsProcedure {

    // ═══════════════════ CONSTANTES POUR LES ÉVÉNEMENTS EN NETHER ═══════════════════
    
    // Probabilités pour les signs
    private static final double BASE_PROB_PHASE2 = 0.000035; // 0,0035% de base pour les signs
    private static final double MAX_PROB_PHASE2 = 0.00005;  // 0,005% maximum pour les signs
    
    /**
     * Any value of 0 or more means a second sign is pending; only one pending sequence can exist
     * at a time across the whole server.
     */
    private static int ticksSinceFirstSign = -1; // -1 = pas encore déclenché
    private static Player firstEventPlayer = null; // Stockage du joueur qui a déclenché l'événement initial

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Player player = event.player;
        if (player == null || player.m_9236_().m_5776_()) return;

        ServerLevel level = (ServerLevel) player.m_9236_();
        
        // Vérifier que le joueur est en Nether
        if (level.m_46472_() != Level.f_46429_) {
            // Leaving the Nether cancels the pending second sign for its player, so it never
            // appears in another dimension.
            if (firstEventPlayer == player) { ticksSinceFirstSign = -1; firstEventPlayer = null; }
            return;
        }
        
        // Vérifier que le monde est en phase 2
        int phase = PhaseManagerProcedure.getCurrentPhase(level);
        if (phase != 2) {
            // Same cancellation when the phase is no longer 2.
            if (firstEventPlayer == player) { ticksSinceFirstSign = -1; firstEventPlayer = null; }
            return;
        }

        NetherEventsData data = NetherEventsData.get(level);

        // ═══════════════════ SYSTÈME DE SIGNS ═══════════════════
        
        // Déclenchement initial du 1er sign (un seul par monde)
        if (!data.hasFirstEventOccurred() && ticksSinceFirstSign == -1) {
            // Attendre un peu avant de déclencher pour que ce soit plus naturel
            if (level.m_46467_() % 20 == 0) { // Vérifier toutes les secondes
                // Retried once per second until a placement succeeds, and only then is the saved
                // flag set; a failed placement leaves the flag unset.
                if (placeSignWithLines(level, player, new String[]{"", "GET OUT", "", ""})) {
                    ticksSinceFirstSign = 0;
                    firstEventPlayer = player; // Stocker le joueur qui a déclenché l'événement
                    data.setFirstEventOccurred(true);
                }
            }
        }
        
        // Gestion du 2ème sign (4 sec plus tard)
        if (ticksSinceFirstSign >= 0 && firstEventPlayer == player) {
            // Counts only this player's end-phase ticks, so the delay is 80 of that player's
            // ticks, about 4 seconds at 20 ticks per second.
            ticksSinceFirstSign++;
            if (ticksSinceFirstSign >= 80) { // 4 secondes = 80 ticks
                // The result is ignored, so if no spot is found the second sign is simply skipped.
                placeSignWithLines(level, player, new String[]{"YOU", "DON'T", "BELONG", "HERE"});
                ticksSinceFirstSign = -1; // Réinitialiser
                firstEventPlayer = null;
            }
        } else if (ticksSinceFirstSign >= 0 && firstEventPlayer != null && !firstEventPlayer.m_6084_()) {
            // Si le joueur qui a déclenché l'événement n'est plus valide, réinitialiser
            ticksSinceFirstSign = -1;
            // Runs on another player's tick, because the tick of a player who fails this check
            // would no longer reach the branch above.
            firstEventPlayer = null;
        }
        
        // Système de spawn aléatoire des autres signs (après le premier)
        if (data.hasFirstEventOccurred() && ticksSinceFirstSign == -1) {
            // The first branch must be idle here, so random signs never overlap the scripted pair.
            // At the maximum of 0.00005 per tick, a player gets a sign about once every 20000
            // ticks, roughly 17 minutes.
            double dynamicProb = ChunkTensionProcedure.getDynamicProbability(level, player, BASE_PROB_PHASE2, MAX_PROB_PHASE2);
            if (level.f_46441_.m_188500_() < dynamicProb) {
                String[][] messages = {
                    {"", "GET OUT", "", ""},
                    {"YOU", "DON'T", "BELONG", "HERE"},
                    {"", "TURN", "BACK", ""},
                    {"", "I'M", "WATCHING", ""},
                    {"", "LEAVE", "NOW", ""}
                };
                String[] message = messages[level.f_46441_.m_188503_(messages.length)];
                placeSignWithLines(level, player, message);
            }
        }
    }
    
    // ═══════════════════ MÉTHODES UTILITAIRES ═══════════════════
    
    /**
     * Place un sign avec plusieurs lignes de texte
     */
    private static boolean placeSignWithLines(ServerLevel level, Player player, String[] lines) {
        BlockPos playerPos = player.m_20183_();
        Direction lookDir = player.m_6350_();

        // Candidates are tried in this order: 2, 3 and 1 blocks along the facing direction, then 2
        // blocks along two rotated directions.
        BlockPos[] tryPositions = new BlockPos[]{
            playerPos.m_5484_(lookDir, 2),
            playerPos.m_5484_(lookDir, 3),
            playerPos.m_5484_(lookDir, 1),
            playerPos.m_5484_(lookDir.m_122427_(), 2),
            playerPos.m_5484_(lookDir.m_122428_(), 2)
        };

        for (BlockPos pos : tryPositions) {
            // Within each column, heights are scanned from 2 below to 2 above. The first empty
            // block whose block underneath passes the solidity test wins.
            for (int dy = -2; dy <= 2; dy++) {
                BlockPos target = pos.m_7918_(0, dy, 0);
                if (level.m_46859_(target) && level.m_8055_(target.m_7495_()).m_60804_(level, target.m_7495_())) {
                    // Converts the player's yaw into one of 16 sign rotation steps. For example,
                    // yaw 0 gives floor(8.5) = 8, and yaw 180 gives 16, which the & 0xF masks to
                    // 0.
                    int rot = (int) Math.floor((player.m_146908_() + 180.0f) * 16.0f / 360.0f + 0.5) & 0xF;
                    level.m_46597_(target, Blocks.f_50673_.m_49966_().m_61124_(StandingSignBlock.f_56987_, rot));

                    BlockEntity be = level.m_7702_(target);
                    if (be instanceof SignBlockEntity sign) {
                        writeSignText(sign, lines, level, target);
                        level.m_5594_(null, target, SoundEvents.f_12635_, SoundSource.BLOCKS, 2f, 1f);
                        return true;
                    }
                }
            }
        }
        // Reached only when no candidate position accepted a sign.
        return false;
    }

    /**
     * Écrit le texte sur un sign
     */
    private static void writeSignText(SignBlockEntity sign, String[] lines, ServerLevel level, BlockPos pos) {
        if (sign == null) return;
        
        try {
            CompoundTag tag = sign.m_187482_();
            CompoundTag front = new CompoundTag();
            ListTag msgs = new ListTag();
            
            // Always writes exactly four lines, padding a short array with empty strings and
            // ignoring entries past the fourth.
            for (int i = 0; i < 4; i++) {
                String line = i < lines.length ? lines[i] : "";
                // Each line is stored as a serialized text component, the form the sign tag
                // expects.
                msgs.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_(line))));
            }
            
            front.m_128365_("messages", msgs);
            tag.m_128365_("front_text", front);
            tag.m_128359_("id", "minecraft:sign");
            // Loads the hand-built tag into the block entity, then re-sets the block to its own
            // state so the change is saved and sent to clients.
            sign.m_142466_(tag);
            sign.m_6596_();
            level.m_46597_(pos, sign.m_58900_());
            
        } catch (Exception e) {
            // Errors are printed and swallowed, so the sign stays in place even when the text
            // cannot be applied.
            e.printStackTrace();
        }
    }

    /**
     * Classe de données pour sauvegarder l'état des événements Nether
     */
    public static class NetherEventsData extends SavedData {
        /**
         * One flag for the whole save; it gates the scripted first sign.
         */
        private boolean firstEventOccurred = false;

        public static NetherEventsData load(CompoundTag tag) {
            NetherEventsData data = new NetherEventsData();
            // A tag without the key reads as false, so an old save still runs the first event.
            data.firstEventOccurred = tag.m_128471_("FirstEventOccurred");
            return data;
        }

        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128379_("FirstEventOccurred", firstEventOccurred);
            return tag;
        }

        /**
         * Loads the saved copy named nether_events_data, or creates an empty one through the
         * no-argument constructor when none exists yet.
         */
        public static NetherEventsData get(ServerLevel level) {
            return level.m_7654_().m_129783_().m_8895_().m_164861_(
                NetherEventsData::load,
                NetherEventsData::new,
                "nether_events_data"
            );
        }

        public boolean hasFirstEventOccurred() {
            return firstEventOccurred;
        }

        public void setFirstEventOccurred(boolean val) {
            this.firstEventOccurred = val;
            this.m_77762_(); // Marquer les données comme sales pour la sauvegarde
        }
    }
}
