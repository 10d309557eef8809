/*
 * Blocks adding a weapon trail unless the player has csp.trail.all or csp.trail.<trail>; a blocked
 * attempt cancels the event and sends the no-permission message. Trail removals always pass
 * unchecked.
 */
package me.DeeCaaD.CrackShotPlus;

import me.DeeCaaD.CrackShotPlus.Events.WeaponTrailEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class WeaponTrail implements Listener {
	
	@EventHandler
	void TrailEvent(WeaponTrailEvent event) {
		Player player = event.getPlayer();
		
		if (!event.isAddingTrail()) return;
		
		String trail = event.getNewTrail();
		if (!player.hasPermission("csp.trail.all") && !player.hasPermission("csp.trail." + trail)) {
			event.setCancelled(true);
			API.NoPermMessage(player);
		}
	}
}
