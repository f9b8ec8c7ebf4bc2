// Stand-in for Minecraft's CommandSourceStack: who runs a command (the server or an entity), where, with which
// permission level; what it is told goes to the player's chat (a player source) or the server's log.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
	private final MinecraftServer server;
	private final ServerLevel level;
	private final Vec3 position;
	private final Entity entity;
	private final int permission;
	private final boolean silent;

	public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, Entity entity, int permission, boolean silent) {
		this.server = server;
		this.level = level;
		this.position = position;
		this.entity = entity;
		this.permission = permission;
		this.silent = silent;
	}

	/** The server's source: level 4, in the overworld at the spawn point. */
	public static CommandSourceStack forServer(MinecraftServer server) {
		ServerLevel overworld = server.m_129783_();
		net.minecraft.core.BlockPos spawn = server.worldData().spawn;
		return new CommandSourceStack(server, overworld, new Vec3(spawn.m_123341_(), spawn.m_123342_(), spawn.m_123343_()), null, 4, false);
	}

	/** An entity's source: its level and position; a player has the server's level for its profile, others 0. */
	public static CommandSourceStack forEntity(Entity entity) {
		MinecraftServer server = entity.m_9236_().m_7654_();
		int permission = entity instanceof Player && server != null ? server.permissionLevel(entity.m_20148_()) : 0;
		return new CommandSourceStack(server, (ServerLevel) entity.m_9236_(), entity.m_20182_(), entity, permission, false);
	}

	public Level m_81372_() { // getLevel (as Level: the mod tests it with instanceof ServerLevel)
		return level;
	}

	public ServerLevel getLevel() {
		return level;
	}

	public MinecraftServer getServer() {
		return server;
	}

	public Vec3 m_81371_() { // getPosition
		return position;
	}

	public Entity getEntity() {
		return entity;
	}

	public ServerPlayer m_230896_() { // getPlayer
		return entity instanceof ServerPlayer p ? p : null;
	}

	public ServerPlayer m_81375_() throws CommandSyntaxException { // getPlayerOrException
		if (entity instanceof ServerPlayer p)
			return p;
		throw new CommandSyntaxException("A player is required to run this command here");
	}

	public boolean m_6761_(int level) { // hasPermission
		return permission >= level;
	}

	public boolean hasPermission(int level) {
		return m_6761_(level);
	}

	public CommandSourceStack m_81325_(int level) { // withPermission
		return level == permission ? this : new CommandSourceStack(server, this.level, position, entity, level, silent);
	}

	public CommandSourceStack withPermission(int level) {
		return m_81325_(level);
	}

	public CommandSourceStack m_81324_() { // withSuppressedOutput
		return new CommandSourceStack(server, level, position, entity, permission, true);
	}

	public CommandSourceStack withSuppressedOutput() {
		return m_81324_();
	}

	/** The text goes to the player's chat (a player source) or the server log. */
	void tell(String text) {
		if (silent)
			return;
		if (entity instanceof ServerPlayer)
			host.Console.out("chat", text);
		else if (entity == null)
			host.Console.record("log", text);
	}

	public void m_288197_(Supplier<Component> message, boolean toAdmins) { // sendSuccess
		tell(message.get().getString());
	}

	public void sendSuccess(Supplier<Component> message, boolean toAdmins) {
		m_288197_(message, toAdmins);
	}

	public void m_81352_(Component message) { // sendFailure
		tell(message.getString());
	}

	public void sendFailure(Component message) {
		m_81352_(message);
	}
}
