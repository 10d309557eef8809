/*
 * On each uncancelled hotbar change, starts the shooting cooldown for slot changes, stops the skin
 * and visual reload tasks of the slot being left, and fires WeaponHeldEvent when the new slot
 * holds a gun.
 */
package me.DeeCaaD.CrackShotPlus;

import me.DeeCaaD.CrackShotPlus.Events.WeaponHeldEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerItemHeld implements Listener {

	@EventHandler
	void ItemHeldEvent(PlayerItemHeldEvent e) {
		// A cancelled change keeps the old slot, so nothing is reset.
		if (e.isCancelled()) return;

		Player player = e.getPlayer();
		int newSlot = e.getNewSlot();

		SlotChangeCooldown(player);
		// The hand still holds the previous slot, so the gun left behind is reset there.
		ResetPreviousGun(player, e.getPreviousSlot());

		// The item is read by the new slot index because the hand has not moved yet.
		ItemStack item = player.getInventory().getItem(newSlot);
		if (API.CheckIfItemIsGun(item))
			Bukkit.getServer().getPluginManager().callEvent(new WeaponHeldEvent(player, item, API.CS().getWeaponTitle(item), newSlot));
	}

	/**
	 * The cooldown ends at now plus the configured milliseconds, so 500 at time T ends at T+500;
	 * without the key no cooldown is set.
	 */
	void SlotChangeCooldown(Player player) {
		if (API.getI("Shooting_Cooldown_On_Change_Held_Slot.Cooldown_Milliseconds") != null)
			API.getCSPPlayer(player).setSlotChangeCooldown(System.currentTimeMillis()
					+ API.getI("Shooting_Cooldown_On_Change_Held_Slot.Cooldown_Milliseconds"));
	}

	void ResetPreviousGun(Player player, int previousSlot) {
		API.cancelScopeSkinTasks(player, true, previousSlot);
		API.cancelReloadSkinTasks(player, true, previousSlot);
		API.cancelShootSkinTasks(player, true, previousSlot);
		API.CancelVisualReload(player);
	}

}
