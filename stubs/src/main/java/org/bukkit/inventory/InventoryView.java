// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public class InventoryView {
	private final Inventory top;
	private final HumanEntity player;
	private final int bottomStart;

	// raw slots: the top inventory from 0, then from bottomStart the player's slots 9-35, then the hotbar 0-8
	public InventoryView(Inventory top, HumanEntity player, int bottomStart) { this.top = top; this.player = player; this.bottomStart = bottomStart; }
	public Inventory getTopInventory() { return top; }
	public PlayerInventory getBottomInventory() { return player.getInventory(); }
	public HumanEntity getPlayer() { return player; }
	public String getTitle() { return top.getTitle(); }
	/**
	 * Counts the given bottom start plus 36 slots, where Bukkit adds the sizes of the top and
	 * bottom inventories.
	 */
	public int countSlots() { return bottomStart + 36; }
	public ItemStack getCursor() { return player.getItemOnCursor(); }
	public void setCursor(ItemStack item) { player.setItemOnCursor(item); }
	public Inventory getInventory(int raw) {
		return raw >= 0 && raw < top.getSize() ? top : raw >= bottomStart && raw < bottomStart + 36 ? getBottomInventory() : null;
	}
	public int convertSlot(int raw) {
		if (raw < bottomStart) return raw;
		int i = raw - bottomStart;
		return i < 27 ? i + 9 : i - 27;
	}
	public ItemStack getItem(int raw) { Inventory i = getInventory(raw); return i == null ? null : i.getItem(convertSlot(raw)); }
	public void setItem(int raw, ItemStack item) { Inventory i = getInventory(raw); if (i != null) i.setItem(convertSlot(raw), item); }
}
