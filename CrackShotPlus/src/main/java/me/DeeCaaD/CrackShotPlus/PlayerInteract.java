/*
 * Turns a left click, in the air or on a block, with a gun in hand into a WeaponPreReloadEvent,
 * only for guns whose Reload.Reload_With_Mouse is true; a missing key reads as null and counts as
 * false.
 */
package me.DeeCaaD.CrackShotPlus;

import me.DeeCaaD.CrackShotPlus.Events.WeaponPreReloadEvent;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerInteract implements Listener {

	@EventHandler
	void InteractEvent(PlayerInteractEvent e) {
		// Right clicks and physical actions end here before the item is looked at.
		if (e.getAction() != Action.LEFT_CLICK_AIR && e.getAction() != Action.LEFT_CLICK_BLOCK) return;
		ItemStack item = e.getItem();
		if (!API.CheckIfItemIsGun(item)) return;
		String title = API.CS().getWeaponTitle(item);
		// Guns that reload with the mouse reload on a left click, as dropping them does.
		if (API.getB(title + ".Reload.Reload_With_Mouse") != null && API.getB(title + ".Reload.Reload_With_Mouse"))
			Bukkit.getServer().getPluginManager().callEvent(new WeaponPreReloadEvent(e.getPlayer(), title));
	}

}
