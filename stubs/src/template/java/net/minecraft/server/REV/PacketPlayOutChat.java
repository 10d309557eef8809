// Stand-in for the Minecraft server internals of one revision (REV): only what the plugin calls.
package net.minecraft.server.REV;

public class PacketPlayOutChat implements Packet {
	final IChatBaseComponent text;
	final byte position;

	public PacketPlayOutChat(IChatBaseComponent text, byte position) {
		this.text = text;
		this.position = position;
	}

	@Override
	public String[] lines(String player) {
		return new String[] {(position == 2 ? "[actionbar " : "[chat ") + player + "] " + text.getText()};
	}
}
