/*
 * Runs when a player switches to a weapon. If the player's stored gun title differs (ignoring
 * case) from the newly held one, custom spread is cleared. This happens before the existence and
 * permission checks, so it also applies to unrecognised weapons. For allowed weapons, the item is
 * rebuilt and written into the new slot, and then the held sound plays.
 */
package me.DeeCaaD.CrackShotPlus;

import me.DeeCaaD.CrackShotPlus.Events.WeaponHeldEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

public class WeaponHeld implements Listener {

	@EventHandler
	void HeldEvent(WeaponHeldEvent e) {
		Player player = e.getPlayer();
		String weapon = e.getWeaponTitle();
		ItemStack grip = e.getItemStack();
		int newSlot = e.getNewSlot();
		CSPPlayer csPlayer = API.getCSPPlayer(player);

		// A null stored gun skips the clearing step.
		if (csPlayer.getCSGun() != null) {
			if (!csPlayer.getCSGun().equalsIgnoreCase(weapon)) {
				API.ClearCustomSpread(player);
			}
		}

		if (!API.CheckGunExistance(weapon)) {
			return;
		}
		if (!API.checkUsagePermissions(player, weapon)) {
			return;
		}

		HeldFeatures(weapon, player, grip, newSlot);
	}

	void HeldFeatures(String weapon, Player player, ItemStack grip, int newSlot) {
		ModifyItemStack(weapon, player, grip, newSlot);
		CustomHeldSound(weapon, player);

	}

	/**
	 * Each API step receives the previous step's output, so their order decides which change is
	 * applied last. The final stack replaces whatever is in slot newSlot.
	 */
	void ModifyItemStack(String weapon, Player player, ItemStack grip, int newSlot) {
		grip = API.GunWeight(weapon, grip);
		grip = API.HideAttributes(weapon, grip);
		grip = API.UpdateLore(weapon, grip, player);
		grip = API.SetDefaultTrail(weapon, grip);
		grip = API.UpdateSkin(weapon, player, grip);
		grip = API.SetActionBarReload(weapon, grip);

		player.getInventory().setItem(newSlot, grip);
	}

	void CustomHeldSound(String weapon, Player player) {
		// The configured value is split on commas, and the parts are handed to PlaySound as one
		// sound specification.
		if (API.getS(weapon + ".Held.Custom_Held_Sound") != null) {
			API.PlaySound(player, API.getS(weapon + ".Held.Custom_Held_Sound").split(","));
		}
	}

}
