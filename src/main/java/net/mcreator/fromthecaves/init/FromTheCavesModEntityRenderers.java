/*
 * Ties every custom entity type of the mod to the client-side renderer that draws it, so the game
 * knows how to display each one. Forge calls the single static handler while the client sets up
 * entity rendering. It passes an event whose registerEntityRenderer pairs an EntityType with a
 * factory. Only the factory is stored here; the renderer object is built from it later, with a
 * rendering context, whenever the game creates its entity renderers. Entity types are read from
 * the registry holders in FromTheCavesModEntities, and all but the last pairing use a renderer
 * class from the mod's client renderer package, while the last reuses vanilla's
 * ThrownItemRenderer.
 */
package net.mcreator.fromthecaves.init;

import net.mcreator.fromthecaves.client.renderer.BehindPhase1Renderer;
import net.mcreator.fromthecaves.client.renderer.BehindPhase3Renderer;
import net.mcreator.fromthecaves.client.renderer.BehindPhase3TwoRenderer;
import net.mcreator.fromthecaves.client.renderer.BoatGuyRenderer;
import net.mcreator.fromthecaves.client.renderer.CrimsonEntityRenderer;
import net.mcreator.fromthecaves.client.renderer.CrossedJaneRenderer;
import net.mcreator.fromthecaves.client.renderer.DeepslateEntityRenderer;
import net.mcreator.fromthecaves.client.renderer.DeidadRenderer;
import net.mcreator.fromthecaves.client.renderer.DoorNether1Renderer;
import net.mcreator.fromthecaves.client.renderer.DoorNether2Renderer;
import net.mcreator.fromthecaves.client.renderer.DoorNether3Renderer;
import net.mcreator.fromthecaves.client.renderer.DoppelgangerRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVES0BEDRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVES2BEDRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVES2FLOORRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVES2FLYINGRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVES2STEALRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVES2WALLRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVES2WINDOWRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVES3BITERenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVES3BUILDRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVES3DOPPELRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVES3STABRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESACACIALOGSRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESAMETHYSTRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESBEDRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESBEHINDRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESBEHINDSHADOWRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESBEHINDTWORenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESBELOWSPIDERRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESBIRCHLOGSRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESBIRCHPLANKSRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESCAVESPIDERRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESCOBBLESTONERenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESCROSSDEMONRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESDARKOAKLOGSRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESDIRTRenderer;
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
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESJUNGLELOGSRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESLOOKINGUPRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESMINECARTRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESMINERRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESOAKLOGSRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESOAKPLANKSRenderer;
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
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESSPRUCELOGSRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESSPRUCEPLANKSRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESSTAIRSRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESSTEPSRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESSTONERenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESTHROWRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESTORCHRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESWALLATTACKRenderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESWALLFULL2Renderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESWALLFULL3Renderer;
import net.mcreator.fromthecaves.client.renderer.FROMTHECAVESWALLFULLRenderer;
import net.mcreator.fromthecaves.client.renderer.FromTheCavesRenderer;
import net.mcreator.fromthecaves.client.renderer.GlowstoneEntityRenderer;
import net.mcreator.fromthecaves.client.renderer.HauntedArmorStandRenderer;
import net.mcreator.fromthecaves.client.renderer.JaneRenderer;
import net.mcreator.fromthecaves.client.renderer.NetherrackEntityRenderer;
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
import net.mcreator.fromthecaves.client.renderer.SandEntityRenderer;
import net.mcreator.fromthecaves.client.renderer.WATCHEYESRenderer;
import net.mcreator.fromthecaves.client.renderer.WallNether1Renderer;
import net.mcreator.fromthecaves.client.renderer.WarpedEntityRenderer;
import net.mcreator.fromthecaves.client.renderer.WatcherCknRenderer;
import net.mcreator.fromthecaves.client.renderer.WatcherPRenderer;
import net.mcreator.fromthecaves.client.renderer.WatcherSRenderer;
import net.mcreator.fromthecaves.client.renderer.WatcherVRenderer;
import net.mcreator.fromthecaves.client.renderer.WatcherWRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Subscribes the class to the mod event bus rather than the general Forge bus, because the
 * renderer registration event is posted on the mod bus; subscribed to the Forge bus, the handler
 * would never run. Limiting it to Dist.CLIENT keeps a dedicated server from loading this class and
 * the renderer classes it references, which depend on client-only code.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class FromTheCavesModEntityRenderers {
	@SubscribeEvent
	public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
		// Each call follows one pattern. First, .get() resolves the RegistryObject holder to the
		// registered EntityType. Then the constructor reference serves as an
		// EntityRendererProvider, a function from a rendering context to a renderer. Calling
		// .get() before the entity registry is filled throws, which is why the lookups happen
		// inside this event and not in a static field. Registrations are keyed by entity type, and
		// no type appears twice in this method, so the order of the calls has no effect. A new
		// entity needs one more line like this, or the client has no renderer for it.
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESFRONT.get(), FROMTHECAVESFRONTRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESEYES.get(), FROMTHECAVESEYESRenderer::new);
		// Holder constants put underscores around digits (FROMTHECAVES_2_WALL), while the matching
		// renderer class names drop them (FROMTHECAVES2WALLRenderer). The pairing is fixed by what
		// each line passes, not by the names, so check both sides when adding or renaming an
		// entry.
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVES_2_WALL.get(), FROMTHECAVES2WALLRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESMINER.get(), FROMTHECAVESMINERRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESSIGN.get(), FROMTHECAVESSIGNRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVES_3_DOPPEL.get(), FROMTHECAVES3DOPPELRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESBED.get(), FROMTHECAVESBEDRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVES_2_FLYING.get(), FROMTHECAVES2FLYINGRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVES_2_WINDOW.get(), FROMTHECAVES2WINDOWRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESDOOR.get(), FROMTHECAVESDOORRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVES_2_BED.get(), FROMTHECAVES2BEDRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVES_2_STEAL.get(), FROMTHECAVES2STEALRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVES_3_BUILD.get(), FROMTHECAVES3BUILDRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROM_THE_CAVES.get(), FromTheCavesRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESBEHIND.get(), FROMTHECAVESBEHINDRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESTORCH.get(), FROMTHECAVESTORCHRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVES_3_STAB.get(), FROMTHECAVES3STABRenderer::new);
		// The pattern is unchanged in this run of entries. The renderer class paired with each
		// holder must take that holder's entity class as its type parameter. Otherwise the
		// constructor reference does not fit the provider type that registerEntityRenderer infers
		// from the entity type, and the line fails to compile.
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_P.get(), PossessedPRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_C.get(), PossessedCRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_W.get(), PossessedWRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_S.get(), PossessedSRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_V.get(), PossessedVRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_IG.get(), PossessedIGRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_SURVIVOR.get(), PossessedSurvivorRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESTHROW.get(), FROMTHECAVESTHROWRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESWALLATTACK.get(), FROMTHECAVESWALLATTACKRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESSPIDER.get(), FROMTHECAVESSPIDERRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESCAVESPIDER.get(), FROMTHECAVESCAVESPIDERRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESROOF.get(), FROMTHECAVESROOFRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_WATCHER.get(), PossessedWatcherRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESSOUNDMIMIC.get(), FROMTHECAVESSOUNDMIMICRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESCROSSDEMON.get(), FROMTHECAVESCROSSDEMONRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.WATCHER_S.get(), WatcherSRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.WATCHER_P.get(), WatcherPRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.WATCHER_W.get(), WatcherWRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.WATCHER_CKN.get(), WatcherCknRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESBELOWSPIDER.get(), FROMTHECAVESBELOWSPIDERRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESWALLFULL.get(), FROMTHECAVESWALLFULLRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESSTAIRS.get(), FROMTHECAVESSTAIRSRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.WATCHEYES.get(), WATCHEYESRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESSTEPS.get(), FROMTHECAVESSTEPSRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESPARTRUN.get(), FROMTHECAVESPARTRUNRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_Z.get(), PossessedZRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_CRP.get(), PossessedCrpRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_SK.get(), PossessedSkRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_SP.get(), PossessedSpRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_END.get(), PossessedEndRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESHIDE.get(), FROMTHECAVESHIDERenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESSIGNFRONT.get(), FROMTHECAVESSIGNFRONTRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESSKY.get(), FROMTHECAVESSKYRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESEYELESS.get(), FROMTHECAVESEYELESSRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESFAR.get(), FROMTHECAVESFARRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESBEHINDTWO.get(), FROMTHECAVESBEHINDTWORenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESSHADOW.get(), FROMTHECAVESSHADOWRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_RAVAGER.get(), PossessedRavagerRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESMINECART.get(), FROMTHECAVESMINECARTRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_PILL.get(), PossessedPillRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_VIND.get(), PossessedVindRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_EV.get(), PossessedEvRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_SAL.get(), PossessedSalRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_SQ.get(), PossessedSqRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_G.get(), PossessedGRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVES_0_BED.get(), FROMTHECAVES0BEDRenderer::new);
		// The numbered variants here each get their own renderer class. Two entity types could
		// share one renderer class only if its entity type parameter covered both entity classes,
		// because the provider's type is checked against each EntityType separately.
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESWALLFULL_2.get(), FROMTHECAVESWALLFULL2Renderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESWALLFULL_3.get(), FROMTHECAVESWALLFULL3Renderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_VEX.get(), PossessedVexRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESSHADOWSPIDER.get(), FROMTHECAVESSHADOWSPIDERRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESSHADOWLARGE.get(), FROMTHECAVESSHADOWLARGERenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESFALLING.get(), FROMTHECAVESFALLINGRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESDOOR_2.get(), FROMTHECAVESDOOR2Renderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESDOOR_3.get(), FROMTHECAVESDOOR3Renderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESLOOKINGUP.get(), FROMTHECAVESLOOKINGUPRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.CROSSED_JANE.get(), CrossedJaneRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.JANE.get(), JaneRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.DEIDAD.get(), DeidadRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_CAT.get(), PossessedCatRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.BEHIND_PHASE_3.get(), BehindPhase3Renderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.BEHIND_PHASE_3_TWO.get(), BehindPhase3TwoRenderer::new);
		// The entries from here on still pass a mod renderer class per type. Changing the renderer
		// for one type means editing only its own line, because each registration stands alone and
		// none reads another's result.
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESOAKLOGS.get(), FROMTHECAVESOAKLOGSRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESDARKOAKLOGS.get(), FROMTHECAVESDARKOAKLOGSRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESOAKPLANKS.get(), FROMTHECAVESOAKPLANKSRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESACACIALOGS.get(), FROMTHECAVESACACIALOGSRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESAMETHYST.get(), FROMTHECAVESAMETHYSTRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESJUNGLELOGS.get(), FROMTHECAVESJUNGLELOGSRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESBIRCHLOGS.get(), FROMTHECAVESBIRCHLOGSRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESCOBBLESTONE.get(), FROMTHECAVESCOBBLESTONERenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESDIRT.get(), FROMTHECAVESDIRTRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESBIRCHPLANKS.get(), FROMTHECAVESBIRCHPLANKSRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESSPRUCELOGS.get(), FROMTHECAVESSPRUCELOGSRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESSPRUCEPLANKS.get(), FROMTHECAVESSPRUCEPLANKSRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESSTONE.get(), FROMTHECAVESSTONERenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.NETHERRACK_ENTITY.get(), NetherrackEntityRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.CRIMSON_ENTITY.get(), CrimsonEntityRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.WARPED_ENTITY.get(), WarpedEntityRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.GLOWSTONE_ENTITY.get(), GlowstoneEntityRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.BOAT_GUY.get(), BoatGuyRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.DOPPELGANGER.get(), DoppelgangerRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POT_JUMPSCARE.get(), PotJumpscareRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.DEEPSLATE_ENTITY.get(), DeepslateEntityRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.SAND_ENTITY.get(), SandEntityRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.BEHIND_PHASE_1.get(), BehindPhase1Renderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.HAUNTED_ARMOR_STAND.get(), HauntedArmorStandRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESHIDELEFT.get(), FROMTHECAVESHIDELEFTRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESHIDESHADOWOLD.get(), FROMTHECAVESHIDESHADOWOLDRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESHIDELEFTSHADOWOLD.get(), FROMTHECAVESHIDELEFTSHADOWOLDRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.WALL_NETHER_1.get(), WallNether1Renderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_STRIDER.get(), PossessedStriderRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_PIGLIN.get(), PossessedPiglinRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_HOGLIN.get(), PossessedHoglinRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.DOOR_NETHER_1.get(), DoorNether1Renderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.DOOR_NETHER_2.get(), DoorNether2Renderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.DOOR_NETHER_3.get(), DoorNether3Renderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVESBEHINDSHADOW.get(), FROMTHECAVESBEHINDSHADOWRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVES_2_FLOOR.get(), FROMTHECAVES2FLOORRenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.FROMTHECAVES_3_BITE.get(), FROMTHECAVES3BITERenderer::new);
		event.registerEntityRenderer(FromTheCavesModEntities.WATCHER_V.get(), WatcherVRenderer::new);
		// Unlike every line above, this pairing uses vanilla's ThrownItemRenderer instead of a mod
		// renderer class. That renderer draws the entity as a flat item sprite turned toward the
		// camera, taking the item from the entity itself. For the reference to compile, the entity
		// class must implement ItemSupplier. The one-argument constructor used here applies the
		// default scale of 1.0 and does not force full brightness.
		event.registerEntityRenderer(FromTheCavesModEntities.POSSESSED_SK_PROJECTILE.get(), ThrownItemRenderer::new);
	}
}
