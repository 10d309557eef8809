/*
 * Listens for CrackShot's pre-shoot event. For a configured weapon the player may use, it plays an
 * optional custom sound and then rewrites the event's bullet spread and sound string from the
 * attachments listed in the held item's "Attachments" NBT tag. Cancelled events and unknown or
 * unpermitted weapons are left untouched. The spread and sound helpers each read the held item
 * again, so both apply to whatever is in hand when the event fires.
 */
package me.DeeCaaD.CrackShotPlus;

import com.shampaggon.crackshot.events.WeaponPreShootEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

public class WeaponPreShoot implements Listener {
	
	@EventHandler
	void PreShootEvent(WeaponPreShootEvent e) {
		// A cancelled event is left as is, so no custom sound plays and neither spread nor sounds
		// are rewritten.
		if(e.isCancelled()) return;
		
		Player player = e.getPlayer();
		String weaponTitle = e.getWeaponTitle();
		
		if(!API.CheckGunExistance(weaponTitle)) return;
		
		if(!API.checkUsagePermissions(player, weaponTitle)) return;
		
		// The custom sound plays before the spread and sound changes, whether or not the gun has
		// attachments.
		PreShootFeatures(weaponTitle, player);
		
		//Spread Attachments
		e.setBulletSpread(spreadAttahment(weaponTitle, player, e.getBulletSpread()));
		//Reduce Sound Volume or Change Sound
		if(e.getSounds() != null) e.setSounds(reducedVolumeSound(weaponTitle, player, e.getSounds()));
		
	}
	
	void PreShootFeatures(String weaponTitle, Player player) {
		CustomPreShootSound(weaponTitle, player);
	}
	
	void CustomPreShootSound(String weaponTitle, Player player) {
		// The configured value is a comma-separated list, and each entry is handed to
		// API.PlaySound as one array element.
		if(API.getS(weaponTitle+".Shoot.Custom_Pre_Shoot_Sound") != null) {
			API.PlaySound(player, API.getS(weaponTitle+".Shoot.Custom_Pre_Shoot_Sound").split(","));
		}
	}
	
	//Spread Attachments
	double spreadAttahment(String weaponTitle, Player player, double bulletSpread) {
		// Each SPREAD attachment subtracts one configured amount, picked by the first state that
		// matches in this order: airborne, sprinting, sneaking, zooming, and otherwise standing or
		// walking. Other attachment types and missing keys change nothing. For example, a spread
		// of 3.0 and two SPREAD attachments that each decrease it by 1.0 while sprinting give 1.0
		// to a player sprinting on the ground.
		ItemStack item = API.getNMS().getHand(player);
		double spread = bulletSpread;
		if(API.CheckIfItemIsGun(item) && API.getNMS().hasNBT(item, "Attachments")) {
			String[] attachments = API.getNMS().getNBT(item, "Attachments").split(",");
			for(String attachment: attachments) {
				if(API.getS(attachment+".Attachment_Type") != null && API.getS(attachment+".Attachment_Type").equalsIgnoreCase("SPREAD")) {
					// Being off the ground takes priority, so a player who is sprinting while
					// airborne gets only the airborne decrease.
					if(!player.isOnGround()) {
						if(API.getD(attachment+".Decrease_Spread_While_Not_Touching_Ground") != null) {
							spread -= API.getD(attachment+".Decrease_Spread_While_Not_Touching_Ground");
						}
					}
					else if(player.isSprinting()) {
						if(API.getD(attachment+".Decrease_Spread_While_Sprinting") != null) {
							spread -= API.getD(attachment+".Decrease_Spread_While_Sprinting");
						}
					}
					else if(player.isSneaking()) {
						if(API.getD(attachment+".Decrease_Spread_While_Sneaking") != null) {
							spread -= API.getD(attachment+".Decrease_Spread_While_Sneaking");
						}
					}
					else if(API.isZooming(player)) {
						if(API.getD(attachment+".Decrease_Spread_While_Zooming") != null) {
							spread -= API.getD(attachment+".Decrease_Spread_While_Zooming");
						}
					}
					else {
						if(API.getD(attachment+".Decrease_Spread_While_Standing_Or_Walking") != null) {
							spread -= API.getD(attachment+".Decrease_Spread_While_Standing_Or_Walking");
						}
					}
				}
			}
		}
		// The total is clamped at zero: 0.5 minus 2.0 would be -1.5, so 0 is returned instead.
		if(spread < 0) spread = 0;
		return spread;
	}
	
	//Reduce Sound Volume
	String reducedVolumeSound(String weaponTitle, Player player, String sound) {
		// The first SILENCER attachment that has Change_Sounds returns that string at once and
		// replaces every sound, which discards any volume reductions made by earlier silencers.
		// Otherwise each silencer with Reduce_Sound_Volume lowers every entry, so two silencers
		// stack.
		ItemStack item = API.getNMS().getHand(player);
		String sounds = sound;
		if(API.CheckIfItemIsGun(item) && API.getNMS().hasNBT(item, "Attachments")) {
			String[] attachments = API.getNMS().getNBT(item, "Attachments").split(",");
			for(String attachment: attachments) {
				if(API.getS(attachment+".Attachment_Type") != null && API.getS(attachment+".Attachment_Type").equalsIgnoreCase("SILENCER")) {
					if(API.getS(attachment+".Change_Sounds") != null) {
						return API.getS(attachment+".Change_Sounds");
					}
					else if(API.getD(attachment+".Reduce_Sound_Volume") != null) {
						double reduceAmount = API.getD(attachment+".Reduce_Sound_Volume");
						String out = null;
						boolean first = true;
						for(String singleSound: sounds.split(",")) {
							// Each entry must have four dash-separated fields, and only the second
							// one, the volume, changes. With a reduction of 0.5, "SOUND-1.0-1.0-0"
							// becomes "SOUND-0.5-1.0-0". A result below zero is clamped to 0.0.
							String[] singleSoundData = singleSound.split("-");
							double newVolume = Double.parseDouble(singleSoundData[1]) - reduceAmount;
							if(newVolume < 0) newVolume = 0;
							if(first) {
								out = singleSoundData[0]+"-"+newVolume+"-"+singleSoundData[2]+"-"+singleSoundData[3];
								first = false;
							}
							else {
								out+=","+singleSoundData[0]+"-"+newVolume+"-"+singleSoundData[2]+"-"+singleSoundData[3];
							}
						}
						// Storing the result lets a later silencer reduce the volumes that are
						// already lowered.
						if(out != null) sounds = out;
					}
				}
			}
		}
		return sounds;
	}
	

}
