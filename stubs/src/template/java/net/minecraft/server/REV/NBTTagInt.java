// Stand-in for the Minecraft server internals of one revision (REV): only what the plugin calls.
package net.minecraft.server.REV;

public class NBTTagInt extends NBTBase {
	final int value;

	public NBTTagInt(int value) {
		this.value = value;
	}

	@Override
	public Object java() {
		return value;
	}
}
