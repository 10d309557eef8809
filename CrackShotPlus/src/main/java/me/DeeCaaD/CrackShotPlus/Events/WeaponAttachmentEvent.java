/*
 * A cancellable Bukkit event that describes an attachment on a player's gun item, named by a
 * weapon title and an attachment string. All payload fields are final and set once in the
 * constructor. Listeners can therefore only read them and toggle the cancel flag. getHandlerList
 * and getHandlers return the same static list, which is how Bukkit sends each dispatched instance
 * to the listeners of this class.
 */
package me.DeeCaaD.CrackShotPlus.Events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class WeaponAttachmentEvent extends Event implements Cancellable {
    
    private static final HandlerList handlers = new HandlerList();
    private final String weapontitle, attachment;
    private final Player player;
    private final ItemStack gun;
    private boolean cancelled;
    
    /**
     * Starts uncancelled; any listener can flip the flag, and the last value set wins.
     */
    public WeaponAttachmentEvent(String weapontitle, Player player, ItemStack gun, String attachment){
        this.cancelled = false;
        this.weapontitle = weapontitle;
        this.player = player;
        this.gun = gun;
        this.attachment = attachment;
    }
    
    public static HandlerList getHandlerList(){
        return handlers;
    }
    
    @Override
    public boolean isCancelled(){
        return this.cancelled;
    }
    
    @Override
    public void setCancelled(boolean cancelled){
        this.cancelled = cancelled;
    }
    
    public String getWeaponTitle() {
        return this.weapontitle;
    }
    
    public Player getPlayer() {
        return this.player;
    }
    
    public ItemStack getItemStack() {
        return gun;
    }
    
    /**
     * Returned exactly as passed in, so a null attachment stays null.
     */
    public String getAttachment() {
        return this.attachment;
    }

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
}
