/*
 * Plays a weapon's configured pre-reload sound to the player when a CrackShotPlus pre-reload event
 * fires, but only for weapons that pass the existence and permission checks.
 */
package me.DeeCaaD.CrackShotPlus;

import me.DeeCaaD.CrackShotPlus.Events.WeaponPreReloadEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class WeaponPreReload implements Listener {

	@EventHandler
	void PreReloadEvent(WeaponPreReloadEvent e) {
		Player player = e.getPlayer();
		String weapon = e.getWeaponTitle();

		if (!API.CheckGunExistance(weapon)) {
			return;
		}
		if (!API.checkUsagePermissions(player, weapon)) {
			return;
		}

		PreReloadFeatures(player, weapon);

	}

	void PreReloadFeatures(Player player, String weapon) {
		CustomPreReloadSound(weapon, player);

	}

	void CustomPreReloadSound(String weapon, Player player) {
		if (API.getS(weapon + ".Reload.Custom_Pre_Reload_Sound") != null) {
			// The comma-split parts are passed to PlaySound together; nothing plays when the key
			// is absent.
			API.PlaySound(player, API.getS(weapon + ".Reload.Custom_Pre_Reload_Sound").split(","));
		}
	}

}
