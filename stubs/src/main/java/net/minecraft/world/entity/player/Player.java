// Stand-in for Minecraft's player: profile, inventory, abilities and messages shown to the player.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
	private final GameProfile gameProfile;

	public Player(Level level, GameProfile profile) {
		super(EntityType.f_20532_, level);
		this.gameProfile = profile;
		this.uuid = profile.getId();
	}

	public GameProfile m_36316_() { // getGameProfile
		return gameProfile;
	}

	@Override
	public Component m_7755_() { // getName
		return Component.m_237113_(gameProfile.getName());
	}

	/** Chat, or the action bar when overlay is set. */
	public void m_5661_(Component message, boolean overlay) { // displayClientMessage
		host.Console.out(overlay ? "actionbar" : "chat", (m_9236_() != null && m_9236_().m_5776_() ? "(client) " : "") + message.getString());
	}

	public void displayClientMessage(Component message, boolean overlay) {
		m_5661_(message, overlay);
	}
}
