// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public class Location implements Cloneable {
	private World world;
	private double x, y, z;
	private float yaw, pitch;

	public Location(World world, double x, double y, double z) { this(world, x, y, z, 0, 0); }
	public Location(World world, double x, double y, double z, float yaw, float pitch) {
		this.world = world; this.x = x; this.y = y; this.z = z; this.yaw = yaw; this.pitch = pitch;
	}
	public World getWorld() { return world; }
	public Block getBlock() { return world.getBlockAt(this); }
	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public void setX(double x) { this.x = x; }
	public void setY(double y) { this.y = y; }
	public void setZ(double z) { this.z = z; }
	public float getYaw() { return yaw; }
	public float getPitch() { return pitch; }
	public void setYaw(float yaw) { this.yaw = yaw; }
	public void setPitch(float pitch) { this.pitch = pitch; }
	public int getBlockX() { return (int) Math.floor(x); }
	public int getBlockY() { return (int) Math.floor(y); }
	public int getBlockZ() { return (int) Math.floor(z); }
	public Vector getDirection() {
		double xz = Math.cos(Math.toRadians(pitch));
		return new Vector(-xz * Math.sin(Math.toRadians(yaw)), -Math.sin(Math.toRadians(pitch)), xz * Math.cos(Math.toRadians(yaw)));
	}
	public Location add(double dx, double dy, double dz) { x += dx; y += dy; z += dz; return this; }
	public Location add(Vector v) { return add(v.getX(), v.getY(), v.getZ()); }
	/**
	 * Adds a location from any world in this stub, as does subtract(Location), unlike Bukkit,
	 * which throws IllegalArgumentException when the worlds differ.
	 */
	public Location add(Location l) { return add(l.x, l.y, l.z); }
	public Location subtract(double dx, double dy, double dz) { return add(-dx, -dy, -dz); }
	public Location subtract(Vector v) { return add(-v.getX(), -v.getY(), -v.getZ()); }
	public Location subtract(Location l) { return add(-l.x, -l.y, -l.z); }
	/**
	 * Measures between locations in different worlds without complaint in this stub, unlike
	 * Bukkit, which throws IllegalArgumentException.
	 */
	public double distanceSquared(Location l) { return (x - l.x) * (x - l.x) + (y - l.y) * (y - l.y) + (z - l.z) * (z - l.z); }
	public double distance(Location l) { return Math.sqrt(distanceSquared(l)); }
	public Vector toVector() { return new Vector(x, y, z); }
	@Override public Location clone() { return new Location(world, x, y, z, yaw, pitch); }
	@Override public boolean equals(Object o) {
		if (!(o instanceof Location)) return false;
		Location l = (Location) o;
		return world == l.world && Double.compare(x, l.x) == 0 && Double.compare(y, l.y) == 0 && Double.compare(z, l.z) == 0
				&& Float.compare(yaw, l.yaw) == 0 && Float.compare(pitch, l.pitch) == 0;
	}
	@Override public int hashCode() {
		return java.util.Objects.hash(world, x, y, z, yaw, pitch);
	}
	@Override public String toString() {
		return "Location{world=" + world + ",x=" + x + ",y=" + y + ",z=" + z + ",pitch=" + pitch + ",yaw=" + yaw + "}";
	}
}
