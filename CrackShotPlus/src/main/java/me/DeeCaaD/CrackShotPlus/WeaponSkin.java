/*
 * Blocks adding a weapon skin unless the player holds csp.skin.all or csp.skin.<skin>; a blocked
 * attempt cancels the event and sends the no-permission message. Skin removals are never checked.
 */
package me.DeeCaaD.CrackShotPlus;

import me.DeeCaaD.CrackShotPlus.Events.WeaponSkinEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class WeaponSkin implements Listener {
	
	@EventHandler
	void SkinEvent(WeaponSkinEvent event) {
		Player player = event.getPlayer();
		
		if (!event.isAddingSkin()) return;
		
		String skin = event.getNewSkin();
		if (!player.hasPermission("csp.skin.all") && !player.hasPermission("csp.skin." + skin)) {
			event.setCancelled(true);
			API.NoPermMessage(player);
		}
	}
}
