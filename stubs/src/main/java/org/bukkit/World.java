// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import standin.HostEntity;
import standin.Console;

public class World {
	private final String name;
	private final Map<List<Integer>, int[]> blocks = new HashMap<>();
	private final List<Entity> entities = new ArrayList<>();
	private final Spigot spigot = new Spigot();

	public World(String name) { this.name = name; }
	public String getName() { return name; }
	public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }
	public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }
	public List<Entity> getEntities() { return new ArrayList<>(entities); }
	public List<Player> getPlayers() {
		List<Player> r = new ArrayList<>();
		for (Entity e : entities) if (e instanceof Player) r.add((Player) e);
		return r;
	}
	public List<Entity> getNearbyEntities(Location l, double dx, double dy, double dz) {
		List<Entity> r = new ArrayList<>();
		for (Entity e : entities) {
			Location o = e.getLocation();
			if (Math.abs(o.getX() - l.getX()) <= dx && Math.abs(o.getY() - l.getY()) <= dy && Math.abs(o.getZ() - l.getZ()) <= dz) r.add(e);
		}
		return r;
	}
	public Entity spawnEntity(Location l, EntityType type) { return HostEntity.spawn(l, type); }
	public Item dropItem(Location l, ItemStack item) { return (Item) HostEntity.drop(l, item, 10); }
	public Spigot spigot() { return spigot; }
	@Override public String toString() { return "CraftWorld{name=" + name + "}"; }

	// host-only: block storage and the entity list
	public int[] block(int x, int y, int z) {
		int[] b = blocks.get(java.util.Arrays.asList(x, y, z));
		return b == null ? new int[2] : b;
	}
	public void block(int x, int y, int z, int id, int data) {
		if (id == 0) blocks.remove(java.util.Arrays.asList(x, y, z));
		else blocks.put(java.util.Arrays.asList(x, y, z), new int[] {id, data});
	}
	public List<Entity> entities() { return entities; }

	public class Spigot {
		public void playEffect(Location l, Effect effect, int id, int data, float offX, float offY, float offZ, float speed, int count, int radius) {
			// Prints the effect and its arguments to the console and shows nothing in the world,
			// unlike Spigot, which sends the particles to players in range.
			Console.print("[effect] " + effect + " " + l.getX() + " " + l.getY() + " " + l.getZ() + " " + id + " " + data + " "
					+ offX + " " + offY + " " + offZ + " " + speed + " " + count + " " + radius);
		}
	}
}
