// Stand-in for CrackShot's WeaponCapacityEvent: only what the plugin reads.
package com.shampaggon.crackshot.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class WeaponCapacityEvent extends Event {
	private static final HandlerList handlers = new HandlerList();
	private final Player player;
	private final String weaponTitle;
	private int capacity;

	public WeaponCapacityEvent(Player player, String weaponTitle, int capacity) {
		this.player = player;
		this.weaponTitle = weaponTitle;
		this.capacity = capacity;
	}

	public Player getPlayer() { return player; }
	public String getWeaponTitle() { return weaponTitle; }
	public int getCapacity() { return capacity; }
	public void setCapacity(int capacity) { this.capacity = capacity; }
	@Override public HandlerList getHandlers() { return handlers; }
	public static HandlerList getHandlerList() { return handlers; }
}
