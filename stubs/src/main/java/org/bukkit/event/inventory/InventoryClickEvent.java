// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	@Override public HandlerList getHandlers() { return handlers; }
	public static HandlerList getHandlerList() { return handlers; }
	private boolean cancelled;
	@Override public boolean isCancelled() { return cancelled; }
	@Override public void setCancelled(boolean c) { cancelled = c; }
	private final int rawSlot;

	public InventoryClickEvent(InventoryView view, int rawSlot) { super(view); this.rawSlot = rawSlot; }
	public HumanEntity getWhoClicked() { return view.getPlayer(); }
	public int getRawSlot() { return rawSlot; }
	public int getSlot() { return view.convertSlot(rawSlot); }
	public Inventory getClickedInventory() { return view.getInventory(rawSlot); }
	public ItemStack getCurrentItem() { return view.getItem(rawSlot); }
	public void setCurrentItem(ItemStack item) { view.setItem(rawSlot, item); }
	public ItemStack getCursor() { return view.getCursor(); }
}
