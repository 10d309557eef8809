// Stand-in for PlaceholderAPI's plugin: the host enables it as "PlaceholderAPI".
package me.clip.placeholderapi;

import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPIPlugin extends JavaPlugin {
}
