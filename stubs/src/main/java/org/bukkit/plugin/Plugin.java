// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.plugin;

import java.io.File;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
	String getName();
	PluginDescriptionFile getDescription();
	File getDataFolder();
	FileConfiguration getConfig();
	Server getServer();
	boolean isEnabled();
	void onEnable();
	void onDisable();
}
