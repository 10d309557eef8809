/*
 * Handles a CrackShotPlus weapon kill for weapons that pass the existence and permission checks.
 * It counts a StatTrak point, sends the killer a title with name placeholders filled in, and plays
 * the victim-side and shooter-side kill sounds.
 */
package me.DeeCaaD.CrackShotPlus;

import me.DeeCaaD.CrackShotPlus.Events.WeaponKillEvent;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

public class WeaponKill implements Listener {

	@EventHandler
	void KillEvent(WeaponKillEvent e) {
		Player killer = e.getKiller();
		String weapon = e.getWeaponTitle();
		Entity killed = e.getKilled();
		ItemStack grip = e.getItemStack();

		if (!API.CheckGunExistance(weapon))
			return;
		if (!API.checkUsagePermissions(killer, weapon))
			return;

		KillFeatures(weapon, killer, killed, grip);

	}

	void KillFeatures(String weapon, Player player, Entity killed, ItemStack grip) {
		StatTrak(weapon, player, killed, grip);
		TitleAndSubtitle(weapon, player, killed);
		// Each call passes one side as null to pick which sound to play: the victim-location sound
		// here, the shooter-location sound on the next line.
		CustomKillSound(weapon, null, killed);
		CustomKillSound(weapon, player, null);
	}

	/**
	 * A point is counted only when Only_Player_Kill is set on the weapon or on the player's
	 * STATTRAK attachment. The attachment's value is read second, so it overrides the weapon's.
	 * When set to true, only Player victims count.
	 */
	void StatTrak(String weapon, Player killer, Entity killed, ItemStack grip) {
		boolean onlyPlayerKill = true;
		boolean configured = false;
		if (API.getB(weapon + ".Kill.StatTrak.Only_Player_Kill") != null) {
			onlyPlayerKill = API.getB(weapon + ".Kill.StatTrak.Only_Player_Kill");
			configured = true;
		}
		if (API.CheckAttachmentType(killer, "STATTRAK") != null) {
			String attachment = API.CheckAttachmentType(killer, "STATTRAK");
			if (API.getB(attachment + ".Only_Player_Kill") != null) {
				onlyPlayerKill = API.getB(attachment + ".Only_Player_Kill");
				configured = true;
			}
		}

		if (!configured)
			return;

		if (onlyPlayerKill) {
			if (killed instanceof Player)
				API.AddStatTrakPoint(grip, killer, weapon);
		} else
			API.AddStatTrakPoint(grip, killer, weapon);
	}

	void TitleAndSubtitle(String weapon, Player killer, Entity killed) {
		String title = null;
		String subtitle = null;
		// When Only_Player_Kill is true, kills of non-player entities send no title.
		if (API.getB(weapon + ".Kill.Title_And_Subtitle.Only_Player_Kill") != null) {
			if (API.getB(weapon + ".Kill.Title_And_Subtitle.Only_Player_Kill")) {
				if (!(killed instanceof Player))
					return;
			}
		}
		if (API.getS(weapon + ".Kill.Title_And_Subtitle.Title") != null) {
			// #KILLED# and #KILLER# are replaced with the victim's and killer's names.
			title = API.getS(weapon + ".Kill.Title_And_Subtitle.Title").replaceAll("#KILLED#", killed.getName())
					.replaceAll("#KILLER#", killer.getName());
		}
		if (API.getS(weapon + ".Kill.Title_And_Subtitle.Subtitle") != null) {
			subtitle = API.getS(weapon + ".Kill.Title_And_Subtitle.Subtitle").replaceAll("#KILLED#", killed.getName())
					.replaceAll("#KILLER#", killer.getName());
		}

		// Either part alone is enough to send; the missing part is passed as null.
		if (title != null || subtitle != null)
			API.getNMS().sendTitleAndSubtitle(killer, title, subtitle, 5, 30);
	}

	/**
	 * Exactly one of killer or killed must be null to pick a branch; with both set, nothing plays.
	 */
	void CustomKillSound(String weapon, Player killer, Entity killed) {
		if (killer == null) {
			if (API.getS(weapon + ".Kill.Custom_Sounds.Victim_Location") != null) {
				API.PlaySound(killed, API.getS(weapon + ".Kill.Custom_Sounds.Victim_Location").split(","));
			}
		} else if (killed == null) {
			if (API.getS(weapon + ".Kill.Custom_Sounds.Shooter_Location") != null) {
				API.PlaySound(killer, API.getS(weapon + ".Kill.Custom_Sounds.Shooter_Location").split(","));
			}
		}
	}
}
