/*
 * Raises a gun's clip capacity, when CrackShot asks for it, by the EXTENDED_CLIP attachments
 * listed in the held item's Attachments tag. Unknown weapons and players lacking the usage
 * permission keep CrackShot's capacity unchanged.
 */
package me.DeeCaaD.CrackShotPlus;

import com.shampaggon.crackshot.events.WeaponCapacityEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

public class WeaponCapacity implements Listener {

	@EventHandler
	void CapacityEvent(WeaponCapacityEvent e) {
		Player player = e.getPlayer();
		String weapon = e.getWeaponTitle();

		if (!API.CheckGunExistance(weapon))
			return;
		if (!API.checkUsagePermissions(player, weapon))
			return;

		e.setCapacity(ExtendedClip(player, e.getCapacity()));
	}

	/**
	 * Each EXTENDED_CLIP attachment on the held gun adds its Increase_Capacity_Per_Clip, as
	 * #RELOAD_AMOUNT# shows: 30 with one clip of 10 gives 40.
	 */
	int ExtendedClip(Player player, int capacity) {
		// Attachments come from the main-hand item, not from the weapon title in the event; an
		// attachment missing its type or its increase adds nothing.
		ItemStack item = API.getNMS().getHand(player);
		if (API.CheckIfItemIsGun(item) && API.getNMS().hasNBT(item, "Attachments")) {
			for (String attachment : API.getNMS().getNBT(item, "Attachments").split(",")) {
				if (API.getS(attachment + ".Attachment_Type") != null
						&& API.getS(attachment + ".Attachment_Type").equalsIgnoreCase("EXTENDED_CLIP")
						&& API.getI(attachment + ".Increase_Capacity_Per_Clip") != null)
					capacity += API.getI(attachment + ".Increase_Capacity_Per_Clip");
			}
		}
		return capacity;
	}
}
