// Stand-in for CraftBukkit of one revision (REV): only what the plugin and the host call.
package org.bukkit.craftbukkit.REV.inventory;

import java.util.List;
import java.util.Map;
import net.minecraft.server.REV.NBTBase;
import net.minecraft.server.REV.NBTTagCompound;
import net.minecraft.server.REV.NBTTagDouble;
import net.minecraft.server.REV.NBTTagInt;
import net.minecraft.server.REV.NBTTagList;
import net.minecraft.server.REV.NBTTagLong;
import net.minecraft.server.REV.NBTTagString;
import org.bukkit.inventory.ItemStack;

/** Copies items between Bukkit and the server, turning the item's NBT map into tags and back. */
public class CraftItemStack {
	/**
	 * A null item fails here at clone(), unlike CraftBukkit, whose asNMSCopy returns no stack
	 * (null, or an empty stack in later revisions) for a null item instead of throwing.
	 */
	public static net.minecraft.server.REV.ItemStack asNMSCopy(ItemStack item) {
		return new net.minecraft.server.REV.ItemStack(item.clone(), item.nbt() == null ? null : (NBTTagCompound) tag(item.nbt()));
	}

	@SuppressWarnings("unchecked")
	public static ItemStack asBukkitCopy(net.minecraft.server.REV.ItemStack item) {
		ItemStack out = item.item.clone();
		out.nbt(item.getTag() == null ? null : (Map<String, Object>) item.getTag().java());
		return out;
	}

	@SuppressWarnings("unchecked")
	static NBTBase tag(Object value) {
		if (value instanceof Map) {
			NBTTagCompound tag = new NBTTagCompound();
			for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) tag.set(e.getKey(), tag(e.getValue()));
			return tag;
		}
		if (value instanceof List) {
			NBTTagList list = new NBTTagList();
			for (Object o : (List<Object>) value) list.add(tag(o));
			return list;
		}
		if (value instanceof Integer) return new NBTTagInt((Integer) value);
		if (value instanceof Long) return new NBTTagLong((Long) value);
		if (value instanceof Double) return new NBTTagDouble((Double) value);
		return new NBTTagString((String) value);
	}
}
