// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.entity;

import java.util.List;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

public interface Entity {
	int getEntityId();
	EntityType getType();
	String getName();
	Location getLocation();
	World getWorld();
	boolean teleport(Location l);
	Vector getVelocity();
	void setVelocity(Vector v);
	boolean isOnGround();
	boolean isValid();
	boolean isDead();
	void remove();
	List<Entity> getNearbyEntities(double x, double y, double z);
	int getFireTicks();
	void setFireTicks(int ticks);
	void setInvulnerable(boolean b);
	boolean isInvulnerable();
	void setMetadata(String key, MetadataValue value);
	List<MetadataValue> getMetadata(String key);
	boolean hasMetadata(String key);
	void removeMetadata(String key, Plugin plugin);
}
