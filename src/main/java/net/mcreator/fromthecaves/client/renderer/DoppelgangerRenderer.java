/*
 * Draws the doppelganger as a player, copying a chosen player's skin and arm shape when the entity
 * carries a target skin UUID. `render` and `getTextureLocation` look that UUID up the same way.
 * They first try a player loaded in the client level, then the skin manager's skin data for a
 * profile built from the UUID, then the default skin derived from the UUID. Each `render` call
 * swaps the inherited `model` field before delegating to the parent, so the choice is made per
 * entity per frame. With no UUID, the classic model and a fixed bundled texture are used. An armor
 * layer is attached at construction.
 */
package net.mcreator.fromthecaves.client.renderer;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Optional;
import java.util.UUID;

import net.mcreator.fromthecaves.entity.DoppelgangerEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class DoppelgangerRenderer extends HumanoidMobRenderer<DoppelgangerEntity, PlayerModel<DoppelgangerEntity>> {
	private final PlayerModel<DoppelgangerEntity> classicModel;
	private final PlayerModel<DoppelgangerEntity> slimModel;

	public DoppelgangerRenderer(EntityRendererProvider.Context context) {
		super(context, new PlayerModel(context.bakeLayer(ModelLayers.PLAYER), false), 0.5f);
		// Keeps the wide-arm model given to the parent, so `render` can switch back to it after a
		// slim target.
		this.classicModel = this.model;
		this.slimModel = new PlayerModel(context.bakeLayer(ModelLayers.PLAYER_SLIM), true);
		this.addLayer(new HumanoidArmorLayer(this, new HumanoidModel(context.bakeLayer(ModelLayers.PLAYER_INNER_ARMOR)), new HumanoidModel(context.bakeLayer(ModelLayers.PLAYER_OUTER_ARMOR)), context.getModelManager()));
	}

	@Override
	public void render(DoppelgangerEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
		Optional<UUID> targetUuid = entity.getTargetSkinUuid();
		if (targetUuid.isPresent()) {
			boolean isSlim = this.isSlim(targetUuid.get());
			// The parent draws whatever `model` holds, and this one renderer serves every
			// doppelganger, so the field must be set on each call before `super.render`.
			this.model = isSlim ? this.slimModel : this.classicModel;
			// Show overlay layers of the player skin model (head hat, body, etc)
			this.model.hat.visible = true;
			this.model.jacket.visible = true;
			this.model.leftSleeve.visible = true;
			this.model.rightSleeve.visible = true;
			this.model.leftPants.visible = true;
			this.model.rightPants.visible = true;
		} else {
			// Restores the classic model, so a slim model chosen for a previous entity is not
			// reused for one without a target.
			this.model = this.classicModel;
		}
		super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
	}

	/**
	 * Answers true only for a slim arm model, using the same lookup order as `getTextureLocation`
	 * so the shape matches the texture.
	 */
	private boolean isSlim(UUID uuid) {
		Player p = Minecraft.getInstance().level.getPlayerByUUID(uuid);
		if (p instanceof AbstractClientPlayer cp) {
			return cp.getModelName().equals("slim");
		}
		GameProfile profile = new GameProfile(uuid, "");
		MinecraftProfileTexture skin = Minecraft.getInstance().getSkinManager().getInsecureSkinInformation(profile).get(MinecraftProfileTexture.Type.SKIN);
		// Downloaded skin data counts as slim only when its "model" metadata is "slim"; a missing
		// entry gives false. Without skin data, the default model name for the UUID decides.
		return skin != null ? "slim".equals(skin.getMetadata("model")) : DefaultPlayerSkin.getSkinModelName(uuid).equals("slim");
	}

	@Override
	public ResourceLocation getTextureLocation(DoppelgangerEntity entity) {
		Optional<UUID> targetUuid = entity.getTargetSkinUuid();
		if (targetUuid.isPresent()) {
			UUID uuid = targetUuid.get();
			Player p = Minecraft.getInstance().level.getPlayerByUUID(uuid);
			if (p instanceof AbstractClientPlayer cp) {
				return cp.getSkinTextureLocation();
			}
			GameProfile profile = new GameProfile(uuid, "");
			MinecraftProfileTexture skin = Minecraft.getInstance().getSkinManager().getInsecureSkinInformation(profile).get(MinecraftProfileTexture.Type.SKIN);
			// Found skin data is registered with the skin manager to get a texture location.
			// Otherwise the UUID picks a default skin.
			return skin != null ? Minecraft.getInstance().getSkinManager().registerTexture(skin, MinecraftProfileTexture.Type.SKIN) : DefaultPlayerSkin.getDefaultSkin(uuid);
		}
		// Fixed texture shown when the entity copies no player.
		return new ResourceLocation("from_the_caves:textures/entities/stone-hidn-seek-23519818.png");
	}
}
