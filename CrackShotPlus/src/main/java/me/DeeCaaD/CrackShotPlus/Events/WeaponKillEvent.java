/*
 * A read-only Bukkit event for a kill by a player with a gun. It carries the killer, the killed
 * entity, the weapon title, the item and three hit flags. Nothing can be changed or cancelled, so
 * listeners only react to it.
 */
package me.DeeCaaD.CrackShotPlus.Events;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class WeaponKillEvent extends Event {
    
    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private final Entity entity;
    private final String weapontitle;
    private final ItemStack gun;
    /**
     * Three independent flags; the event accepts any combination, including all true or all false.
     */
    private final boolean head, back, crit;
    
    /**
     * The entity is the third argument, after the title, while the getters read player first and
     * then entity.
     */
    public WeaponKillEvent(Player player, String weapontitle, Entity entity, ItemStack gun, boolean head, boolean back, boolean crit){
        this.player = player;
        this.weapontitle = weapontitle;
        this.entity = entity;
        this.gun = gun;
        this.head = head;
        this.back = back;
        this.crit = crit;
    }
    
    public static HandlerList getHandlerList(){
        return handlers;
    }
    
    public Player getKiller(){
        return player;
    }
    
    public Entity getKilled() {
    	return entity;
    }
    
    public String getWeaponTitle(){
        return weapontitle;
    }
    
    public ItemStack getItemStack() {
    	return gun;
    }
    
    public boolean isHeadshot() {
    	return head;
    }
    
    public boolean isBackstab() {
    	return back;
    }
    
    public boolean isCritical() {
    	return crit;
    }

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
}
