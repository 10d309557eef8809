package me.DeeCaaD.CrackShotPlus;

import me.DeeCaaD.CrackShotPlus.Events.WeaponPreReloadEvent;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerDropItem implements Listener {

	/**
	 * Dropping a gun is CrackShot's reload key; CrackShot cancels the drop itself, so a cancelled
	 * event still counts.
	 */
	@EventHandler
	void DropItemEvent(PlayerDropItemEvent e) {
		ItemStack item = e.getItemDrop().getItemStack();
		// The drop itself is never cancelled or changed here; only WeaponPreReloadEvent is fired.
		if (API.CheckIfItemIsGun(item))
			Bukkit.getServer().getPluginManager().callEvent(new WeaponPreReloadEvent(e.getPlayer(), API.CS().getWeaponTitle(item)));
	}

}
