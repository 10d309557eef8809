/*
 * A cancellable Bukkit event that names a block, a weapon title and a player, all fixed at
 * construction. Listeners reach it through the static HANDLERS list and can change only the cancel
 * flag.
 */
package me.DeeCaaD.CrackShotPlus.Events;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class WeaponBreakBlockEvent extends Event implements Cancellable {
    
    private static final HandlerList HANDLERS = new HandlerList();
    private final Block block;
    private final String weapontitle;
    private final Player player;
    /**
     * The constructor never assigns this, so it starts false by Java's default for boolean fields.
     */
    private boolean cancelled;
    
    /**
     * The arguments come in the order block, title, player, unlike the sibling events, which start
     * with the player.
     */
    public WeaponBreakBlockEvent(Block block, String weapontitle, Player player) {
        this.block = block;
        this.weapontitle = weapontitle;
        this.player = player;
    }
    
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

	public Block getBlock() {
		return block;
	}

	public String getWeaponTitle() {
		return weapontitle;
	}
	
	public Player getPlayer() {
		return player;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(final boolean cancelled) {
		this.cancelled = cancelled;
	}

	@Override
	public HandlerList getHandlers() {
		return HANDLERS;
	}
}
