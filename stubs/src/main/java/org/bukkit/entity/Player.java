// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends HumanEntity, CommandSender {
	Player getPlayer();
	void playSound(Location l, String sound, float volume, float pitch);
	Scoreboard getScoreboard();
	boolean isSneaking();
	void setSneaking(boolean b);
	boolean isSprinting();
	void setSprinting(boolean b);
	void updateInventory();
}
