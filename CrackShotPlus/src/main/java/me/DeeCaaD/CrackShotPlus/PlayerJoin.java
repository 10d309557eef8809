package me.DeeCaaD.CrackShotPlus;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoin implements Listener {

	/**
	 * What EnablingStuff does for the players already online, for a player who joins later.
	 */
	@EventHandler
	void JoinEvent(PlayerJoinEvent e) {
		Player player = e.getPlayer();
		// The CSPPlayer is only constructed here; PlayerQuit removes the player from API.CSPp.
		new CSPPlayer(player);
		if (API.UpdateAvailable) {
			// Only players with csp.reload are told about a new version.
			if (player.hasPermission("csp.reload"))
				API.NewVersionMessage(player);
		}
		if (API.leakMessage)
			API.leakedMessage(player);
	}

}
