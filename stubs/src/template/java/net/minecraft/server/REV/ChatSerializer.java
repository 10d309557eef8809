// Stand-in for the Minecraft server internals of one revision (REV): only what the plugin calls.
package net.minecraft.server.REV;

/** The JSON reader as a top-level type, as the first 1.8 revision names it. */
public class ChatSerializer {
	public static IChatBaseComponent a(String json) {
		return IChatBaseComponent.ChatSerializer.a(json);
	}
}
