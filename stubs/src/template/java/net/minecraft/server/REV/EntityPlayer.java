// Stand-in for the Minecraft server internals of one revision (REV): only what the plugin calls.
package net.minecraft.server.REV;

public class EntityPlayer extends Entity {
	public final PlayerConnection playerConnection;

	public EntityPlayer(org.bukkit.entity.Player player) {
		playerConnection = new PlayerConnection(player);
	}
}
