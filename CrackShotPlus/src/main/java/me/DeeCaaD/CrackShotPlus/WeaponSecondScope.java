/*
 * Applies the second zoom stage's extras, namely night vision, the scope sound and fog, when
 * WeaponScope raises a WeaponSecondScopeEvent that is not cancelled. It uses the same existence
 * and permission checks as the first stage.
 */
package me.DeeCaaD.CrackShotPlus;

import me.DeeCaaD.CrackShotPlus.Events.WeaponSecondScopeEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class WeaponSecondScope implements Listener {
	
	@EventHandler
	void SecondScopeEvent(WeaponSecondScopeEvent event) {
		// Listeners that cancelled the event also stop WeaponScope from deepening the zoom.
		if (event.isCancelled()) return;
		Player player = event.getPlayer();
		String weapon = event.getWeaponTitle();
		
		if (!API.CheckGunExistance(weapon)) return;
		if (!API.checkUsagePermissions(player, weapon)) return;
		
		SecondScopeFeatures(weapon, player);
	}
	
	void SecondScopeFeatures(String weapon, Player player) {
		NightVision(weapon, player);
		API.CustomScopeSound(weapon, player);
		Fog(weapon, player);
	}
	
	/**
	 * Lasts 2400 ticks. SecondZoomNightVisionOff clears it on full zoom-out if it was given here.
	 */
	void NightVision(String weapon, Player player) {
		if (API.getB(weapon + ".Scope.Second_Zoom.Night_Vision") != null) {
			// Skips when night vision is already active, so the secNigVisEffe flag marks only an
			// effect given here.
			if (API.getB(weapon + ".Scope.Second_Zoom.Night_Vision") && !player.hasPotionEffect(PotionEffectType.NIGHT_VISION)) {
				player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 2400, -1));
				player.setMetadata("secNigVisEffe", new FixedMetadataValue(API.getPlugin(), true));
			}
		}
	}
	
	void Fog(String weapon, Player player) {
		if (API.getB(weapon + ".Scope.Second_Zoom.Fog") != null) {
			// Reads Second_Zoom.Fog rather than the first stage's Scope.Fog. It gives the same
			// 20-tick flash only when no night vision is active.
			if (API.getB(weapon + ".Scope.Second_Zoom.Fog") && !player.hasPotionEffect(PotionEffectType.NIGHT_VISION)) {
				player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 20, -1));
			}
		}
	}
}
