// Stand-in host: the in-memory server behind the Bukkit API stand-in.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

public class HostEntity implements Entity {
	private static int ids;
	final int id = ++ids;
	final EntityType type;
	Location loc;
	Vector velocity = new Vector();
	boolean dead, invulnerable, onGround = true;
	int fireTicks, ticksLived;
	private final Map<String, List<MetadataValue>> meta = new HashMap<>();

	public HostEntity(EntityType type, Location loc) { this.type = type; this.loc = loc.clone(); }

	// World.spawnEntity and World.dropItem: the new entity is in the world at once
	public static Entity spawn(Location l, EntityType t) {
		HostEntity e;
		// Only snowballs, arrows, eggs, armour stands, zombies, pigs and cows can be spawned; any
		// other type throws IllegalArgumentException, where Bukkit spawns most types.
		switch (t) {
			case SNOWBALL: case ARROW: case EGG: e = new HostProjectile(t, l); break;
			case ARMOR_STAND: e = new HostArmorStand(l); break;
			case ZOMBIE: case PIG: case COW: e = ((HostServer) Bukkit.getServer()).newCreature(t, l); break;
			default: throw new IllegalArgumentException("Cannot spawn an entity for " + t);
		}
		l.getWorld().entities().add(e);
		return e;
	}
	public static Entity drop(Location l, ItemStack item, int pickupDelay) {
		HostItem e = new HostItem(l, item.clone(), pickupDelay);
		l.getWorld().entities().add(e);
		return e;
	}

	@Override public int getEntityId() { return id; }
	@Override public EntityType getType() { return type; }
	@Override public String getName() {
		StringBuilder b = new StringBuilder();
		for (String w : type.name().split("_")) b.append(b.length() > 0 ? " " : "").append(w.charAt(0)).append(w.substring(1).toLowerCase());
		return b.toString();
	}
	@Override public Location getLocation() { return loc.clone(); }
	@Override public World getWorld() { return loc.getWorld(); }
	@Override public boolean teleport(Location l) { loc = l.clone(); return true; }
	@Override public Vector getVelocity() { return velocity.clone(); }
	@Override public void setVelocity(Vector v) { velocity = v.clone(); }
	@Override public boolean isOnGround() { return onGround; }
	public void setOnGround(boolean b) { onGround = b; }
	@Override public boolean isValid() { return !dead; }
	@Override public boolean isDead() { return dead; }
	@Override public void remove() { dead = true; loc.getWorld().entities().remove(this); }
	@Override public List<Entity> getNearbyEntities(double x, double y, double z) {
		List<Entity> r = getWorld().getNearbyEntities(loc, x, y, z);
		r.remove(this);
		return r;
	}
	@Override public int getFireTicks() { return fireTicks; }
	@Override public void setFireTicks(int t) { fireTicks = t; }
	@Override public void setInvulnerable(boolean b) { invulnerable = b; }
	@Override public boolean isInvulnerable() { return invulnerable; }
	@Override public void setMetadata(String key, MetadataValue v) {
		removeMetadata(key, v.getOwningPlugin());
		meta.computeIfAbsent(key, k -> new ArrayList<>()).add(v);
	}
	@Override public List<MetadataValue> getMetadata(String key) { return new ArrayList<>(meta.getOrDefault(key, new ArrayList<>())); }
	@Override public boolean hasMetadata(String key) { return !getMetadata(key).isEmpty(); }
	@Override public void removeMetadata(String key, Plugin p) { if (meta.containsKey(key)) meta.get(key).removeIf(v -> v.getOwningPlugin() == p); }
	/**
	 * Fire ticks only count down here. Unlike a real server, a burning entity takes no fire
	 * damage.
	 */
	void tick() {
		ticksLived++;
		if (fireTicks > 0) fireTicks--;
	}
	@Override public String toString() { return getName() + " " + id; }
}
