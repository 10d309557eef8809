package me.DeeCaaD.CrackShotPlus;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class PlayerDeath implements Listener {

	@EventHandler
	void DeathEvent(PlayerDeathEvent e) {
		CSPPlayer p = API.getCSPPlayer(e.getEntity());
		// The zoom pumpkin is not the player's: it leaves the drops and the saved helmet drops instead.
		if (p.hasPumpkinZoom()) {
			e.getDrops().removeIf(drop -> drop.getType() == Material.PUMPKIN && drop.hasItemMeta()
					&& "§f§f§f§f§fCSP§fPump§fkin§f".equals(drop.getItemMeta().getDisplayName()));
			API.DropHelmet(e.getEntity());
		}
		// All zoom flags are cleared on every death, zoomed or not, so the player respawns
		// unzoomed.
		p.setPumpkinZoom(false);
		p.setZooming(false);
		p.setSecondZooming(false);
		p.setNextSecondZoom(false);
	}

}
