// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface ArmorStand extends LivingEntity {
	void setVisible(boolean b);
	void setGravity(boolean b);
	ItemStack getHelmet();
	void setHelmet(ItemStack item);
}
