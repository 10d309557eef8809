/*
 * A minimal read-only Bukkit event that carries only a player and a weapon title, with no cancel
 * flag and no other state.
 */
package me.DeeCaaD.CrackShotPlus.Events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class WeaponPreReloadEvent extends Event {
	
	/**
	 * Static, so every instance reports the same listener list through getHandlerList and
	 * getHandlers.
	 */
	private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private final String weapontitle;
    
    public WeaponPreReloadEvent(Player player, String weapontitle){
    	this.player = player;
    	this.weapontitle = weapontitle;
    }
    
    public static HandlerList getHandlerList(){
        return handlers;
    }
    
    public Player getPlayer() {
    	return player;
    }
    
	public String getWeaponTitle() {
		return weapontitle;
	}


	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
}
