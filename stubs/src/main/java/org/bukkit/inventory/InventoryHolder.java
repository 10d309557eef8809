// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.inventory;

public interface InventoryHolder {
	Inventory getInventory();
}
