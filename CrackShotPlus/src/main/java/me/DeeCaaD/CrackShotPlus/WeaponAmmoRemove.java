package me.DeeCaaD.CrackShotPlus;

import me.DeeCaaD.CrackShotPlus.Events.WeaponAmmoRemoveEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class WeaponAmmoRemove implements Listener {
	
	@EventHandler
	void AmmoRemoveEvent(WeaponAmmoRemoveEvent event) {
		Player player = event.getPlayer();
		
		// Removing ammo needs the same usage node as using the gun.
		if (!API.checkUsagePermissions(player, event.getWeaponTitle())) {
			event.setCancelled(true);
			// The player gets the no-permission message each time a removal is cancelled.
			API.NoPermMessage(player);
		}
	}
}
