// Stand-in for the Minecraft server internals of one revision (REV): only what the plugin calls.
package net.minecraft.server.REV;

public class PacketPlayOutEntityDestroy implements Packet {
	final int[] ids;

	public PacketPlayOutEntityDestroy(int... ids) {
		this.ids = ids;
	}

	@Override
	public String[] lines(String player) {
		String[] out = new String[ids.length];
		for (int i = 0; i < ids.length; i++) out[i] = "[hide " + player + "] " + ids[i];
		return out;
	}
}
