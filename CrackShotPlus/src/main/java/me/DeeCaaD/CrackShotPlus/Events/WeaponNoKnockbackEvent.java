/*
 * A cancellable Bukkit event for an entity and a weapon title, with two boolean flags named
 * players and mobs that the caller passes in. The entity and the flags are fixed after
 * construction, so listeners can only cancel.
 */
package me.DeeCaaD.CrackShotPlus.Events;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class WeaponNoKnockbackEvent extends Event implements Cancellable {
    
    private static final HandlerList handlers = new HandlerList();
    private final Entity entity;
    private final String weapontitle;
    /**
     * Read back through isPlayers and isMobs; the event does not check them against the entity's
     * actual type.
     */
    private final boolean players, mobs;
    private boolean cancelled;
    
    public WeaponNoKnockbackEvent(Entity entity, String weapontitle, boolean players, boolean mobs){
        this.entity = entity;
        this.cancelled = false;
        this.weapontitle = weapontitle;
        this.players = players;
        this.mobs = mobs;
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
    
    public Entity getEntity(){
        return entity;
    }
    
    public String getWeaponTitle(){
        return weapontitle;
    }
    
    public boolean isPlayers(){
        return players;
    }
    
    public boolean isMobs(){
        return mobs;
    }

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
}
