// Stand-in for PlaceholderAPI: only what the plugin calls.
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

public class PlaceholderAPI {
	/**
	 * Only %player_name% is replaced here, unlike PlaceholderAPI, which expands every registered
	 * placeholder.
	 */
	public static String setPlaceholders(Player player, String text) {
		return text.replace("%player_name%", player.getName());
	}
}
