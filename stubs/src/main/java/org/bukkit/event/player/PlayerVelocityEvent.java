// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.util.Vector;

public class PlayerVelocityEvent extends PlayerEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	@Override public HandlerList getHandlers() { return handlers; }
	public static HandlerList getHandlerList() { return handlers; }
	private boolean cancelled;
	@Override public boolean isCancelled() { return cancelled; }
	@Override public void setCancelled(boolean c) { cancelled = c; }
	private Vector velocity;

	public PlayerVelocityEvent(Player player, Vector velocity) { super(player); this.velocity = velocity; }
	public Vector getVelocity() { return velocity; }
	public void setVelocity(Vector v) { velocity = v; }
}
