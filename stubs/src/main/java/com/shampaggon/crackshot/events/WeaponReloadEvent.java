// Stand-in for CrackShot's WeaponReloadEvent: only what the plugin reads.
package com.shampaggon.crackshot.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class WeaponReloadEvent extends Event {
	private static final HandlerList handlers = new HandlerList();
	private final Player player;
	private final String weaponTitle;
	private String sounds;
	private int reloadDuration;

	public WeaponReloadEvent(Player player, String weaponTitle, String sounds, int reloadDuration) {
		this.player = player;
		this.weaponTitle = weaponTitle;
		this.sounds = sounds;
		this.reloadDuration = reloadDuration;
	}

	public Player getPlayer() { return player; }
	public String getWeaponTitle() { return weaponTitle; }
	public String getSounds() { return sounds; }
	public void setSounds(String sounds) { this.sounds = sounds; }
	public int getReloadDuration() { return reloadDuration; }
	public void setReloadDuration(int reloadDuration) { this.reloadDuration = reloadDuration; }
	@Override public HandlerList getHandlers() { return handlers; }
	public static HandlerList getHandlerList() { return handlers; }
}
