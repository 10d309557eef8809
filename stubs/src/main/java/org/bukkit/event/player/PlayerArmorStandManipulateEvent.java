// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.event.player;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerArmorStandManipulateEvent extends PlayerEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	@Override public HandlerList getHandlers() { return handlers; }
	public static HandlerList getHandlerList() { return handlers; }
	private boolean cancelled;
	@Override public boolean isCancelled() { return cancelled; }
	@Override public void setCancelled(boolean c) { cancelled = c; }
	private final ArmorStand stand;

	public PlayerArmorStandManipulateEvent(Player player, ArmorStand stand) { super(player); this.stand = stand; }
	public ArmorStand getRightClicked() { return stand; }
}
