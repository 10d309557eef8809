// Stand-in for the Minecraft server internals of one revision (REV): only what the plugin calls.
package net.minecraft.server.REV;

import java.util.ArrayList;
import java.util.List;

public class NBTTagList extends NBTBase {
	final List<NBTBase> list = new ArrayList<>();

	public void add(NBTBase tag) {
		list.add(tag);
	}

	@Override
	public Object java() {
		List<Object> out = new ArrayList<>();
		for (NBTBase tag : list) out.add(tag.java());
		return out;
	}
}
