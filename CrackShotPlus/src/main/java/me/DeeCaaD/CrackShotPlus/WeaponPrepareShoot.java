/*
 * Listens for CrackShot's prepare-shoot event. For configured weapons the player may use, it
 * cancels the shot while the player's slot-change cooldown is active and tells them why. Otherwise
 * it plays an optional custom prepare-shoot sound.
 */
package me.DeeCaaD.CrackShotPlus;

import com.shampaggon.crackshot.events.WeaponPrepareShootEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class WeaponPrepareShoot implements Listener {
	
	@EventHandler
	void PrepareShootEvent(WeaponPrepareShootEvent e) {
		if(e.isCancelled()) return;
		
		Player player = e.getPlayer();
		String weaponTitle = e.getWeaponTitle();
		
		if(!API.CheckGunExistance(weaponTitle)) return;
		
		if(!API.checkUsagePermissions(player, weaponTitle)) return;
		
		//Check if able to shoot
		if(!AbleToShoot(player)) {
			// Cancelling here also skips the custom prepare sound.
			e.setCancelled(true);
			return;
		}
		
		PrepareShootFeatures(weaponTitle, player);
		
	}
	
	void PrepareShootFeatures(String weaponTitle, Player player) {
		CustomPrepareShootSound(weaponTitle, player);
	}
	
	void CustomPrepareShootSound(String weaponTitle, Player player) {
		if(API.getS(weaponTitle+".Shoot.Custom_Prepare_Shoot_Sound") != null) {
			API.PlaySound(player, API.getS(weaponTitle+".Shoot.Custom_Prepare_Shoot_Sound").split(","));
		}
	}
	
	/////////////////////////HELPER METHODS/////////////////////////
	
	//Check if able to shoot
	boolean AbleToShoot(Player player) {
		if(API.getCSPPlayer(player).hasSlotChangeCooldown()) {
			// The text comes from the config and is sent each time a shot is blocked.
			player.sendMessage(API.getS("Shooting_Cooldown_On_Change_Held_Slot.Message"));
			return false;
		}
		return true;
	}
}
