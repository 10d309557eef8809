// Stand-in for the Minecraft server internals of one revision (REV): only what the plugin calls.
package net.minecraft.server.REV;

import java.util.LinkedHashMap;
import java.util.Map;

public class NBTTagCompound extends NBTBase {
	final Map<String, NBTBase> map = new LinkedHashMap<>();

	public void set(String key, NBTBase tag) {
		map.put(key, tag);
	}

	public void setString(String key, String value) {
		set(key, new NBTTagString(value));
	}

	/** The string under key, "" when there is none. */
	public String getString(String key) {
		NBTBase tag = map.get(key);
		return tag instanceof NBTTagString ? ((NBTTagString) tag).value : "";
	}

	public boolean hasKey(String key) {
		return map.containsKey(key);
	}

	public void remove(String key) {
		map.remove(key);
	}

	@Override
	public Object java() {
		Map<String, Object> out = new LinkedHashMap<>();
		for (Map.Entry<String, NBTBase> e : map.entrySet()) out.put(e.getKey(), e.getValue().java());
		return out;
	}
}
