/*
 * Registers all of the mod's blocks with Forge through one deferred register under the
 * "from_the_caves" namespace. Each public field pairs a lowercase registry name with a supplier
 * that builds the block. The suppliers run only after REGISTRY is attached to the mod event bus
 * and the block registration event fires. Until then, calling get() on any of these RegistryObject
 * handles fails. Other code uses the handles to reach the live block instances, and data files use
 * the names.
 */
package net.mcreator.fromthecaves.init;

import net.mcreator.fromthecaves.block.AcaciaCrossBlock;
import net.mcreator.fromthecaves.block.BambooCrossBlock;
import net.mcreator.fromthecaves.block.Barricade2Block;
import net.mcreator.fromthecaves.block.BarricadeBlock;
import net.mcreator.fromthecaves.block.BarricadeLargeBlock;
import net.mcreator.fromthecaves.block.BillyStatueBlock;
import net.mcreator.fromthecaves.block.BirchCrossBlock;
import net.mcreator.fromthecaves.block.CherryCrossBlock;
import net.mcreator.fromthecaves.block.CobblestoneCrossBlock;
import net.mcreator.fromthecaves.block.CookedChickenBlock;
import net.mcreator.fromthecaves.block.CrimsonBarrelBlock;
import net.mcreator.fromthecaves.block.CrimsonChestBlock;
import net.mcreator.fromthecaves.block.CrimsonCrossBlock;
import net.mcreator.fromthecaves.block.CrimsonUpsideDownCrossBlock;
import net.mcreator.fromthecaves.block.CrossFloorBlock;
import net.mcreator.fromthecaves.block.CrossWorkbenchBlock;
import net.mcreator.fromthecaves.block.DarkOakCrossBlock;
import net.mcreator.fromthecaves.block.DeadchickenBlock;
import net.mcreator.fromthecaves.block.DeadpigBlock;
import net.mcreator.fromthecaves.block.DeadsheepBlock;
import net.mcreator.fromthecaves.block.Deadvillager2Block;
import net.mcreator.fromthecaves.block.Deadvillager3Block;
import net.mcreator.fromthecaves.block.DeadvillagerBlock;
import net.mcreator.fromthecaves.block.DeidadPlushBlock;
import net.mcreator.fromthecaves.block.FlamingoBlock;
import net.mcreator.fromthecaves.block.FtcunlittorchBlock;
import net.mcreator.fromthecaves.block.FtcunlittorchwallBlock;
import net.mcreator.fromthecaves.block.JaneStatueBlock;
import net.mcreator.fromthecaves.block.JungleCrossBlock;
import net.mcreator.fromthecaves.block.MangroveCrossBlock;
import net.mcreator.fromthecaves.block.MineshaftSoundsBlock;
import net.mcreator.fromthecaves.block.NightmarePainting10Block;
import net.mcreator.fromthecaves.block.NightmarePainting1Block;
import net.mcreator.fromthecaves.block.NightmarePainting2Block;
import net.mcreator.fromthecaves.block.NightmarePainting3Block;
import net.mcreator.fromthecaves.block.NightmarePainting4Block;
import net.mcreator.fromthecaves.block.NightmarePainting5Block;
import net.mcreator.fromthecaves.block.NightmarePainting6Block;
import net.mcreator.fromthecaves.block.NightmarePainting7Block;
import net.mcreator.fromthecaves.block.NightmarePainting8Block;
import net.mcreator.fromthecaves.block.NightmarePainting9Block;
import net.mcreator.fromthecaves.block.PaintingAmos1Block;
import net.mcreator.fromthecaves.block.PaintingAmos2Block;
import net.mcreator.fromthecaves.block.PaintingAmos3Block;
import net.mcreator.fromthecaves.block.PaintingAmos4Block;
import net.mcreator.fromthecaves.block.PaintingMansion2Block;
import net.mcreator.fromthecaves.block.PaintingMansion3Block;
import net.mcreator.fromthecaves.block.PaintingMansion4Block;
import net.mcreator.fromthecaves.block.PaintingMansionBlock;
import net.mcreator.fromthecaves.block.PaintingNetherBlock;
import net.mcreator.fromthecaves.block.SpruceCrossBlock;
import net.mcreator.fromthecaves.block.StepBlock;
import net.mcreator.fromthecaves.block.UnlitLanternBlock;
import net.mcreator.fromthecaves.block.UpsideDownCrossBlock;
import net.mcreator.fromthecaves.block.WarpedCrossBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Static holder with no methods. Its state is the register and the handles declared below, and
 * class loading creates only the handles, never the blocks. A block added here needs a unique name
 * and a supplier that returns a new instance. A name reused within the namespace is rejected when
 * registration runs, not when the class loads.
 */
public class FromTheCavesModBlocks {
    /**
     * Every name passed to register below is combined with this namespace, so "step" becomes the
     * id "from_the_caves:step". Models, loot tables, recipes and saved worlds refer to that id, so
     * renaming an entry breaks existing data that uses the old name.
     */
    public static final DeferredRegister<Block> REGISTRY = DeferredRegister.create(ForgeRegistries.BLOCKS, "from_the_caves");
    /**
     * The supplier is a lambda and not a ready instance, because Forge calls it during its own
     * registration phase. Building a block earlier, while the class initializes, would happen
     * outside that phase.
     */
    public static final RegistryObject<Block> STEP = REGISTRY.register("step", () -> new StepBlock());
    public static final RegistryObject<Block> CROSS_FLOOR = REGISTRY.register("cross_floor", () -> new CrossFloorBlock());
    public static final RegistryObject<Block> DEADPIG = REGISTRY.register("deadpig", () -> new DeadpigBlock());
    public static final RegistryObject<Block> UPSIDE_DOWN_CROSS = REGISTRY.register("upside_down_cross", () -> new UpsideDownCrossBlock());
    /**
     * The standing unlit torch and the wall-mounted variant are two separate registrations. Each
     * has its own id and class, so placement logic that switches between them needs both handles.
     */
    public static final RegistryObject<Block> FTCUNLITTORCH = REGISTRY.register("ftcunlittorch", () -> new FtcunlittorchBlock());
    public static final RegistryObject<Block> FTCUNLITTORCHWALL = REGISTRY.register("ftcunlittorchwall", () -> new FtcunlittorchwallBlock());
    public static final RegistryObject<Block> DEADCHICKEN = REGISTRY.register("deadchicken", () -> new DeadchickenBlock());
    public static final RegistryObject<Block> DEADVILLAGER = REGISTRY.register("deadvillager", () -> new DeadvillagerBlock());
    public static final RegistryObject<Block> DEADSHEEP = REGISTRY.register("deadsheep", () -> new DeadsheepBlock());
    public static final RegistryObject<Block> DEADVILLAGER_2 = REGISTRY.register("deadvillager_2", () -> new Deadvillager2Block());
    public static final RegistryObject<Block> JANE_STATUE = REGISTRY.register("jane_statue", () -> new JaneStatueBlock());
    public static final RegistryObject<Block> BILLY_STATUE = REGISTRY.register("billy_statue", () -> new BillyStatueBlock());
    public static final RegistryObject<Block> FLAMINGO = REGISTRY.register("flamingo", () -> new FlamingoBlock());
    public static final RegistryObject<Block> DARK_OAK_CROSS = REGISTRY.register("dark_oak_cross", () -> new DarkOakCrossBlock());
    public static final RegistryObject<Block> WARPED_CROSS = REGISTRY.register("warped_cross", () -> new WarpedCrossBlock());
    public static final RegistryObject<Block> SPRUCE_CROSS = REGISTRY.register("spruce_cross", () -> new SpruceCrossBlock());
    public static final RegistryObject<Block> MANGROVE_CROSS = REGISTRY.register("mangrove_cross", () -> new MangroveCrossBlock());
    public static final RegistryObject<Block> JUNGLE_CROSS = REGISTRY.register("jungle_cross", () -> new JungleCrossBlock());
    public static final RegistryObject<Block> CRIMSON_CROSS = REGISTRY.register("crimson_cross", () -> new CrimsonCrossBlock());
    public static final RegistryObject<Block> CHERRY_CROSS = REGISTRY.register("cherry_cross", () -> new CherryCrossBlock());
    public static final RegistryObject<Block> BIRCH_CROSS = REGISTRY.register("birch_cross", () -> new BirchCrossBlock());
    public static final RegistryObject<Block> BAMBOO_CROSS = REGISTRY.register("bamboo_cross", () -> new BambooCrossBlock());
    public static final RegistryObject<Block> ACACIA_CROSS = REGISTRY.register("acacia_cross", () -> new AcaciaCrossBlock());
    /**
     * Each painting variant has its own block class and id. The number in the name is part of the
     * id, so painting 9 is "from_the_caves:nightmare_painting_9".
     */
    public static final RegistryObject<Block> NIGHTMARE_PAINTING_1 = REGISTRY.register("nightmare_painting_1", () -> new NightmarePainting1Block());
    public static final RegistryObject<Block> NIGHTMARE_PAINTING_2 = REGISTRY.register("nightmare_painting_2", () -> new NightmarePainting2Block());
    public static final RegistryObject<Block> NIGHTMARE_PAINTING_3 = REGISTRY.register("nightmare_painting_3", () -> new NightmarePainting3Block());
    /**
     * Number 5 is declared before number 4. Blocks are looked up by the names given here, so this
     * declaration order does not change either block's id.
     */
    public static final RegistryObject<Block> NIGHTMARE_PAINTING_5 = REGISTRY.register("nightmare_painting_5", () -> new NightmarePainting5Block());
    public static final RegistryObject<Block> NIGHTMARE_PAINTING_4 = REGISTRY.register("nightmare_painting_4", () -> new NightmarePainting4Block());
    public static final RegistryObject<Block> NIGHTMARE_PAINTING_6 = REGISTRY.register("nightmare_painting_6", () -> new NightmarePainting6Block());
    public static final RegistryObject<Block> NIGHTMARE_PAINTING_7 = REGISTRY.register("nightmare_painting_7", () -> new NightmarePainting7Block());
    public static final RegistryObject<Block> NIGHTMARE_PAINTING_8 = REGISTRY.register("nightmare_painting_8", () -> new NightmarePainting8Block());
    public static final RegistryObject<Block> PAINTING_AMOS_1 = REGISTRY.register("painting_amos_1", () -> new PaintingAmos1Block());
    public static final RegistryObject<Block> PAINTING_AMOS_2 = REGISTRY.register("painting_amos_2", () -> new PaintingAmos2Block());
    public static final RegistryObject<Block> PAINTING_AMOS_3 = REGISTRY.register("painting_amos_3", () -> new PaintingAmos3Block());
    /**
     * This villager variant is declared among the painting entries, not next to the other two
     * villager variants. The field position has no effect on its id,
     * "from_the_caves:deadvillager_3".
     */
    public static final RegistryObject<Block> DEADVILLAGER_3 = REGISTRY.register("deadvillager_3", () -> new Deadvillager3Block());
    public static final RegistryObject<Block> COOKED_CHICKEN = REGISTRY.register("cooked_chicken", () -> new CookedChickenBlock());
    public static final RegistryObject<Block> NIGHTMARE_PAINTING_9 = REGISTRY.register("nightmare_painting_9", () -> new NightmarePainting9Block());
    public static final RegistryObject<Block> NIGHTMARE_PAINTING_10 = REGISTRY.register("nightmare_painting_10", () -> new NightmarePainting10Block());
    public static final RegistryObject<Block> PAINTING_AMOS_4 = REGISTRY.register("painting_amos_4", () -> new PaintingAmos4Block());
    public static final RegistryObject<Block> UNLIT_LANTERN = REGISTRY.register("unlit_lantern", () -> new UnlitLanternBlock());
    /**
     * This entry and the next one both construct MineshaftSoundsBlock. Each supplier creates its
     * own object, so the two are distinct Block instances with identical behaviour, told apart
     * only by registry name.
     */
    public static final RegistryObject<Block> MINESHAFT_SOUNDS = REGISTRY.register("mineshaft_sounds", () -> new MineshaftSoundsBlock());
    /**
     * The field name and id describe an attic, but the class is the same as in the entry above.
     * Anything that should differ between the two locations cannot come from the block class. It
     * can only come from the id, for example through its own model or loot table.
     */
    public static final RegistryObject<Block> MANSION_ATTIC_SOUNDS = REGISTRY.register("mansion_attic_sounds", () -> new MineshaftSoundsBlock());
    public static final RegistryObject<Block> PAINTING_MANSION = REGISTRY.register("painting_mansion", () -> new PaintingMansionBlock());
    public static final RegistryObject<Block> PAINTING_MANSION_2 = REGISTRY.register("painting_mansion_2", () -> new PaintingMansion2Block());
    public static final RegistryObject<Block> PAINTING_MANSION_3 = REGISTRY.register("painting_mansion_3", () -> new PaintingMansion3Block());
    public static final RegistryObject<Block> PAINTING_MANSION_4 = REGISTRY.register("painting_mansion_4", () -> new PaintingMansion4Block());
    public static final RegistryObject<Block> BARRICADE = REGISTRY.register("barricade", () -> new BarricadeBlock());
    public static final RegistryObject<Block> BARRICADE_LARGE = REGISTRY.register("barricade_large", () -> new BarricadeLargeBlock());
    public static final RegistryObject<Block> PAINTING_NETHER = REGISTRY.register("painting_nether", () -> new PaintingNetherBlock());
    /**
     * The field, the id "flamy_plush" and the class DeidadPlushBlock use different names. Java
     * code reaches this block through FLAMY_PLUSH, and resource files must use "flamy_plush".
     */
    public static final RegistryObject<Block> FLAMY_PLUSH = REGISTRY.register("flamy_plush", () -> new DeidadPlushBlock());
    /**
     * The crimson chest and the crimson barrel (two entries below) are registered here as blocks
     * only. Any storage they provide comes from their own classes, not from this register.
     */
    public static final RegistryObject<Block> CRIMSON_CHEST = REGISTRY.register("crimson_chest", () -> new CrimsonChestBlock());
    public static final RegistryObject<Block> CRIMSON_UPSIDE_DOWN_CROSS = REGISTRY.register("crimson_upside_down_cross", () -> new CrimsonUpsideDownCrossBlock());
    public static final RegistryObject<Block> BARRICADE_2 = REGISTRY.register("barricade_2", () -> new Barricade2Block());
    public static final RegistryObject<Block> CRIMSON_BARREL = REGISTRY.register("crimson_barrel", () -> new CrimsonBarrelBlock());
    /**
     * The cross workbench is registered like every other decorative entry. Any interaction it
     * offers must come from CrossWorkbenchBlock itself, since this line supplies nothing beyond
     * the constructor call.
     */
    public static final RegistryObject<Block> CROSS_WORKBENCH = REGISTRY.register("cross_workbench", () -> new CrossWorkbenchBlock());
    public static final RegistryObject<Block> COBBLESTONE_CROSS = REGISTRY.register("cobblestone_cross", () -> new CobblestoneCrossBlock());
    /**
     * Unlike every other entry, this one uses the base Block class directly, with its properties
     * chained inline instead of a dedicated subclass. The block therefore has no behaviour beyond
     * what these property calls set. The chain starts from a fresh Properties object, then applies
     * the sound type and finally the two float arguments. Changing its look or sound means editing
     * this line, and adding custom behaviour means replacing Block with a new subclass.
     */
    public static final RegistryObject<Block> CEMETERY_MARKER = REGISTRY.register("cemetery_marker", () -> new Block(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56742_).m_60913_(1.5f, 6f)));
}
