// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
	private final World world;
	private final int x, y, z;

	public Block(World world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }
	public World getWorld() { return world; }
	public int getX() { return x; }
	public int getY() { return y; }
	public int getZ() { return z; }
	public Location getLocation() { return new Location(world, x, y, z); }
	public int getTypeId() { return world.block(x, y, z)[0]; }
	public Material getType() { return Material.getMaterial(getTypeId()); }
	public byte getData() { return (byte) world.block(x, y, z)[1]; }
	public boolean setTypeId(int id) { return setTypeIdAndData(id, (byte) 0, true); }
	public boolean setTypeId(int id, boolean physics) { return setTypeIdAndData(id, (byte) 0, physics); }
	/**
	 * The physics flag is ignored and true is returned every time, unlike Bukkit, which applies
	 * physics when asked and returns whether the block changed.
	 */
	public boolean setTypeIdAndData(int id, byte data, boolean physics) { world.block(x, y, z, id, data); return true; }
	public void setType(Material m) { setTypeId(m.getId()); }
	public Block getRelative(BlockFace f) { return new Block(world, x + f.getModX(), y + f.getModY(), z + f.getModZ()); }
	public BlockFace getFace(Block b) {
		for (BlockFace f : BlockFace.values())
			if (b.x == x + f.getModX() && b.y == y + f.getModY() && b.z == z + f.getModZ()) return f;
		return null;
	}
	@Override public boolean equals(Object o) {
		return o instanceof Block && ((Block) o).world == world && ((Block) o).x == x && ((Block) o).y == y && ((Block) o).z == z;
	}
	@Override public int hashCode() { return (x * 31 + y) * 31 + z; }
}
