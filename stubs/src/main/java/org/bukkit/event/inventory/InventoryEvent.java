// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public abstract class InventoryEvent extends Event {
	protected final InventoryView view;

	public InventoryEvent(InventoryView view) { this.view = view; }
	public InventoryView getView() { return view; }
	public Inventory getInventory() { return view.getTopInventory(); }
}
