package me.DeeCaaD.CrackShotPlus;

import me.DeeCaaD.CrackShotPlus.Events.WeaponCustomBulletSpreadEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class WeaponCustomBulletSpread implements Listener {

	@EventHandler
	void CustomBulletSpreadEvent(WeaponCustomBulletSpreadEvent e) {
		Player player = e.getPlayer();
		String weapon = e.getWeaponTitle();

		// The spread is left unchanged for unknown guns or for players without the usage node.
		if (!API.CheckGunExistance(weapon))
			return;
		if (!API.checkUsagePermissions(player, weapon))
			return;

		// SPREAD attachments lower the sideways spread by the same state rule as CrackShot's own.
		e.setZXSpread(new WeaponPreShoot().spreadAttahment(weapon, player, e.getZXSpread()));
	}
}
