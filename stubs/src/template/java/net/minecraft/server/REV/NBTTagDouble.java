// Stand-in for the Minecraft server internals of one revision (REV): only what the plugin calls.
package net.minecraft.server.REV;

public class NBTTagDouble extends NBTBase {
	final double value;

	public NBTTagDouble(double value) {
		this.value = value;
	}

	@Override
	public Object java() {
		return value;
	}
}
