/*
 * Handles CrackShot scope toggles for weapons that exist and that the player may use, driving
 * per-player state kept in CSPPlayer flags and in player metadata. Zoom-in marks the player as
 * zooming, arms the second zoom stage when the weapon configures one, applies the pumpkin helmet,
 * scope skin, sound and fog, and adds any scope-attachment zoom bonus. Zoom-out first checks the
 * armed second stage and raises a WeaponSecondScopeEvent, which WeaponSecondScope handles.
 * Otherwise it clears the zoom state and undoes the zoom-in effects. The metadata keys mark night
 * vision this code granted, so zoom-out removes only effects it flagged.
 */
package me.DeeCaaD.CrackShotPlus;

import com.shampaggon.crackshot.events.WeaponScopeEvent;

import me.DeeCaaD.CrackShotPlus.Events.WeaponSecondScopeEvent;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class WeaponScope implements Listener {
	
	@EventHandler
	void ScopeEvent(WeaponScopeEvent event) {
		// A cancelled scope event changes no state.
		if (event.isCancelled()) return;
		
		final Player player = event.getPlayer();
		CSPPlayer p = API.getCSPPlayer(player);
		String weapon = event.getWeaponTitle();
		// The held slot is read once, so attachments are always looked up on the item the event
		// came from.
		final int slot = player.getInventory().getHeldItemSlot();
		
		if (!API.CheckGunExistance(weapon)) return;
		if (!API.checkUsagePermissions(player, weapon)) return;
		
		if (event.isZoomIn()) {
			p.setZooming(true);
			// Arming needs Second_Zoom.Amount to be configured. An already armed stage is left as
			// it is.
			if (!p.nextIsSecondZoom() && API.getI(weapon + ".Scope.Second_Zoom.Amount") != null) { p.setNextSecondZoom(true); }
			
			ZoomInFeatures(weapon, player);
			
			if (API.getI(weapon + ".Scope.Zoom_Amount") != null) {
				final int scopeZoom = API.getI(weapon + ".Scope.Zoom_Amount");
				// scopeAttachment may also grant attachment night vision here. Example:
				// Zoom_Amount 4 plus one SCOPE attachment with Increase_Zoom 2 gives 6. The values
				// differ, so Speed at amplifier -6 is applied a tick later.
				final int scopeAttZoom = scopeAttachment(player, slot, scopeZoom);
				if (scopeZoom != scopeAttZoom) {
					// Reapply the zoom one tick later with the attachment-adjusted amount
					BukkitRunnable bR = new BukkitRunnable() {
						@Override
						public void run() {
							// Removing Speed first lets the new amplifier replace whatever Speed
							// is active. 2400 ticks is two minutes at 20 ticks per second.
							player.removePotionEffect(PotionEffectType.SPEED);
							player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 2400, -scopeAttZoom));
						}
					};
					bR.runTaskLater(API.getPlugin(), 1);
				}
			}
		} else if (!event.isZoomIn()) {
			// While the second stage is armed, a zoom-out deepens the zoom instead and disarms, so
			// the following zoom-out really exits. If a listener cancels the second-scope event,
			// the stage is disarmed and the normal zoom-out runs. Listeners may also change the
			// amount.
			if (p.nextIsSecondZoom()) {
				// The stage is armed on zoom-in only when this key is set, so the unboxed value is
				// expected to be present.
				final int secondZoomAmount = API.getI(weapon + ".Scope.Second_Zoom.Amount");
				WeaponSecondScopeEvent e = new WeaponSecondScopeEvent(player, weapon, secondZoomAmount, slot, false);
				Bukkit.getServer().getPluginManager().callEvent(e);
				
				if (!e.isCancelled()) {
					// Cancelling CrackShot's zoom-out keeps the player scoped while the deeper
					// zoom applies.
					event.setCancelled(true);
					
					final int secondZoom = e.getSecondZoomAmount();
					// Attachment bonuses are added on top of the second-stage amount too.
					API.ChangeZoomAmount(player, scopeAttachment(player, slot, secondZoom));
					// Reselects the slot captured at the start of the handler.
					player.getInventory().setHeldItemSlot(slot);
					p.setNextSecondZoom(false);
					return;
				}
				p.setNextSecondZoom(false);
			}
			
			// Reached on a plain zoom-out, or when the second-scope event was cancelled.
			p.setZooming(false);

			ZoomOutFeatures(weapon, player);
		}
	}
	
	void ZoomInFeatures(String weapon, Player player) {
		PumpkinOnZoom(weapon, player);
		API.ScopeSkin(weapon, player, true);
		API.CustomScopeSound(weapon, player);
		Fog(weapon, player);
	}
	
	/**
	 * Stores the current helmet in CSPPlayer before putting on the pumpkin. An empty head slot,
	 * null or AIR, is recorded as a fixed placeholder stack instead.
	 */
	void PumpkinOnZoom(String weapon, Player player) {
		if (API.getB(weapon + ".Scope.Pumpkin_On_Zoom") != null) {
			if (API.getB(weapon + ".Scope.Pumpkin_On_Zoom")) {
				CSPPlayer p = API.getCSPPlayer(player);
				
				ItemStack oldHelmet = player.getInventory().getHelmet();
				if (oldHelmet != null)
					if (oldHelmet.getType() != Material.AIR) p.setPlayerHelmet(oldHelmet);
				if (oldHelmet == null) 
					p.setPlayerHelmet(new ItemStack(Material.FIREBALL, 19));
				else if (oldHelmet.getType() == Material.AIR) 
					p.setPlayerHelmet(new ItemStack(Material.FIREBALL, 19));
				
				p.setPumpkinZoom(true);
				
				ItemStack i = new ItemStack(Material.PUMPKIN, 1);
				ItemMeta im = i.getItemMeta();
				im.setDisplayName("§f§f§f§f§fCSP§fPump§fkin§f");
				i.setItemMeta(im);
				player.getInventory().setHelmet(i);
			}
		}
	}
	
	/**
	 * Gives only a 20-tick night vision flash. It is skipped if any night vision is active, so a
	 * longer effect is never replaced.
	 */
	void Fog(String weapon, Player player) {
		if (API.getB(weapon + ".Scope.Fog") != null) {
			if (API.getB(weapon + ".Scope.Fog") && !player.hasPotionEffect(PotionEffectType.NIGHT_VISION)) {
				player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 20, -1));
			}
		}
	}
	
	/**
	 * Mirrors ZoomInFeatures and also clears both kinds of flagged night vision.
	 */
	void ZoomOutFeatures(String weapon, Player player) {
		PumpkinOutZoom(weapon, player); 
		SecondZoomNightVisionOff(weapon, player);
		API.ScopeSkin(weapon, player, false);
		API.CustomScopeSound(weapon, player);
		ScopeAttachmentNightVisionOff(player);
	}
	
	void PumpkinOutZoom(String weapon, Player player) {
		if (API.getB(weapon + ".Scope.Pumpkin_On_Zoom") != null) {
			if (API.getB(weapon + ".Scope.Pumpkin_On_Zoom")) { API.PutHelmetBack(player); API.getCSPPlayer(player).setPumpkinZoom(false); }
		}
	}
	
	void SecondZoomNightVisionOff(String weapon, Player player) {
		if (API.getB(weapon + ".Scope.Second_Zoom.Night_Vision") != null) {
			// Removes night vision only when WeaponSecondScope.NightVision set the secNigVisEffe
			// flag.
			if (API.getB(weapon + ".Scope.Second_Zoom.Night_Vision") && player.hasMetadata("secNigVisEffe")) {
				player.removeMetadata("secNigVisEffe", API.getPlugin());
				player.removePotionEffect(PotionEffectType.NIGHT_VISION);
			}
		}
	}
	
	void ScopeAttachmentNightVisionOff(Player player) {
		// The attNigVisEffe flag is set only in scopeAttachment when it grants attachment night
		// vision.
		if (player.hasMetadata("attNigVisEffe")) {
			player.removeMetadata("attNigVisEffe", API.getPlugin());
			
			if (player.hasPotionEffect(PotionEffectType.NIGHT_VISION)) {
				player.removePotionEffect(PotionEffectType.NIGHT_VISION);
			}
		}
	}

	/**
	 * Reads the comma-separated Attachments NBT of the item in the slot. It adds Increase_Zoom for
	 * each attachment whose Attachment_Type is SCOPE, ignoring case. Non-guns and items without
	 * that tag return zoomAmount unchanged.
	 */
	int scopeAttachment(Player player, int slot, int zoomAmount) {
		ItemStack item = player.getInventory().getItem(slot);
		boolean nightVision = false;
		if (API.CheckIfItemIsGun(item)) {
			if (API.getNMS().hasNBT(item, "Attachments")) {
				String [] attachments = API.getNMS().getNBT(item, "Attachments").split(",");
				for (String atts : attachments) {
					if (API.getS(atts + ".Attachment_Type") != null) {
						if (API.getS(atts + ".Attachment_Type").equalsIgnoreCase("SCOPE")) {
							if (API.getI(atts + ".Increase_Zoom") != null) zoomAmount += API.getI(atts + ".Increase_Zoom");
							if (API.getB(atts + ".Night_Vision") != null && API.getB(atts + ".Night_Vision")) nightVision = true;
						}
					}
				}
			}
		}
		// Night vision is granted only if none is active, and then flagged so zoom-out can remove
		// it.
		if (nightVision && !player.hasPotionEffect(PotionEffectType.NIGHT_VISION)) {
			player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 2400, -1));
			player.setMetadata("attNigVisEffe", new FixedMetadataValue(API.getPlugin(), true));
		}
		
		return zoomAmount;
	}
}
