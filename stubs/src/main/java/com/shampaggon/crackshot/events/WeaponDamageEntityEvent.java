// Stand-in for CrackShot's WeaponDamageEntityEvent: only what the plugin reads.
package com.shampaggon.crackshot.events;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class WeaponDamageEntityEvent extends Event implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final Player player;
	private final Entity victim, damager;
	private final String weaponTitle;
	private double damage;
	private final boolean headshot, backstab, critical;
	private boolean cancelled;

	public WeaponDamageEntityEvent(Player player, Entity victim, Entity damager, String weaponTitle, double damage, boolean headshot, boolean backstab, boolean critical) {
		this.player = player;
		this.victim = victim;
		this.damager = damager;
		this.weaponTitle = weaponTitle;
		this.damage = damage;
		this.headshot = headshot;
		this.backstab = backstab;
		this.critical = critical;
	}

	public Player getPlayer() { return player; }
	public Entity getVictim() { return victim; }
	public Entity getDamager() { return damager; }
	public String getWeaponTitle() { return weaponTitle; }
	public double getDamage() { return damage; }
	public void setDamage(double damage) { this.damage = damage; }
	public boolean isHeadshot() { return headshot; }
	public boolean isBackstab() { return backstab; }
	public boolean isCritical() { return critical; }
	@Override public boolean isCancelled() { return cancelled; }
	@Override public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
	@Override public HandlerList getHandlers() { return handlers; }
	public static HandlerList getHandlerList() { return handlers; }
}
