/*
 * Blocks adding a visual reload unless the player has csp.visualreload.all or the permission named
 * after it; a blocked attempt cancels the event and sends the no-permission message. Removals
 * always pass unchecked.
 */
package me.DeeCaaD.CrackShotPlus;

import me.DeeCaaD.CrackShotPlus.Events.WeaponVisualReloadEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class WeaponVisualReload implements Listener {
	
	@EventHandler
	void VisualReloadEvent(WeaponVisualReloadEvent event) {
		Player player = event.getPlayer();
		
		if (!event.isAddingVisualReload()) return;
		
		String vR = event.getNewVisualReload();
		if (!player.hasPermission("csp.visualreload.all") && !player.hasPermission("csp.visualreload." + vR)) {
			event.setCancelled(true);
			API.NoPermMessage(player);
		}
	}
}
