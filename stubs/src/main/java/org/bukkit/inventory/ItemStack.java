// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

public class ItemStack implements Cloneable {
	private int type, amount;
	private short durability;
	private ItemMeta meta;
	private Map<String, Object> nbt;

	public ItemStack(Material type) { this(type, 1); }
	public ItemStack(Material type, int amount) { this(type, amount, (short) 0); }
	public ItemStack(Material type, int amount, short damage) { this(type.getId(), amount, damage); }
	public ItemStack(int type, int amount, short damage) { this.type = type; this.amount = amount; durability = damage; }
	public ItemStack(ItemStack o) {
		this(o.type, o.amount, o.durability);
		meta = o.meta == null ? null : o.meta.clone();
		nbt(o.nbt);
	}
	public Material getType() { return Material.getMaterial(type); }
	public void setType(Material m) { type = m.getId(); }
	public int getTypeId() { return type; }
	public int getAmount() { return amount; }
	public void setAmount(int amount) { this.amount = amount; }
	public short getDurability() { return durability; }
	public void setDurability(short d) { durability = d; }
	public MaterialData getData() { return new MaterialData(type, (byte) durability); }
	/**
	 * An id with no Material falls back to 64 here; Bukkit returns -1.
	 */
	public int getMaxStackSize() { Material m = getType(); return m == null ? 64 : m.getMaxStackSize(); }
	public boolean hasItemMeta() { return meta != null && !meta.equals(new ItemMeta()); }
	// a copy, null for air, as Bukkit hands it out
	public ItemMeta getItemMeta() { return type == 0 ? null : meta == null ? new ItemMeta() : meta.clone(); }
	/**
	 * Always keeps the meta and returns true; Bukkit returns false for meta that does not suit the
	 * item's type.
	 */
	public boolean setItemMeta(ItemMeta m) { meta = m == null ? null : m.clone(); return true; }
	// host-only: the item's custom NBT compound (String, Integer, Long, Double, List, Map values); null when none
	public Map<String, Object> nbt() { return nbt; }
	@SuppressWarnings("unchecked")
	public void nbt(Map<String, Object> tag) { nbt = tag == null ? null : (Map<String, Object>) copy(tag); }
	@SuppressWarnings("unchecked")
	static Object copy(Object o) {
		if (o instanceof Map) {
			Map<String, Object> m = new LinkedHashMap<>();
			for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) m.put(e.getKey(), copy(e.getValue()));
			return m;
		}
		if (o instanceof List) {
			List<Object> l = new ArrayList<>();
			for (Object v : (List<Object>) o) l.add(copy(v));
			return l;
		}
		return o;
	}
	public boolean isSimilar(ItemStack o) {
		return o != null && o.type == type && o.durability == durability
				&& Objects.equals(o.meta == null ? new ItemMeta() : o.meta, meta == null ? new ItemMeta() : meta)
				&& Objects.equals(o.nbt == null || o.nbt.isEmpty() ? null : o.nbt, nbt == null || nbt.isEmpty() ? null : nbt);
	}
	@Override public boolean equals(Object o) { return o instanceof ItemStack && ((ItemStack) o).amount == amount && isSimilar((ItemStack) o); }
	/**
	 * Hashes only type, amount and durability, where Bukkit's hash also covers the meta.
	 */
	@Override public int hashCode() { return Objects.hash(type, amount, durability); }
	@Override public ItemStack clone() { return new ItemStack(this); }
	@Override public String toString() { return "ItemStack{" + getType() + " x " + amount + "}"; }
}
