/*
 * Holds the plugin's shared static state and the helpers its listeners call for skins,
 * attachments, trails, visual reloads, ammo removal, recipes and the restoring of broken blocks.
 * Configuration lives in typed maps (s, d, i, b, l, isL, is), and the getters read these first
 * before falling back to CrackShot's own maps. EnablingStuff checks for updates and registers the
 * listeners; ClosingStuff undoes world changes on shutdown by restoring helmets, removing tagged
 * armor stands and decoys, rebuilding broken blocks and unregistering recipes. Version-specific
 * work goes through the SetupVersion picked by setupVer, so SV must be set before any helper calls
 * getNMS(). Per-player state lives in CSPPlayer objects held in CSPp.
 */
package me.DeeCaaD.CrackShotPlus;

import com.shampaggon.crackshot.CSDirector;
import com.shampaggon.crackshot.CSUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import me.DeeCaaD.CrackShotPlus.Check.VersionCheck;
import me.DeeCaaD.CrackShotPlus.Events.WeaponSkinUpdateEvent;
import me.DeeCaaD.CrackShotPlus.Packets.SetupVersion;
import me.DeeCaaD.CrackShotPlus.Packets.SetupVersion_1_10_R1;
import me.DeeCaaD.CrackShotPlus.Packets.SetupVersion_1_11_R1;
import me.DeeCaaD.CrackShotPlus.Packets.SetupVersion_1_8_R1;
import me.DeeCaaD.CrackShotPlus.Packets.SetupVersion_1_8_R2;
import me.DeeCaaD.CrackShotPlus.Packets.SetupVersion_1_8_R3;
import me.DeeCaaD.CrackShotPlus.Packets.SetupVersion_1_9_R1;
import me.DeeCaaD.CrackShotPlus.Packets.SetupVersion_1_9_R2;
import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Animals;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.Team;
import org.bukkit.util.Vector;

public class API {

	/**
	 * Shared CrackShot utility, used through CS() to read weapon titles and generate explosions.
	 */
	static CSUtility cs = new CSUtility();
	/**
	 * Version-specific helper picked by setupVer; it stays null on an unsupported server, so every
	 * getNMS() call depends on setupVer having returned true.
	 */
	static SetupVersion SV;
	static Plugin plugin;

	/**
	 * Configuration caches keyed by full config paths such as "AK.Skin.Skins".
	 * ReloadConfigurations empties them all before CreateAndFill.create() runs again.
	 */
	static Map<String, String> s = new HashMap<String, String>();
	static Map<String, Double> d = new HashMap<String, Double>();
	static Map<String, Integer> i = new HashMap<String, Integer>();
	static Map<String, Boolean> b = new HashMap<String, Boolean>();
	static Map<String, List<String>> l = new HashMap<String, List<String>>();
	/**
	 * Prebuilt GUI contents from MakeInventoryContent, keyed by gun name plus ".Trails", ".Skins",
	 * ".Attachments", ".AttachmentsDetach", ".VisualReload" or ".Reload".
	 */
	static Map<String, ItemStack[]> isL = new HashMap<String, ItemStack[]>();
	/**
	 * Ready-made items: gun items by gun name, skin items by gun_skin, and attachment items by
	 * attachment name.
	 */
	static Map<String, ItemStack> is = new HashMap<String, ItemStack>();

	/**
	 * Gun names whose crafting recipe RegisterRecipe has added to the server; UnRegisterRecipes
	 * walks this list, so it has to be filled before that call and cleared only after it.
	 */
	static ArrayList<String> recipedItems = new ArrayList<String>();
	/**
	 * Broken blocks waiting to be restored, each stored as "world,x,y,z"; the same position is the
	 * key into RegBlocks.
	 */
	static ArrayList<String> BloLocations = new ArrayList<String>();
	/**
	 * Maps a broken block's position to "duration,placedAt,id:data": the wait in milliseconds, the
	 * break time in milliseconds, and the block to put back.
	 */
	static Map<Location, String> RegBlocks = new HashMap<Location, String>();
	/**
	 * One CSPPlayer per online player; entries are removed in ClosingStuff.
	 */
	static Map<Player, CSPPlayer> CSPp = new HashMap<Player, CSPPlayer>();
	/**
	 * Set by CheckVersion; read when online players are greeted in EnablingStuff.
	 */
	static Boolean UpdateAvailable = false;
	/**
	 * True only for the 1.9 to 1.11 handlers chosen in setupVer; the skin helpers return early
	 * when it is false.
	 */
	static Boolean isMultiText = false;
	/**
	 * Replaced by the found version when an update is reported; otherwise only its initial value
	 * is ever shown.
	 */
	static String NewVersion = "0.01";
	static Boolean leakMessage = false;

	/**
	 * Server package version such as "v1_11_R1", read by setupVer and by CreateItem to choose the
	 * unbreakable API.
	 */
	static String version = null;

	/**
	 * Runs on shutdown: it returns world and player state to normal, so nothing tagged by the
	 * plugin stays behind.
	 */
	static void ClosingStuff() {
		for (Player p : Bukkit.getOnlinePlayers()) {
			// Called for every online player before their CSPPlayer is dropped, because
			// PutHelmetBack reads the stored helmet from that object.
			PutHelmetBack(p);
			if (CSPp.containsKey(p))
				CSPp.remove(p);
		}
		
		// Armor stands tagged CSP_ARMOR_STAND and decoys tagged This_Is_Deco by MonkeyBomb are
		// removed from every loaded world.
		for (World w : Bukkit.getServer().getWorlds()) {
			for (Entity e : w.getEntities()) {
				if (e instanceof ArmorStand)
					if (e.hasMetadata("CSP_ARMOR_STAND"))
						e.remove();
				if (e != null)
					if (e.hasMetadata("This_Is_Deco"))
						e.remove();
			}
		}

		// Every pending block is rebuilt now, whatever is left of its wait, unlike StartRunnable,
		// which waits for the time to pass.
		if (BloLocations.size() > 0) {
			// Iterates a copy so that entries can be removed from BloLocations inside the loop.
			for (String s : new ArrayList<String>(BloLocations)) {
				String[] coords = s.split(",");
				String w = coords[0];
				double x = Double.parseDouble(coords[1]);
				double y = Double.parseDouble(coords[2]);
				double z = Double.parseDouble(coords[3]);
				// The rebuilt Location has to equal the key stored in RegBlocks; a position with
				// no entry is left in BloLocations.
				Location loc = new Location(Bukkit.getWorld(w), x, y, z);

				String Reference = RegBlocks.get(loc);
				if(Reference != null) {
					// Third field of the RegBlocks value, e.g. "30000,1700,20:0" gives block id 20
					// and data 0.
					String[] blockData = Reference.split(",")[2].split(":");
					int ID = Integer.parseInt(blockData[0]);
					byte DATA = Byte.parseByte(blockData[1]);
					Bukkit.getWorld(w).getBlockAt(loc).setTypeIdAndData(ID, DATA, true);
					// Plays the block-step effect of the restored block at its position.
					loc.getWorld().spigot().playEffect(loc, Effect.STEP_SOUND, ID, DATA, 0, 0, 0, 0, 6, 26);
					BloLocations.remove(s);
					RegBlocks.remove(loc);
				}
			}
		}

		// Recipes are unregistered before recipedItems is cleared, since UnRegisterRecipes finds
		// them by walking that list.
		UnRegisterRecipes();
		recipedItems.clear();
	}

	/**
	 * Runs on enable: it checks for updates first, so UpdateAvailable is already set when players
	 * who are online at that moment get messages, then registers each event listener with this
	 * plugin.
	 */
	static void EnablingStuff() {

		CheckVersion();

		for (Player p : Bukkit.getOnlinePlayers()) {
			// Only senders with csp.reload see the update notice.
			if (UpdateAvailable) {
				if (p.hasPermission("csp.reload"))
					NewVersionMessage(p);
			}
			if (leakMessage)
				leakedMessage(p);
		}

		PluginManager pm = Bukkit.getServer().getPluginManager();
		pm.registerEvents(new CraftItem(), getPlugin());
		pm.registerEvents(new EntityDeath(), getPlugin());
		pm.registerEvents(new EntityExplode(), getPlugin());
		pm.registerEvents(new InventoryClick(), getPlugin());
		pm.registerEvents(new InventoryClose(), getPlugin());
		pm.registerEvents(new PlayerArmorStandManipulate(), getPlugin());
		pm.registerEvents(new PlayerDeath(), getPlugin());
		pm.registerEvents(new PlayerDropItem(), getPlugin());
		pm.registerEvents(new PlayerEggThrow(), getPlugin());
		pm.registerEvents(new PlayerInteract(), getPlugin());
		pm.registerEvents(new PlayerItemHeld(), getPlugin());
		pm.registerEvents(new PlayerJoin(), getPlugin());
		pm.registerEvents(new PlayerPickupItem(), getPlugin());
		pm.registerEvents(new PlayerQuit(), getPlugin());
		pm.registerEvents(new PlayerVelocity(), getPlugin());
		pm.registerEvents(new PrepareItemCraft(), getPlugin());
		pm.registerEvents(new WeaponAmmoRemove(), getPlugin());
		pm.registerEvents(new WeaponAttachment(), getPlugin());
		pm.registerEvents(new WeaponAttachmentToggle(), getPlugin());
		pm.registerEvents(new WeaponCapacity(), getPlugin());
		pm.registerEvents(new WeaponCustomBulletSpread(), getPlugin());
		pm.registerEvents(new WeaponDamage(), getPlugin());
		pm.registerEvents(new WeaponExplode(), getPlugin());
		pm.registerEvents(new WeaponFireRate(), getPlugin());
		pm.registerEvents(new WeaponHeld(), getPlugin());
		pm.registerEvents(new WeaponHitBlock(), getPlugin());
		pm.registerEvents(new WeaponKill(), getPlugin());
		pm.registerEvents(new WeaponPrepareShoot(), getPlugin());
		pm.registerEvents(new WeaponPreReload(), getPlugin());
		pm.registerEvents(new WeaponPreShoot(), getPlugin());
		pm.registerEvents(new WeaponReload(), getPlugin());
		pm.registerEvents(new WeaponReloadComplete(), getPlugin());
		pm.registerEvents(new WeaponScope(), getPlugin());
		pm.registerEvents(new WeaponSecondScope(), getPlugin());
		pm.registerEvents(new WeaponShoot(), getPlugin());
		pm.registerEvents(new WeaponSkin(), getPlugin());
		pm.registerEvents(new WeaponTrail(), getPlugin());
		pm.registerEvents(new WeaponVisualReload(), getPlugin());
	}

	/**
	 * Shows the running version from plugin.yml next to the NewVersion that CheckVersion stored.
	 */
	static void NewVersionMessage(Player p) {
		p.sendMessage("§7░ §r§c§o------[ CrackShot§r§7§oPlus ]------");
		p.sendMessage("§7░ §c-§7 Update for CrackShotPlus is available!");
		p.sendMessage("§7░ §c-§7 Your version: " + getPlugin().getDescription().getVersion());
		p.sendMessage("§7░ §c-§7 New version: " + NewVersion);
	}

	/**
	 * Gives back the helmet saved while pumpkin zoom was active.
	 */
	static void PutHelmetBack(Player player) {
		CSPPlayer p = getCSPPlayer(player);
		// The stored helmet is restored only while pumpkin zoom is active, and the stored copy is
		// then cleared.
		if (p.hasPumpkinZoom()) {
			ItemStack it = p.getPlayerHelmet();
			// A stored stack of exactly 19 FIREBALL items is treated as no helmet, so the slot is
			// emptied instead of filled with that stack.
			if (it != null && it.getType() == Material.FIREBALL && it.getAmount() == 19) {
				player.getInventory().setHelmet(null);
			} else {
				player.getInventory().setHelmet(it);
			}
			p.setPlayerHelmet(null);
		}
	}

	/**
	 * Drops the saved helmet at the player's feet and forgets it; the same 19-FIREBALL stack is
	 * never dropped.
	 */
	static void DropHelmet(Player player) {
		CSPPlayer p = getCSPPlayer(player);
		ItemStack it = p.getPlayerHelmet();
		if (!(it.getType() == Material.FIREBALL && it.getAmount() == 19)) {
			player.getLocation().getWorld().dropItem(player.getLocation(), it);
		}
		p.setPlayerHelmet(null);
	}

	/**
	 * Unknown players get a fresh CSPPlayer, which its constructor adds to CSPp.
	 */
	static CSPPlayer getCSPPlayer(Player player) {
		if (!CSPp.containsKey(player))
			return new CSPPlayer(player);
		else
			return CSPp.get(player);
	}

	/**
	 * Looks in the plugin's own string map first, then in CrackShot's; a key present in both
	 * returns the plugin's value, and null means neither has it.
	 */
	public static String getS(String string) {
		if (s.get(string) != null)
			return s.get(string);
		if (CSDirector.strings.get(string) != null)
			return (String) CSDirector.strings.get(string);
		return null;
	}

	/**
	 * Same two-level lookup as getS, for double values.
	 */
	public static Double getD(String string) {
		if (d.get(string) != null)
			return d.get(string);
		if (CSDirector.dubs.get(string) != null)
			return (Double) CSDirector.dubs.get(string);
		return null;
	}

	/**
	 * Same two-level lookup as getS, for integer values.
	 */
	public static Integer getI(String string) {
		if (i.get(string) != null)
			return i.get(string);
		if (CSDirector.ints.get(string) != null)
			return (Integer) CSDirector.ints.get(string);
		return null;
	}

	/**
	 * Same two-level lookup as getS, for boolean values.
	 */
	public static Boolean getB(String string) {
		if (b.get(string) != null)
			return b.get(string);
		if (CSDirector.bools.get(string) != null)
			return (Boolean) CSDirector.bools.get(string);
		return null;
	}

	/**
	 * Lists, item arrays and items come only from this plugin's maps and have no CrackShot
	 * fallback.
	 */
	public static List<String> getL(String string) {
		if (l.get(string) != null)
			return l.get(string);
		return null;
	}

	public static ItemStack[] getISL(String string) {
		if (isL.get(string) != null)
			return isL.get(string);
		return null;
	}

	public static ItemStack getIS(String string) {
		if (is.get(string) != null)
			return is.get(string);
		return null;
	}

	/**
	 * True when any boolean has been stored under exactly this key; only the plugin's own map is
	 * checked, not CrackShot's.
	 */
	static boolean CheckGunExistance(String string) {
		if (b.containsKey(string))
			return true;
		return false;
	}

	/**
	 * Sends nothing when No_Permissions_Message is not configured.
	 */
	static void NoPermMessage(Player p) {
		if (getS("No_Permissions_Message") != null)
			getNMS().ActionBarMessage(p, getS("No_Permissions_Message"));
	}

	/**
	 * Reloads all settings for senders with csp.reload; other players get the no-permission
	 * message and the console gets nothing.
	 */
	static void ReloadConfigurations(CommandSender sender) {
		String s = "[CSP] Configuration reloaded.";
		if (!sender.hasPermission("csp.reload")) {
			if (sender instanceof Player)
				NoPermMessage((Player) sender);
			return;
		} else {
			// Recipes are removed first, while the item map still holds the results that
			// UnRegisterRecipes looks up through getIS.
			UnRegisterRecipes();
			API.s.clear();
			d.clear();
			i.clear();
			b.clear();
			l.clear();
			is.clear();
			isL.clear();
			recipedItems.clear();
			// Caches are emptied before CreateAndFill.create() runs, so keys removed from the
			// config do not survive the reload.
			CreateAndFill.create();
			// Read after the reload, so a changed Configuration_Reloaded_Message is used at once;
			// the fixed text is used when it is missing.
			if (getS("Configuration_Reloaded_Message") != null)
				s = getS("Configuration_Reloaded_Message");
			if (sender instanceof Player)
				getNMS().ActionBarMessage((Player) sender, s);
			else
				sender.sendMessage(s);
		}
	}

	/**
	 * Players get a colored command list; the console gets only the author and version lines.
	 */
	static void InfoFromPlugin(CommandSender sender) {
		PluginDescriptionFile pdfFile = getPlugin().getDescription();
		if (sender instanceof Player) {
			sender.sendMessage("§7░ §r§c§o------[ CrackShot§r§7§oPlus ]------");
			sender.sendMessage("§7░ §cAuthor: §7SampleAuthor");
			sender.sendMessage("§7░ §cVersion: §7" + pdfFile.getVersion());
			sender.sendMessage("§7░ §cCommands:");
			sender.sendMessage("§7░ §c-§7 /csp reload");
			sender.sendMessage("§7░ §c-§7 /skin (all)");
			sender.sendMessage("§7░ §c-§7 /attachment (all)");
			sender.sendMessage("§7░ §c-§7 /detach_attachment");
			sender.sendMessage("§7░ §c-§7 /trail");
			sender.sendMessage("§7░ §c-§7 /visual_reload");
			sender.sendMessage("§7░ §c-§7 /ammo_remove");
		} else {
			sender.sendMessage("[CSP] Author: SampleAuthor");
			sender.sendMessage("[CSP] Version: " + pdfFile.getVersion());
		}
	}

	static void NoMultiText(CommandSender sender) {
		sender.sendMessage("§7░ §r§c§o------[ CrackShot§r§7§oPlus ]------");
		sender.sendMessage("§7░ §cSorry, but skins can't be used in this server.");
		sender.sendMessage("§7░ §cSkins need version 1.9 or above to work.");
	}

	/**
	 * Returns false when both players share a scoreboard team or when any listener cancels a test
	 * damage event; non-player victims are always fair game. When the victim is a Player the
	 * attacker must also be a Player, as it is cast without a check.
	 */
	static boolean canHarm(Entity attacker, Entity victim) {
		if (!(victim instanceof Player))
			return true;
		Player p1 = (Player) attacker;
		Player p2 = (Player) victim;
		boolean canFight = true;

		// Players in the same scoreboard team can not hurt each other
		if (p1.getScoreboard() != null) {
			// Only the attacker's scoreboard is searched, and one shared team is enough to block
			// the hit.
			for (Team t : p1.getScoreboard().getTeams()) {
				if (t.getEntries().contains(p1.getName())
						&& t.getEntries().contains(p2.getName())) {
					canFight = false;
				}
			}
		}

		// A zero-damage CUSTOM event is fired only to ask other plugins, such as region or PvP
		// protection, whether this pair may fight; nothing is damaged here.
		EntityDamageByEntityEvent eventAnti = new EntityDamageByEntityEvent(p1, p2, EntityDamageEvent.DamageCause.CUSTOM, 0.0);
		Bukkit.getPluginManager().callEvent(eventAnti);
		if (eventAnti.isCancelled() || !canFight) {
			return false;
		}
		return true;
	}

	/**
	 * Walks from the eye one block per step along the view direction and returns a living,
	 * non-armor-stand entity within 2 blocks of the current point. Steps with i up to 4 are
	 * skipped, so the first point tested lies 6 blocks out; with range 10 the points tested lie 6
	 * to 10 blocks away.
	 */
	static Entity getEntityOnLine(Player p, double range) {
		Entity target = null;

		Location loc = p.getEyeLocation();
		Vector dir = loc.getDirection();
		for (double i = 0; i < range; i++) {
			// Location.add changes loc itself, so each step moves on from where the last one
			// stopped.
			loc = loc.add(dir);
			for (Entity e : loc.getWorld().getEntities()) {
				if (e instanceof LivingEntity && !(e instanceof ArmorStand)
						&& !(e.getLocation().distance(loc) >= 2) && !(i <= 4)) {
					target = e;
					// Setting i to range ends the outer loop after this step, but the inner loop
					// goes on, so the last matching entity in the world's list at this point is
					// the one returned.
					i = range;
				}
			}
		}
		return target;
	}

	static CSUtility CS() {
		return cs;
	}

	static Plugin getPlugin() {
		return plugin;
	}

	public static SetupVersion getNMS() {
		return SV;
	}

	/**
	 * Reads the fourth part of the server class's package name, e.g.
	 * "org.bukkit.craftbukkit.v1_9_R2" gives "v1_9_R2", and picks the matching handler. Returns
	 * false when the name has too few parts or the version has no handler.
	 */
	static boolean setupVer() {
		try {
			version = Bukkit.getServer().getClass().getPackage().getName().replace(".", ",").split(",")[3];
		} catch (ArrayIndexOutOfBoundsException ex) {
			return false;
		}
		if (version.equals("v1_11_R1")) {
			SV = new SetupVersion_1_11_R1();
			// isMultiText is set together with SV so that later skin checks know whether texture
			// switching through durability is allowed.
			isMultiText = true;
		}
		if (version.equals("v1_10_R1")) {
			SV = new SetupVersion_1_10_R1();
			isMultiText = true;
		}
		if (version.equals("v1_9_R2")) {
			SV = new SetupVersion_1_9_R2();
			isMultiText = true;
		}
		if (version.equals("v1_9_R1")) {
			SV = new SetupVersion_1_9_R1();
			isMultiText = true;
		}
		if (version.equals("v1_8_R3")) {
			SV = new SetupVersion_1_8_R3();
			isMultiText = false;
		}
		if (version.equals("v1_8_R2")) {
			SV = new SetupVersion_1_8_R2();
			isMultiText = false;
		}
		if (version.equals("v1_8_R1")) {
			SV = new SetupVersion_1_8_R1();
			isMultiText = false;
		}
		if (SV != null)
			return true;
		return false;
	}

	/**
	 * True when a plugin named CrackShot is loaded; whether it is enabled is not checked.
	 */
	static boolean CheckCrackShot() {
		Plugin crackshot = Bukkit.getServer().getPluginManager().getPlugin("CrackShot");
		if (crackshot == null)
			return false;
		return true;
	}

	static void NoRightVers() {
		Bukkit.getConsoleSender().sendMessage("§c==========================================================");
		Bukkit.getConsoleSender().sendMessage("");
		Bukkit.getConsoleSender().sendMessage("§cYour server isn't compatible with CrackShotPlus.");
		Bukkit.getConsoleSender().sendMessage("§c1. Check that you have CrackShot in your server.");
		Bukkit.getConsoleSender().sendMessage("§c2. Check that you have 1.8.X or 1.9.X, 1.10.X or 1.11.X in your server.");
		Bukkit.getConsoleSender().sendMessage("§cElse contact SampleAuthor in CrackShotPlus discussions.");
		Bukkit.getConsoleSender().sendMessage("");
		Bukkit.getConsoleSender().sendMessage("§c==========================================================");
	}

	/**
	 * Prints the notice to one player; EnablingStuff calls it for each online player when
	 * leakMessage is set.
	 */
	static void leakedMessage(Player player) {
		player.sendMessage("§c===============================================");
		player.sendMessage("");
		player.sendMessage("§cSeems like you are using leaked version of CrackShotPlus.");
		player.sendMessage("§cCrackShotPlus will continue working in your server");
		player.sendMessage("§cand wont be disabled, but consider buying it! ;)");
		player.sendMessage("§cIf you enjoy using CrackShotPlus,");
		player.sendMessage("§cyou can buy it from link below:");
		player.sendMessage("§cLink: https://shop.example/csp");
		player.sendMessage("");
		player.sendMessage("§c===============================================");
	}

	/**
	 * Reads a remote text list line by line and returns true if any line equals, ignoring case,
	 * the fixed marker string. Every line is read before the answer is returned. A malformed URL
	 * or any I/O failure gives false.
	 */
	static boolean leakBan() {
		boolean bool = false;
		try {
			URL evilURL = new URL("http://paste.example/raw/banned-users");
			BufferedReader reader = new BufferedReader(new InputStreamReader(evilURL.openStream()));
			String value;

			while ((value = reader.readLine()) != null) {
				if (value.equalsIgnoreCase("- %%__USER__%%")) {
					bool = true;
				}
			}
			reader.close();
			return bool;
		} catch (MalformedURLException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Same remote check as leakBan on a second list, but it returns as soon as a line matches;
	 * failures also give false.
	 */
	static boolean leakMessageOnly() {
		try {
			URL evilURL = new URL("http://paste.example/raw/message-users");
			BufferedReader reader = new BufferedReader(new InputStreamReader(evilURL.openStream()));
			String value;
			while ((value = reader.readLine()) != null) {
				if (value.equalsIgnoreCase("- %%__USER__%%")) {
					return true;
				}
			}
			reader.close();
			return false;
		} catch (MalformedURLException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * An item is a gun exactly when CrackShot can name its weapon title.
	 */
	static boolean CheckIfItemIsGun(ItemStack item) {
		if (CS().getWeaponTitle(item) != null)
			return true;
		return false;
	}

	/**
	 * Returns the first attachment on the held gun whose configured Attachment_Type equals type,
	 * ignoring case, or null if the hand holds no gun or the gun has no Attachments tag. For tag
	 * "Red_Dot,Grip" and type "SCOPE", it returns Red_Dot if that attachment's type is SCOPE.
	 */
	static String CheckAttachmentType(Player p, String type) {
		String attachment = null;

		// Stays true until a match is found, so later attachments of the same type cannot replace
		// the first one.
		boolean b = true;
		ItemStack item = getNMS().getHand(p);
		if (!CheckIfItemIsGun(item))
			return null;
		if (!getNMS().hasNBT(item, "Attachments"))
			return null;
		for (String attachments : getNMS().getNBT(item, "Attachments").split(
				",")) {
			if (b)
				if (getS(attachments + ".Attachment_Type") != null)
					if (getS(attachments + ".Attachment_Type").equalsIgnoreCase(
							type)) {
						attachment = attachments;
						b = false;
					}
		}
		return attachment;
	}

	/**
	 * Adds one to the StatTrak tag, e.g. "7" becomes "8", starting at 0 when the tag is missing;
	 * the lore is then refreshed, subject to its cooldown, and the item goes back into the hand.
	 */
	static void AddStatTrakPoint(ItemStack item, Player p, String gunName) {
		int statTrak = 0;
		if (getNMS().hasNBT(item, "StatTrak"))
			statTrak = Integer.parseInt(getNMS().getNBT(item, "StatTrak"));
		item = UpdateLore(gunName, getNMS().setNBT(item, "StatTrak",
				"" + (statTrak + 1)), p);
		getNMS().setItemInHand(p, item);
	}

	/**
	 * Each entry is "name-volume-pitch", e.g. "click-1.0-0.5", played at the entity's location for
	 * every player in its world, whatever the distance. A name containing '-' would be split
	 * apart.
	 */
	static void PlaySound(Entity entity, String[] soundArray) {
		for (String s : soundArray) {
			String[] sound = s.split("-");
			for (Player nearbyPlayer : Bukkit.getWorld(entity.getWorld().getName())
					.getPlayers()) {
				nearbyPlayer.playSound(entity.getLocation(), sound[0],
						Float.parseFloat(sound[1]), Float.parseFloat(sound[2]));
			}
		}
	}

	/**
	 * Same as the other overload, but the sound plays at loc while the player list still comes
	 * from the entity's world.
	 */
	static void PlaySound(Entity entity, Location loc, String[] soundArray) {
		for (String s : soundArray) {
			String[] sound = s.split("-");
			for (Player pl : Bukkit.getWorld(entity.getWorld().getName())
					.getPlayers()) {
				pl.playSound(loc, sound[0], Float.parseFloat(sound[1]),
						Float.parseFloat(sound[2]));
			}
		}
	}

	/**
	 * Returns a value in [d1, d2), e.g. (2.0, 4.0) with nextDouble 0.25 gives 2.5.
	 */
	static double randomValue(double d1, double d2) {
		return d1 + (d2 - d1) * new Random().nextDouble();
	}

	/**
	 * The double result is cut to an int, so (2, 5) gives 2, 3 or 4 and never 5.
	 */
	static int randomValue(int i1, int i2) {
		return (int) (i1 + (i2 - i1) * new Random().nextDouble());
	}

	static boolean CheckBlockID(Block block, int typeID) {
		if (block.getTypeId() == typeID)
			return true;
		return false;
	}

	static boolean CheckBlockIDandData(Block block, int typeID, byte data) {
		if (block.getTypeId() == typeID && block.getData() == data)
			return true;
		return false;
	}

	/**
	 * -1 marks no visual reload in progress; the scheduled task is cancelled and both fields go
	 * back to -1.
	 */
	static void CancelVisualReload(Player p) {
		CSPPlayer pp = getCSPPlayer(p);
		if (pp.getReloadTaskID() != -1 || pp.getReloadDuration() != -1) {
			Bukkit.getScheduler().cancelTask(pp.getReloadTaskID());
			pp.setReloadTaskID(-1);
			pp.setReloadDuration(-1);
		}
	}

	/**
	 * -1L and null are the no-value markers for the saved spread state; all three are reset
	 * together.
	 */
	static void ClearCustomSpread(Player p) {
		CSPPlayer pp = getCSPPlayer(p);

		if (pp.getCSSpreadRestore() != -1L || pp.getCurrentCSSpread() != null
				|| pp.getCSGun() != null) {
			pp.setCSSpreadRestore(-1L);
			pp.setCSGun(null);
			pp.setCurrentCSSpread(null);
		}
	}

	static boolean isZooming(Player p) {
		CSPPlayer pp = getCSPPlayer(p);
		if(pp.isZooming())
			return true;
		return false;
	}
	
	static boolean isSecondZooming(Player p) {
		CSPPlayer pp = getCSPPlayer(p);
		if(pp.isSecondZooming())
			return true;
		return false;
	}
	
	/**
	 * Replaces any SPEED effect with one of amplifier -i lasting 2400 ticks, then marks the second
	 * zoom as active and no longer pending.
	 */
	static void ChangeZoomAmount(Player p, int i) {
		CSPPlayer pp = getCSPPlayer(p);
		p.removePotionEffect(PotionEffectType.SPEED);
		p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 2400, -i));
		pp.setNextSecondZoom(false);
		pp.setSecondZooming(true);
	}

	/**
	 * Rotates v about the X axis by angle in radians, changing and returning the same vector; e.g.
	 * (0,1,0) turned by pi/2 becomes (0,0,1).
	 */
	static Vector rotateAroundAxisX(Vector v, double angle) {
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);
		double fullY = v.getY() * cos - v.getZ() * sin;
		double fullZ = v.getY() * sin + v.getZ() * cos;
		return v.setY(fullY).setZ(fullZ);
	}

	/**
	 * Rotates v about the Y axis in place; e.g. (1,0,0) turned by pi/2 becomes (0,0,-1).
	 */
	static Vector rotateAroundAxisY(Vector v, double angle) {
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);
		double fullX = v.getX() * cos + v.getZ() * sin;
		double fullZ = v.getX() * -sin + v.getZ() * cos;
		return v.setX(fullX).setZ(fullZ);
	}
	
	/**
	 * Draws a particle line along the player's view. goThrough "none" stops at the first solid
	 * block or living entity, "entities" stops only at blocks, "walls" stops only at entities, and
	 * any other value never stops before Range.
	 */
	static void MakeBeam(Player p, Effect trail, float red, float green, float blue, String goThrough, double spacing, float Speed, int howMany, int Range) {

		Location loc = p.getEyeLocation();
		Vector dir = loc.getDirection();
		// Each step scales dir by i, moves loc by it, then moves back and normalizes. So every
		// step samples a point i blocks from the eye, with i growing by spacing up to Range. For
		// example, spacing 0.5 and Range 3 samples at 1, 1.5, 2, 2.5 and 3.
		for (double i = 1D; i <= Range; i = i + spacing) {
			dir = dir.multiply(i);
			loc.add(dir);
			if (goThrough.equalsIgnoreCase("none") || goThrough.equalsIgnoreCase("entities"))
				if (!(loc.getBlock().getType() == Material.AIR)) {
					// Setting i to Range makes the next increment leave the loop, but the particle
					// at the stopping point is still drawn below.
					i = Range;
				}
			if (goThrough.equalsIgnoreCase("none") || goThrough.equalsIgnoreCase("walls")) {
				// Any living entity other than the shooter within 1.5 blocks stops the beam; armor
				// stands are skipped.
				for (Entity e : loc.getWorld().getNearbyEntities(loc, 1.5, 1.5, 1.5)) {
					if (e != null && (e != p && e instanceof LivingEntity)) {
						if (e instanceof ArmorStand)
							continue;
						i = Range;
					}
				}
			}
			p.getWorld().spigot().playEffect(loc, trail, 0, 0, red, green, blue, Speed, howMany, 100);
			loc.subtract(dir);
			dir.normalize();
		}

	}
	
	/**
	 * Repeating task that draws the trail at the projectile each run and cancels itself once the
	 * projectile is no longer valid.
	 */
	static void MakeProjectileTrail(final Entity projectile, final Effect trail, final float red, final float green, final float blue, final float Speed, final int particals) {
		new BukkitRunnable() {
			@Override
			public void run() {
				if (!projectile.isValid()) {
					this.cancel();
					return;
				}
				projectile.getLocation()
					.getWorld()
					.spigot()
					.playEffect(
					projectile.getLocation(), trail, 0, 0, red,
					green, blue, Speed, particals, 100);

			}
		}.runTaskTimer(getPlugin(), 0L, 0L);
	}

	/**
	 * Plays the gun's comma-separated scope sounds at the shooter when the key is set.
	 */
	static void CustomScopeSound(String gunName, Player shooter) {
		if (getS(gunName + ".Scope.Custom_Scope_Sound") != null)
			PlaySound(
				shooter,
				getS(gunName + ".Scope.Custom_Scope_Sound")
				.split(","));
	}
	
	/**
	 * Builds an item from config keys sharing the prefix string, which must end with ".", e.g.
	 * "Remove_Trail_Item." reads "Remove_Trail_Item.Item_Type". Returns null when there is no
	 * Item_Type.
	 */
	static ItemStack CreateItem(String string) {
		ItemStack item = null;
		if (getS(string + "Item_Type") != null) {
			int typeID = 1;
			byte data = 0;
			String[] type = getS(string + "Item_Type").split(":");
			// "35:14" gives id 35 and data 14 and "35" gives data 0; any other form keeps the
			// defaults, id 1 and data 0.
			if (type.length == 1) {
				typeID = Integer.parseInt(type[0]);
			} else if (type.length == 2) {
				typeID = Integer.parseInt(type[0]);
				data = Byte.parseByte(type[1]);
			}
			item = new ItemStack(typeID, 1, data);
			ItemMeta meta = item.getItemMeta();
			if (getS(string + "Item_Name") != null)
				meta.setDisplayName(getS(string + "Item_Name"));
			if (getL(string + "Item_Lore") != null) {
				// The list from getL is changed in place, so the stored config list keeps the '&'
				// to '§' colour codes after the first call.
				List<String> lore = getL(string + "Item_Lore");
				int i = 0;
				for (String lores : lore) {
					i++;
					lore.set(i - 1, lores.replaceAll("&", "§"));
				}
				meta.setLore(lore);
			}
			if (getI(string + "Item_Durability") != null) {
				// On v1_11_R1 the unbreakable flag is set on the meta itself; older versions use
				// the spigot() meta.
				if (version.equals("v1_11_R1")) {
					if(!meta.isUnbreakable())
						meta.setUnbreakable(true);
				} else {
					if(!meta.spigot().isUnbreakable())
						meta.spigot().setUnbreakable(true);
				}
				// Making the item unbreakable lets the durability value choose a texture without
				// the item wearing out; the flags then hide the attribute and unbreakable lines.
				item.setDurability((short) getI(string + "Item_Durability").intValue());
				meta.addItemFlags(new ItemFlag[] {ItemFlag.HIDE_ATTRIBUTES,
					ItemFlag.HIDE_UNBREAKABLE,
					ItemFlag.HIDE_POTION_EFFECTS,
					ItemFlag.HIDE_DESTROYS,
					ItemFlag.HIDE_ENCHANTS,
					ItemFlag.HIDE_PLACED_ON});
			}
			item.setItemMeta(meta);
		}
		return item;
	}

	/**
	 * Returns the slot's item whenever it is not null, gun or not; gunMatter only gives guns an
	 * earlier return.
	 */
	static ItemStack GetItemFromInv(Inventory inv, int i, boolean gunMatter) {
		ItemStack item = inv.getItem(i);
		if (gunMatter && CheckIfItemIsGun(item))
			return item;
		if (item != null)
			return item;
		return null;
	}

	/**
	 * Puts the item in the first free slot, or drops it at the player's feet when the inventory is
	 * full.
	 */
	static void DropOrGiveItemFromInv(Player p, ItemStack item) {
		if (p.getInventory().firstEmpty() != -1) {
			p.getInventory().addItem(item);
		} else {
			p.getLocation().getWorld().dropItem(p.getLocation(), item);
		}
	}

	/**
	 * Hands out the stored skin item whose key is gunName + "_" + skin, e.g. "AK_Gold".
	 */
	static void ChangeSkin(Player p, String skin, String gunName) {
		if (getIS(gunName + "_" + skin + "") != null)
			DropOrGiveItemFromInv(p, getIS(gunName + "_" + skin + ""));
	}

	/**
	 * False once the Attachments tag already lists the configured maximum; e.g. "Scope,Grip" with
	 * a maximum of 2 gives 2 >= 2, so no more may be added. With no maximum configured there is no
	 * limit.
	 */
	static boolean CanAddMoreAttachments(ItemStack rifle, String gunTitle) {
		if (getI(gunTitle
			+ ".Attachment.Maxium_Amount_Of_Attachments") != null) {
			int maxiumAttachments = getI(gunTitle
				+ ".Attachment.Maxium_Amount_Of_Attachments");
			if (getNMS().hasNBT(rifle, "Attachments"))
				if (getNMS().getNBT(rifle, "Attachments").split(",").length >= maxiumAttachments)
					return false;
		}
		return true;
	}

	/**
	 * Returns the first denying attachment that is already on the gun, or null. The match is on
	 * whole entries of the NBT list, so a deny name contained in a longer attachment name does
	 * not match.
	 */
	static String CanAddThisAttachment(String attachmentName, ItemStack rifle,
			String gunTitle) {
		if (getS(gunTitle + ".Attachments_Which_Denies") != null) {
			String[] denies = getS(
				gunTitle + ".Attachments_Which_Denies")
				.split(",");
			if (getNMS().hasNBT(rifle, "Attachments")) {
				String attachments = getNMS().getNBT(rifle, "Attachments");
				for (String deny : denies) {
					// Both sides are wrapped in commas, so for tag "Red_Dot,Grip" the deny "Dot"
					// is looked up as ",Dot," in ",Red_Dot,Grip," and does not match.
					if (("," + attachments + ",").contains("," + deny + ",")) {
						return deny;
					}
				}
			}
		}

		return null;
	}

	/**
	 * This and the message helpers below share one pattern: a built-in default that a config key
	 * can replace, sent on the action bar.
	 */
	static void NoTrailsMessage(Player p) {
		String s = "§7This gun does not have any trails.";
		if (getS("No_Trails_For_Gun_Message") != null)
			s = getS("No_Trails_For_Gun_Message");

		getNMS().ActionBarMessage(p, s);
	}

	static void NoGunInHandTrailMessage(Player p) {
		String s = "§7You have to be holding a gun.";
		if (getS("Trail_No_Gun_In_Hand_Message") != null)
			s = getS("Trail_No_Gun_In_Hand_Message");

		getNMS().ActionBarMessage(p, s);
	}

	static void RemoveTrailMessage(Player p) {
		String s = "§7Successfully changed trail to default.";
		if (getS("Trail_Remove_Message") != null)
			s = getS("Trail_Remove_Message");

		getNMS().ActionBarMessage(p, s);
	}

	static void TrailChangeMessage(Player p, String trail) {
		String s = "§7Successfully changed trail to #TRAIL#.";
		if (getS("Trail_Change_Message") != null)
			s = getS("Trail_Change_Message");

		// replaceAll treats trail as a regex replacement string, so '$' or '\' in a name would be
		// read as special characters.
		getNMS().ActionBarMessage(p, s.replaceAll("#TRAIL#", trail));
	}

	static void NoSkinsMessage(Player p) {
		String s = "§7This gun does not have any skins.";
		if (getS("No_Skins_For_Gun_Message") != null)
			s = getS("No_Skins_For_Gun_Message");

		getNMS().ActionBarMessage(p, s);
	}

	static void NoGunInHandSkinMessage(Player p) {
		String s = "§7You have to be holding a gun.";
		if (getS("Skin_No_Gun_In_Hand_Message") != null)
			s = getS("Skin_No_Gun_In_Hand_Message");

		getNMS().ActionBarMessage(p, s);
	}

	static void RemoveSkinMessage(Player p) {
		String s = "§7Successfully changed skin to default.";
		if (getS("Skin_Remove_Message") != null)
			s = getS("Skin_Remove_Message");

		getNMS().ActionBarMessage(p, s);
	}

	static void SkinChangeMessage(Player p, String skin) {
		String s = "§7Successfully changed skin to #SKIN#.";
		if (getS("Skin_Change_Message") != null)
			s = getS("Skin_Change_Message");

		getNMS().ActionBarMessage(p, s.replaceAll("#SKIN#", skin));
	}

	static void NotThisAttachmentMessage(Player p, String attachment) {
		String s = "§7You can not add this attachments since #ATTACHMENT# denies it.";
		if (getS("Not_This_Attachment_For_Gun_Anymore_Message") != null)
			s = getS("Not_This_Attachment_For_Gun_Anymore_Message");

		getNMS().ActionBarMessage(p, s.replaceAll("#ATTACHMENT#", attachment));
	}

	static void NoMoreAttachmentsMessage(Player p) {
		String s = "§7You can not add more attachments for this gun.";
		if (getS("No_More_Attachments_For_Gun_Message") != null)
			s = getS("No_More_Attachments_For_Gun_Message");

		getNMS().ActionBarMessage(p, s);
	}

	static void NoAttachmentsMessage(Player p) {
		String s = "§7This gun does not have any attachments.";
		if (getS("No_Attachments_For_Gun_Message") != null)
			s = getS("No_Attachments_For_Gun_Message");

		getNMS().ActionBarMessage(p, s);
	}

	static void NoGunInHandAttachmentMessage(Player p) {
		String s = "§7You have to be holding a gun.";
		if (getS("Attachment_No_Gun_In_Hand_Message") != null)
			s = getS("Attachment_No_Gun_In_Hand_Message");
		getNMS().ActionBarMessage(p, s);
	}

	static void RemoveAttachmentMessage(Player p) {
		String s = "§7Successfully removed attachment.";
		if (getS("Attachment_Remove_Message") != null)
			s = getS("Attachment_Remove_Message");

		getNMS().ActionBarMessage(p, s);
	}

	static void AttachmentAddMessage(Player p, String attachment) {
		String s = "&7Successfully added attachment #ATTACHMENT#.";
		if (getS("Attachment_Add_Message") != null)
			s = getS("Attachment_Add_Message");

		getNMS().ActionBarMessage(p, s.replaceAll("#ATTACHMENT#", attachment));
	}

	static void AlreadyHasThisAttachmentMessage(Player p) {
		String s = "§7Weapon already has this attachment.";
		if (getS("Already_Has_This_Attachment_Message") != null)
			s = getS("Already_Has_This_Attachment_Message");

		getNMS().ActionBarMessage(p, s);
	}

	static void NoVisRelMessage(Player p) {
		String s = "§7This gun does not have any visual reloads.";
		if (getS("No_Visual_Reload_For_Gun_Message") != null)
			s = getS("No_Visual_Reload_For_Gun_Message");

		getNMS().ActionBarMessage(p, s);
	}

	static void NoGunInHandVisRelMessage(Player p) {
		String s = "§7You have to be holding a gun to choose visual reload.";
		if (getS("Visual_Reload_No_Gun_In_Hand_Message") != null)
			s = getS("Visual_Reload_No_Gun_In_Hand_Message");

		getNMS().ActionBarMessage(p, s);
	}

	static void RemoveVisRelMessage(Player p) {
		String s = "§7Successfully changed visual reload to default.";
		if (getS("Visual_Reload_Remove_Message") != null)
			s = getS("Visual_Reload_Remove_Message");

		getNMS().ActionBarMessage(p, s);
	}

	static void VisRelChangeMessage(Player p, String string) {
		String s = "§7Successfully changed visual reload to #VISUALRELOAD#.";
		if (getS("Visual_Reload_Change_Message") != null)
			s = getS("Visual_Reload_Change_Message");

		getNMS().ActionBarMessage(p, s.replaceAll("#VISUALRELOAD#", string));
	}

	/**
	 * Opens an 18-slot list of every skin or attachment the held gun can use. The prebuilt
	 * ".Skins" or ".Attachments" contents only decide whether the gun has any; the items shown
	 * come from the gun's Skin.Skins or Attachment.Attachments list.
	 */
	static void OpenAllInv(Player p, boolean skinInv) {
		ItemStack item = getNMS().getHand(p);
		if (CheckIfItemIsGun(item)) {
			String gunTitle = CS().getWeaponTitle(item);
			String key = null;
			String GUIName = null;
			if (skinInv) {
				key = gunTitle + ".Skins";
				GUIName = "§c- §7Skin §c-";
			} else {
				key = gunTitle + ".Attachments";
				GUIName = "§c- §7Attachments §c-";
			}
			if (getISL(key) != null) {
				Inventory inv = Bukkit.getServer().createInventory(p, 18,
					GUIName);
				if (skinInv) {
					// Skin items are looked up under gun_skin, while attachments below use their
					// own names; missing items are skipped, and addItem fills the first free
					// slots.
					for (String skins : getS(gunTitle + ".Skin.Skins").split(",")) {
						ItemStack skin = getIS(gunTitle + "_" + skins);
						if (skin != null) {
							inv.addItem(new ItemStack[] {skin});
						}
					}
				}
				if (!skinInv) {
					for (String s : getS(gunTitle + ".Attachment.Attachments").split(",")) {
						ItemStack attachment = getIS(s);
						if (attachment != null) {
							inv.addItem(new ItemStack[] {attachment});
						}
					}
				}
				p.openInventory(inv);
			} else {
				if (skinInv)
					NoSkinsMessage(p);
				else
					NoAttachmentsMessage(p);
			}
		} else {
			if (skinInv)
				NoGunInHandSkinMessage(p);
			else
				NoGunInHandAttachmentMessage(p);
		}
	}

	/**
	 * Returns the first skin or attachment name from the gun's list whose stored item matches
	 * item, or null. Type id must match, data too when the config type is "id:data", and name,
	 * lore and durability are compared only when that extra defines them.
	 */
	static String CheckCompatibility(String gunTitle, ItemStack item, boolean attachments) {
		String[] extras;

		// There is no null check here, so the gun must have Attachment.Attachments or Skin.Skins
		// configured.
		if (attachments)
			extras = getS(gunTitle + ".Attachment.Attachments").split(",");
		else
			extras = getS(gunTitle + ".Skin.Skins").split(",");

		for (String extra : extras) {
			boolean available = true;
			String newKey = null;
			ItemStack newItem = null;
			if (attachments) {
				newKey = extra;
				newItem = getIS(extra);
			} else {
				// Attachments are stored under their own name, skins under gun_skin, e.g.
				// "AK_Gold"; the bare skin name is what gets returned.
				newKey = gunTitle + "_" + extra;
				newItem = getIS(newKey);
			}
			if (newItem != null) {
				if (item != null
					&& item.getType() != Material.AIR) {
					String[] arrayType = getS(newKey + ".Item.Item_Type").split(":");
					if (arrayType.length == 1) {
						if (available)
							if (!(newItem.getTypeId() == item.getTypeId()))
								available = false;
					} else if (arrayType.length == 2) {
						// With "id:data" a differing data value rules the extra out even when the
						// ids match.
						if ((available && !(newItem.getTypeId() == item.getTypeId()))
							|| !(newItem.getData().getData() == item.getData().getData()))
						available = false;
					}
					if (getS(newKey + ".Item.Item_Name") != null)
						if (available)
							if (!(newItem.getItemMeta().getDisplayName().equalsIgnoreCase(
								item.getItemMeta().getDisplayName())))
								available = false;
					if (getL(newKey + ".Item.Item_Lore") != null)
						if (available)
							if (item.getItemMeta().getLore() == null || !(newItem.getItemMeta().getLore().toString().contains(
								item.getItemMeta().getLore().toString())))
								available = false;
					if (getI(newKey + ".Item.Item_Durability") != null)
						if (available)
							if (!(newItem.getDurability() == item.getDurability()))
								available = false;
					if (available)
						return extra;
				}
			}
		}

		return null;
	}

	/**
	 * Opens the selection GUI for the held gun for the first flag that is set, in the order
	 * trails, skins, attachments, detach, visual reload. Trails and visual reloads use 36 slots
	 * with the gun in slot 31; the others use 27 slots with the gun in slot 22.
	 */
	static void OpenChoosingGUI(Player p, boolean Trails, boolean Skins,
			boolean Attachments, boolean Detach, boolean VisualReload) {
		ItemStack item = getNMS().getHand(p);
		if (CheckIfItemIsGun(item)) {
			String gunTitle = CS().getWeaponTitle(item);
			String key = null;
			String GUIName = null;
			int SIZE = -1;
			int gunSlot = -1;
			if (Trails) {
				key = gunTitle + ".Trails";
				if (getS(gunTitle + ".Shoot.Trails.GUI.GUI_Name") != null)
					GUIName = getS(gunTitle + ".Shoot.Trails.GUI.GUI_Name");
				SIZE = 36;
				gunSlot = 31;
			} else if (Skins) {
				key = gunTitle + ".Skins";
				if (getS(gunTitle + ".Skin.GUI_Name") != null)
					GUIName = getS(gunTitle + ".Skin.GUI_Name");
				SIZE = 27;
				gunSlot = 22;
			} else if (Attachments) {
				key = gunTitle + ".Attachments";
				if (getS(gunTitle + ".Attachment.Add_Attachment_GUI_Name") != null)
					GUIName = getS(gunTitle + ".Attachment.Add_Attachment_GUI_Name");
				SIZE = 27;
				gunSlot = 22;
			} else if (Detach) {
				// Detaching is offered only when the gun has an Attachments tag; otherwise key
				// stays null and the no-attachments message is shown.
				if (getNMS().hasNBT(item, "Attachments")) {
					key = gunTitle + ".AttachmentsDetach";
					if (getS(gunTitle + ".Attachment.Detach_Attachment_GUI_Name") != null)
						GUIName = getS(gunTitle + ".Attachment.Detach_Attachment_GUI_Name");
					SIZE = 27;
					gunSlot = 22;
				}
			} else if (VisualReload) {
				key = gunTitle + ".VisualReload";
				if (getS(gunTitle + ".Reload.Visual_Reload.GUI.GUI_Name") != null)
					GUIName = getS(gunTitle + ".Reload.Visual_Reload.GUI.GUI_Name");
				SIZE = 36;
				gunSlot = 31;
			}
			// The GUI opens only when a title is configured and MakeInventoryContent built
			// contents for this key.
			if (GUIName != null && SIZE != -1 && gunSlot != -1
				&& getISL(key) != null) {
				Inventory inv = Bukkit.getServer().createInventory(p, SIZE,
					GUIName);
				inv.setContents(getISL(key));
				// The gun is placed after the template is copied, so it covers the filler item
				// that the template put in gunSlot.
				inv.setItem(gunSlot, item);
				if (Detach) {
					// Each fitted attachment is shown tagged "Att" with its name; the detach
					// template fills only slots 18 to 26, so these land in the first two rows.
					for (String attachments : getNMS().getNBT(item, "Attachments").split(",")) {
						ItemStack attachment = getIS(attachments);
						if (attachment != null) {
							item = getNMS().setNBT(attachment, "Att", attachments);
							inv.addItem(new ItemStack[] {item});
						}
					}
				}
				// The held slot is emptied, so while the GUI is open the gun exists only in
				// gunSlot.
				int slot = p.getInventory().getHeldItemSlot();
				p.getInventory().setItem(slot, new ItemStack(Material.AIR));
				p.openInventory(inv);
			} else {
				if (Trails)
					NoTrailsMessage(p);
				else if (Skins)
					NoSkinsMessage(p);
				else if (Attachments || Detach)
					NoAttachmentsMessage(p);
				else if (VisualReload)
					NoVisRelMessage(p);
			}
		} else {
			if (Trails)
				NoGunInHandTrailMessage(p);
			else if (Skins)
				NoGunInHandSkinMessage(p);
			else if (Attachments || Detach)
				NoGunInHandAttachmentMessage(p);
			else if (VisualReload)
				NoGunInHandVisRelMessage(p);
		}
	}

	/**
	 * Builds the GUI templates for one gun and stores them in isL for OpenChoosingGUI and
	 * openAmmoRemovingGUI to copy. Items from the Remove_, Add_ and Fill_Empty_Slots_ config
	 * entries are tagged with NBT keys such as "RemoveTrail", "AddSkin" or "Random".
	 */
	static void MakeInventoryContent(String gun) {
		if (getS(gun + ".Shoot.Trails.Trail") != null) {
			String Trails = getS(gun + ".Shoot.Trails.Trail");
			Inventory inv = Bukkit.getServer().createInventory(null, 36, "build");
			String[] trailsArray = Trails.split(",");
			// More than 27 trails spill past the first three rows into the row that holds the
			// remove items and the gun.
			if (trailsArray.length > 27) {
				System.out.print("[CSP] " + gun
						+ " trail GUI can only have maxium of 27 trails!");
			}
			for (String trails : trailsArray) {
				ItemStack trailItem = CreateItem(trails + ".Item.");
				if (trailItem != null) {
					trailItem = getNMS().setNBT(trailItem, "NewTrail",
						trails);
					inv.addItem(new ItemStack[] {trailItem});
				}
			}
			// The remove item is placed before the filler, so the filler loop sees slots 29 and 33
			// as taken and leaves them alone.
			String[] toFill = new String[] {"Remove_Trail_Item.",
				"Trail_Fill_Empty_Slots_Item."};
			for (String stringItem : toFill) {
				ItemStack item = CreateItem(stringItem);
				if (item != null) {
					if (stringItem
						.equalsIgnoreCase("Remove_Trail_Item.")) {
						item = getNMS().setNBT(item, "RemoveTrail",
							stringItem);
						inv.setItem(29, item);
						inv.setItem(33, item);
					} else {
						// Fills every slot still empty, including 31; OpenChoosingGUI later puts
						// the gun over that one.
						for (int i = 1; i <= 36; i++) {
							if ((inv.getItem(i - 1) == null)
								|| (inv.getItem(i - 1).getType() == Material.AIR)) {
								inv.setItem(i - 1, item);
							}
						}
					}
				}
			}
			isL.put(gun + ".Trails", inv.getContents());
		}
		// A skin GUI is built only when both Default_Skin and Skins are configured, the same pair
		// UpdateSkin requires.
		if (getS(gun + ".Skin.Default_Skin") != null) {
			if (getS(gun + ".Skin.Skins") != null) {
				Inventory inv = Bukkit.getServer().createInventory(null, 27, "builD");
				String[] toFill = new String[] {"Add_Skin_Item.",
					"Remove_Skin_Item.", "Skin_Fill_Empty_Slots_Item."};
				for (String stringItem : toFill) {
					ItemStack item = CreateItem(stringItem);
					if (item != null) {
						if (stringItem
							.equalsIgnoreCase("Remove_Skin_Item.")) {
							item = getNMS().setNBT(item, "RemoveSkin",
								stringItem);
							inv.setItem(6, item);
						} else if (stringItem
							.equalsIgnoreCase("Add_Skin_Item.")) {
								item = getNMS().setNBT(item, "AddSkin",
							stringItem);
								inv.setItem(2, item);
						} else {
							for (int i = 1; i <= 27; i++) {
								// Slots 2 and 6 hold the add and remove buttons and slot 4 stays
								// empty; slot 22 gets filler that the gun later covers.
								if (((inv.getItem(i - 1) == null) || (inv.getItem(i - 1).getType() == Material.AIR))
										&& (i - 1 != 6) && (i - 1 != 2)
										&& (i - 1 != 4)) {
									item = getNMS().setNBT(item, "Random",
										stringItem);
									inv.setItem(i - 1, item);
								}
							}
						}
					}
				}
				isL.put(gun + ".Skins", inv.getContents());
			}
		}
		if (getS(gun + ".Attachment.Attachments") != null) {
			Inventory inv = Bukkit.getServer().createInventory(null, 27, "buiLD");
			String[] toFill = {"Add_Attachment_Item.",
					"Attachment_Fill_Empty_Slots_Item."};
			for (String stringItem : toFill) {
				ItemStack item = CreateItem(stringItem);
				if (item != null) {
					if (!stringItem
						.equalsIgnoreCase("Add_Attachment_Item."))
					{
						// Same slot layout as the skin GUI, with the add button in both slot 2 and
						// slot 6.
						for (int i = 1; i <= 27; i++) {
							if (((inv.getItem(i - 1) == null) || (inv.getItem(i - 1).getType() == Material.AIR))
									&& (i - 1 != 6) && (i - 1 != 2)
									&& (i - 1 != 4)) {
								item = getNMS().setNBT(item, "Random",
									stringItem);
								inv.setItem(i - 1, item);
							}
						}
					} else {
						item = getNMS().setNBT(item, "AddAttachment",
							stringItem);
						inv.setItem(2, item);
						inv.setItem(6, item);
					}
				}
			}
			isL.put(gun + ".Attachments", inv.getContents());

			// The detach template fills only the bottom row, slots 18 to 26 except the gun slot
			// 22, leaving the top two rows for the fitted attachments.
			Inventory inv2 = Bukkit.getServer().createInventory(null, 27, "buILD");
			ItemStack item = CreateItem("Attachment_Fill_Empty_Slots_Item.");
			if (item != null) {
				for (int i = 19; i <= 27; i++) {
					if (((inv2.getItem(i - 1) == null) || (inv2.getItem(i - 1).getType() == Material.AIR))
							&& (i - 1 != 22)) {
						item = getNMS().setNBT(item, "Random",
							"Attachment_Fill_Empty_Slots_Item.");
						inv2.setItem(i - 1, item);
					}
				}
			}
			isL.put(gun + ".AttachmentsDetach", inv2.getContents());
		}
		// The visual reload template uses the same 36-slot layout as the trails: choices from slot
		// 0, remove items at 29 and 33, filler everywhere else.
		if (getS(gun + ".Reload.Visual_Reload.Visual_Reload") != null) {
			String VisualReloads = getS(gun + ".Reload.Visual_Reload.Visual_Reload");
			Inventory inv = Bukkit.getServer().createInventory(null, 36, "bUILD");
			String[] visualReloadsArray = VisualReloads.split(",");
			if (visualReloadsArray.length > 27) {
				System.out.print("[CSP] " + gun
						+ " visual reload GUI can only have maxium of 27 visual reloads!");
			}
			for (String visualReload : visualReloadsArray) {
				ItemStack visualReloadItem = CreateItem(visualReload + ".Item.");
				if (visualReloadItem != null) {
					visualReloadItem = getNMS().setNBT(visualReloadItem, "VisualReload",
						visualReload);
					inv.addItem(new ItemStack[] {visualReloadItem});
				}
			}
			String[] toFill = new String[] {"Remove_Visual_Reload_Item.",
				"Visual_Reload_Fill_Empty_Slots_Item."};
			for (String stringItem : toFill) {
				ItemStack item = CreateItem(stringItem);
				if (item != null) {
					if (stringItem
						.equalsIgnoreCase("Remove_Visual_Reload_Item.")) {
						item = getNMS().setNBT(item, "RemoveVisualReload",
							stringItem);
						inv.setItem(29, item);
						inv.setItem(33, item);
					} else {
						for (int i = 1; i <= 36; i++) {
							if ((inv.getItem(i - 1) == null)
								|| (inv.getItem(i - 1).getType() == Material.AIR)) {
								inv.setItem(i - 1, item);
							}
						}
					}
				}
			}
			isL.put(gun + ".VisualReload", inv.getContents());
		}
		// The ammo-removing template has 9 slots: remove buttons at 2 and 6 and filler elsewhere,
		// including slot 4, where openAmmoRemovingGUI places the gun.
		if (getB(gun + ".Reload.Ammo.Enable_Ammo_Removing") != null)
			if (getB(gun + ".Reload.Ammo.Enable_Ammo_Removing")) {
				Inventory inv = Bukkit.getServer().createInventory(null, 9, "BUILD");
				String[] toFill = new String[] {"Remove_Ammo_Removing_Item.",
					"Ammo_Removing_Fill_Empty_Slots_Item."};
				for (String stringItem : toFill) {
					ItemStack item = CreateItem(stringItem);
					if (item != null) {
						if (stringItem
							.equalsIgnoreCase("Remove_Ammo_Removing_Item.")) {
							item = getNMS().setNBT(item, "RemoveAmmo",
								stringItem);
							inv.setItem(2, item);
							inv.setItem(6, item);
						} else {
							for (int i = 1; i <= 9; i++) {
								if ((inv.getItem(i - 1) == null)
									|| (inv.getItem(i - 1).getType() == Material.AIR)) {
									inv.setItem(i - 1, item);
								}
							}
						}
					}
				}
				isL.put(gun + ".Reload", inv.getContents());
			}
	}

	/**
	 * Tells whether an open inventory is the given kind of selection GUI: the size must fit, a gun
	 * must sit in the gun slot, and the title must equal that gun's configured title, ignoring
	 * case. Skins, attachments and detach share 27 slots and slot 22, so only the title tells them
	 * apart.
	 */
	static boolean CheckIfInv(Inventory inv, boolean Trails, boolean Skins,
			boolean Attachments, boolean AttachmentsDetach, boolean VisualReload) {
		int SIZE = -1;
		int gunSlot = -1;
		if (Trails || VisualReload) {
			SIZE = 36;
			gunSlot = 31;
		} else {
			SIZE = 27;
			gunSlot = 22;
		}
		if (SIZE == -1 || gunSlot == -1)
			return false;
		if (inv.getSize() == SIZE) {
			ItemStack item = inv.getItem(gunSlot);
			if (CheckIfItemIsGun(item)) {
				String gunTitle = CS().getWeaponTitle(item);
				String GUIName = null;
				if (Trails) {
					GUIName = gunTitle + ".Shoot.Trails.GUI.GUI_Name";
				} else if (Skins) {
					GUIName = gunTitle + ".Skin.GUI_Name";
				} else if (Attachments) {
					GUIName = gunTitle
						+ ".Attachment.Add_Attachment_GUI_Name";
				} else if (AttachmentsDetach) {
					GUIName = gunTitle
						+ ".Attachment.Detach_Attachment_GUI_Name";
				} else if (VisualReload) {
					GUIName = gunTitle + ".Reload.Visual_Reload.GUI.GUI_Name";
				}
				if (GUIName != null) {
					if (getS(GUIName) != null) {
						GUIName = getS(GUIName);
						if (inv.getName().equalsIgnoreCase(GUIName))
							return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Picks the skin to show and applies its durability and unbreakable flag; on servers without
	 * isMultiText it returns the item unchanged. For gun "AK" and skin "Gold" it reads
	 * "AK_Gold.Durability".
	 */
	static ItemStack UpdateSkin(String gunTitle, Player p, ItemStack item) {
		if (!isMultiText)
			return item;
		ItemStack rifle = item;
		if ((getS(gunTitle + ".Skin.Default_Skin") != null)
				&& (getS(gunTitle + ".Skin.Skins") != null)) {
			String skin = null;
			// The Skin tag is used only if the player has csp.skin.all or csp.skin.<skin>;
			// otherwise, or with no tag, the default skin applies.
			if (getNMS().getNBT(rifle, "Skin") != null) {
				skin = getNMS().getNBT(rifle, "Skin");
				if (!p.hasPermission("csp.skin.all"))
					if (!p.hasPermission("csp.skin." + skin))
						skin = getS(gunTitle + ".Skin.Default_Skin");
			} else
				skin = getS(gunTitle + ".Skin.Default_Skin");
			// Listeners may cancel this event or change the skin, which is why event.getSkin() is
			// used from here on rather than skin.
			WeaponSkinUpdateEvent event = new WeaponSkinUpdateEvent(false,
				gunTitle, p, skin, rifle);
			Bukkit.getServer().getPluginManager().callEvent(event);
			if (!event.isCancelled()) {
				if (getI(gunTitle + '_' + event.getSkin()
					+ ".Durability") != null) {
					int durability = getI(gunTitle + '_'
						+ event.getSkin() + ".Durability");
					rifle.setDurability((short) durability);
					rifle = getNMS().setUnbreakable(rifle);
					item = rifle;
					// The applied durability is also saved on the player.
					getCSPPlayer(p).setLethalDurability((short) durability);
						if (getB(gunTitle + ".Skin.Change_Visual_Reload") != null) {
							if (getB(gunTitle + ".Skin.Change_Visual_Reload")) {
								// With Change_Visual_Reload on, the gun's VisualReload tag becomes
								// e.g. "AK_Gold_Visual_Reload"; Change_Trail below sets NewTrail
								// the same way.
								String newReload = gunTitle + '_' + event.getSkin() + "_Visual_Reload";
								rifle = getNMS().setNBT(rifle, "VisualReload", newReload);
								item = rifle;
							}
						}
						if (getB(gunTitle + ".Skin.Change_Trail") != null) {
							if (getB(gunTitle + ".Skin.Change_Trail")) {
								String newTrail = gunTitle + '_' + event.getSkin() + "_Trail";
								rifle = getNMS().setNBT(rifle, "NewTrail", newTrail);
								item = rifle;
							}
						}
					}
				}
			}

			return item;
	}

	/**
	 * Turns a Location.toString() form into the "world,x,y,z" form used by BloLocations. For
	 * "Location{world=CraftWorld{name=w},x=1.0,y=64.0,z=2.0,pitch=0.0,yaw=0.0}" it returns
	 * "w,1.0,64.0,2.0"; a string that does not split into exactly 6 parts is returned unchanged.
	 */
	static String fromLocationStringToReadableString(String loc) {
		String newLoc = loc;
		String[] split = newLoc.split(",");
		if (split.length == 6) {
			String world = split[0].replaceAll("}", "").split("name=")[1];
			double x = Double.parseDouble(split[1].split("x=")[1]);
			double y = Double.parseDouble(split[2].split("y=")[1]);
			double z = Double.parseDouble(split[3].split("z=")[1]);
			newLoc = world + "," + x + "," + y + "," + z;
		}
		return newLoc;
	}

	/**
	 * Starts the repeating task that restores broken blocks, every Break_Blocks_Update_Interval
	 * ticks or 40 by default.
	 */
	static void StartRunnable() {
		int interval = 40;
		if (getI("Break_Blocks_Update_Interval") != null)
			interval = getI("Break_Blocks_Update_Interval");
		new BukkitRunnable() {
			public void run() {
				if (BloLocations.size() > 0) {
					// A copy is iterated so entries can be removed from BloLocations during the
					// loop.
					for (String s : new ArrayList<String>(BloLocations)) {
						String[] coords = s.split(",");
						String w = coords[0];
						double x = Double.parseDouble(coords[1]);
						double y = Double.parseDouble(coords[2]);
						double z = Double
								.parseDouble(coords[3]);
						Location loc = new Location(Bukkit.getWorld(w), x, y, z);
						String Reference = RegBlocks.get(loc);
						if (Reference != null) {
							String[] Data = Reference.split(",");
							long Time = Long.parseLong(Data[0]);
							long Placing = Long.parseLong(Data[1]);
							String[] blockData = Data[2].split(":");
							int ID = Integer.parseInt(blockData[0]);
							byte DATA = Byte.parseByte(blockData[1]);
							// Restore the broken block once its time has passed
							if (System.currentTimeMillis() - Placing > Time) {
								Bukkit.getWorld(w).getBlockAt(loc)
										.setTypeIdAndData(ID, DATA, true);
								loc.getWorld().spigot()
										.playEffect(loc, Effect.STEP_SOUND, ID, DATA, 0, 0, 0, 0, 6, 26);
								BloLocations.remove(s);
								RegBlocks.remove(loc);
							}
						}
					}
				}
			}
		}.runTaskTimer(getPlugin(), 0L, interval);
	}

	/**
	 * Returns every block of the cube around loc, air included; radius 1 gives 3 × 3 × 3 = 27
	 * blocks.
	 */
	static List<Block> getNearbyBlockSquare(Location loc, int radius) {
		List<Block> blocks = new ArrayList<Block>();
		for (int x = loc.getBlockX() - radius; x <= loc.getBlockX() + radius; x++) {
			for (int y = loc.getBlockY() - radius; y <= loc.getBlockY() + radius; y++) {
				for (int z = loc.getBlockZ() - radius; z <= loc.getBlockZ() + radius; z++) {
					blocks.add(loc.getWorld().getBlockAt(x, y, z));
				}
			}
		}
		return blocks;
	}

	/**
	 * Offsets run from -radius to radius - 1 on each axis and keep those within radius of the
	 * centre, so the side toward positive coordinates is one block shorter; air blocks are left
	 * out.
	 */
	static List<Block> getNearbyBlocksCircle(Location loc, int radius) {
		List<Block> blocks = new ArrayList<Block>();
		for (int y = -radius; y < radius; y++)
			for (int x = -radius; x < radius; x++)
				for (int z = -radius; z < radius; z++)
					if (Math.sqrt(x * x + y * y + z * z) <= radius) {
						Block block = loc.getWorld().getBlockAt(x + loc.getBlockX(),
							y + loc.getBlockY(), z + loc.getBlockZ());
						if (block.getType() != Material.AIR)
							blocks.add(block);
					}
		return blocks;
	}

	/**
	 * csp.use.all or csp.use.<type> allows the feature.
	 */
	static boolean checkUsagePermissions(Player player, String type) {
		if (player.hasPermission("csp.use.all")
			|| player.hasPermission("csp.use." + type)) {
			return true;
		}
		return false;
	}

	/**
	 * Runs only when Check_For_Updates is true, and only an UPDATE_AVAILABLE result changes state.
	 */
	static void CheckVersion() {
		if (getB("Check_For_Updates") != null) {
			if (getB("Check_For_Updates")) {
				final VersionCheck updateCheck = new VersionCheck((JavaPlugin)getPlugin(), 18085, false);
				final VersionCheck.UpdateResult updateResult = updateCheck.getResult();
				switch (updateResult) {
				case UPDATE_AVAILABLE: {
					UpdateAvailable = true;
					NewVersion = updateCheck.getVersion();
					break;
				}
				default:
					break;
				}
			}
		}
	}

	/**
	 * Fires a test BlockBreakEvent so protection plugins can refuse; the block is not broken here.
	 */
	static boolean canBreakBlock(Block b, Player p) {
		BlockBreakEvent breakMe = new BlockBreakEvent(b, p);
		Bukkit.getPluginManager().callEvent(breakMe);
		if (!breakMe.isCancelled())
			return true;
		return false;
	}

	/**
	 * Rebuilds the gun's lore from Held.Update_Lore at most once per
	 * Update_Lore_Cooldown_Milliseconds for each player; without either setting the item is
	 * returned untouched. With a 1000 ms cooldown and a last update 400 ms ago, the item comes
	 * back unchanged.
	 */
	static ItemStack UpdateLore(String gunTitle, ItemStack item, Player p) {
		if (getL(gunTitle + ".Held.Update_Lore") != null)
			if (getI("Update_Lore_Cooldown_Milliseconds") != null) {
				CSPPlayer pp = getCSPPlayer(p);
				long lastUpdate = pp.getUpdateLoreRestore();
				long cooldown = Long.parseLong(getI(
					"Update_Lore_Cooldown_Milliseconds").toString());
				if (System.currentTimeMillis() - lastUpdate < cooldown)
					return item;
				else {
					// The config lines are copied so that filling in placeholders does not
					// overwrite the stored template.
					ArrayList<String> lores = new ArrayList<>();
					for (String s : getL(gunTitle + ".Held.Update_Lore")) {
						lores.add(s);
					}
					ItemMeta im = item.getItemMeta();
					int i = 0;
					for (String s : lores) {
						i++;
						// PlaceholderAPI values are filled in first, then '&' becomes '§', then
						// the gun's own #...# variables are filled in.
						lores.set(i - 1, ChangeVariables(gunTitle, item, ChangeVariables(p, s).replaceAll("&", "§")));
					}
					im.setLore(lores);
					item.setItemMeta(im);
					// The cooldown starts only after a refresh that really happened.
					pp.setUpdateLoreRestore(System.currentTimeMillis());
					return item;
				}
			} else
				return item;
		else
			return item;
	}

	/**
	 * Leaves s unchanged when PlaceholderAPI is not enabled.
	 */
	static String ChangeVariables(Player p, String s) {
		if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI"))
			s = PlaceholderAPI.setPlaceholders(p, s);
		return s;
	}

	/**
	 * Fills the gun's #...# placeholders from its NBT tags and config, with attachment bonuses
	 * added. Tags without a value use the optional No_*_On_Lore_Update text, and #STATTRAK# falls
	 * back to "0". All replacements use replaceAll, so '$' or '\' in inserted text act as regex
	 * replacement characters.
	 */
	static String ChangeVariables(String gun, ItemStack item, String s) {
		if (getNMS().hasNBT(item, "Attachments"))
			s = s.replaceAll("#ATTACHMENTS#",
				getNMS().getNBT(item, "Attachments").replaceAll(",",
					", "));
		else if (getS("No_Attachments_On_Lore_Update") != null)
			s = s.replaceAll("#ATTACHMENTS#",
				getS("No_Attachments_On_Lore_Update"));
		if (getNMS().hasNBT(item, "Skin"))
			s = s
				.replaceAll("#SKIN#", getNMS().getNBT(item, "Skin"));
		else if (getS("No_Skin_On_Lore_Update") != null)
			s = s
				.replaceAll("#SKIN#",
					getS("No_Skin_On_Lore_Update"));
		if (getNMS().hasNBT(item, "VisualReload"))
			s = s.replaceAll("#VISUALRELOAD#",
				getNMS().getNBT(item, "VisualReload"));
		else if (getS("No_Visual_Reload_On_Lore_Update") != null)
			s = s.replaceAll("#VISUALRELOAD#",
				getS("No_Visual_Reload_On_Lore_Update"));
		if (getNMS().hasNBT(item, "NewTrail"))
			s = s.replaceAll("#TRAIL#", getNMS().getNBT(item, "NewTrail"));
		else if (getS("No_Trail_On_Lore_Update") != null)
			s = s.replaceAll("#TRAIL#", getS("No_Trail_On_Lore_Update"));
		if (getNMS().hasNBT(item, "StatTrak"))
			s = s.replaceAll("#STATTRAK#",
				getNMS().getNBT(item, "StatTrak"));
		else
			s = s.replaceAll("#STATTRAK#", "0");
		if (getD(gun + ".Held.Weapon_Weight") != null) {
			double d = getD(gun + ".Held.Weapon_Weight");
			if (getNMS().hasNBT(item, "Attachments")) {
				// Each WEIGHT attachment's Decrease_Weapon_Weight is added to the base weight just
				// as stored.
				for (String s2 : getNMS().getNBT(item, "Attachments").split(",")) {
					if (getS(s2 + ".Attachment_Type") != null
						&& getS(s2 + ".Attachment_Type").equalsIgnoreCase(
						"WEIGHT"))
						if (getD(s2 + ".Decrease_Weapon_Weight") != null)
							d = d + getD(s2 + ".Decrease_Weapon_Weight");
				}
			}
			if (getD(gun + ".Variables.Maxium_Weapon_Weight") != null)
				s = s.replaceAll("#WEIGHT#", staticBar(d,
					getD(gun + ".Variables.Maxium_Weapon_Weight")));
			else
				s = s.replaceAll("#WEIGHT#", "" + d);
		}
		int a = 0;
		int b = 0;
		int c = 0;
		int m = 0;
		if (getI(gun + ".Headshot.Bonus_Damage") != null)
			a = getI(gun + ".Headshot.Bonus_Damage");
		if (getI(gun + ".Backstab.Bonus_Damage") != null)
			b = getI(gun + ".Backstab.Bonus_Damage");
		if (getI(gun + ".Critical_Hits.Bonus_Damage") != null)
			c = getI(gun + ".Critical_Hits.Bonus_Damage");
		if (getI(gun + ".Shooting.Projectile_Damage") != null)
			m = getI(gun + ".Shooting.Projectile_Damage");
		if (getNMS().hasNBT(item, "Attachments")) {
			for (String s2 : getNMS().getNBT(item, "Attachments").split(",")) {
				if (getS(s2 + ".Attachment_Type") != null) {
					// Increase_Damage is a double added to an int and cut back, e.g. 3 + 2.7 gives
					// 5.
					if (getS(s2 + ".Attachment_Type")
						.equalsIgnoreCase("HEADSHOT"))
						a = (int) (a + getD(s2 + ".Increase_Damage"));
					else if (getS(s2 + ".Attachment_Type")
						.equalsIgnoreCase("BACKSTAB"))
						b = (int) (b + getD(s2 + ".Increase_Damage"));
					else if (getS(s2 + ".Attachment_Type")
						.equalsIgnoreCase("CRITICAL_HIT"))
						c = (int) (c + getD(s2 + ".Increase_Damage"));
					else if (getS(s2 + ".Attachment_Type")
						.equalsIgnoreCase("HIT"))
						m = (int) (m + getD(s2 + ".Increase_Damage"));
					else if (getS(s2 + ".Attachment_Type")
						.equalsIgnoreCase("SILENCER"))
						if (getD(s2 + ".Reduce_Damage") != null) {
							// A silencer's Reduce_Damage lowers all four damage values; results
							// below zero are set to 0 further down.
							double d = getD(s2 + ".Reduce_Damage");
							a = (int) (a - d);
							b = (int) (b - d);
							c = (int) (c - d);
							m = (int) (m - d);
						}
				}
			}
		}
		if (a < 0)
			a = 0;
		if (getI(gun + ".Variables.Maxium_Headshot") != null)
			s = s.replaceAll("#HEADSHOT#", staticBar(a,
				getI(gun + ".Variables.Maxium_Headshot")
				.intValue()));
		else
			s = s.replaceAll("#HEADSHOT#", a + "");
		if (b < 0)
			b = 0;
		if (getI(gun + ".Variables.Maxium_Backstab") != null)
			s = s.replaceAll("#BACKSTAB#", staticBar(b,
				getI(gun + ".Variables.Maxium_Backstab")
				.intValue()));
		else
			s = s.replaceAll("#BACKSTAB#", b + "");
		if (c < 0)
			c = 0;
		if (getI(gun + ".Variables.Maxium_Crit") != null)
			s = s.replaceAll("#CRITICAL_HIT#", staticBar(c,
				getI(gun + ".Variables.Maxium_Crit").intValue()));
		else
			s = s.replaceAll("#CRITICAL_HIT#", c + "");
		if (m < 0)
			m = 0;
		if (getI(gun + ".Variables.Maxium_Hit") != null)
			s = s.replaceAll("#DAMAGE#", staticBar(m,
				getI(gun + ".Variables.Maxium_Hit").intValue()));
		else
			s = s.replaceAll("#DAMAGE#", m + "");
		if (getS(gun + ".Ammo.Ammo_Item_ID") != null)
			s = s
				.replaceAll("#AMMO_TYPE#",
					getS(gun + ".Ammo.Ammo_Item_ID"));
		if (getI(gun + ".Scope.Zoom_Amount") != null) {
			int d = getI(gun + ".Scope.Zoom_Amount");
			int diff = 0;
			if (getNMS().hasNBT(item, "Attachments")) {
				for (String s2 : getNMS().getNBT(item, "Attachments").split(",")) {
					if (getS(s2 + ".Attachment_Type") != null
						&& getS(s2 + ".Attachment_Type").equalsIgnoreCase(
						"SCOPE"))
						if (getI(s2 + ".Increase_Zoom") != null) {
							d = d + getI(s2 + ".Increase_Zoom");
							// diff gathers the scope bonuses alone so the second zoom can get the
							// same increase.
							diff = diff + getI(s2 + ".Increase_Zoom");
						}
				}
			}
			if (getI(gun + ".Variables.Maxium_Scope") != null)
				s = s.replaceAll("#ZOOM_AMOUNT#", staticBar(d,
					getI(gun + ".Variables.Maxium_Scope").intValue()));
			else
				s = s.replaceAll("#ZOOM_AMOUNT#", d + "");
			if (getI(gun + ".Scope.Second_Zoom.Amount") != null) {
				int f = getI(gun + ".Scope.Second_Zoom.Amount");
				int e = f + diff;
				if (getI(gun + ".Variables.Maxium_Second_Scope") != null)
					s = s
						.replaceAll("#SECOND_ZOOM_AMOUNT#", staticBar(e,
							getI(gun + ".Variables.Maxium_Second_Scope")
							.intValue()));
				else
					s = s.replaceAll("#SECOND_ZOOM_AMOUNT#", e + "");
			}
		}
		if (getD(gun + ".Shooting.Bullet_Spread") != null) {
			double d = getD(gun + ".Shooting.Bullet_Spread");
			if (getNMS().hasNBT(item, "Attachments")) {
				for (String s2 : getNMS().getNBT(item, "Attachments").split(",")) {
					if (getS(s2 + ".Attachment_Type") != null
						&& getS(s2 + ".Attachment_Type").equalsIgnoreCase(
							"SPREAD"))
						if (getD(s2
							+ ".Decrease_Spread_While_Standing_Or_Walking") != null)
							d = d
								- getD(s2
									+ ".Decrease_Spread_While_Standing_Or_Walking");
				}
			}
			if (d < 0.0D)
				d = 0.0D;
			// For spreads the minimum is passed as the current value and the spread as the
			// maximum, so a smaller spread fills more of the bar: minimum 0.5 and spread 2.0
			// colour a quarter of it.
			if (getD(gun + ".Variables.Minium_Spread") != null)
				s = s.replaceAll("#SPREAD#",
					staticBar(getD(gun + ".Variables.Minium_Spread"), d));
			else
				s = s.replaceAll("#SPREAD#", d + "");
		}
		if (getD(gun + ".Sneak.Bullet_Spread") != null) {
			double d = getD(gun + ".Sneak.Bullet_Spread");
			if (getNMS().hasNBT(item, "Attachments")) {
				for (String s2 : getNMS().getNBT(item, "Attachments").split(",")) {
					if (getS(s2 + ".Attachment_Type") != null
						&& getS(s2 + ".Attachment_Type").equalsIgnoreCase(
							"SPREAD"))
						if (getD(s2
							+ ".Decrease_Spread_While_Sneaking") != null)
							d = d
								- getD(s2
									+ ".Decrease_Spread_While_Sneaking");
				}
			}
			if (d < 0.0D)
				d = 0.0D;
			if (getD(gun + ".Variables.Minium_Sneak_Spread") != null)
				s = s.replaceAll("#SNEAK_SPREAD#", staticBar(
					getD(gun + ".Variables.Minium_Sneak_Spread"), d));
			else
				s = s.replaceAll("#SNEAK_SPREAD#", d + "");
		}
		if (getD(gun + ".Scope.Zoom_Bullet_Spread") != null) {
			double d = getD(gun + ".Scope.Zoom_Bullet_Spread");
			if (getNMS().hasNBT(item, "Attachments")) {
				for (String s2 : getNMS().getNBT(item, "Attachments").split(",")) {
					if (getS(s2 + ".Attachment_Type") != null
						&& getS(s2 + ".Attachment_Type").equalsIgnoreCase(
							"SPREAD"))
						if (getD(s2
							+ ".Decrease_Spread_While_Zooming") != null)
							d = d
								- getD(s2
									+ ".Decrease_Spread_While_Zooming");
				}
			}
			if (d < 0.0D)
				d = 0.0D;
			if (getD(gun + ".Variables.Minium_Scope_Spread") != null)
				s = s.replaceAll("#SCOPE_SPREAD#", staticBar(
					getD(gun + ".Variables.Minium_Scope_Spread"), d));
			else
				s = s.replaceAll("#SCOPE_SPREAD#", d + "");
		}
		if (getI(gun + ".Fully_Automatic.Fire_Rate") != null) {
			int d = getI(gun + ".Fully_Automatic.Fire_Rate");
			if (getNMS().hasNBT(item, "Attachments")) {
				for (String s2 : getNMS().getNBT(item, "Attachments").split(",")) {
					if (getS(s2 + ".Attachment_Type") != null)
						if (getS(s2 + ".Attachment_Type")
							.equalsIgnoreCase("RAPID_FIRE"))
							if (getI(s2 + ".Increase_Fire_Rate") != null)
								d = d + getI(s2 + ".Increase_Fire_Rate");
				}
			}
			if (getI(gun + ".Variables.Maxium_Fire_Rate") != null)
				s = s.replaceAll("#FIRE_RATE#", staticBar(d,
					getI(gun + ".Variables.Maxium_Fire_Rate").intValue()));
			else
				s = s.replaceAll("#FIRE_RATE#", d + "");
		}
		if (getS(gun + ".Shooting.Projectile_Type") != null) {
			if (getS(gun + ".Shooting.Projectile_Type").equalsIgnoreCase("energy")) {
				if (getS(gun + ".Shooting.Projectile_Subtype") != null) {
					String[] str = getS(gun + ".Shooting.Projectile_Subtype").split("-");
					// For energy projectiles the first of the four '-'-separated subtype values is
					// shown as the distance.
					if (str.length == 4) {
						int dd1 = Integer.parseInt(str[0]);
						s = s.replaceAll("#ENERGY_DISTANCE#", dd1 + "");
					}
				}
			}
		}
		if (getI(gun + ".Shooting.Projectile_Speed") != null) {
			int d = getI(gun + ".Shooting.Projectile_Speed");
			s = s.replaceAll("#PROJECTILE_SPEED#", d + "");
		}
		if (getI(gun + ".Reload.Reload_Duration") != null) {
			int d = getI(gun + ".Reload.Reload_Duration");
			s = s.replaceAll("#RELOAD_DURATION#", d + "");
		}
		if (getI(gun + ".Reload.Reload_Amount") != null) {
			int d = getI(gun + ".Reload.Reload_Amount");
			if (getNMS().hasNBT(item, "Attachments")) {
				for (String s2 : getNMS().getNBT(item, "Attachments").split(",")) {
					if (getS(s2 + ".Attachment_Type") != null)
						if (getS(s2 + ".Attachment_Type")
							.equalsIgnoreCase("EXTENDED_CLIP"))
							if (getI(s2
								+ ".Increase_Capacity_Per_Clip") != null)
								d = d + getI(s2
									+ ".Increase_Capacity_Per_Clip");
				}
			}
			if (getI(gun + ".Variables.Maxium_Reload_Amount") != null)
				s = s.replaceAll("#RELOAD_AMOUNT#", staticBar(d, getI(
					gun + ".Variables.Maxium_Reload_Amount").intValue()));
			else
				s = s.replaceAll("#RELOAD_AMOUNT#", d + "");
		}
		if (getI(gun + ".Explosions.Damage_Multiplier") != null) {
			int d = getI(gun + ".Explosions.Damage_Multiplier");
			s = s.replaceAll("#DAMAGE_MULTIPLIER#", d + "");
		}
		if (getI(gun + ".Explosions.Explosion_Radius") != null) {
			int d = getI(gun + ".Explosions.Explosion_Radius");
			s = s.replaceAll("#EXPLOSION_RADIUS#", d + "");
		}
		if (getI(gun + ".Burstfire.Shots_Per_Burst") != null) {
			int d = getI(gun + ".Burstfire.Shots_Per_Burst");
			s = s.replaceAll("#BURST_FIRE_AMOUNT#", d + "");
		}
		return s;
	}

	/**
	 * Draws Symbol_Amount symbols, coloring as many as the ratio covers in Left_Color and the rest
	 * in Right_Color. With 10 symbols, now 3 and max 6, currentMath is 5, so symbols 0 to 4 are
	 * left-colored. Returns null unless all four bar settings exist.
	 */
	static String staticBar(double whatNow, double whatMax) {
		if (getS("Update_Lore_Stats_Bar.Left_Color") != null && getS("Update_Lore_Stats_Bar.Right_Color") != null
				&& getS("Update_Lore_Stats_Bar.Symbol") != null && getI("Update_Lore_Stats_Bar.Symbol_Amount") != null) {
			StringBuilder sb = new StringBuilder();
			String left = getS("Update_Lore_Stats_Bar.Left_Color");
			String right = getS("Update_Lore_Stats_Bar.Right_Color");
			String symbol = getS("Update_Lore_Stats_Bar.Symbol");
			int symbolamount = getI("Update_Lore_Stats_Bar.Symbol_Amount");
			String cuurrentColor = null;
			double currentMath = whatNow / whatMax * symbolamount;
			for (int i = 0; i < symbolamount; i++) {
				cuurrentColor = right;
				if(i < currentMath)
					cuurrentColor = left;
				sb.append(cuurrentColor + "" + symbol);	
			}
			return sb.toString();
		} else
			return null;
	}

	static ItemStack SetActionBarReload(String gunName, ItemStack item) {
		if (getB(gunName + ".Reload.Visual_Reload.GUI.Use_GUI_To_Select_Visual_Reload") != null)
			if (getB(gunName + ".Reload.Visual_Reload.GUI.Use_GUI_To_Select_Visual_Reload"))
				if (getS(gunName + ".Reload.Visual_Reload.GUI.Default_Visual_Reload") != null) {
					String DefaultVisualReload = getS(gunName + ".Reload.Visual_Reload.GUI.Default_Visual_Reload");
					// The default visual reload is written only if the item has none, so a
					// player's choice is never overwritten.
					if (getNMS().getNBT(item, "VisualReload") == null)
						item = getNMS().setNBT(item, "VisualReload",
							DefaultVisualReload);
				}
		return item;
	}

	/**
	 * Adds each WEIGHT attachment's Decrease_Weapon_Weight to Held.Weapon_Weight and hands the
	 * total to the version handler's WeightGun.
	 */
	static ItemStack GunWeight(String gunTitle, ItemStack rifle) {
		if (getD(gunTitle + ".Held.Weapon_Weight") != null) {
			double d = getD(gunTitle + ".Held.Weapon_Weight");
			if (getNMS().hasNBT(rifle, "Attachments")) {
				for (String s2 : getNMS().getNBT(rifle, "Attachments").split(",")) {
					if (getS(s2 + ".Attachment_Type") != null
						&& getS(s2 + ".Attachment_Type").equalsIgnoreCase(
						"WEIGHT"))
						if (getD(s2 + ".Decrease_Weapon_Weight") != null)
							d = d + getD(s2 + ".Decrease_Weapon_Weight");
				}
			}
			rifle = getNMS().WeightGun(rifle, d);
		}
		return rifle;
	}

	/**
	 * Hides the attribute, unbreakable, enchant and similar tooltip lines when
	 * Held.Hide_Attributes is true.
	 */
	static ItemStack HideAttributes(String gunName, ItemStack item) {
			if (getB(gunName + ".Held.Hide_Attributes") != null) {
				if (getB(gunName + ".Held.Hide_Attributes")) {
					ItemMeta meta = item.getItemMeta();
					meta.addItemFlags(new ItemFlag[] {ItemFlag.HIDE_ATTRIBUTES,
							ItemFlag.HIDE_UNBREAKABLE,
							ItemFlag.HIDE_POTION_EFFECTS,
							ItemFlag.HIDE_DESTROYS,
							ItemFlag.HIDE_ENCHANTS,
							ItemFlag.HIDE_PLACED_ON});
					item.setItemMeta(meta);
				}
			}
		return item;
	}

	static ItemStack SetDefaultTrail(String gunName, ItemStack item) {
		if (getB(gunName + ".Shoot.Trails.GUI.Use_GUI_To_Select_Trails") != null)
			if (getB(gunName + ".Shoot.Trails.GUI.Use_GUI_To_Select_Trails"))
				if (getS(gunName + ".Shoot.Trails.GUI.Default_Trail") != null) {
					String DefaultTrail = getS(gunName + ".Shoot.Trails.GUI.Default_Trail");
					// An existing NewTrail tag is kept, as with the default visual reload.
					if (getNMS().getNBT(item, "NewTrail") == null)
						item = getNMS().setNBT(item, "NewTrail",
							DefaultTrail);
				}
		return item;
	}

	/**
	 * Spawns a decoy entity that mobs target and animals walk toward until it expires, then
	 * removes it and can set off a CrackShot explosion. Settings are read under gun.Explode. for
	 * exploding weapons or gun.Hit_Block. for block hits, and all five listed keys must exist or
	 * nothing happens.
	 */
	static void MonkeyBomb(final String gunTitle, final boolean explodeWeapon,
			final Block hitBlock, final Location location, final Player p) {
		String mbKey = null;
		if (explodeWeapon)
			mbKey = gunTitle + ".Explode.";
		else
			mbKey = gunTitle + ".Hit_Block.";
		if (getS(mbKey + "Monkey_Bomb.Entity_Type") != null) {
			if (getI(mbKey + "Monkey_Bomb.Lasts_Before_Dying") != null) {
				if (getI(mbKey + "Monkey_Bomb.Radius") != null) {
					if (getB(mbKey + "Monkey_Bomb.Works_For_Mobs") != null) {
						if (getB(mbKey + "Monkey_Bomb.Works_For_Animals") != null) {
							final String entityType = getS(mbKey + "Monkey_Bomb.Entity_Type");
							final int duration = getI(mbKey + "Monkey_Bomb.Lasts_Before_Dying");
							final int radius = getI(mbKey + "Monkey_Bomb.Radius");
							final boolean mobs = getB(mbKey + "Monkey_Bomb.Works_For_Mobs");
							final boolean animals = getB(mbKey + "Monkey_Bomb.Works_For_Animals");
							final Location spawnLocation;
							if (explodeWeapon)
								spawnLocation = location;
							else
								spawnLocation = hitBlock.getLocation();
							String temp = null;
							if (getS(mbKey + "Monkey_Bomb.Explosion_End.Exploding_Weapon_Name") != null)
								temp = getS(mbKey + "Monkey_Bomb.Explosion_End.Exploding_Weapon_Name");
							final String finalExplosionWeapon = temp;
							// The decoy draws mobs and animals around it until it expires
							new BukkitRunnable() {
								int counter = 0;
								boolean cancel = false;
								// The decoy spawns when the task object is built, before the first
								// run; Entity_Type has to name a Creature type or the cast on the
								// first run fails.
								Entity deco = spawnLocation.getWorld().spawnEntity(
									spawnLocation,
									EntityType.valueOf(entityType));
								boolean firstRun = true;

								public void run() {
									if (this.counter >= duration)
										this.cancel = true;
									if (this.firstRun) {
										// The tag lets ClosingStuff remove any decoy still alive
										// at shutdown.
										this.deco.setMetadata("This_Is_Deco", new FixedMetadataValue(getPlugin(), null));
										Creature creature = (Creature) this.deco;
										creature.setAI(false);
										creature.setInvulnerable(true);
										creature.setNoDamageTicks(duration + 20);
										this.deco = creature;
										this.firstRun = false;
									}
									// With neither mobs nor animals enabled the bomb ends on its
									// first run.
									if (!mobs && !animals)
										this.cancel = true;
									if (this.deco != null) {
										for (Entity e : spawnLocation.getWorld().getNearbyEntities(spawnLocation, radius, radius, radius)) {
											if (e == this.deco)
												continue;
											if (!(e instanceof LivingEntity) || (e instanceof Player))
												continue;
											// Only creatures are affected: animals are walked
											// toward the spawn point through the version handler,
											// and other creatures target the decoy.
											if(e instanceof Creature) {
												if ((e instanceof Animals)) {
													if (animals) {
														// On the final run the same loop releases them:
														// animals stop walking and mobs lose their target.
														if (this.cancel) {
															getNMS().entityStopWalk(e);
														} else {
															getNMS().entityWalk(spawnLocation, e);
														}
													}
												} else {
													if (mobs) {
														Creature ee = (Creature) e;
														if (this.cancel) {
															ee.setTarget(null);
														} else {
															ee.setTarget((LivingEntity) this.deco);
														}
													}
												}
											}
										}
									}
									if (this.cancel) {
										this.deco.remove();
										if (finalExplosionWeapon != null)
											CS().generateExplosion(p,
												spawnLocation,
												finalExplosionWeapon);
										this.cancel();
										return;
									} else
										this.counter += 10;

								}
							}.runTaskTimer(getPlugin(), 0L, 10L);
						}
					}
				}
			}
		}
	}

	/**
	 * Schedules durability changes on rifle for the skin animations. Each toDelay entry is
	 * "step-ticks", e.g. "1-10" sets gun_skin_Scope.Durability.1 after 10 ticks for a scope.
	 * Entries without exactly two parts, or guns without Skin.Default_Skin, are skipped.
	 */
	static void delayedDurabilityChanging(Player p, final ItemStack rifle, final String gunName, String[] toDelay, final boolean reload, final boolean shoot, final boolean scope) {
		final CSPPlayer p2 = getCSPPlayer(p);
		for (String s : toDelay) {
			String[] arr = s.split("-");
			if (arr.length == 2) {
				if (getS(gunName + ".Skin.Default_Skin") != null) {
					String skin = null;
					if (getNMS().getNBT(rifle, "Skin") != null) {
						skin = getNMS().getNBT(rifle, "Skin");
						if (!p.hasPermission("csp.skin.all"))
							if (!p.hasPermission("csp.skin." + skin))
								skin = getS(gunName + ".Skin.Default_Skin");
					} else
						skin = getS(gunName + ".Skin.Default_Skin");
					// Integer.valueOf throws NumberFormatException when the tick part is not a
					// number.
					final int time = Integer.valueOf(arr[1]);
					if (scope) {
						if (getI(gunName + "_" + skin + "_Scope.Durability." + arr[0]) != null) {
							final int durability = getI(gunName + "_" + skin + "_Scope.Durability." + arr[0]);
							BukkitRunnable run = new BukkitRunnable() {
								public void run() {
									if (rifle == null)
										return;
									rifle.setDurability((short) durability);
									p2.removeDelayedScopeDurability(this.getTaskId());
								}
							};
							// Task ids are kept on the CSPPlayer so cancelScopeSkinTasks can stop
							// pending changes; a task removes its own id when it runs.
							p2.addDelayedScopeDurability(run.runTaskLater(getPlugin(), time).getTaskId());
						}
					}
					if (shoot) {
						if (getI(gunName + "_" + skin + "_Shoot.Durability." + arr[0]) != null) {
							final int durability = getI(gunName + "_" + skin + "_Shoot.Durability." + arr[0]);
							BukkitRunnable run = new BukkitRunnable() {
								public void run() {
									if (rifle == null)
										return;
									rifle.setDurability((short) durability);
									p2.removeDelayedShootDurability(this.getTaskId());
								}
							};
							p2.addDelayedShootDurability(run.runTaskLater(getPlugin(), time).getTaskId());
						}
					}
					if (reload) {
						if (getI(gunName + "_" + skin + "_Reload.Durability." + arr[0]) != null) {
							final int durability = getI(gunName + "_" + skin + "_Reload.Durability." + arr[0]);
							BukkitRunnable run = new BukkitRunnable() {
								public void run() {
									if (rifle == null)
										return;
									rifle.setDurability((short) durability);
									p2.removeDelayedReloadDurability(this.getTaskId());
								}
							};
							p2.addDelayedReloadDurability(run.runTaskLater(getPlugin(), time).getTaskId());
						}
					}
				}
			}
		}
	}

	/**
	 * Switches the held gun to its scope texture when ScopeStart is true and back to the skin's
	 * base durability when it is false. Scope_Skin does this at once; otherwise Delayed_Scope_Skin
	 * plans step-by-step changes on start and restores on stop.
	 */
	static void ScopeSkin(String gunName, Player p, boolean ScopeStart) {
		if (!isMultiText)
			return;
		if (getB(gunName + ".Scope.Scope_Skin") != null && getB(gunName + ".Scope.Scope_Skin")) {
			ItemStack rifle = getNMS().getHand(p);
			if (CheckIfItemIsGun(rifle)) {
				String skin = null;
				if (getNMS().getNBT(rifle, "Skin") != null) {
					skin = getNMS().getNBT(rifle, "Skin");
					if (!p.hasPermission("csp.skin.all"))
						if (!p.hasPermission("csp.skin." + skin))
							skin = getS(gunName + ".Skin.Default_Skin");
				} else
					skin = getS(gunName + ".Skin.Default_Skin");
				int durability = -1;
				if (ScopeStart) {
					if (getI(gunName + "_" + skin + "_Scope.Durability") != null) {
						durability = getI(gunName + "_" + skin + "_Scope.Durability");
					}
				} else {
					if (getI(gunName + "_" + skin + ".Durability") != null) {
						durability = getI(gunName + "_" + skin + ".Durability");
					}
				}
				if (durability != -1) {
					rifle.setDurability((short) durability);
					rifle = getNMS().setUnbreakable(rifle);
					getNMS().setItemInHand(p, rifle);
				}
			}
		} else {
			if (getS(gunName + ".Scope.Delayed_Scope_Skin") != null) {
				if (ScopeStart) {
					String[] toDelay = getS(gunName + ".Scope.Delayed_Scope_Skin").split(",");
					ItemStack rifle = getNMS().getHand(p);
					if (CheckIfItemIsGun(rifle)) {
						delayedDurabilityChanging(p, rifle, gunName, toDelay, false, false, true);
					}
				} else {
					// On stop the base durability is set on the hand item directly, without
					// setItemInHand or the unbreakable flag.
					ItemStack rifle = getNMS().getHand(p);
					if (CheckIfItemIsGun(rifle)) {
						String skin = null;
						if (getNMS().getNBT(rifle, "Skin") != null) {
							skin = getNMS().getNBT(rifle, "Skin");
							if (!p.hasPermission("csp.skin.all"))
								if (!p.hasPermission("csp.skin." + skin))
									skin = getS(gunName + ".Skin.Default_Skin");
						} else
							skin = getS(gunName + ".Skin.Default_Skin");
						if (getI(gunName + "_" + skin + ".Durability") != null)
							rifle.setDurability((short) getI(gunName + "_" + skin + ".Durability").intValue());
					}
				}
			}
		}
	}

	/**
	 * Same as ScopeSkin for reloading, with _Reload keys; it also records on the player whether a
	 * reload skin is shown.
	 */
	static void ReloadSkin(String gunName, Player p, boolean ReloadStart) {
		if (!isMultiText)
			return;
		CSPPlayer p2 = getCSPPlayer(p);
		if (getB(gunName + ".Reload.Reload_Skin") != null && getB(gunName + ".Reload.Reload_Skin")) {
			ItemStack rifle = getNMS().getHand(p);
			if (CheckIfItemIsGun(rifle)) {
				String skin = null;
				if (getNMS().getNBT(rifle, "Skin") != null) {
					skin = getNMS().getNBT(rifle, "Skin");
					if (!p.hasPermission("csp.skin.all"))
						if (!p.hasPermission("csp.skin." + skin))
							skin = getS(gunName + ".Skin.Default_Skin");
				} else
					skin = getS(gunName + ".Skin.Default_Skin");
				int durability = -1;
				if (ReloadStart) {
					if (getI(gunName + "_" + skin + "_Reload.Durability") != null) {
						durability = getI(gunName + "_" + skin + "_Reload.Durability");
						p2.setReloadSkin(true);
					}
				} else {
					if (getI(gunName + "_" + skin + ".Durability") != null) {
						durability = getI(gunName + "_" + skin + ".Durability");
						p2.setReloadSkin(false);
					}
				}
				if (durability != -1) {
					rifle.setDurability((short) durability);
					rifle = getNMS().setUnbreakable(rifle);
					getNMS().setItemInHand(p, rifle);
				}
			}

		} else if (getS(gunName + ".Reload.Delayed_Reload_Skin") != null) {
			if (ReloadStart) {
				String[] toDelay = getS(gunName + ".Reload.Delayed_Reload_Skin").split(",");
				ItemStack rifle = getNMS().getHand(p);
				if (CheckIfItemIsGun(rifle)) {
					delayedDurabilityChanging(p, rifle, gunName, toDelay, true, false, false);
					p2.setReloadSkin(true);
				}
			} else {
				ItemStack rifle = getNMS().getHand(p);
				if (CheckIfItemIsGun(rifle)) {
					String skin = null;
					if (getNMS().getNBT(rifle, "Skin") != null) {
						skin = getNMS().getNBT(rifle, "Skin");
						if (!p.hasPermission("csp.skin.all"))
							if (!p.hasPermission("csp.skin." + skin))
								skin = getS(gunName + ".Skin.Default_Skin");
					} else
						skin = getS(gunName + ".Skin.Default_Skin");
					// getI is read without a null check here, so the skin's .Durability must be
					// configured.
					rifle.setDurability((short) getI(gunName + "_" + skin + ".Durability").intValue());
					p2.setReloadSkin(false);
				}
			}
		}
	}

	/**
	 * Shooting has only the delayed form; there is no restore call here.
	 */
	static void ShootSkin(String gunName, Player p) {
		if (!isMultiText)
			return;
		if (getS(gunName + ".Shoot.Delayed_Shoot_Skin") != null) {
			String[] toDelay = getS(gunName + ".Shoot.Delayed_Shoot_Skin").split(",");
			ItemStack rifle = getNMS().getHand(p);
			if (CheckIfItemIsGun(rifle)) {
				delayedDurabilityChanging(p, rifle, gunName, toDelay, false, true, false);
			}
		}
	}

	/**
	 * Cancels the player's pending scope texture changes and puts the gun back to its skin's base
	 * durability.
	 */
	static void cancelScopeSkinTasks(Player p, boolean fromSlot, int slot) {
		CSPPlayer cspp = getCSPPlayer(p);
		ArrayList<Integer> tasks = cspp.getDelayedScopeDurability();
		if (tasks == null)
			return;
		for (int taskId : tasks) {
			Bukkit.getScheduler().cancelTask(taskId);
			cspp.removeDelayedScopeDurability(taskId);
		}
		ItemStack rifle = null;
		// When fromSlot is true, the gun is read from the given slot, but the result is still
		// written to the hand.
		if (fromSlot)
			rifle = p.getInventory().getItem(slot);
		else
			rifle = getNMS().getHand(p);
		if (CheckIfItemIsGun(rifle)) {
			rifle = revertToDefault(rifle, p);
			rifle = getNMS().setUnbreakable(rifle);
			getNMS().setItemInHand(p, rifle);
		}
	}

	/**
	 * Same as cancelScopeSkinTasks for reload tasks; the gun is read from slot or hand and written
	 * to the hand.
	 */
	static void cancelReloadSkinTasks(Player p, boolean fromSlot, int slot) {
		CSPPlayer cspp = getCSPPlayer(p);
		ArrayList<Integer> tasks = cspp.getDelayedReloadDurability();
		if (tasks == null)
			return;
		for (int taskId : tasks) {
			Bukkit.getScheduler().cancelTask(taskId);
			cspp.removeDelayedReloadDurability(taskId);
		}
		ItemStack rifle = null;
		if (fromSlot)
			rifle = p.getInventory().getItem(slot);
		else
			rifle = getNMS().getHand(p);
		if (CheckIfItemIsGun(rifle)) {
			rifle = revertToDefault(rifle, p);
			getNMS().setItemInHand(p, rifle);
		}
	}

	static void cancelShootSkinTasks(Player p, boolean fromSlot, int slot) {
		CSPPlayer cspp = getCSPPlayer(p);
		ArrayList<Integer> tasks = cspp.getDelayedShootDurability();
		if (tasks == null)
			return;
		for (int taskId : tasks) {
			Bukkit.getScheduler().cancelTask(taskId);
			cspp.removeDelayedShootDurability(taskId);
		}
		ItemStack rifle = null;
		if (fromSlot)
			rifle = p.getInventory().getItem(slot);
		else
			rifle = getNMS().getHand(p);
		if (CheckIfItemIsGun(rifle)) {
			rifle = revertToDefault(rifle, p);
			getNMS().setItemInHand(p, rifle);
		}
	}

	/**
	 * Sets the gun to the base durability of the skin it may show, using the same permission
	 * fallback to Default_Skin; without a configured durability it is returned unchanged.
	 */
	static ItemStack revertToDefault(ItemStack rifle, Player p) {
		String gunTitle = CS().getWeaponTitle(rifle);
		String skin = null;
		if (getNMS().getNBT(rifle, "Skin") != null) {
			skin = getNMS().getNBT(rifle, "Skin");
			if (!p.hasPermission("csp.skin.all"))
				if (!p.hasPermission("csp.skin." + skin))
					skin = getS(gunTitle + ".Skin.Default_Skin");
		} else
			skin = getS(gunTitle + ".Skin.Default_Skin");
		if (getI(gunTitle + "_" + skin + ".Durability") != null) {
			int durability = getI(gunTitle + "_" + skin + ".Durability");
			rifle = getNMS().setUnbreakable(rifle);
			rifle.setDurability((short) durability);
		}
		return rifle;
	}

	/**
	 * Parses "id" or "id:data", e.g. "35:14"; other forms keep id 1 and data 0.
	 */
	static ItemStack createItemStackFromString(String string) {
		int typeID = 1;
		byte data = 0;
		String[] type = string.split(":");
		if (type.length == 1) {
			typeID = Integer.parseInt(type[0]);
		} else if (type.length == 2) {
			typeID = Integer.parseInt(type[0]);
			data = Byte.parseByte(type[1]);
		}
		return new ItemStack(typeID, 1, data);
	}

	/**
	 * Adds the gun's crafting recipe once Amount, Shaped_Recipe and Recipe are all set. The stored
	 * gun item itself gets the recipe amount, and the name is recorded for UnRegisterRecipes.
	 */
	static void RegisterRecipe(String gunName) {
		if (getIS(gunName) != null)
			if (getI(gunName + ".Crafting.Amount") != null)
				if (getB(gunName + ".Crafting.Shaped_Recipe") != null)
					if (getS(gunName + ".Crafting.Recipe") != null) {
						int amount = getI(gunName + ".Crafting.Amount");
						ItemStack result = getIS(gunName);
						result.setAmount(amount);
						String[] craftRecipe = getS(gunName + ".Crafting.Recipe").split(",");
						if (getB(gunName + ".Crafting.Shaped_Recipe")) {
							ShapedRecipe re = new ShapedRecipe(result);
							// A shaped recipe needs at least 9 comma-separated entries, read left
							// to right and top to bottom; an entry with id 0 makes an AIR cell.
							re.shape("ABC", "DEF", "GHI");
							// Ingredient keys 'A' to 'I' follow the recipe entries in order
							int firstKey = 65;
							int entry = 0;
							for (int i = firstKey; i < (firstKey + 9); i++) {
								ItemStack item = createItemStackFromString(craftRecipe[entry]);
								if (item != null
									&& item.getType() != Material.AIR)
									re.setIngredient(
										(char) i,
										new MaterialData(item.getType(), item.getData()
											.getData()));
								else
									re.setIngredient((char) i, Material.AIR);
								entry++;
							}
							Bukkit.getServer().addRecipe(re);
							recipedItems.add(gunName);
						} else {
							ShapelessRecipe re = new ShapelessRecipe(result);
							// Each non-air entry adds one ingredient, so a repeated entry needs
							// that many items.
							for (int i = 0; i < craftRecipe.length; i++) {
								ItemStack item = createItemStackFromString(craftRecipe[i]);
								if (item != null && item.getType() != Material.AIR) {
									re.addIngredient(1, new MaterialData(item.getType(), item
											.getData().getData()));
								}
							}
							Bukkit.getServer().addRecipe(re);
							recipedItems.add(gunName);
						}
					}
	}

	/**
	 * For each recorded gun, removes the first server recipe whose result isSimilar to that of
	 * each recipe producing the gun; amounts are not compared. recipedItems itself is left for the
	 * caller to clear.
	 */
	static void UnRegisterRecipes() {
		if (recipedItems.size() > 0) {
			for(String gunName : recipedItems) {
				ItemStack stack = getIS(gunName);
				for (Recipe recipe : Bukkit.getServer().getRecipesFor(stack)) {
					Iterator<Recipe> recipeIt = Bukkit.getServer().recipeIterator();
					while (recipeIt.hasNext()) {
						Recipe recipe2 = recipeIt.next();
						if (recipe2.getResult().isSimilar(recipe.getResult())) {
							recipeIt.remove();
							break;
						}
					}
				}
			}
		}
	}

	static int getWeaponAmmoAmount(ItemStack weapon) {
		if (!CheckIfItemIsGun(weapon))
			return -1;
		String gun = CS().getWeaponTitle(weapon);
		String ItemName = weapon.getItemMeta().getDisplayName();
		if (ItemName.contains("\u1D3F"))
			return -1;
		// The ammo count is shown in the item name between \u00AB and \u00BB
		if (!ItemName.contains("\u00AB"))
			return -1;
		if (ItemName.contains("|")) {
			System.out.print("[CSP] Ammo removing does not support dual wielded weapons (" + gun + ")");
			return -1;
		}
		String[] s = ItemName.split('\u00AB' + "");
		if (ItemName.contains("\u25C0") || ItemName.contains("\u25B6")) {
			if (ItemName.contains("\u25C0")) {
				String s2 = s[1].split('\u25C0' + "")[0].replaceAll(" ", "");
				if (s2.contains("\u00D7") || s2.contains("?"))
					return -1;
				return Integer.parseInt(s2);
			} else if (ItemName.contains("\u25B6")) {
				String s2 = s[1].split('\u25B6' + "")[1].replaceAll(" ", "").split('\u00BB' + "")[0];
				if (s2.contains("\u00D7") || s2.contains("?"))
					return -1;
				return Integer.parseInt(s2);
			}
		} else {
			// A count that is not a number makes Integer.parseInt throw NumberFormatException.
			return Integer.parseInt(s[1].split('\u00BB' + "")[0]);
		}
		return -1;
	}

	/**
	 * Writes ammoLeft back into the display name in the same layout that getWeaponAmmoAmount
	 * reads, with the same names skipped; the changed meta is set on weapon itself and weapon is
	 * returned.
	 */
	static ItemStack setWeaponAmmoAmount(ItemStack weapon, int ammoLeft) {
		if (!CheckIfItemIsGun(weapon))
			return weapon;
		String gun = CS().getWeaponTitle(weapon);
		String ItemName = weapon.getItemMeta().getDisplayName();
		ItemMeta im = weapon.getItemMeta();
		if (ItemName.contains("\u1D3F"))
			return weapon;
		if (!ItemName.contains("\u00AB"))
			return weapon;
		if (ItemName.contains("|")) {
			System.out.print("[CSP] Ammo removing does not support dual wielded weapons (" + gun + ")");
			return weapon;
		}
		String[] s = ItemName.split('\u00AB' + "");
		if (ItemName.contains("\u25C0") || ItemName.contains("\u25B6")) {
			if (ItemName.contains("\u25C0")) {
				im.setDisplayName(s[0] + '\u00AB' + ammoLeft + " \u25C0\u25B7" + s[1].split('\u25B7' + "")[1]);
				weapon.setItemMeta(im);
				return weapon;
			} else if (ItemName.contains("\u25B6")) {
				im.setDisplayName(s[0] + '\u00AB' + s[1].split('\u25B6' + "")[0] + '\u25B6' + " " + ammoLeft + '\u00BB');
				weapon.setItemMeta(im);
				return weapon;
			}
		} else {
			im.setDisplayName(s[0] + '\u00AB' + ammoLeft + '\u00BB');
			weapon.setItemMeta(im);
			return weapon;
		}
		return weapon;
	}

	static void NoAmmoRemovingMessage(Player p) {
		String s = "§7This gun can not remove ammo.";
		if (getS("No_Ammo_Removing_From_Gun_Message") != null)
			s = getS("No_Ammo_Removing_From_Gun_Message");

		getNMS().ActionBarMessage(p, s);
	}

	static void NoGunInHandAmmoRemovingMessage(Player p) {
		String s = "§7You have to be holding a gun.";
		if (getS("Ammo_Removing_No_Gun_In_Hand_Message") != null)
			s = getS("Ammo_Removing_No_Gun_In_Hand_Message");

		getNMS().ActionBarMessage(p, s);
	}

	static void RemoveAmmoRemovingMessage(Player p, int ammo) {
		String s = "§7Successfully removed #AMMO# ammo from gun.";
		if (getS("Ammo_Removing_Remove_Message") != null)
			s = getS("Ammo_Removing_Remove_Message");

		getNMS().ActionBarMessage(p, s.replaceAll("#AMMO#", ammo + ""));
	}

	static void NotEnoughAmmoRemovingMessage(Player p) {
		String s = "§7Not enough ammo.";
		if (getS("Ammo_Removing_Can_Not_Remove_Ammo") != null)
			s = getS("Ammo_Removing_Can_Not_Remove_Ammo");

		getNMS().ActionBarMessage(p, s);
	}

	/**
	 * Opens the 9-slot ammo GUI with the held gun in slot 4 and empties the held slot; guns
	 * without a GUI name or a built ".Reload" template get a message instead.
	 */
	static void openAmmoRemovingGUI(Player p) {
		ItemStack item = getNMS().getHand(p);
		if (CheckIfItemIsGun(item)) {
			String gunTitle = CS().getWeaponTitle(item);
			String GUIName = null;
			if (getS(gunTitle + ".Reload.Ammo.GUI_Name") != null)
				GUIName = getS(gunTitle + ".Reload.Ammo.GUI_Name");
			if (GUIName == null || getISL(gunTitle + ".Reload") == null) {
				NoAmmoRemovingMessage(p);
				return;
			}
			Inventory inv = Bukkit.getServer().createInventory(p, 9, GUIName);
			inv.setContents(getISL(gunTitle + ".Reload"));
			inv.setItem(4, item);
			int slot = p.getInventory().getHeldItemSlot();
			p.getInventory().setItem(slot, new ItemStack(Material.AIR));
			p.openInventory(inv);
		} else
			NoGunInHandAmmoRemovingMessage(p);
	}

	/**
	 * An inventory counts as the ammo GUI when it has 9 slots, a gun in slot 4 and the title
	 * configured for that gun, ignoring case.
	 */
	static boolean CheckIfInvIsAmmoRemoving(Inventory inv) {
		if (inv.getSize() == 9) {
			ItemStack item = inv.getItem(4);
			if (CheckIfItemIsGun(item)) {
				String gunTitle = CS().getWeaponTitle(item);
				if (getS(gunTitle + ".Reload.Ammo.GUI_Name") != null) {
					String GUIName = getS(gunTitle + ".Reload.Ammo.GUI_Name");
					if (inv.getName().equalsIgnoreCase(GUIName))
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Ammo ids use '~' rather than ':' to separate data, e.g. "262~1". The stack size is the ammo
	 * amount, and Ammo_Name_Check becomes the display name when set. Returns null when no ammo id
	 * is configured.
	 */
	static ItemStack createAmmoItemStack(String gunTitle, int ammo) {
		ItemStack item = null;
		if (getS(gunTitle + ".Ammo.Ammo_Item_ID") != null) {
			int typeID = 1;
			byte data = 0;
			String[] type = getS(gunTitle + ".Ammo.Ammo_Item_ID").split("~");
			if (type.length == 1) {
				typeID = Integer.parseInt(type[0]);
			} else if (type.length == 2) {
				typeID = Integer.parseInt(type[0]);
				data = Byte.parseByte(type[1]);
			}
			item = new ItemStack(typeID, ammo, data);
			if (getS(gunTitle + ".Ammo.Ammo_Name_Check") != null) {
				ItemMeta im = item.getItemMeta();
				im.setDisplayName(getS(gunTitle + ".Ammo.Ammo_Name_Check"));
				item.setItemMeta(im);
			}
		}
		return item;
	}

	/**
	 * Nothing is given when the gun has no ammo item configured.
	 */
	static void giveAmmoItem(Player p, String gunTitle, int ammo) {
		ItemStack item = createAmmoItemStack(gunTitle, ammo);
		if (item != null) {
			DropOrGiveItemFromInv(p, item);
		}
	}
}
