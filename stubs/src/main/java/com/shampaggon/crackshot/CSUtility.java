// Stand-in for CrackShot's CSUtility: only what the plugin calls.
package com.shampaggon.crackshot;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;

public class CSUtility {
	/** The weapon the item is, by its display name; null for other items. */
	public String getWeaponTitle(ItemStack item) {
		return CSDirector.title(item);
	}

	/** Makes the projectile a shot of the player's weapon: its hits become the weapon's hits. */
	public void setProjectile(Player player, Projectile projectile, String weaponTitle) {
		projectile.setShooter(player);
		projectile.setMetadata(CSDirector.SHOT, new FixedMetadataValue(CSDirector.plugin, weaponTitle));
	}

	public void generateExplosion(Player player, Location loc, String weaponTitle) {
		CSDirector.plugin.explode(player, loc, weaponTitle);
	}

	/** A full weapon item; null when no weapon has that title. */
	public ItemStack generateWeapon(String weaponTitle) {
		return CSDirector.names.containsKey(weaponTitle) ? CSDirector.item(weaponTitle, 1) : null;
	}

	public void giveWeapon(Player player, String weaponTitle, int amount) {
		CSDirector.plugin.give(player, weaponTitle, amount);
	}
}
