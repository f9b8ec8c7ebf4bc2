/*
 * Builds an in-game settings screen that edits the mod's Forge config values through a scrolling
 * list of rows grouped under category headers, with a dark header holding the title and a footer
 * holding Done, Reset Defaults and Cancel buttons. The setup method creates one row per config
 * value. Toggle and mode rows write to their value as soon as they are clicked. Numeric and text
 * rows keep typed text in edit boxes until Done calls the list's save, which parses it,
 * range-checks it and stores it before the spec is written to disk. Each frame the render method
 * clears the shared activeTooltip field, lets the hovered row set it while the list draws, and
 * draws it after everything else.
 */
package net.mcreator.fromthecaves.client.gui;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Categorized config screen. Uses a scrollable list with category headers,
 * hover tooltips, and a fixed header/footer.
 */
public class ModConfigScreen extends Screen {
    /**
     * Screen returned to by Cancel, by key 256 and after Done, and passed on when Reset Defaults
     * rebuilds this screen.
     */
    private final Screen parent;
    /**
     * Replaced each time the setup method runs, so every row and edit box starts from the config
     * values current at that moment.
     */
    private ConfigList list;
    /**
     * Wrapped tooltip lines for the row under the mouse, or null when no row is hovered this
     * frame; rows fill it through ConfigList.setTooltip while the list draws.
     */
    private List<FormattedCharSequence> activeTooltip;

    /**
     * Height of the dark top band and also the list's top edge, so rows scroll under the band.
     */
    private static final int HEADER_HEIGHT = 32;
    /**
     * Height of the dark bottom band that holds the buttons; the list's bottom edge is the screen
     * height minus this.
     */
    private static final int FOOTER_HEIGHT = 36;

    public ModConfigScreen(Screen parent) {
        super(Component.m_237113_("From The Caves - Configuration"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // The list fills the band between header and footer with 26-pixel rows; on a screen 240
        // high, rows show from y 32 to y 204.
        this.list = new ConfigList(this.f_96541_, this.f_96543_, this.f_96544_,
                HEADER_HEIGHT, this.f_96544_ - FOOTER_HEIGHT, 26);

        // ── Spawn Settings ──
        list.addCategory("Spawn Settings");
        // The bounds given here are only checked by DoubleEntry.save, and a value outside them is
        // discarded rather than clamped.
        list.addDoubleField("SP Multiplier", "Singleplayer spawnrate multiplier (0.0 - 10.0)",
                ConfigScreenConfiguration.DEFAULT_SINGLEPLAYER_MULTIPLIER, 0.0, 10.0);
        // With bounds 0.0 to 1.0, typing 1.5 and pressing Done leaves the stored scale unchanged.
        list.addDoubleField("MP Scale", "Multiplayer spawnrate scale factor (0.0 - 1.0)",
                ConfigScreenConfiguration.DEFAULT_MULTIPLAYER_SCALE, 0.0, 1.0);

        // ── Protection Settings ──
        list.addCategory("Protection Settings");
        // String rows store the box text exactly as typed, up to 512 characters; the comma list is
        // not split or checked here.
        list.addString("Protected Mod IDs", "Comma-separated mod IDs whose blocks are protected (e.g. create,botania)",
                ConfigScreenConfiguration.PROTECTED_MOD_IDS);

        // ── Gameplay Settings ──
        list.addCategory("Gameplay Settings");
        // Toggle rows flip their value on every click and write it at once, not when Done is
        // pressed.
        list.addToggle("Photosensitive Mode", "Reduce flashing effects for photosensitivity",
                ConfigScreenConfiguration.PHOTOSENSITIVE_MODE_ENABLED);
        list.addToggle("Startup Warning", "Show the photosensitive warning on the next startup (Disable to see again)",
                ConfigScreenConfiguration.PHOTOSENSITIVE_WARNING_SHOWN);
        list.addToggle("Freemode Warning Shown", "Show the freemode warning on the next startup (Disable to see again)",
                ConfigScreenConfiguration.FREEMODE_WARN_SHOWN);
        list.addToggle("Upside Down Cross", "Enable upside down cross structure spawning",
                ConfigScreenConfiguration.UPSIDE_DOWN_CROSS_SPAWN_ENABLED);
        list.addToggle("Allow Grief", "Allow block destruction by entities",
                ConfigScreenConfiguration.ALLOW_GRIEF);
        list.addToggle("Custom Panorama", "Use the mod's custom main menu panorama",
                ConfigScreenConfiguration.CUSTOM_PANORAMA_ENABLED);
        list.addToggle("Ambient Cave Sound", "Play ambient.cave instead of ambient.soul_sand_valley.mood in mod procedures",
                ConfigScreenConfiguration.USE_VANILLA_CAVE_AMBIENT);

        list.addToggle("Silence Effect", "Enable volume reduction when dangerous mobs are nearby",
                ConfigScreenConfiguration.SILENCE_EFFECT_ENABLED);
        list.addToggle("Heartbeat Effect", "Enable heartbeat sound when mobs are nearby",
                ConfigScreenConfiguration.HEARTBEAT_NEAR_MOB_ENABLED);

        // In this mode row true means New and false means Legacy; clicks write the value
        // immediately.
        list.addModeSelect("Village Structures",
                "New: Place the full cross+tower structure in villages.\nLegacy: Place only a chest with a sign.",
                ConfigScreenConfiguration.VILLAGE_CROSS_STRUCTURE_MODE);
        // The asset row maps its values the other way round: false is New and true is Alpha. Each
        // click also saves the spec and makes the reload call on the game instance.
        list.addAssetMode("Asset Style", "New: Use remade models, textures & animations (phase1remade / phase2remade).\nAlpha: Use alpha-era models, textures & animations (phase1alpha / phase2alpha).", ConfigScreenConfiguration.USE_ALPHA_ASSETS);
        list.addToggle("Vanilla Block Textures", "Use vanilla Minecraft block textures for block disguise entities (resource pack compatible)",
                ConfigScreenConfiguration.USE_VANILLA_BLOCK_TEXTURES);

        // ── Spawn Countdown System ──
        list.addCategory("Spawn Countdown System");
        // Like the other toggles, this one takes effect in the config value as soon as it is
        // clicked.
        list.addToggle("Countdown System", "Enable the Spawn Countdown System (replaces random probability spawns with a timer)",
                ConfigScreenConfiguration.COUNTER_MODE_ENABLED);
        // Each interval is checked on its own against 10 to 7200 seconds; nothing on this screen
        // compares the minimum with the maximum.
        list.addIntField("Min. Interval (sec)", "Minimum time between events in countdown system (seconds)",
                ConfigScreenConfiguration.COUNTER_MIN_SECONDS, 10, 7200);
        list.addIntField("Max. Interval (sec)", "Maximum time between events in countdown system (seconds)",
                ConfigScreenConfiguration.COUNTER_MAX_SECONDS, 10, 7200);

        // ── Exorcism Settings ──
        list.addCategory("Exorcism Settings");
        // The three mapping rows below are plain string rows, so their format is not checked when
        // they are saved.
        list.addString("Exorcizable Entities", "Comma-separated entity IDs or mod IDs for MassPossessedBanish (e.g. minecraft:, from_the_caves:amos)",
                ConfigScreenConfiguration.EXORCIZABLE_ENTITIES);
        list.addString("Possessed Mob Mappings", "Mappings for PossessedMobExorcism. Format: possessed->original (e.g. from_the_caves:possessed_villager->minecraft:villager)",
                ConfigScreenConfiguration.EXORCIZABLE_POSSESSED_MOBS);
        list.addString("Possession Pairs", "Custom pairs for Phase2Possession. Format: original->possessed (e.g. minecraft:villager->from_the_caves:possessed_villager)",
                ConfigScreenConfiguration.CUSTOM_POSSESSION_PAIRS);

        // The list is rendered manually in m_88315_, so it is only added as a listener
        this.m_7787_(list);

        // ── Footer buttons ──
        this.m_142416_(Button.m_253074_(Component.m_237113_("Done"), b -> saveAndClose())
                .m_252987_(this.f_96543_ / 2 - 152, this.f_96544_ - FOOTER_HEIGHT + 8, 100, 20).m_253136_());
        // The Done button above and these two are each 100 pixels wide, at the centre minus 152,
        // minus 50 and plus 52, leaving 2-pixel gaps over 304 pixels. On a 400-wide screen they
        // start at x 48, 150 and 252, each 8 pixels below the footer's top edge.
        this.m_142416_(Button.m_253074_(Component.m_237113_("Reset Defaults"), b -> resetDefaults())
                .m_252987_(this.f_96543_ / 2 - 50, this.f_96544_ - FOOTER_HEIGHT + 8, 100, 20).m_253136_());
        // Cancel drops only the text still waiting in edit boxes; toggle, mode and asset rows have
        // already written their values.
        this.m_142416_(Button.m_253074_(Component.m_237113_("Cancel"), b -> m_7379_())
                .m_252987_(this.f_96543_ / 2 + 52, this.f_96544_ - FOOTER_HEIGHT + 8, 100, 20).m_253136_());
    }

    /**
     * Writes fixed defaults straight into every value the screen shows, without going through the
     * rows, so any unsaved edit-box text is dropped.
     */
    private void resetDefaults() {
        ConfigScreenConfiguration.DEFAULT_SINGLEPLAYER_MULTIPLIER.set(1.0);
        ConfigScreenConfiguration.DEFAULT_MULTIPLAYER_SCALE.set(0.05);
        ConfigScreenConfiguration.PROTECTED_MOD_IDS.set("create");
        ConfigScreenConfiguration.PHOTOSENSITIVE_MODE_ENABLED.set(false);
        ConfigScreenConfiguration.PHOTOSENSITIVE_WARNING_SHOWN.set(false);
        ConfigScreenConfiguration.FREEMODE_WARN_SHOWN.set(false);
        ConfigScreenConfiguration.UPSIDE_DOWN_CROSS_SPAWN_ENABLED.set(true);
        ConfigScreenConfiguration.ALLOW_GRIEF.set(true);
        ConfigScreenConfiguration.VILLAGE_CROSS_STRUCTURE_MODE.set(true);
        ConfigScreenConfiguration.USE_ALPHA_ASSETS.set(false);
        ConfigScreenConfiguration.USE_VANILLA_BLOCK_TEXTURES.set(true);
        ConfigScreenConfiguration.CUSTOM_PANORAMA_ENABLED.set(true);
        ConfigScreenConfiguration.USE_VANILLA_CAVE_AMBIENT.set(false);
        ConfigScreenConfiguration.EXORCIZABLE_ENTITIES.set("");
        ConfigScreenConfiguration.EXORCIZABLE_POSSESSED_MOBS.set("");
        ConfigScreenConfiguration.CUSTOM_POSSESSION_PAIRS.set("");
        ConfigScreenConfiguration.SILENCE_EFFECT_ENABLED.set(true);
        ConfigScreenConfiguration.HEARTBEAT_NEAR_MOB_ENABLED.set(true);
        ConfigScreenConfiguration.COUNTER_MODE_ENABLED.set(false);
        ConfigScreenConfiguration.COUNTER_MIN_SECONDS.set(60);
        ConfigScreenConfiguration.COUNTER_MAX_SECONDS.set(120);
        // Saved before the rebuild so the defaults reach disk even if the new screen is then
        // cancelled.
        ConfigScreenConfiguration.SPEC.save();
        // Rebuild the screen with updated defaults
        this.f_96541_.m_91152_(new ModConfigScreen(parent));
    }

    /**
     * The list must copy edit-box text into the config values before the spec is saved, or typed
     * numbers and strings would not reach disk.
     */
    private void saveAndClose() {
        list.save();
        ConfigScreenConfiguration.SPEC.save();
        // Returns to the parent screen once both saves are done.
        m_7379_();
    }

    /**
     * Draw order: background, list rows, the header and footer bands over rows that scroll past
     * the list edges, title, footer buttons, then the tooltip on top.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Cleared every frame so the tooltip vanishes as soon as the mouse leaves all rows.
        activeTooltip = null;
        this.m_280273_(g);
        // Drawn before the bands so that partly scrolled rows are covered by them.
        list.m_88315_(g, mouseX, mouseY, partialTick);
        // Header
        g.m_280509_(0, 0, this.f_96543_, HEADER_HEIGHT, 0xCC000000);
        // Footer
        g.m_280509_(0, this.f_96544_ - FOOTER_HEIGHT, this.f_96543_, this.f_96544_, 0xCC000000);
        // The title is centred horizontally at y 10, inside the 32-pixel header.
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 10, 0xFFFFFF);
        // The superclass draws the footer buttons added in setup; the list is not drawn here a
        // second time.
        super.m_88315_(g, mouseX, mouseY, partialTick);
        // Render tooltip last — on top of everything
        if (activeTooltip != null)
            g.m_280245_(this.f_96547_, activeTooltip, mouseX, mouseY);
    }

    /**
     * Key code 256 leaves the same way Cancel does, without saving edit boxes; every other key
     * goes to the superclass.
     */
    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (key == 256) { m_7379_(); return true; }
        return super.m_7933_(key, scan, mods);
    }

    /**
     * Only switches back to the parent screen and writes nothing to the config.
     */
    @Override
    public void m_7379_() { this.f_96541_.m_91152_(parent); }

    // ═════════════════════════════════════════════════════════════
    //  Categorized config list
    // ═════════════════════════════════════════════════════════════

    class ConfigList extends ContainerObjectSelectionList<ConfigList.Entry> {

        /**
         * Passes the top and bottom edges and the row height straight to the list superclass.
         */
        public ConfigList(net.minecraft.client.Minecraft mc, int width, int height, int top, int bottom, int itemHeight) {
            super(mc, width, height, top, bottom, itemHeight);
        }

        /**
         * Each add method appends one entry, so the order of calls in setup is the order of rows
         * on screen.
         */
        public void addCategory(String label) {
            this.m_7085_(new CategoryEntry(label));
        }

        public void addToggle(String label, String tooltip,
                              net.minecraftforge.common.ForgeConfigSpec.BooleanValue value) {
            this.m_7085_(new ToggleEntry(label, tooltip, value));
        }

        public void addDoubleField(String label, String tooltip,
                                   net.minecraftforge.common.ForgeConfigSpec.DoubleValue value,
                                   double min, double max) {
            this.m_7085_(new DoubleEntry(label, tooltip, value, min, max));
        }

        public void addIntField(String label, String tooltip,
                                net.minecraftforge.common.ForgeConfigSpec.IntValue value,
                                int min, int max) {
            this.m_7085_(new IntEntry(label, tooltip, value, min, max));
        }

        public void addString(String label, String tooltip,
                              net.minecraftforge.common.ForgeConfigSpec.ConfigValue<String> value) {
            this.m_7085_(new StringEntry(label, tooltip, value));
        }

        public void addModeSelect(String label, String tooltip,
                                  net.minecraftforge.common.ForgeConfigSpec.BooleanValue value) {
            this.m_7085_(new ModeSelectEntry(label, tooltip, value));
        }

        public void addAssetMode(String label, String tooltip,
                                  net.minecraftforge.common.ForgeConfigSpec.BooleanValue value) {
            this.m_7085_(new AssetModeEntry(label, tooltip, value));
        }

        /**
         * Adds a row with no widgets that only takes up space.
         */
        public void addEmpty() { this.m_7085_(new EmptyEntry()); }

        /**
         * Visits rows in list order and saves only the edit-box rows, because toggle, mode and
         * asset rows hold no pending state.
         */
        public void save() {
            for (Entry e : this.m_6702_()) {
                if (e instanceof DoubleEntry d) d.save();
                if (e instanceof IntEntry i) i.save();
                if (e instanceof StringEntry s) s.save();
            }
        }

        // ── Tooltip helper ──
        private void setTooltip(String text) {
            // Wraps at 40 pixels less than the screen width; on a 400-wide screen, lines break at
            // 360 pixels.
            int maxWidth = ModConfigScreen.this.f_96543_ - 40;
            ModConfigScreen.this.activeTooltip = ModConfigScreen.this.f_96547_
                    .m_92923_(Component.m_237113_(text), maxWidth);
        }

        // ── Row width and scrollbar position ──
        @Override
        public int m_5759_() { return ModConfigScreen.this.f_96543_ - 80; }
        /**
         * Rows are the screen width minus 80 wide, and the scrollbar sits at the screen width
         * minus 38. With width 400, rows are 320 wide and the bar is at x 362.
         */
        @Override
        protected int m_5756_() { return ModConfigScreen.this.f_96543_ - 38; }

        // ── Entry base ──
        abstract class Entry extends ContainerObjectSelectionList.Entry<Entry> {}

        // ── Empty spacer row ──
        class EmptyEntry extends Entry {
            /**
             * Draws nothing and returns empty child lists.
             */
            @Override public void m_6311_(GuiGraphics g, int idx, int top, int left,
                                         int width, int height, int mx, int my, boolean hovered, float partial) {}
            @Override public List<? extends GuiEventListener> m_6702_() { return List.of(); }
            @Override public List<? extends NarratableEntry> m_142437_() { return List.of(); }
        }

        // ── Category header ──
        class CategoryEntry extends Entry {
            /**
             * Built once in the constructor, with the text wrapped in dashes.
             */
            private final Component label;

            CategoryEntry(String text) {
                this.label = Component.m_237113_("— " + text + " —");
            }

            @Override
            public void m_6311_(GuiGraphics g, int idx, int top, int left,
                               int width, int height, int mx, int my, boolean hovered, float partial) {
                // A band 2 pixels wider than the row on each side and inset 1 pixel top and
                // bottom, so the bands of neighbouring rows don't touch.
                g.m_280509_(left - 2, top + 1, left + width + 2, top + height - 1, 0x44FFFFFF);
                // The heading is centred across the row, 6 pixels below its top.
                g.m_280653_(ModConfigScreen.this.f_96547_, label, left + width / 2, top + 6, 0xFFDD88);
            }

            @Override public List<? extends GuiEventListener> m_6702_() { return List.of(); }
            @Override public List<? extends NarratableEntry> m_142437_() { return List.of(); }
        }

        // ── Toggle button ──
        class ToggleEntry extends Entry {
            private final String label;
            private final String tooltip;
            private final net.minecraftforge.common.ForgeConfigSpec.BooleanValue value;
            /**
             * One 150-wide button that both shows and changes the value.
             */
            private final Button button;

            ToggleEntry(String label, String tooltip,
                        net.minecraftforge.common.ForgeConfigSpec.BooleanValue value) {
                this.label = label;
                this.tooltip = tooltip;
                this.value = value;
                // After every click the caption is rebuilt from the new value, so the text stays
                // in step with what is stored.
                this.button = Button.m_253074_(Component.m_237113_(label + ": " + fmt(value.get())), b -> {
                    value.set(!value.get());
                    b.m_93666_(Component.m_237113_(label + ": " + fmt(value.get())));
                }).m_252780_(150).m_253136_();
            }

            /**
             * The § codes give the state word its colour.
             */
            private String fmt(boolean b) { return b ? "§aEnabled" : "§cDisabled"; }

            @Override
            public void m_6311_(GuiGraphics g, int idx, int top, int left,
                               int width, int height, int mx, int my, boolean hovered, float partial) {
                // Set every frame because left and top move as the list scrolls; the button ends 2
                // pixels before the row's right edge. For example, left 40 and width 320 give x
                // 208.
                button.m_252865_(left + width - 152);
                button.m_253211_(top + 3);
                button.m_88315_(g, mx, my, partial);
                g.m_280430_(ModConfigScreen.this.f_96547_, Component.m_237113_(label), left + 4, top + 7, 0xFFFFFF);
                // The test is inclusive and covers the whole row, so hovering the button as well
                // as the label shows the tooltip.
                if (mx >= left && mx <= left + width && my >= top && my <= top + height)
                    ConfigList.this.setTooltip(tooltip);
            }

            /**
             * The same button is returned both for input and for narration.
             */
            @Override public List<? extends GuiEventListener> m_6702_() { return List.of(button); }
            @Override public List<? extends NarratableEntry> m_142437_() { return List.of(button); }
        }

        // ── Double editbox ──
        class DoubleEntry extends Entry {
            private final String label;
            private final String tooltip;
            private final net.minecraftforge.common.ForgeConfigSpec.DoubleValue value;
            /**
             * Inclusive bounds that save applies to the parsed number.
             */
            private final double min, max;
            private final EditBox box;

            DoubleEntry(String label, String tooltip,
                        net.minecraftforge.common.ForgeConfigSpec.DoubleValue value, double min, double max) {
                this.label = label;
                this.tooltip = tooltip;
                this.value = value;
                this.min = min;
                this.max = max;
                this.box = new EditBox(ModConfigScreen.this.f_96547_, 0, 0, 150, 18, Component.m_237113_(label));
                // The box accepts at most 15 characters.
                this.box.m_94199_(15);
                // Locale.ROOT keeps '.' as the decimal separator, so Double.parseDouble in save
                // can read the text back. The pattern drops trailing zeros and keeps up to ten
                // fraction digits: 1.0 shows as "1" and 0.05 as "0.05".
                this.box.m_94144_(new DecimalFormat("0.##########", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(value.get()));
            }

            /**
             * Text that fails to parse or falls outside the range quietly keeps the old value.
             * "abc" throws and is ignored, "12" against a maximum of 10 fails the check, and "NaN"
             * fails both comparisons.
             */
            public void save() {
                try {
                    double v = Double.parseDouble(box.m_94155_());
                    if (v >= min && v <= max) value.set(v);
                } catch (NumberFormatException ignored) {}
            }

            @Override
            public void m_6311_(GuiGraphics g, int idx, int top, int left,
                               int width, int height, int mx, int my, boolean hovered, float partial) {
                // The box lines up with the toggle buttons on the right, 4 pixels below the row
                // top, since it is 18 high rather than 20.
                box.m_252865_(left + width - 152);
                box.m_253211_(top + 4);
                box.m_88315_(g, mx, my, partial);
                g.m_280430_(ModConfigScreen.this.f_96547_, Component.m_237113_(label), left + 4, top + 7, 0xFFFFFF);
                if (mx >= left && mx <= left + width && my >= top && my <= top + height)
                    ConfigList.this.setTooltip(tooltip);
            }

            @Override public List<? extends GuiEventListener> m_6702_() { return List.of(box); }
            @Override public List<? extends NarratableEntry> m_142437_() { return List.of(box); }
        }

        // ── Int editbox ──
        class IntEntry extends Entry {
            private final String label;
            private final String tooltip;
            private final net.minecraftforge.common.ForgeConfigSpec.IntValue value;
            /**
             * Inclusive bounds that save applies to the parsed integer.
             */
            private final int min, max;
            private final EditBox box;

            IntEntry(String label, String tooltip,
                     net.minecraftforge.common.ForgeConfigSpec.IntValue value, int min, int max) {
                this.label = label;
                this.tooltip = tooltip;
                this.value = value;
                this.min = min;
                this.max = max;
                this.box = new EditBox(ModConfigScreen.this.f_96547_, 0, 0, 150, 18, Component.m_237113_(label));
                // The box accepts at most 10 characters.
                this.box.m_94199_(10);
                this.box.m_94144_(String.valueOf(value.get()));
            }

            /**
             * Integer.parseInt rejects decimals such as "90.5" and numbers beyond the int range,
             * and both are ignored like values outside min to max; "90" within 10 to 7200 is
             * stored.
             */
            public void save() {
                try {
                    int v = Integer.parseInt(box.m_94155_());
                    if (v >= min && v <= max) value.set(v);
                } catch (NumberFormatException ignored) {}
            }

            @Override
            public void m_6311_(GuiGraphics g, int idx, int top, int left,
                               int width, int height, int mx, int my, boolean hovered, float partial) {
                box.m_252865_(left + width - 152);
                box.m_253211_(top + 4);
                box.m_88315_(g, mx, my, partial);
                g.m_280430_(ModConfigScreen.this.f_96547_, Component.m_237113_(label), left + 4, top + 7, 0xFFFFFF);
                if (mx >= left && mx <= left + width && my >= top && my <= top + height)
                    ConfigList.this.setTooltip(tooltip);
            }

            @Override public List<? extends GuiEventListener> m_6702_() { return List.of(box); }
            @Override public List<? extends NarratableEntry> m_142437_() { return List.of(box); }
        }

        // ── Plain text entry ──
        class StringEntry extends Entry {
            private final String label;
            private final String tooltip;
            private final net.minecraftforge.common.ForgeConfigSpec.ConfigValue<String> value;
            private final EditBox box;

            StringEntry(String label, String tooltip,
                        net.minecraftforge.common.ForgeConfigSpec.ConfigValue<String> value) {
                this.label = label;
                this.tooltip = tooltip;
                this.value = value;
                this.box = new EditBox(ModConfigScreen.this.f_96547_, 0, 0, 150, 18, Component.m_237113_(label));
                // Raised before the text is filled in, so the current value is held against a
                // 512-character limit.
                this.box.m_94199_(512);
                this.box.m_94144_(value.get());
            }

            /**
             * No check is made: any text, including an empty string, replaces the stored value.
             */
            public void save() {
                value.set(box.m_94155_());
            }

            @Override
            public void m_6311_(GuiGraphics g, int idx, int top, int left,
                               int width, int height, int mx, int my, boolean hovered, float partial) {
                box.m_252865_(left + width - 152);
                box.m_253211_(top + 4);
                box.m_88315_(g, mx, my, partial);
                g.m_280430_(ModConfigScreen.this.f_96547_, Component.m_237113_(label), left + 4, top + 7, 0xFFFFFF);
                if (mx >= left && mx <= left + width && my >= top && my <= top + height)
                    ConfigList.this.setTooltip(tooltip);
            }

            @Override public List<? extends GuiEventListener> m_6702_() { return List.of(box); }
            @Override public List<? extends NarratableEntry> m_142437_() { return List.of(box); }
        }

        // ── Mode Select Entry ──
        // Shows two side-by-side buttons; the active one is highlighted.
        class ModeSelectEntry extends Entry {
            private final String label;
            private final String tooltip;
            private final net.minecraftforge.common.ForgeConfigSpec.BooleanValue value;
            private final Button btnStructure;
            /**
             * Both buttons are 75 wide and sit side by side in the space one toggle button uses.
             */
            private final Button btnLegacy;

            ModeSelectEntry(String label, String tooltip,
                            net.minecraftforge.common.ForgeConfigSpec.BooleanValue value) {
                this.label = label;
                this.tooltip = tooltip;
                this.value = value;
                this.btnStructure = Button.m_253074_(Component.m_237113_("New"), b -> {
                    // Only the value changes here; the highlight follows on the next frame because
                    // render reads the value each time.
                    value.set(true);
                }).m_252780_(75).m_253136_();
                this.btnLegacy = Button.m_253074_(Component.m_237113_("Legacy"), b -> {
                    value.set(false);
                }).m_252780_(75).m_253136_();
            }

            @Override
            public void m_6311_(GuiGraphics g, int idx, int top, int left,
                               int width, int height, int mx, int my, boolean hovered, float partial) {
                g.m_280430_(ModConfigScreen.this.f_96547_, Component.m_237113_(label), left + 4, top + 7, 0xFFFFFF);
                if (mx >= left && mx <= left + width && my >= top && my <= top + height)
                    ConfigList.this.setTooltip(tooltip);

                // New starts at btnX and Legacy 77 pixels further right, so the two 75-wide
                // buttons with a 2-pixel gap fill the same 152 pixels as a toggle button and its
                // margin.
                int btnX = left + width - 152;
                btnStructure.m_252865_(btnX);
                btnStructure.m_253211_(top + 3);
                btnLegacy.m_252865_(btnX + 77);
                btnLegacy.m_253211_(top + 3);

                // Highlight active button with a colored border
                if (value.get()) {
                    // Structure active — draw orange glow behind structure button
                    g.m_280509_(btnStructure.m_252754_() - 1, btnStructure.m_252907_() - 1,
                           btnStructure.m_252754_() + btnStructure.m_5711_() + 1,
                           btnStructure.m_252907_() + btnStructure.m_93694_() + 1, 0x88FFAA00);
                } else {
                    // Legacy active — draw orange glow behind legacy button
                    g.m_280509_(btnLegacy.m_252754_() - 1, btnLegacy.m_252907_() - 1,
                           btnLegacy.m_252754_() + btnLegacy.m_5711_() + 1,
                           btnLegacy.m_252907_() + btnLegacy.m_93694_() + 1, 0x88FFAA00);
                }
                // The buttons are drawn after the highlight rectangle, so only its 1-pixel edge
                // shows around the active one.
                btnStructure.m_88315_(g, mx, my, partial);
                btnLegacy.m_88315_(g, mx, my, partial);
            }

            /**
             * Both buttons are listed so that each one can receive clicks and be narrated.
             */
            @Override public List<? extends GuiEventListener> m_6702_() { return List.of(btnStructure, btnLegacy); }
            @Override public List<? extends NarratableEntry> m_142437_() { return List.of(btnStructure, btnLegacy); }
        }

        // ── Asset Mode Entry (Alpha/Remade) ──
        // Shows two side-by-side buttons; changing the value saves and reloads resources immediately.
        class AssetModeEntry extends Entry {
            private final String label;
            private final String tooltip;
            private final net.minecraftforge.common.ForgeConfigSpec.BooleanValue value;
            private final Button btnNew;
            private final Button btnAlpha;

            AssetModeEntry(String label, String tooltip,
                            net.minecraftforge.common.ForgeConfigSpec.BooleanValue value) {
                this.label = label;
                this.tooltip = tooltip;
                this.value = value;
                this.btnNew = Button.m_253074_(Component.m_237113_("New"), b -> {
                    // In this row false means New, the reverse of the village mode row.
                    value.set(false);
                    // Saving and reloading happen at click time, unlike other rows, so the chosen
                    // assets apply without pressing Done, and Cancel afterwards does not undo
                    // them.
                    ConfigScreenConfiguration.SPEC.save();
                    Minecraft.m_91087_().m_91391_();
                }).m_252780_(75).m_253136_();
                this.btnAlpha = Button.m_253074_(Component.m_237113_("Alpha"), b -> {
                    value.set(true);
                    ConfigScreenConfiguration.SPEC.save();
                    Minecraft.m_91087_().m_91391_();
                }).m_252780_(75).m_253136_();
            }

            @Override
            public void m_6311_(GuiGraphics g, int idx, int top, int left,
                               int width, int height, int mx, int my, boolean hovered, float partial) {
                g.m_280430_(ModConfigScreen.this.f_96547_, Component.m_237113_(label), left + 4, top + 7, 0xFFFFFF);
                if (mx >= left && mx <= left + width && my >= top && my <= top + height)
                    ConfigList.this.setTooltip(tooltip);

                // Same layout as the mode row: two 75-wide buttons 77 pixels apart, ending 2
                // pixels before the row's right edge.
                int btnX = left + width - 152;
                btnNew.m_252865_(btnX);
                btnNew.m_253211_(top + 3);
                btnAlpha.m_252865_(btnX + 77);
                btnAlpha.m_253211_(top + 3);

                // Highlight active button
                if (!value.get()) {
                    // New active — draw orange glow behind New button
                    g.m_280509_(btnNew.m_252754_() - 1, btnNew.m_252907_() - 1,
                           btnNew.m_252754_() + btnNew.m_5711_() + 1,
                           btnNew.m_252907_() + btnNew.m_93694_() + 1, 0x88FFAA00);
                } else {
                    // Alpha active — draw orange glow behind Alpha button
                    g.m_280509_(btnAlpha.m_252754_() - 1, btnAlpha.m_252907_() - 1,
                           btnAlpha.m_252754_() + btnAlpha.m_5711_() + 1,
                           btnAlpha.m_252907_() + btnAlpha.m_93694_() + 1, 0x88FFAA00);
                }
                // Drawn over the highlight so it shows as a thin border.
                btnNew.m_88315_(g, mx, my, partial);
                btnAlpha.m_88315_(g, mx, my, partial);
            }

            /**
             * Both buttons are returned for input and for narration.
             */
            @Override public List<? extends GuiEventListener> m_6702_() { return List.of(btnNew, btnAlpha); }
            @Override public List<? extends NarratableEntry> m_142437_() { return List.of(btnNew, btnAlpha); }
        }
    }
}
