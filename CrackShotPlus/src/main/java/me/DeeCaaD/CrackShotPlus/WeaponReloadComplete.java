/*
 * Handles CrackShot's reload-complete event for configured weapons the player may use. It shows
 * the completion messages of the visual reload profile, replays the base reload skin effects and
 * plays the custom completion sound. Only after that does it cancel the visual reload and every
 * skin task layer and strip the reload marker from the held gun's name. The profile name is
 * resolved by the same rules the reload listener uses, so the messages come from that profile's
 * Reload_Complete_Message keys.
 */
package me.DeeCaaD.CrackShotPlus;

import com.shampaggon.crackshot.events.WeaponReloadCompleteEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class WeaponReloadComplete implements Listener {
	
	@EventHandler
	void ReloadCompleteEvent(WeaponReloadCompleteEvent e) {
		Player player = e.getPlayer();
		String weaponTitle = e.getWeaponTitle();
		
		if(!API.CheckGunExistance(weaponTitle)) return;
		
		if(!API.checkUsagePermissions(player, weaponTitle)) return;
		
		//Main Reload Complete Features
		ReloadCompleteFeatures(weaponTitle, player);
	}
	
	//Extra_Check: removes the reloading mark from the held gun's name
	void extraCheck(Player player) {
		
		// replaceAll removes every marker in the name, not just the last one appended, and the
		// item is written back only if a marker was found.
		ItemStack item = API.getNMS().getHand(player);
		
		//Check if the item is a CrackShot Gun
		if(!API.CheckIfItemIsGun(item)) return;
		
		ItemMeta meta = item.getItemMeta();
		if(meta.getDisplayName().contains("ᴿ")) {
			meta.setDisplayName(meta.getDisplayName().replaceAll("ᴿ", ""));
			item.setItemMeta(meta);
			API.getNMS().setItemInHand(player, item);
		}
	}
	
	//Main Reload complete Features
	void ReloadCompleteFeatures(String weaponTitle, Player player) {
		//ActionBarReload_Methods
		ActionBarReload(weaponTitle, player);
		
		//Play Base Reload Skin Effects
		API.ReloadSkin(weaponTitle, player, false);
				
		//Custom Reload Complete Sound
		CustomReloadCompleteSound(weaponTitle, player);
		
		//CancelVisualReload
		API.CancelVisualReload(player);
		
		//Cancel Previous Reload Skin Tasks for all layers
		API.cancelReloadSkinTasks(player, false, -1);
		
		//Cancel Previous Scope Skin Tasks for all layers
		API.cancelScopeSkinTasks(player, false, -1);
						
		//Cancel Previous Shoot Skin Tasks for all layers
		API.cancelShootSkinTasks(player, false, -1);
		
		//Extra_Check
		extraCheck(player);
	}
	
	//ActionBarReload_Methods
	void ActionBarReload(String weaponTitle, Player player) {
		// A non-gun item skips only the skin stage. The method still goes on and can resolve the
		// weapon's configured profile.
		String visualReload = null;
		ItemStack item = API.getNMS().getHand(player);
		
		//Change_Visual_Reload based on Skin
		if(API.CheckIfItemIsGun(item) && API.getB(weaponTitle+".Skin.Change_Visual_Reload") != null && API.getB(weaponTitle+".Skin.Change_Visual_Reload")) {
			// Uses a cached VisualReload tag, or builds weapon_skin_Visual_Reload and falls back
			// to the default skin without a csp.skin permission.
			if(API.getS(weaponTitle+".Skin.Default_Skin") != null) {
				if(API.getNMS().getNBT(item, "VisualReload") != null) {
					visualReload = API.getNMS().getNBT(item, "VisualReload");
				}
				else {
					String skinToUse = null;
					//Skin
					if(API.getNMS().getNBT(item, "Skin") != null) {
						skinToUse = API.getNMS().getNBT(item, "Skin");
						if(!player.hasPermission("csp.skin.all") && !player.hasPermission("csp.skin."+skinToUse)) {
							skinToUse = API.getS(weaponTitle+".Skin.Default_Skin");
						}
					}
					else {
						skinToUse = API.getS(weaponTitle+".Skin.Default_Skin");
					}
					String visualReloadThatShouldBe = weaponTitle+"_"+skinToUse+"_Visual_Reload";
					// Caches the built name in the returned item, which later reads in this method
					// use.
					item = API.getNMS().setNBT(item, "VisualReload", visualReloadThatShouldBe);
					visualReload = visualReloadThatShouldBe;
				}
			}
		}
		
		//Visual Reload
		if(visualReload == null && API.getS(weaponTitle+".Reload.Visual_Reload.Visual_Reload") != null) {
			//Use_GUI_To_Select_Visual_Reload
			if(API.getB(weaponTitle+".Reload.Visual_Reload.GUI.Use_GUI_To_Select_Visual_Reload") != null) {
				// In GUI mode, a tagged profile is kept only with csp.visualreload.all or that
				// profile's permission, and the default is used otherwise. Without GUI mode, the
				// weapon's Visual_Reload value is used.
				if(API.getB(weaponTitle+".Reload.Visual_Reload.GUI.Use_GUI_To_Select_Visual_Reload")) {
					if(API.getS(weaponTitle+".Reload.Visual_Reload.GUI.Default_Visual_Reload") != null && API.getS(weaponTitle+".Reload.Visual_Reload.GUI.GUI_Name") != null) {
						if(API.getNMS().getNBT(item, "VisualReload") != null) {
							visualReload = API.getNMS().getNBT(item, "VisualReload");
							if(!player.hasPermission("csp.visualreload.all") && !player.hasPermission("csp.visualreload."+visualReload)) {
								visualReload = API.getS(weaponTitle+".Reload.Visual_Reload.GUI.Default_Visual_Reload");
							}
						}
						else visualReload = API.getS(weaponTitle+".Reload.Visual_Reload.GUI.Default_Visual_Reload");
					}
					else {
						visualReload = API.getS(weaponTitle+".Reload.Visual_Reload.Visual_Reload");
					}
				}
				else {
					visualReload = API.getS(weaponTitle+".Reload.Visual_Reload.Visual_Reload");
				}
			}
			else {
				visualReload = API.getS(weaponTitle+".Reload.Visual_Reload.Visual_Reload");
			}
		}
		
		//Reload Complete Messages
		if(visualReload != null) {
			// There is no progress bar here, so #WEAPON# is the only placeholder replaced. The
			// title and subtitle are sent even when both are null.
			String ABmess = null, Timess = null,Submess = null;
			if(API.getS(visualReload+".Reload_Complete_Message.Action_Bar") != null) {
				ABmess = API.getS(visualReload+".Reload_Complete_Message.Action_Bar");
			}
			if(API.getS(visualReload+".Reload_Complete_Message.Title") != null) {
				Timess = API.getS(visualReload+".Reload_Complete_Message.Title").replaceAll("#WEAPON#", weaponTitle);
			}
			if(API.getS(visualReload+".Reload_Complete_Message.Subtitle") != null) {
				Submess = API.getS(visualReload+".Reload_Complete_Message.Subtitle").replaceAll("#WEAPON#", weaponTitle);
			}
			//ActionBar
			if(ABmess != null) {
				// The action bar is skipped when the profile defines no Action_Bar text.
				API.getNMS().ActionBarMessage(player, ABmess.replaceAll("#WEAPON#", weaponTitle));
			}
			//Title - Subtitle
			API.getNMS().sendTitleAndSubtitle(player, Timess, Submess, 5, 15);
		}
	}
	
	//Custom Reload Complete Sound
	void CustomReloadCompleteSound(String weaponTitle, Player player) {
		// Comma-separated entries, each passed to API.PlaySound as an array element.
		if(API.getS(weaponTitle+".Reload.Custom_Reload_Complete_Sound") != null) {
			API.PlaySound(player, API.getS(weaponTitle+".Reload.Custom_Reload_Complete_Sound").split(","));
		}
	}
}
