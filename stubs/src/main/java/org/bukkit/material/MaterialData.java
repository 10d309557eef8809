// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.material;

import org.bukkit.Material;

public class MaterialData {
	private final int type;
	private final byte data;

	public MaterialData(Material type, byte data) { this(type.getId(), data); }
	public MaterialData(int type, byte data) { this.type = type; this.data = data; }
	public Material getItemType() { return Material.getMaterial(type); }
	public byte getData() { return data; }
	@Override public boolean equals(Object o) { return o instanceof MaterialData && ((MaterialData) o).type == type && ((MaterialData) o).data == data; }
	@Override public int hashCode() { return type * 256 + data; }
	/**
	 * Gives id:data; Bukkit prints the material with the data in brackets.
	 */
	@Override public String toString() { return type + ":" + data; }
}
