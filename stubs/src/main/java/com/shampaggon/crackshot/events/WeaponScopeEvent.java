// Stand-in for CrackShot's WeaponScopeEvent: only what the plugin reads.
package com.shampaggon.crackshot.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class WeaponScopeEvent extends Event implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final Player player;
	private final String weaponTitle;
	private final boolean zoomIn;
	private boolean cancelled;

	public WeaponScopeEvent(Player player, String weaponTitle, boolean zoomIn) {
		this.player = player;
		this.weaponTitle = weaponTitle;
		this.zoomIn = zoomIn;
	}

	public Player getPlayer() { return player; }
	public String getWeaponTitle() { return weaponTitle; }
	public boolean isZoomIn() { return zoomIn; }
	@Override public boolean isCancelled() { return cancelled; }
	@Override public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
	@Override public HandlerList getHandlers() { return handlers; }
	public static HandlerList getHandlerList() { return handlers; }
}
