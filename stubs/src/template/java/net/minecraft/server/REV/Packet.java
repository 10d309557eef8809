// Stand-in for the Minecraft server internals of one revision (REV): only what the plugin calls.
package net.minecraft.server.REV;

public interface Packet {
	/** What the player sees of this packet, as console lines. */
	String[] lines(String player);
}
