/*
 * Carries the weapon title, the player, the gun item and a skin name that listeners can replace.
 * The async flag goes to Event, so it must match the thread that calls the event. Only the skin
 * and the cancel flag can change after construction.
 */
package me.DeeCaaD.CrackShotPlus.Events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/**
 * Cancellable event fired before a held gun shows its skin; listeners may swap the skin.
 */
public class WeaponSkinUpdateEvent extends Event implements Cancellable {

	/**
	 * All instances share one static handler list. Bukkit needs both getHandlerList and
	 * getHandlers to return it.
	 */
	private static final HandlerList handlers = new HandlerList();
	private final String weapontitle;
	private final Player player;
	private final ItemStack gun;
	private String skin;
	private boolean cancelled;

	public WeaponSkinUpdateEvent(boolean async, String weapontitle, Player player, String skin, ItemStack gun) {
		super(async);
		this.weapontitle = weapontitle;
		this.player = player;
		this.skin = skin;
		this.gun = gun;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}

	@Override
	public boolean isCancelled() {
		return this.cancelled;
	}

	@Override
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public String getWeaponTitle() {
		return this.weapontitle;
	}

	public Player getPlayer() {
		return this.player;
	}

	public ItemStack getItemStack() {
		return this.gun;
	}

	public String getSkin() {
		return this.skin;
	}

	/**
	 * A listener can swap the skin here. The caller reads the skin back from the event after
	 * dispatch.
	 */
	public void setSkin(String skin) {
		this.skin = skin;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
}
