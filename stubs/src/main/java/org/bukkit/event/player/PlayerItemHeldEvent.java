// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerItemHeldEvent extends PlayerEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	@Override public HandlerList getHandlers() { return handlers; }
	public static HandlerList getHandlerList() { return handlers; }
	private boolean cancelled;
	@Override public boolean isCancelled() { return cancelled; }
	@Override public void setCancelled(boolean c) { cancelled = c; }
	private final int previous, current;

	public PlayerItemHeldEvent(Player player, int previous, int current) { super(player); this.previous = previous; this.current = current; }
	public int getPreviousSlot() { return previous; }
	public int getNewSlot() { return current; }
}
