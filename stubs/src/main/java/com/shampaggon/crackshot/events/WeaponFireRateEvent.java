// Stand-in for CrackShot's WeaponFireRateEvent: only what the plugin reads.
package com.shampaggon.crackshot.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class WeaponFireRateEvent extends Event {
	private static final HandlerList handlers = new HandlerList();
	private final Player player;
	private final String weaponTitle;
	private final ItemStack itemStack;
	private int fireRate;

	public WeaponFireRateEvent(Player player, String weaponTitle, ItemStack itemStack, int fireRate) {
		this.player = player;
		this.weaponTitle = weaponTitle;
		this.itemStack = itemStack;
		this.fireRate = fireRate;
	}

	public Player getPlayer() { return player; }
	public String getWeaponTitle() { return weaponTitle; }
	public ItemStack getItemStack() { return itemStack; }
	public int getFireRate() { return fireRate; }
	public void setFireRate(int fireRate) { this.fireRate = fireRate; }
	@Override public HandlerList getHandlers() { return handlers; }
	public static HandlerList getHandlerList() { return handlers; }
}
