// Stand-in for Minecraft's EntityRendererProvider: builds an entity renderer from the client's context.
package net.minecraft.client.renderer.entity;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
	EntityRenderer<T> m_174010_(Context context); // create

	class Context {
		private final Map<ModelLayerLocation, Supplier<LayerDefinition>> layers;
		private final ModelManager modelManager;

		public Context(Map<ModelLayerLocation, Supplier<LayerDefinition>> layers, ModelManager modelManager) {
			this.layers = layers;
			this.modelManager = modelManager;
		}

		/** Bakes a registered layer; a vanilla layer (not defined here) gives a part whose children come on demand. */
		public ModelPart m_174023_(ModelLayerLocation layer) { // bakeLayer
			Supplier<LayerDefinition> def = layers.get(layer);
			if (def != null)
				return def.get().m_171564_();
			if (layer.m_171123_().getNamespace().equals("minecraft"))
				return new ModelPart(0, Map.of(), true);
			throw new IllegalArgumentException("No model for layer " + layer);
		}

		public ModelPart bakeLayer(ModelLayerLocation layer) {
			return m_174023_(layer);
		}

		public ModelManager m_266367_() { // getModelManager
			return modelManager;
		}

		public ModelManager getModelManager() {
			return modelManager;
		}
	}
}
