package me.DeeCaaD.CrackShotPlus;

import me.DeeCaaD.CrackShotPlus.Events.WeaponAttachmentEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class WeaponAttachment implements Listener {
	
	@EventHandler
	void AttachmentEvent(WeaponAttachmentEvent event) {
		Player player = event.getPlayer();
		
		// The node is built from the attachment name as given, for example csp.attachment.scope
		// for "scope".
		String attachment = event.getAttachment();
		// Either the .all node or the attachment's own node grants it; otherwise the change is
		// cancelled.
		if (!player.hasPermission("csp.attachment.all") && !player.hasPermission("csp.attachment." + attachment)) {
			event.setCancelled(true);
			API.NoPermMessage(player);
		}
	}
}
