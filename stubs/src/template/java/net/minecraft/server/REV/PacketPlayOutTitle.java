// Stand-in for the Minecraft server internals of one revision (REV): only what the plugin calls.
package net.minecraft.server.REV;

public class PacketPlayOutTitle implements Packet {
	public enum EnumTitleAction { TITLE, SUBTITLE }

	final String tag, text;

	public PacketPlayOutTitle(EnumTitleAction action, IChatBaseComponent text) {
		tag = action.name().toLowerCase();
		this.text = text.getText();
	}

	/** The top-level action type of the first 1.8 revision. */
	public PacketPlayOutTitle(net.minecraft.server.REV.EnumTitleAction action, IChatBaseComponent text) {
		this(EnumTitleAction.valueOf(action.name()), text);
	}

	public PacketPlayOutTitle(int fadeIn, int stay, int fadeOut) {
		tag = "times";
		text = fadeIn + " " + stay + " " + fadeOut;
	}

	@Override
	public String[] lines(String player) {
		return new String[] {"[" + tag + " " + player + "] " + text};
	}
}
