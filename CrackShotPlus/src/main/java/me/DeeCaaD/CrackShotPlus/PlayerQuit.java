/*
 * When a player leaves, puts the helmet back, stops the visual reload and drops the player's entry
 * from API.CSPp.
 */
package me.DeeCaaD.CrackShotPlus;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerQuit implements Listener {

	@EventHandler
	void QuitEvent(PlayerQuitEvent e) {
		Player player = e.getPlayer();
		API.PutHelmetBack(player);
		API.CancelVisualReload(player);
		API.CSPp.remove(player);
	}

}
