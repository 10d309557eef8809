/*
 * A cancellable Bukkit event that pairs a player and a weapon title with a Skin object and an
 * array of attachments. isAddingSkin and getNewSkin hold no state of their own and forward to the
 * Skin, so they return whatever that object reports when they are called.
 */
package me.DeeCaaD.CrackShotPlus.Events;

import me.DeeCaaD.CrackShotPlus.Skin;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class WeaponSkinEvent extends Event implements Cancellable {
	
    private static final HandlerList handlers = new HandlerList();
    private final String weapontitle;
    private final Player player;
    private final Skin skin;
    private final String[] attachments;
    /**
     * The constructor never sets this, so it starts false by Java's default.
     */
    private boolean cancelled;
    
    public WeaponSkinEvent(Player player, String weapontitle, Skin skin, String[] attachments){
        this.player = player;
        this.weapontitle = weapontitle;
        this.skin = skin;
        // The array is kept as given and not copied, so a change made to it by the caller, or by a
        // listener through getAttachments, is seen by everyone holding it.
        this.attachments = attachments;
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
    	return this.weapontitle;
    }
    
    public Player getPlayer() {
    	return this.player;
    }
    
    public Skin getSkin() {
    	return this.skin;
    }

    /**
     * Dereferences skin, so a null skin passed to the constructor throws a NullPointerException
     * here and in getNewSkin.
     */
    public boolean isAddingSkin() {
    	return this.skin.isAdding();
    }
    
    public String getNewSkin() {
    	return this.skin.getName();
    }
    
    public String[] getAttachments() {
    	return this.attachments;
    }

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
}
