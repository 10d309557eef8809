// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.configuration.file;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {
	public void setDefaults(ConfigurationSection defaults) { this.defaults = defaults; }
}
