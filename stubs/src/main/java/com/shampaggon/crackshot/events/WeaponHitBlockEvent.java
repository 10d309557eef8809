// Stand-in for CrackShot's WeaponHitBlockEvent: only what the plugin reads.
package com.shampaggon.crackshot.events;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class WeaponHitBlockEvent extends Event {
	private static final HandlerList handlers = new HandlerList();
	private final Player player;
	private final Entity projectile;
	private final Block block, airBlock;
	private final String weaponTitle;

	public WeaponHitBlockEvent(Player player, Entity projectile, Block block, Block airBlock, String weaponTitle) {
		this.player = player;
		this.projectile = projectile;
		this.block = block;
		this.airBlock = airBlock;
		this.weaponTitle = weaponTitle;
	}

	public Player getPlayer() { return player; }
	public Entity getProjectile() { return projectile; }
	public Block getBlock() { return block; }
	public Block getAirBlock() { return airBlock; }
	public String getWeaponTitle() { return weaponTitle; }
	@Override public HandlerList getHandlers() { return handlers; }
	public static HandlerList getHandlerList() { return handlers; }
}
