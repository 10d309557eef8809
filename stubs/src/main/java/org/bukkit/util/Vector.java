// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.util;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * Has no equals, so vectors compare by identity; Bukkit compares coordinates within a small
 * epsilon.
 */
public class Vector implements Cloneable {
	private double x, y, z;

	public Vector() {}
	public Vector(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public Vector setX(double x) { this.x = x; return this; }
	public Vector setY(double y) { this.y = y; return this; }
	public Vector setZ(double z) { this.z = z; return this; }
	public Vector add(Vector v) { x += v.x; y += v.y; z += v.z; return this; }
	public Vector subtract(Vector v) { x -= v.x; y -= v.y; z -= v.z; return this; }
	public Vector multiply(double m) { x *= m; y *= m; z *= m; return this; }
	public double lengthSquared() { return x * x + y * y + z * z; }
	public double length() { return Math.sqrt(lengthSquared()); }
	public Vector normalize() { return multiply(1 / length()); }
	public double dot(Vector v) { return x * v.x + y * v.y + z * v.z; }
	public float angle(Vector v) { return (float) Math.acos(Math.max(-1, Math.min(1, dot(v) / (length() * v.length())))); }
	public Location toLocation(World w) { return new Location(w, x, y, z); }
	@Override public Vector clone() { return new Vector(x, y, z); }
	@Override public String toString() { return x + "," + y + "," + z; }
}
