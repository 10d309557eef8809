// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item extends Entity {
	ItemStack getItemStack();
	void setItemStack(ItemStack item);
	int getPickupDelay();
	void setPickupDelay(int ticks);
}
