package me.DeeCaaD.CrackShotPlus;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerVelocityEvent;

public class PlayerVelocity implements Listener {

	/**
	 * WeaponDamage marks a player hit by a no-knockback weapon with CSP_NO_KNOCKBACK; the mark
	 * cancels the one velocity change of that hit.
	 */
	@EventHandler
	void VelocityEvent(PlayerVelocityEvent e) {
		Player player = e.getPlayer();
		if (player.hasMetadata("CSP_NO_KNOCKBACK")) {
			e.setCancelled(true);
			// The mark goes with the first velocity change, so each later hit needs a new mark.
			player.removeMetadata("CSP_NO_KNOCKBACK", API.getPlugin());
		}
	}

}
