// Stand-in for CrackShot's WeaponExplodeEvent: only what the plugin reads.
package com.shampaggon.crackshot.events;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class WeaponExplodeEvent extends Event {
	private static final HandlerList handlers = new HandlerList();
	private final Player player;
	private final Location location;
	private final String weaponTitle;

	public WeaponExplodeEvent(Player player, Location location, String weaponTitle) {
		this.player = player;
		this.location = location;
		this.weaponTitle = weaponTitle;
	}

	public Player getPlayer() { return player; }
	public Location getLocation() { return location; }
	public String getWeaponTitle() { return weaponTitle; }
	@Override public HandlerList getHandlers() { return handlers; }
	public static HandlerList getHandlerList() { return handlers; }
}
