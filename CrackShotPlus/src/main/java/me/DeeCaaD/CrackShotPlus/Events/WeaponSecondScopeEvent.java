/*
 * A cancellable Bukkit event for a player's second scope. It carries the weapon title, a slot, a
 * zoom amount and a flag saying whether the change zooms in. After construction only the zoom
 * amount and the cancel flag can change. Listeners adjust the amount through setSecondZoomAmount
 * and the flag through setCancelled.
 */
package me.DeeCaaD.CrackShotPlus.Events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class WeaponSecondScopeEvent extends Event implements Cancellable {
    
    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private final String weapontitle;
    private final boolean iszoom;
    private boolean cancelled;
    /**
     * Stored without a check, so a zero or negative value set by a listener passes through
     * unchanged.
     */
    private int zoomAmo;
    private final int slot;
    
    /**
     * The parameters arrive as zoom amount, slot, then the zoom-in flag; because the two ints sit
     * next to each other, swapping them still compiles.
     */
    public WeaponSecondScopeEvent(Player player, String weapontitle, int zoomAmo, int slot, boolean iszoom) {
        this.player = player;
        this.cancelled = false;
        this.weapontitle = weapontitle;
        this.zoomAmo = zoomAmo;
        this.slot = slot;
        this.iszoom = iszoom;
    }
    
    public static HandlerList getHandlerList(){
        return handlers;
    }
    
    @Override
    public boolean isCancelled(){
        return cancelled;
    }
    
    @Override
    public void setCancelled(boolean cancelled){
        this.cancelled = cancelled;
    }
    
    public Player getPlayer() {
        return player;
    }
    
    public String getWeaponTitle() {
        return weapontitle;
    }
    
    public int getSecondZoomAmount() {
        return zoomAmo;
    }
    
    public void setSecondZoomAmount(int zoomAmo) {
        this.zoomAmo = zoomAmo;
    }
    
    public int getSlot() {
    	return slot;
    }
    
    public boolean isZoomIn() {
    	return iszoom;
    }

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
}
