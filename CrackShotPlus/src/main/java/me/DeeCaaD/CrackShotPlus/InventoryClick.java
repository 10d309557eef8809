/*
 * Handles clicks in the customisation menus. It finds where the menu keeps the gun, cancels the
 * click, and acts on the NBT tag of the clicked button: it adds or removes a trail, a visual
 * reload, a skin or an attachment, or it unloads ammo. Each change first fires its cancellable
 * event through Allowed, then rewrites the gun, and the result goes back into the gun slot.
 * GunSlot and HasFreeSlot are static so the close listener reads the same layout. On success, the
 * item laid in slot 4 is used up.
 */
package me.DeeCaaD.CrackShotPlus;

import me.DeeCaaD.CrackShotPlus.Events.WeaponAmmoRemoveEvent;
import me.DeeCaaD.CrackShotPlus.Events.WeaponAttachmentEvent;
import me.DeeCaaD.CrackShotPlus.Events.WeaponSkinEvent;
import me.DeeCaaD.CrackShotPlus.Events.WeaponTrailEvent;
import me.DeeCaaD.CrackShotPlus.Events.WeaponVisualReloadEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClick implements Listener {

	@EventHandler
	void ClickEvent(InventoryClickEvent e) {
		Inventory inv = e.getInventory();
		Player player = (Player) e.getWhoClicked();
		// Raw slots number the menu first, from 0 to getSize()-1, and the player's inventory after
		// it. The size test below relies on this order.
		int slot = e.getRawSlot();
		int gunSlot = GunSlot(inv);
		if (gunSlot == -1)
			return;
		// The player's own slots stay usable, and so does slot 4 of the skin and attachment menus,
		// where the skin or attachment item is laid.
		if (slot >= inv.getSize() || (slot == 4 && HasFreeSlot(inv)))
			return;
		// The click is cancelled before any action, so no button and not the gun can be taken out,
		// even when the action is later refused.
		e.setCancelled(true);

		ItemStack button = inv.getItem(slot);
		if (button == null || slot == gunSlot)
			return;
		ItemStack gun = inv.getItem(gunSlot);
		String weapon = API.CS().getWeaponTitle(gun);
		// Buttons are recognised by tag, and the first match in this order wins. Removal buttons
		// pass the value now on the gun, so the event reports what is being removed.
		if (API.getNMS().hasNBT(button, "NewTrail"))
			gun = ChangeTrail(player, weapon, gun, API.getNMS().getNBT(button, "NewTrail"), true);
		else if (API.getNMS().hasNBT(button, "RemoveTrail"))
			gun = ChangeTrail(player, weapon, gun, API.getNMS().getNBT(gun, "NewTrail"), false);
		else if (API.getNMS().hasNBT(button, "VisualReload"))
			gun = ChangeVisualReload(player, weapon, gun, API.getNMS().getNBT(button, "VisualReload"), true);
		else if (API.getNMS().hasNBT(button, "RemoveVisualReload"))
			gun = ChangeVisualReload(player, weapon, gun, API.getNMS().getNBT(gun, "VisualReload"), false);
		else if (API.getNMS().hasNBT(button, "AddSkin"))
			gun = AddSkin(player, weapon, gun, inv);
		else if (API.getNMS().hasNBT(button, "RemoveSkin"))
			gun = RemoveSkin(player, weapon, gun);
		else if (API.getNMS().hasNBT(button, "AddAttachment"))
			gun = AddAttachment(player, weapon, gun, inv);
		else if (API.getNMS().hasNBT(button, "Att")) {
			// The detach button carries the attachment name. The button is cleared from the menu
			// so the same attachment cannot be detached twice.
			gun = DetachAttachment(player, gun, API.getNMS().getNBT(button, "Att"));
			inv.setItem(slot, null);
		} else if (API.getNMS().hasNBT(button, "RemoveAmmo"))
			gun = RemoveAmmo(player, weapon, gun);
		// Each branch returns either the same gun or a new copy, and writing it back here is what
		// makes the change show. A button with no known tag just rewrites the same gun.
		inv.setItem(gunSlot, gun);
	}

	/**
	 * Where a recognised menu keeps the gun: 31 in the trail and visual reload menus, 22 in the
	 * skin, attachment and detach menus, 4 in the ammo menu; -1 for any other inventory.
	 */
	static int GunSlot(Inventory inv) {
		if (API.CheckIfInv(inv, true, false, false, false, false) || API.CheckIfInv(inv, false, false, false, false, true))
			return 31;
		if (HasFreeSlot(inv) || API.CheckIfInv(inv, false, false, false, true, false))
			return 22;
		if (API.CheckIfInvIsAmmoRemoving(inv))
			return 4;
		return -1;
	}

	static boolean HasFreeSlot(Inventory inv) {
		// Only the skin and attachment menus have a free slot at 4. This test also picks slot 22
		// in GunSlot.
		return API.CheckIfInv(inv, false, true, false, false, false) || API.CheckIfInv(inv, false, false, true, false, false);
	}

	static boolean Allowed(Event event) {
		// Every listener runs synchronously before the cancel flag is read. The cast means only
		// Cancellable events may be passed in.
		Bukkit.getServer().getPluginManager().callEvent(event);
		return !((Cancellable) event).isCancelled();
	}

	ItemStack ChangeTrail(Player player, String weapon, ItemStack gun, String trail, boolean adding) {
		if (!Allowed(new WeaponTrailEvent(player, weapon, trail, adding)))
			return gun;
		// Removal ignores the trail argument, so a null trail from a gun without one still just
		// clears the tag.
		if (!adding) {
			API.RemoveTrailMessage(player);
			return API.getNMS().removeNBT(gun, "NewTrail");
		}
		API.TrailChangeMessage(player, trail);
		return API.getNMS().setNBT(gun, "NewTrail", trail);
	}

	ItemStack ChangeVisualReload(Player player, String weapon, ItemStack gun, String visualReload, boolean adding) {
		if (!Allowed(new WeaponVisualReloadEvent(player, weapon, visualReload, adding)))
			return gun;
		if (!adding) {
			API.RemoveVisRelMessage(player);
			return API.getNMS().removeNBT(gun, "VisualReload");
		}
		API.VisRelChangeMessage(player, visualReload);
		return API.getNMS().setNBT(gun, "VisualReload", visualReload);
	}

	String[] Attachments(ItemStack gun) {
		if (API.getNMS().hasNBT(gun, "Attachments"))
			return API.getNMS().getNBT(gun, "Attachments").split(",");
		return new String[0];
	}

	/**
	 * One of the items laid into slot 4 is used up.
	 */
	void UseFreeSlotItem(Inventory inv) {
		// A clone is changed and set back, so the menu gets a new stack. An amount of 1 empties
		// the slot. Slot 4 must hold an item, or clone throws.
		ItemStack item = inv.getItem(4).clone();
		item.setAmount(item.getAmount() - 1);
		inv.setItem(4, item.getAmount() > 0 ? item : null);
	}

	ItemStack AddSkin(Player player, String weapon, ItemStack gun, Inventory inv) {
		String skin = API.CheckCompatibility(weapon, inv.getItem(4), false);
		// The event gets the gun's current attachments, or an empty array when the gun has none.
		if (skin == null || !Allowed(new WeaponSkinEvent(player, weapon, new Skin(skin, true), Attachments(gun))))
			return gun;
		// The skin the gun had goes back to the player as its item.
		if (API.getNMS().getNBT(gun, "Skin") != null)
			API.ChangeSkin(player, API.getNMS().getNBT(gun, "Skin"), weapon);
		// The Skin tag is set first, then UpdateSkin rebuilds the look from it. The slot item is
		// used up only after that.
		gun = API.UpdateSkin(weapon, player, API.getNMS().setNBT(gun, "Skin", skin));
		UseFreeSlotItem(inv);
		API.SkinChangeMessage(player, skin);
		return gun;
	}

	ItemStack RemoveSkin(Player player, String weapon, ItemStack gun) {
		String skin = API.getNMS().getNBT(gun, "Skin");
		if (skin == null || !Allowed(new WeaponSkinEvent(player, weapon, new Skin(skin, false), Attachments(gun))))
			return gun;
		// The removed skin is handed back through ChangeSkin before the tag is cleared.
		API.ChangeSkin(player, skin, weapon);
		gun = API.UpdateSkin(weapon, player, API.getNMS().removeNBT(gun, "Skin"));
		API.RemoveSkinMessage(player);
		return gun;
	}

	ItemStack AddAttachment(Player player, String weapon, ItemStack gun, Inventory inv) {
		String attachment = API.CheckCompatibility(weapon, inv.getItem(4), true);
		if (attachment == null)
			return gun;
		// This is computed before the checks but reported only when the gun lacks the attachment
		// and still has room.
		String denying = API.CanAddThisAttachment(attachment, gun, weapon);
		// The same containment test as addNBTValue, which refuses a name already in the list.
		if (API.getNMS().hasNBT(gun, "Attachments") && ("," + API.getNMS().getNBT(gun, "Attachments") + ",").contains("," + attachment + ","))
			API.AlreadyHasThisAttachmentMessage(player);
		else if (!API.CanAddMoreAttachments(gun, weapon))
			API.NoMoreAttachmentsMessage(player);
		else if (denying != null)
			API.NotThisAttachmentMessage(player, denying);
		else if (Allowed(new WeaponAttachmentEvent(weapon, player, gun, attachment))) {
			// addNBTValue returns null for a name already present, a case the containment test
			// above has ruled out.
			gun = API.getNMS().addNBTValue(gun, "Attachments", attachment);
			UseFreeSlotItem(inv);
			API.AttachmentAddMessage(player, attachment);
		}
		return gun;
	}

	ItemStack DetachAttachment(Player player, ItemStack gun, String attachment) {
		// No event is fired and no compatibility is checked. The name comes from the button, and
		// the attachment's stored item is given back or dropped.
		gun = API.getNMS().removeNBTValue(gun, "Attachments", attachment);
		API.DropOrGiveItemFromInv(player, API.getIS(attachment));
		API.RemoveAttachmentMessage(player);
		return gun;
	}

	ItemStack RemoveAmmo(Player player, String weapon, ItemStack gun) {
		int loaded = API.getWeaponAmmoAmount(gun);
		// An empty gun is refused before any event is fired.
		if (loaded <= 0) {
			API.NotEnoughAmmoRemovingMessage(player);
			return gun;
		}
		WeaponAmmoRemoveEvent event = new WeaponAmmoRemoveEvent(weapon, player, gun, loaded);
		if (!Allowed(event))
			return gun;
		int amount = event.getRemoveAmount();
		// A listener may change the amount, but more than is loaded is refused. With 30 loaded and
		// 12 removed, 18 stay in the gun and 12 are given as ammo items.
		if (amount > loaded) {
			API.NotEnoughAmmoRemovingMessage(player);
			return gun;
		}
		gun = API.setWeaponAmmoAmount(gun, loaded - amount);
		API.giveAmmoItem(player, weapon, amount);
		API.RemoveAmmoRemovingMessage(player, amount);
		return gun;
	}
}
