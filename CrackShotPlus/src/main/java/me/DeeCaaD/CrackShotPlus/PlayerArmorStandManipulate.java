/*
 * Stops players from changing any armor stand marked with CSP_ARMOR_STAND metadata by cancelling
 * the manipulate event for it.
 */
package me.DeeCaaD.CrackShotPlus;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerArmorStandManipulateEvent;

public class PlayerArmorStandManipulate implements Listener {

	@EventHandler
	void ArmorStandManipulateEvent(PlayerArmorStandManipulateEvent e) {
		if (e.getRightClicked().hasMetadata("CSP_ARMOR_STAND"))
			e.setCancelled(true);
	}

}
