/*
 * Declares the operations that differ per server revision: packets, string tags on items, the held
 * item, movement weight and mob walking. In the 1_10_R1 implementation, the tag methods return a
 * changed copy instead of editing their argument, so callers keep the returned item.
 */
package me.DeeCaaD.CrackShotPlus.Packets;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * What each server revision's adapter does: packets, NBT on items, the held item and entity walking.
 */
public interface SetupVersion {

	ItemStack getHand(Player player);

	void InvisibleProjectile(Entity entity);

	void BlockBreakAnimation(Block block, int stage);

	void ActionBarMessage(Player player, String message);

	void sendTitleAndSubtitle(Player player, String title, String subtitle, int fadeIn, int showTime);

	/**
	 * Appends one name to a comma-separated list stored in a single string tag.
	 */
	ItemStack addNBTValue(ItemStack item, String tag, String value);

	ItemStack removeNBTValue(ItemStack item, String tag, String value);

	ItemStack setNBT(ItemStack item, String tag, String value);

	ItemStack removeNBT(ItemStack item, String tag);

	String getNBT(ItemStack item, String tag);

	boolean hasNBT(ItemStack item, String tag);

	/**
	 * Gives the item a movement-speed modifier of the given amount.
	 */
	ItemStack WeightGun(ItemStack item, double weight);

	void setItemInHand(Player player, ItemStack item);

	void entityWalk(Location loc, Entity entity);

	void entityStopWalk(Entity entity);

	ItemStack setUnbreakable(ItemStack item);
}
