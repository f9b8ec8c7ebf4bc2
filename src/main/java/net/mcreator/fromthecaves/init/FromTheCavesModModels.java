/*
 * Registers, on the client only, a layer definition for each of the ten model classes. Each
 * registration pairs a class's LAYER_LOCATION with its createBodyLayer factory, so that the game
 * can later look up and build each model by its location.
 */
package net.mcreator.fromthecaves.init;

import net.mcreator.fromthecaves.client.model.Modelcow_possesed;
import net.mcreator.fromthecaves.client.model.ModelftcSPIDER;
import net.mcreator.fromthecaves.client.model.Modelirongolem_possesed;
import net.mcreator.fromthecaves.client.model.Modelphase1;
import net.mcreator.fromthecaves.client.model.Modelphase2remake;
import net.mcreator.fromthecaves.client.model.Modelphase3;
import net.mcreator.fromthecaves.client.model.Modelpig_possesed;
import net.mcreator.fromthecaves.client.model.Modelsheep_possesed;
import net.mcreator.fromthecaves.client.model.Modelvillager_possesed;
import net.mcreator.fromthecaves.client.model.Modelwolf_possesed;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Bus.MOD together with Dist.CLIENT means this class receives mod lifecycle events, and only in a
 * client environment, which is where layer definitions are registered.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class FromTheCavesModModels {
	@SubscribeEvent
	public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
		// Each call passes a method reference rather than a built definition, so the event decides
		// when createBodyLayer runs. A new model class needs one more line of this same form.
		event.registerLayerDefinition(Modelphase3.LAYER_LOCATION, Modelphase3::createBodyLayer);
		event.registerLayerDefinition(Modelphase1.LAYER_LOCATION, Modelphase1::createBodyLayer);
		event.registerLayerDefinition(Modelphase2remake.LAYER_LOCATION, Modelphase2remake::createBodyLayer);
		event.registerLayerDefinition(Modelsheep_possesed.LAYER_LOCATION, Modelsheep_possesed::createBodyLayer);
		event.registerLayerDefinition(Modelpig_possesed.LAYER_LOCATION, Modelpig_possesed::createBodyLayer);
		event.registerLayerDefinition(Modelvillager_possesed.LAYER_LOCATION, Modelvillager_possesed::createBodyLayer);
		event.registerLayerDefinition(Modelwolf_possesed.LAYER_LOCATION, Modelwolf_possesed::createBodyLayer);
		event.registerLayerDefinition(Modelirongolem_possesed.LAYER_LOCATION, Modelirongolem_possesed::createBodyLayer);
		event.registerLayerDefinition(ModelftcSPIDER.LAYER_LOCATION, ModelftcSPIDER::createBodyLayer);
		event.registerLayerDefinition(Modelcow_possesed.LAYER_LOCATION, Modelcow_possesed::createBodyLayer);
	}
}
