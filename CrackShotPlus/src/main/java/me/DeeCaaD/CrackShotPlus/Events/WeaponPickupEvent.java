/*
 * A cancellable Bukkit event that pairs a player with a weapon title and an item. The fields are
 * fixed at construction, so listeners can only read them and set the cancel flag. The event just
 * stores that flag for the code that fires it.
 */
package me.DeeCaaD.CrackShotPlus.Events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class WeaponPickupEvent extends Event implements Cancellable {
    
    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private final String weapontitle;
    /**
     * getItemStack returns this reference itself, so any change a listener makes to the item is
     * made on that same object.
     */
    private final ItemStack item;
    private boolean cancelled;
    
    public WeaponPickupEvent(Player player, String weapontitle, ItemStack item){
        this.cancelled = false;
        this.player = player;
        this.weapontitle = weapontitle;
        this.item = item;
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
	
	public ItemStack getItemStack() {
		return item;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
}
