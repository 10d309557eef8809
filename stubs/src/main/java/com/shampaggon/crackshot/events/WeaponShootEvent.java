// Stand-in for CrackShot's WeaponShootEvent: only what the plugin reads.
package com.shampaggon.crackshot.events;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class WeaponShootEvent extends Event {
	private static final HandlerList handlers = new HandlerList();
	private final Player player;
	private final Entity projectile;
	private final String weaponTitle;

	public WeaponShootEvent(Player player, Entity projectile, String weaponTitle) {
		this.player = player;
		this.projectile = projectile;
		this.weaponTitle = weaponTitle;
	}

	public Player getPlayer() { return player; }
	public Entity getProjectile() { return projectile; }
	public String getWeaponTitle() { return weaponTitle; }
	@Override public HandlerList getHandlers() { return handlers; }
	public static HandlerList getHandlerList() { return handlers; }
}
