package me.DeeCaaD.CrackShotPlus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class CreateAndFill {

	/**
	 * Writes the default config.yml when missing, loads every .yml of the data folder into API's
	 * maps at full dotted key, then builds the items, menus and recipes of each weapon section.
	 */
	static void create() {
		JavaPlugin plugin = (JavaPlugin) API.getPlugin();
		// Runs first so the folder exists and holds at least config.yml before listFiles.
		plugin.saveDefaultConfig();
		File[] files = plugin.getDataFolder().listFiles();
		// Sorted so files load in a fixed order. A key present in two files keeps the value from
		// the later file name.
		Arrays.sort(files);
		List<String> guns = new ArrayList<String>();
		for (File file : files) {
			if (!file.getName().endsWith(".yml"))
				continue;
			YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
			for (String key : config.getKeys(true)) {
				Object value = config.get(key);
				if (value instanceof String)
					API.s.put(key, (String) value);
				else if (value instanceof Integer) {
					// Integers go into both maps, so a value written as 5 can still be read as a
					// double.
					API.i.put(key, (Integer) value);
					API.d.put(key, ((Integer) value).doubleValue());
				} else if (value instanceof Double)
					API.d.put(key, (Double) value);
				else if (value instanceof Boolean)
					API.b.put(key, (Boolean) value);
				else if (value instanceof List) {
					List<String> list = new ArrayList<String>();
					// Elements are stored as their String.valueOf text; for example, [1, true]
					// becomes "1" and "true".
					for (Object o : (List<?>) value)
						list.add(String.valueOf(o));
					API.l.put(key, list);
				}
			}
			// A top-level section named after a CrackShot weapon is that weapon's section.
			for (String key : config.getKeys(false))
				if (API.CS().generateWeapon(key) != null && !guns.contains(key))
					guns.add(key);
		}
		// guns holds each title once, in the order the titles were first met.
		for (String gun : guns) {
			// CheckGunExistance looks for the title itself in the boolean map.
			API.b.put(gun, true);
			API.is.put(gun, API.CS().generateWeapon(gun));
			List<String> extras = new ArrayList<String>();
			if (API.getS(gun + ".Skin.Skins") != null)
				for (String skin : API.getS(gun + ".Skin.Skins").split(","))
					extras.add(gun + "_" + skin);
			if (API.getS(gun + ".Attachment.Attachments") != null)
				extras.addAll(Arrays.asList(API.getS(gun + ".Attachment.Attachments").split(",")));
			for (String extra : extras) {
				ItemStack item = API.CreateItem(extra + ".Item.");
				if (item != null)
					API.is.put(extra, item);
			}
			// Menus and recipes are made only after all of this gun's items are stored.
			API.MakeInventoryContent(gun);
			API.RegisterRecipe(gun);
			for (String extra : extras)
				API.RegisterRecipe(extra);
		}
	}
}
