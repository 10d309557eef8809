// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import org.bukkit.inventory.ItemFlag;

public class ItemMeta implements Cloneable {
	private String name;
	private List<String> lore;
	private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
	private boolean unbreakable;

	/**
	 * An empty name still counts here; Bukkit treats it as no name.
	 */
	public boolean hasDisplayName() { return name != null; }
	public String getDisplayName() { return name; }
	public void setDisplayName(String name) { this.name = name; }
	/**
	 * An empty list still counts as lore here, unlike Bukkit.
	 */
	public boolean hasLore() { return lore != null; }
	public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
	public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
	public void addItemFlags(ItemFlag... f) { for (ItemFlag x : f) flags.add(x); }
	public Set<ItemFlag> getItemFlags() { return EnumSet.copyOf(flags); }
	public boolean hasItemFlag(ItemFlag f) { return flags.contains(f); }
	public boolean isUnbreakable() { return unbreakable; }
	public void setUnbreakable(boolean b) { unbreakable = b; }
	public Spigot spigot() { return new Spigot(); }
	@Override public ItemMeta clone() {
		ItemMeta m = new ItemMeta();
		m.name = name; m.setLore(lore); m.flags = EnumSet.copyOf(flags); m.unbreakable = unbreakable;
		return m;
	}
	@Override public boolean equals(Object o) {
		if (!(o instanceof ItemMeta)) return false;
		ItemMeta m = (ItemMeta) o;
		return Objects.equals(name, m.name) && Objects.equals(lore, m.lore) && flags.equals(m.flags) && unbreakable == m.unbreakable;
	}
	@Override public int hashCode() { return Objects.hash(name, lore, flags, unbreakable); }

	public class Spigot {
		public boolean isUnbreakable() { return unbreakable; }
		public void setUnbreakable(boolean b) { unbreakable = b; }
	}
}
