package me.DeeCaaD.CrackShotPlus;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClose implements Listener {

	@EventHandler
	void CloseEvent(InventoryCloseEvent e) {
		Inventory inv = e.getInventory();
		Player player = (Player) e.getPlayer();
		int gunSlot = InventoryClick.GunSlot(inv);
		if (gunSlot == -1)
			return;

		// The gun is returned before the slot-4 item.
		GiveGunBack(player, inv.getItem(gunSlot));
		// A skin or attachment item still lying in the free slot goes back to the player.
		if (InventoryClick.HasFreeSlot(inv) && inv.getItem(4) != null)
			API.DropOrGiveItemFromInv(player, inv.getItem(4));
	}

	/**
	 * The gun goes back into the held slot it was taken from; an item the player has put there
	 * meanwhile moves to a free slot or to the ground.
	 */
	void GiveGunBack(Player player, ItemStack gun) {
		int held = player.getInventory().getHeldItemSlot();
		// Read before setItem, because setItem overwrites the slot.
		ItemStack other = player.getInventory().getItem(held);
		player.getInventory().setItem(held, gun);
		if (other != null)
			API.DropOrGiveItemFromInv(player, other);
	}
}
