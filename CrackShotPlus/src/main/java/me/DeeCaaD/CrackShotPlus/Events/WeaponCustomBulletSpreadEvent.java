/*
 * A non-cancellable Bukkit event that carries two spread values for a player's weapon. One value
 * is for the Y axis and the other is shared by the Z and X axes. Listeners change them through the
 * setters, and nothing else in the event can change.
 */
package me.DeeCaaD.CrackShotPlus.Events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class WeaponCustomBulletSpreadEvent extends Event {
    
    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private final String weapontitle;
    /**
     * Stored without bounds, so a listener may set zero or negative spread.
     */
    private double y, zx;
    
    /**
     * The Double parameters are unboxed into primitive fields, so passing null throws a
     * NullPointerException here.
     */
    public WeaponCustomBulletSpreadEvent(Player player, String weapontitle, Double y, Double zx){
        this.player = player;
        this.weapontitle = weapontitle;
        this.y = y;
        this.zx = zx;
    }
    
    public static HandlerList getHandlerList(){
        return handlers;
    }
    
    public Player getPlayer(){
        return player;
    }
    
    public String getWeaponTitle(){
        return weapontitle;
    }
    
    public double getYSpread(){
        return y;
    }
    
    public void setYSpread(double y){
        this.y = y;
    }
    
    public double getZXSpread(){
        return zx;
    }
    
    public void setZXSpread(double zx){
        this.zx = zx;
    }

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
}
