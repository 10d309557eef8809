// Stand-in for CrackShot's WeaponPreShootEvent: only what the plugin reads.
package com.shampaggon.crackshot.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class WeaponPreShootEvent extends Event implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final Player player;
	private final String weaponTitle;
	private String sounds;
	private double bulletSpread;
	private boolean cancelled;

	public WeaponPreShootEvent(Player player, String weaponTitle, String sounds, double bulletSpread) {
		this.player = player;
		this.weaponTitle = weaponTitle;
		this.sounds = sounds;
		this.bulletSpread = bulletSpread;
	}

	public Player getPlayer() { return player; }
	public String getWeaponTitle() { return weaponTitle; }
	public String getSounds() { return sounds; }
	public void setSounds(String sounds) { this.sounds = sounds; }
	public double getBulletSpread() { return bulletSpread; }
	public void setBulletSpread(double bulletSpread) { this.bulletSpread = bulletSpread; }
	@Override public boolean isCancelled() { return cancelled; }
	@Override public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
	@Override public HandlerList getHandlers() { return handlers; }
	public static HandlerList getHandlerList() { return handlers; }
}
