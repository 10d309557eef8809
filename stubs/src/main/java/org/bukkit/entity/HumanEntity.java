// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends LivingEntity, InventoryHolder {
	PlayerInventory getInventory();
	InventoryView getOpenInventory();
	InventoryView openInventory(Inventory inv);
	void closeInventory();
	ItemStack getItemOnCursor();
	void setItemOnCursor(ItemStack item);
}
