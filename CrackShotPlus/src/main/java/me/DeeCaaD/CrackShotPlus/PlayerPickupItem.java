/*
 * Lets other listeners veto picking up a gun: each gun pickup raises WeaponPickupEvent, and
 * cancelling that event cancels the pickup so the item stays on the ground.
 */
package me.DeeCaaD.CrackShotPlus;

import me.DeeCaaD.CrackShotPlus.Events.WeaponPickupEvent;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerPickupItem implements Listener {

	@EventHandler
	void PickupItemEvent(PlayerPickupItemEvent e) {
		ItemStack item = e.getItem().getItemStack();
		if (!API.CheckIfItemIsGun(item)) return;
		WeaponPickupEvent event = new WeaponPickupEvent(e.getPlayer(), API.CS().getWeaponTitle(item), item);
		Bukkit.getServer().getPluginManager().callEvent(event);
		if (event.isCancelled())
			e.setCancelled(true);
	}

}
