/*
 * A read-only Bukkit event that reports a player holding a gun item, with its weapon title and the
 * new slot index. It has no cancel flag and no setters, so listeners can only observe it.
 */
package me.DeeCaaD.CrackShotPlus.Events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class WeaponHeldEvent extends Event {
    
    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private final ItemStack gun;
    private final String weapontitle;
    /**
     * Filled from an int by autoboxing, so getNewSlot never returns null even though its type is
     * Integer.
     */
    private final Integer newslot;
    
    public WeaponHeldEvent(Player player, ItemStack gun, String weapontitle, int newslot){
        this.player = player;
        this.gun = gun;
        this.weapontitle = weapontitle;
        this.newslot = newslot;
    }
    
    public static HandlerList getHandlerList(){
        return handlers;
    }
    
    public Player getPlayer(){
        return player;
    }
    
    public ItemStack getItemStack(){
        return gun;
    }
    
    public String getWeaponTitle(){
        return weapontitle;
    }
    
    public Integer getNewSlot(){
        return newslot;
    }

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
}
