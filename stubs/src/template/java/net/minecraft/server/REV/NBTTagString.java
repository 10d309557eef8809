// Stand-in for the Minecraft server internals of one revision (REV): only what the plugin calls.
package net.minecraft.server.REV;

public class NBTTagString extends NBTBase {
	final String value;

	public NBTTagString(String value) {
		this.value = value;
	}

	@Override
	public Object java() {
		return value;
	}
}
