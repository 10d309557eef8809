// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	private PluginDescriptionFile description;
	private File dataFolder;
	private URL base;
	private boolean enabled;
	private FileConfiguration config;

	// host-only: what the loader tells the plugin; base is its plugin.yml (resources are looked up beside it)
	public final void init(PluginDescriptionFile description, File dataFolder, URL base) {
		this.description = description; this.dataFolder = dataFolder; this.base = base;
	}
	/**
	 * Only sets the flag; Bukkit's setEnabled also runs onEnable or onDisable, which PluginManager
	 * calls here instead.
	 */
	public final void enabled(boolean b) { enabled = b; }
	@Override public void onEnable() {}
	@Override public void onDisable() {}
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
	@Override public String getName() { return description.getName(); }
	@Override public PluginDescriptionFile getDescription() { return description; }
	@Override public File getDataFolder() { return dataFolder; }
	@Override public Server getServer() { return Bukkit.getServer(); }
	@Override public boolean isEnabled() { return enabled; }
	@Override public FileConfiguration getConfig() {
		if (config == null) reloadConfig();
		return config;
	}
	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		InputStream in = getResource("config.yml");
		if (in != null) config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8)));
	}
	public void saveDefaultConfig() {
		File f = new File(dataFolder, "config.yml");
		if (f.exists()) return;
		try (InputStream in = getResource("config.yml")) {
			if (in == null) throw new IllegalArgumentException("The embedded resource 'config.yml' cannot be found");
			dataFolder.mkdirs();
			Files.copy(in, f.toPath());
		} catch (IOException e) {
			throw new RuntimeException("Could not save config.yml", e);
		}
	}
	public InputStream getResource(String name) {
		try {
			// With a base URL, looks beside plugin.yml rather than through the class loader as
			// Bukkit does.
			URL u = base != null ? new URL(base, name) : getClass().getClassLoader().getResource(name);
			return u == null ? null : u.openStream();
		} catch (IOException e) {
			return null;
		}
	}
}
