// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.entity;

import java.util.Set;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public interface LivingEntity extends Entity {
	Location getEyeLocation();
	Block getTargetBlock(Set<Material> transparent, int maxDistance);
	boolean hasLineOfSight(Entity other);
	boolean addPotionEffect(PotionEffect effect);
	void removePotionEffect(PotionEffectType type);
	boolean hasPotionEffect(PotionEffectType type);
	double getHealth();
	void setHealth(double health);
	double getMaxHealth();
	void damage(double amount);
	void damage(double amount, Entity source);
	Player getKiller();
	void setAI(boolean ai);
	boolean hasAI();
	int getNoDamageTicks();
	void setNoDamageTicks(int ticks);
}
