// Stand-in for the Minecraft server internals of one revision (REV): only what the plugin calls.
package net.minecraft.server.REV;

public class PacketPlayOutBlockBreakAnimation implements Packet {
	final BlockPosition pos;
	final int stage;

	/**
	 * The id is ignored in this stub.
	 */
	public PacketPlayOutBlockBreakAnimation(int id, BlockPosition pos, int stage) {
		this.pos = pos;
		this.stage = stage;
	}

	@Override
	public String[] lines(String player) {
		return new String[] {"[crack] " + pos.x + " " + pos.y + " " + pos.z + " " + stage};
	}
}
