/*
 * A cancellable Bukkit event that carries a player, a weapon title, the gun item and an amount of
 * ammo to remove. Listeners get each fired instance through the static handler list. They may
 * cancel it, and they may replace the amount with setRemoveAmount, while every other field is
 * fixed at construction. The event only stores these values, so acting on the cancel flag or the
 * amount is left to the code that fires it.
 */
package me.DeeCaaD.CrackShotPlus.Events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class WeaponAmmoRemoveEvent extends Event implements Cancellable {
    
    /**
     * Shared by every instance; Bukkit finds the listeners for this class through getHandlerList
     * and getHandlers, and both return this same list.
     */
    private static final HandlerList handlers = new HandlerList();
    private final String weapontitle;
    private final Player player;
    private final ItemStack gun;
    private boolean cancelled;
    /**
     * The only payload that can change after construction, apart from the cancel flag.
     */
    private int remAm;
    
    public WeaponAmmoRemoveEvent(String weapontitle, Player player, ItemStack gun, int remAm){
        this.cancelled = false;
        this.weapontitle = weapontitle;
        this.player = player;
        this.gun = gun;
        this.remAm = remAm;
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
    
    public String getWeaponTitle() {
        return weapontitle;
    }
    
    public Player getPlayer() {
        return player;
    }
    
    public ItemStack getItemStack() {
        return gun;
    }
    
    public int getRemoveAmount() {
        return remAm;
    }
    
    /**
     * No range check is made, so a zero or negative value is stored as given.
     */
    public void setRemoveAmount(final int remAm) {
        this.remAm = remAm;
    }

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
}
