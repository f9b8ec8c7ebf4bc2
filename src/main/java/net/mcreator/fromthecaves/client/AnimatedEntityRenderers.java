/*
 * Binds each of the mod's entity types to the renderer class that draws it on the client. NeoForge
 * finds this class through its subscriber annotation and, during client start-up, calls its single
 * listener with the renderer registration event. The listener then makes one
 * registerEntityRenderer call per entity type, ninety in all. Each call pairs a type taken from a
 * FromTheCavesModEntities holder with a constructor reference that the game keeps and invokes
 * later to build the renderer. No state is kept here, and every call names a different holder, so
 * the order of the calls does not change the result.
 */
package net.mcreator.fromthecaves.client;

import net.mcreator.fromthecaves.client.renderer.BehindPhase1Renderer;
import net.mcreator.fromthecaves.client.renderer.BehindPhase3Renderer;
import net.mcreator.fromthecaves.client.renderer.BehindPhase3TwoRenderer;
import net.mcreator.fromthecaves.client.renderer.BoatGuyRenderer;
import net.mcreator.fromthecaves.client.renderer.CrossedJaneRenderer;
import net.mcreator.fromthecaves.client.renderer.DeidadRenderer;
import net.mcreator.fromthecaves.client.renderer.DoorNether1Renderer;
import net.mcreator.fromthecaves.client.renderer.DoorNether2Renderer;
import net.mcreator.fromthecaves.client.renderer.DoorNether3Renderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVES0BEDRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVES2BEDRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVES2FLYINGRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVES2STEALRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVES2WALLRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVES2WINDOWRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVES3BUILDRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVES3DOPPELRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVES3STABRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESBEDRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESBEHINDRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESBEHINDSHADOWRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESBEHINDTWORenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESBELOWSPIDERRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESCAVESPIDERRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESCROSSDEMONRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESDOOR2Renderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESDOOR3Renderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESDOORRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESEYELESSRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESEYESRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESFALLINGRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESFARRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESFRONTRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESHIDELEFTRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESHIDELEFTSHADOWOLDRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESHIDERenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESHIDESHADOWOLDRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESLOOKINGUPRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESMINECARTRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESMINERRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESPARTRUNRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESROOFRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESSHADOWLARGERenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESSHADOWRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESSHADOWSPIDERRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESSIGNFRONTRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESSIGNRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESSKYRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESSOUNDMIMICRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESSPIDERRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESSTAIRSRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESSTEPSRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESTHROWRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESWALLATTACKRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESWALLFULL2Renderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESWALLFULL3Renderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESWALLFULLRenderer;
import net.mcreator.fromthecaves.client.renderer.JaneRenderer;
import net.mcreator.fromthecaves.client.renderer.PossessedCRenderer;
import net.mcreator.fromthecaves.client.renderer.PossessedCatRenderer;
import net.mcreator.fromthecaves.client.renderer.PossessedCrpRenderer;
import net.mcreator.fromthecaves.client.renderer.PossessedEndRenderer;
import net.mcreator.fromthecaves.client.renderer.PossessedEvRenderer;
import net.mcreator.fromthecaves.client.renderer.PossessedGRenderer;
import net.mcreator.fromthecaves.client.renderer.PossessedHoglinRenderer;
import net.mcreator.fromthecaves.client.renderer.PossessedIGRenderer;
import net.mcreator.fromthecaves.client.renderer.PossessedPRenderer;
import net.mcreator.fromthecaves.client.renderer.PossessedPiglinRenderer;
import net.mcreator.fromthecaves.client.renderer.PossessedPillRenderer;
import net.mcreator.fromthecaves.client.renderer.PossessedRavagerRenderer;
import net.mcreator.fromthecaves.client.renderer.PossessedSRenderer;
import net.mcreator.fromthecaves.client.renderer.PossessedSalRenderer;
import net.mcreator.fromthecaves.client.renderer.PossessedSkRenderer;
import net.mcreator.fromthecaves.client.renderer.PossessedSpRenderer;
import net.mcreator.fromthecaves.client.renderer.PossessedSqRenderer;
import net.mcreator.fromthecaves.client.renderer.PossessedStriderRenderer;
import net.mcreator.fromthecaves.client.renderer.PossessedSurvivorRenderer;
import net.mcreator.fromthecaves.client.renderer.PossessedVRenderer;
import net.mcreator.fromthecaves.client.renderer.PossessedVexRenderer;
import net.mcreator.fromthecaves.client.renderer.PossessedVindRenderer;
import net.mcreator.fromthecaves.client.renderer.PossessedWRenderer;
import net.mcreator.fromthecaves.client.renderer.PossessedWatcherRenderer;
import net.mcreator.fromthecaves.client.renderer.PossessedZRenderer;
import net.mcreator.fromthecaves.client.renderer.PotJumpscareRenderer;
import net.mcreator.fromthecaves.client.renderer.WATCHEYESRenderer;
import net.mcreator.fromthecaves.client.renderer.WallNether1Renderer;
import net.mcreator.fromthecaves.client.renderer.WatcherCknRenderer;
import net.mcreator.fromthecaves.client.renderer.WatcherPRenderer;
import net.mcreator.fromthecaves.client.renderer.WatcherSRenderer;
import net.mcreator.fromthecaves.client.renderer.WatcherWRenderer;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

// Animated entity renderer registration.
@EventBusSubscriber(modid = "from_the_caves", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class AnimatedEntityRenderers {
	/**
	 * The bus hands the event to this method by its parameter type, so the method must stay public
	 * and static with that one parameter, since the class-level subscriber only registers static
	 * listeners. With value set to Dist.CLIENT the class is skipped on a dedicated server, which
	 * keeps the client-only renderer classes from being loaded there. The modid must match the
	 * mod's own id, and bus must stay MOD, because the renderer registration event is posted on
	 * the mod event bus, not the game bus.
	 */
	@SubscribeEvent
	public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
		// FROMTHECAVESFRONT.get() yields the registered EntityType, and
		// FROMTHECAVESFRONTRenderer::new becomes an EntityRendererProvider, a function from a
		// renderer context to a renderer. The constructor is not run here. The provider is stored
		// and called with a context when the client builds its entity renderers, so a failure
		// inside a renderer's constructor shows up at that point, not during this event.
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESFRONT.get(), FROMTHECAVESFRONTRenderer::new);
		// registerEntityRenderer is generic over the entity class. Each renderer's constructor
		// must therefore accept the context argument, and its entity type parameter must fit the
		// holder's entity type. A mismatch is a compile error on the call, not a runtime failure.
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESEYES.get(), FROMTHECAVESEYESRenderer::new);
		// Holder constants and renderer class names are not derived from each other by one fixed
		// rule. FROMTHECAVES_2_WALL pairs with FROMTHECAVES2WALLRenderer, with the underscores
		// dropped, while later holders such as POSSESSED_IG or BEHIND_PHASE_3 pair with mixed-case
		// renderer names. When adding an entry, look up both names instead of building one from
		// the other.
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVES_2_WALL.get(), FROMTHECAVES2WALLRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESMINER.get(), FROMTHECAVESMINERRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESSIGN.get(), FROMTHECAVESSIGNRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVES_3_DOPPEL.get(),
				FROMTHECAVES3DOPPELRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESBED.get(), FROMTHECAVESBEDRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVES_2_FLYING.get(),
				FROMTHECAVES2FLYINGRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVES_2_WINDOW.get(),
				FROMTHECAVES2WINDOWRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESDOOR.get(), FROMTHECAVESDOORRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVES_2_BED.get(), FROMTHECAVES2BEDRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVES_2_STEAL.get(),
				FROMTHECAVES2STEALRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVES_3_BUILD.get(),
				FROMTHECAVES3BUILDRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESBEHIND.get(), FROMTHECAVESBEHINDRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVES_3_STAB.get(), FROMTHECAVES3STABRenderer::new);
		// Each .get() resolves a deferred holder to its EntityType, which only works once the
		// entity registry has been filled. That has happened by the time this event is posted.
		// Keep these lookups inside the listener and do not move them into static initialisers of
		// this class, which run when the class is loaded and can run before registration finishes.
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_P.get(), PossessedPRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_C.get(), PossessedCRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_W.get(), PossessedWRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_S.get(), PossessedSRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_V.get(), PossessedVRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_IG.get(), PossessedIGRenderer::new);
		// Each entity type gets exactly one renderer from this method. If a type's line is
		// removed, that type gets no renderer from this class. A new entity type needs both a
		// renderer import above and its own call here.
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_SURVIVOR.get(), PossessedSurvivorRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESTHROW.get(), FROMTHECAVESTHROWRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESWALLATTACK.get(),
				FROMTHECAVESWALLATTACKRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESSPIDER.get(), FROMTHECAVESSPIDERRenderer::new);
		// FROMTHECAVESSPIDER and FROMTHECAVESCAVESPIDER are separate holders, each with its own
		// renderer. A registration covers only the exact type it names, never another type whose
		// name contains it, so the same holds for SIGN and SIGNFRONT, SHADOW and SHADOWLARGE, and
		// the BELOWSPIDER and SHADOWSPIDER entries further down.
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESCAVESPIDER.get(),
				FROMTHECAVESCAVESPIDERRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESROOF.get(), FROMTHECAVESROOFRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_WATCHER.get(), PossessedWatcherRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESSOUNDMIMIC.get(),
				FROMTHECAVESSOUNDMIMICRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESCROSSDEMON.get(),
				FROMTHECAVESCROSSDEMONRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.WATCHER_S.get(), WatcherSRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.WATCHER_P.get(), WatcherPRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.WATCHER_W.get(), WatcherWRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.WATCHER_CKN.get(), WatcherCknRenderer::new);
		// The calls do not depend on one another. Each one only adds a type-to-provider pair, so
		// inserting a new call between existing ones leaves every other binding unchanged.
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESBELOWSPIDER.get(),
				FROMTHECAVESBELOWSPIDERRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESWALLFULL.get(),
				FROMTHECAVESWALLFULLRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESSTAIRS.get(), FROMTHECAVESSTAIRSRenderer::new);
		// WATCHEYES is registered with WATCHEYESRenderer and is separate from FROMTHECAVESEYES
		// above and from the four WATCHER_ holders, each of which has its own renderer.
		event.registerEntityRenderer(FromTheCavesModEntities.WATCHEYES.get(), WATCHEYESRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESSTEPS.get(), FROMTHECAVESSTEPSRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESPARTRUN.get(), FROMTHECAVESPARTRUNRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_Z.get(), PossessedZRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_CRP.get(), PossessedCrpRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_SK.get(), PossessedSkRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_SP.get(), PossessedSpRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_END.get(), PossessedEndRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESHIDE.get(), FROMTHECAVESHIDERenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESSIGNFRONT.get(),
				FROMTHECAVESSIGNFRONTRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESSKY.get(), FROMTHECAVESSKYRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESEYELESS.get(), FROMTHECAVESEYELESSRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESFAR.get(), FROMTHECAVESFARRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESBEHINDTWO.get(),
				FROMTHECAVESBEHINDTWORenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESSHADOW.get(), FROMTHECAVESSHADOWRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_RAVAGER.get(), PossessedRavagerRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESMINECART.get(),
				FROMTHECAVESMINECARTRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_PILL.get(), PossessedPillRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_VIND.get(), PossessedVindRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_EV.get(), PossessedEvRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_SAL.get(), PossessedSalRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_SQ.get(), PossessedSqRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_G.get(), PossessedGRenderer::new);
		// FROMTHECAVES_0_BED maps to FROMTHECAVES0BEDRenderer, dropping the underscores like the
		// other numbered holders. It is a separate type from FROMTHECAVESBED and
		// FROMTHECAVES_2_BED, and each of the three has its own renderer.
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVES_0_BED.get(), FROMTHECAVES0BEDRenderer::new);
		// The WALLFULL, DOOR and BEHIND holders come in numbered or suffixed variants. Each
		// variant, such as FROMTHECAVESWALLFULL_2 here or FROMTHECAVESDOOR_3 below, is bound to
		// its own renderer class; no single renderer is shared across a set.
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESWALLFULL_2.get(),
				FROMTHECAVESWALLFULL2Renderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESWALLFULL_3.get(),
				FROMTHECAVESWALLFULL3Renderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_VEX.get(), PossessedVexRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESSHADOWSPIDER.get(),
				FROMTHECAVESSHADOWSPIDERRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESSHADOWLARGE.get(),
				FROMTHECAVESSHADOWLARGERenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESFALLING.get(),
				FROMTHECAVESFALLINGRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESDOOR_2.get(), FROMTHECAVESDOOR2Renderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESDOOR_3.get(), FROMTHECAVESDOOR3Renderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESLOOKINGUP.get(),
				FROMTHECAVESLOOKINGUPRenderer::new);
		// Holders with underscored words map to CamelCase renderer names, for example
		// BEHIND_PHASE_3_TWO to BehindPhase3TwoRenderer and CROSSED_JANE to CrossedJaneRenderer.
		// Those names are kept apart from the all-caps FROMTHECAVES family, even where the words
		// overlap.
		event.registerEntityRenderer(FromTheCavesModEntities.CROSSED_JANE.get(), CrossedJaneRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.JANE.get(), JaneRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.DEIDAD.get(), DeidadRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_CAT.get(), PossessedCatRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.BEHIND_PHASE_3.get(), BehindPhase3Renderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.BEHIND_PHASE_3_TWO.get(), BehindPhase3TwoRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.BOAT_GUY.get(), BoatGuyRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POT_JUMPSCARE.get(), PotJumpscareRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.BEHIND_PHASE_1.get(), BehindPhase1Renderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESHIDELEFT.get(),
				FROMTHECAVESHIDELEFTRenderer::new);
		// FROMTHECAVESHIDESHADOWOLD and FROMTHECAVESHIDELEFTSHADOWOLD are registered like every
		// other type. They have renderers separate from those of FROMTHECAVESHIDE and
		// FROMTHECAVESHIDELEFT.
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESHIDESHADOWOLD.get(),
				FROMTHECAVESHIDESHADOWOLDRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESHIDELEFTSHADOWOLD.get(),
				FROMTHECAVESHIDELEFTSHADOWOLDRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.WALL_NETHER_1.get(), WallNether1Renderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_STRIDER.get(), PossessedStriderRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_PIGLIN.get(), PossessedPiglinRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_HOGLIN.get(), PossessedHoglinRenderer::new);
		// DOOR_NETHER_1 through DOOR_NETHER_3 each get their own DoorNetherRenderer class with the
		// matching number, in the same way the FROMTHECAVESDOOR variants do.
		event.registerEntityRenderer(FromTheCavesModEntities.DOOR_NETHER_1.get(), DoorNether1Renderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.DOOR_NETHER_2.get(), DoorNether2Renderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.DOOR_NETHER_3.get(), DoorNether3Renderer::new);
		// This is the last binding, and the listener returns right after it. New entity types can
		// be appended here together with their renderer imports.
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESBEHINDSHADOW.get(),
				FROMTHECAVESBEHINDSHADOWRenderer::new);
	}
}
