/*
 * Handles CrackShot's reload event for configured weapons the player may use. It clears the visual
 * reload and every skin task layer, replays the base reload and scope skin effects, and appends a
 * reload marker to the held gun's name. It then starts a progress bar task, plays the custom
 * sound, and finally runs the reload skin layers. The progress bar settings come from a visual
 * reload profile whose name is resolved from skin config, item NBT tags and permissions, and that
 * name is used as the key prefix. The task's ID and its elapsed tick count are kept on the
 * player's CSPPlayer.
 */
package me.DeeCaaD.CrackShotPlus;

import com.shampaggon.crackshot.events.WeaponReloadEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class WeaponReload implements Listener {
	
	@EventHandler
	void ReloadEvent(WeaponReloadEvent e) {
		Player player = e.getPlayer();
		String weaponTitle = e.getWeaponTitle();
		int ReloadDuration = e.getReloadDuration();
		
		if(!API.CheckGunExistance(weaponTitle)) return;
		
		if(!API.checkUsagePermissions(player, weaponTitle)) return;
		
		//Main Reload Features
		ReloadFeatures(weaponTitle, player, ReloadDuration);
	}
	
	//Extra_Check: marks the held gun's name as reloading
	void extraCheck(Player player) {
		// The item is written back to the hand only when the marker is added. Checking first keeps
		// repeated reloads from appending it twice.
		ItemStack item = API.getNMS().getHand(player);
		
		//Check if the item is a CrackShot Gun
		if(!API.CheckIfItemIsGun(item)) return;
		
		ItemMeta meta = item.getItemMeta();
		if(!meta.getDisplayName().contains("ᴿ")) {
			meta.setDisplayName(meta.getDisplayName()+"ᴿ");
			item.setItemMeta(meta);
			API.getNMS().setItemInHand(player, item);
		}
	}
	
	//Main Reload Features
	void ReloadFeatures(String weaponTitle, Player player, int ReloadDuration) {
		//CancelVisualReload
		API.CancelVisualReload(player);
		
		//Cancel Previous Reload Skin Tasks for all layers
		API.cancelReloadSkinTasks(player, false, -1);
		
		//Cancel Previous Scope Skin Tasks for all layers
		API.cancelScopeSkinTasks(player, false, -1);
				
		//Cancel Previous Shoot Skin Tasks for all layers
		API.cancelShootSkinTasks(player, false, -1);
				
		//Play Base Reload Skin Effects
		API.ReloadSkin(weaponTitle, player, false);
		
		//Play Base Scope Skin Effects
		API.ScopeSkin(weaponTitle, player, false);
		
		//Extra_Check
		extraCheck(player);
				
		//Visual Reload
		VisualReload(weaponTitle, player, ReloadDuration);
		
		//Custom Reload Sound
		CustomReloadSound(weaponTitle, player);
		
		//Skin_Reload Layers
		API.ReloadSkin(weaponTitle, player, true);
	}
	
	//Visual Reload
	void VisualReload(String weaponTitle, Player player, int ReloadDuration) {
		// The profile name is resolved in two stages. The skin-based name is tried first, and the
		// weapon's Visual_Reload settings are used only when that leaves it null.
		String visualReload = null;
		ItemStack item = API.getNMS().getHand(player);
		
		//Check if Item is Gun
		if(!API.CheckIfItemIsGun(item)) return;
		
		//Change_Visual_Reload based on Skin
		if(API.getB(weaponTitle+".Skin.Change_Visual_Reload") != null && API.getB(weaponTitle+".Skin.Change_Visual_Reload")) {
			// When Change_Visual_Reload is on and a default skin is set, a VisualReload tag
			// already on the item wins. Otherwise the name is built from the weapon and skin:
			// weapon "AK" with skin "Gold" gives "AK_Gold_Visual_Reload". The default skin
			// replaces the tagged one if the player has neither csp.skin.all nor that skin's
			// permission.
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
					// setNBT returns an item that this method keeps in its local variable, so
					// later tag reads in this method see the cached name.
					item = API.getNMS().setNBT(item, "VisualReload", visualReloadThatShouldBe);
					visualReload = visualReloadThatShouldBe;
				}
			}
		}
		
		//Visual Reload
		if(visualReload == null && API.getS(weaponTitle+".Reload.Visual_Reload.Visual_Reload") != null) {
			//Use_GUI_To_Select_Visual_Reload
			if(API.getB(weaponTitle+".Reload.Visual_Reload.GUI.Use_GUI_To_Select_Visual_Reload") != null) {
				// GUI mode needs both Default_Visual_Reload and GUI_Name. In that mode a tagged
				// choice is kept only if the player has csp.visualreload.all or that profile's
				// permission, and the default is used otherwise. In every other case the weapon's
				// Visual_Reload value is used.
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
		//VisualReload Not Null...
		if(visualReload == null) return;
		
		//Left_Color - Right_Color - Symbol - Symbol_Amount
		if(API.getS(visualReload+".Left_Color") != null
				&& API.getS(visualReload+".Right_Color") != null
				&& API.getS(visualReload+".Symbol") != null
				&& API.getI(visualReload+".Symbol_Amount") != null) {
			//Variables
			final String symbol = API.getS(visualReload+".Symbol");
			final String leftColor = API.getS(visualReload+".Left_Color");
			final String rightColor = API.getS(visualReload+".Right_Color");
			final int symbolAmount = API.getI(visualReload+".Symbol_Amount");
			//Messages
			String ABmess = null, Timess = null, Submess = null;
			// Each message is optional, and a missing one stays null so it is skipped on every
			// tick.
			if(API.getS(visualReload+".Reload_Message.Action_Bar") != null) {
				ABmess = API.getS(visualReload+".Reload_Message.Action_Bar");
			}
			//Title
			if(API.getS(visualReload+".Reload_Message.Title") != null) {
				Timess = API.getS(visualReload+".Reload_Message.Title");
			}
			//Subtitle
			if(API.getS(visualReload+".Reload_Message.Subtitle") != null) {
				Submess = API.getS(visualReload+".Reload_Message.Subtitle");
			}
			
			// These final copies let the anonymous task capture the messages.
			final String fABmess = ABmess;
			final String fTimess = Timess;
			final String fSubmess = Submess;
			final CSPPlayer csp = API.getCSPPlayer(player);
			
			
			//Progress bar task, updated every 2 ticks
			csp.setReloadDuration(0);
			// The elapsed count is reset before scheduling. The task runs at once and then every 2
			// ticks, adding 2 on each run, so the first frame already shows 2 elapsed ticks.
			csp.setReloadTaskID(new BukkitRunnable() {
				public void run() {
					
					csp.setReloadDuration(csp.getReloadDuration() + 2);
					
					StringBuilder visual = new StringBuilder();
					double current = csp.getReloadDuration();
					// Left-colored symbols show progress. With ReloadDuration 40, symbolAmount 10
					// and 10 elapsed ticks, (10/40)*10 = 2.5 truncates to 2 left-colored symbols
					// followed by 8 right-colored ones.
					int numberOfLeftSymbols = (int) ((current / ReloadDuration)*symbolAmount);
					
					for(int i = 0;i<symbolAmount;i++) {
						String color = rightColor;
						
						if(i < numberOfLeftSymbols) {
							color = leftColor;
						}
						
						visual.append(color+symbol);
					}
					
					double remainingTime = ReloadDuration - current;
					// Ticks are converted to seconds at 20 per second, so 30 remaining ticks show
					// as 1.5.
					remainingTime = remainingTime/20.00;
					
					//Truncate to one decimal place
					remainingTime = (long)(remainingTime*10.0)/10.0;
					
					//Check for finish
					if(remainingTime < 0) {
						// The task ends on the first run where the truncated time is negative.
						// With a duration of 40, elapsed 40 still shows 0.0, and elapsed 42 gives
						// -0.1 and stops.
						API.CancelVisualReload(player);
						cancel();
						return;
					}
					
					if(fABmess != null) {
						// #WEAPON#, #BAR# and #TIME# are substituted again on every run so the bar
						// and the countdown stay current.
						API.getNMS().ActionBarMessage(player, fABmess.replaceAll("#WEAPON#", weaponTitle).replaceAll("#BAR#", visual.toString()).replaceAll("#TIME#", remainingTime+""));
					}
					
					//Title/Subtitle
					String Timess = null;
					String Submess = null;
					
					if(fTimess != null) {
						Timess = fTimess.replaceAll("#WEAPON#", weaponTitle).replaceAll("#BAR#", visual.toString()).replaceAll("#TIME#", remainingTime+"");
					}
					if(fSubmess != null) {
						Submess = fSubmess.replaceAll("#WEAPON#", weaponTitle).replaceAll("#BAR#", visual.toString()).replaceAll("#TIME#", remainingTime+"");
					}
					
					// The title is sent again on every run, with either text possibly null.
					API.getNMS().sendTitleAndSubtitle(player, Timess, Submess, 0, 10);
				}
			}.runTaskTimer(API.getPlugin(), 0, 2).getTaskId());
		}
	}
	
	//Custom Reload Sound
	void CustomReloadSound(String weaponTitle, Player player) {
		// A comma-separated list, where each entry becomes one element passed to API.PlaySound.
		if(API.getS(weaponTitle+".Reload.Custom_Reload_Sound") != null) {
			API.PlaySound(player, API.getS(weaponTitle+".Reload.Custom_Reload_Sound").split(","));
		}
	}

}
