// Stand-in for the Minecraft server internals of one revision (REV): only what the plugin calls.
package net.minecraft.server.REV;

public abstract class NBTBase {
	/** The tag as a plain Java value: String, Integer, Long, Double, List or Map. */
	public abstract Object java();
}
