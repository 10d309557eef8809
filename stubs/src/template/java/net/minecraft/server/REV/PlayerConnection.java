// Stand-in for the Minecraft server internals of one revision (REV): only what the plugin calls.
package net.minecraft.server.REV;

/** Prints each packet sent to the player as its console line(s). */
public class PlayerConnection {
	final org.bukkit.entity.Player player;

	PlayerConnection(org.bukkit.entity.Player player) {
		this.player = player;
	}

	public void sendPacket(Packet packet) {
		for (String line : packet.lines(player.getName())) standin.Console.print(line);
	}
}
