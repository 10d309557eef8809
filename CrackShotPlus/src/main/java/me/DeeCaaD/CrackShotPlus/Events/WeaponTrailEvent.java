/*
 * Carries the player, the weapon title, the trail name and whether the trail is being added. All
 * of these are fixed at construction, so a listener can only veto the change through setCancelled.
 */
package me.DeeCaaD.CrackShotPlus.Events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Cancellable event for adding or removing a trail on a weapon.
 */
public class WeaponTrailEvent extends Event implements Cancellable {

	/**
	 * All instances share one static handler list, returned by both getHandlerList and
	 * getHandlers.
	 */
	private static final HandlerList handlers = new HandlerList();
	private final Player player;
	/**
	 * When a trail is removed, the trail is the one read from the gun. It is null if the gun has
	 * no NewTrail tag.
	 */
	private final String weapontitle, trail;
	private final boolean adding;
	private boolean cancelled;

	public WeaponTrailEvent(Player player, String weapontitle, String trail, boolean adding) {
		this.player = player;
		this.weapontitle = weapontitle;
		this.trail = trail;
		this.adding = adding;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}

	@Override
	public boolean isCancelled() {
		return this.cancelled;
	}

	@Override
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public Player getPlayer() {
		return this.player;
	}

	public String getWeaponTitle() {
		return this.weapontitle;
	}

	public String getNewTrail() {
		return this.trail;
	}

	public boolean isAddingTrail() {
		return this.adding;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
}
