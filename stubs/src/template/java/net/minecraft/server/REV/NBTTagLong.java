// Stand-in for the Minecraft server internals of one revision (REV): only what the plugin calls.
package net.minecraft.server.REV;

public class NBTTagLong extends NBTBase {
	final long value;

	public NBTTagLong(long value) {
		this.value = value;
	}

	@Override
	public Object java() {
		return value;
	}
}
