// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

public class PlayerInventory extends Inventory {
	private ItemStack helmet;
	private int held;

	/**
	 * Only 36 slots; the helmet sits apart, unlike Bukkit, where it is slot 39.
	 */
	public PlayerInventory(HumanEntity owner) { super(owner, 36, "container.inventory"); }
	public int getHeldItemSlot() { return held; }
	public void setHeldItemSlot(int slot) { held = slot; }
	public ItemStack getItemInHand() { ItemStack s = getItem(held); return s == null ? new ItemStack(Material.AIR) : s; }
	public ItemStack getItemInMainHand() { return getItemInHand(); }
	public void setItemInHand(ItemStack item) { setItem(held, item); }
	public void setItemInMainHand(ItemStack item) { setItem(held, item); }
	public ItemStack getHelmet() {
		if (helmet != null && (helmet.getTypeId() == 0 || helmet.getAmount() <= 0)) helmet = null;
		return helmet;
	}
	public void setHelmet(ItemStack item) { helmet = item == null || item.getTypeId() == 0 ? null : item.clone(); }
}
