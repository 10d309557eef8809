// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.bukkit.World;
import org.bukkit.block.Block;

public class BlockIterator implements Iterator<Block> {
	/**
	 * Filled up front, not lazily as in Bukkit.
	 */
	private final List<Block> blocks = new ArrayList<>();
	private int next;

	// walks the blocks the ray passes through, face to face, up to maxDistance
	public BlockIterator(World world, Vector start, Vector dir, double yOffset, int maxDistance) {
		double[] p = {start.getX(), start.getY() + yOffset, start.getZ()}, d = {dir.getX(), dir.getY(), dir.getZ()};
		double len = dir.length();
		int[] b = new int[3], step = new int[3];
		double[] tMax = new double[3], tDelta = new double[3];
		for (int i = 0; i < 3; i++) {
			d[i] /= len;
			b[i] = (int) Math.floor(p[i]);
			step[i] = d[i] > 0 ? 1 : d[i] < 0 ? -1 : 0;
			tDelta[i] = step[i] == 0 ? Double.MAX_VALUE : Math.abs(1 / d[i]);
			tMax[i] = step[i] == 0 ? Double.MAX_VALUE : (step[i] > 0 ? b[i] + 1 - p[i] : p[i] - b[i]) * tDelta[i];
		}
		blocks.add(world.getBlockAt(b[0], b[1], b[2]));
		while (true) {
			int a = tMax[0] < tMax[1] ? (tMax[0] < tMax[2] ? 0 : 2) : (tMax[1] < tMax[2] ? 1 : 2);
			// Here maxDistance 0 is a limit of zero; Bukkit reads 0 as no limit.
			if (tMax[a] > maxDistance) break;
			b[a] += step[a];
			tMax[a] += tDelta[a];
			blocks.add(world.getBlockAt(b[0], b[1], b[2]));
		}
	}
	@Override public boolean hasNext() { return next < blocks.size(); }
	@Override public Block next() { return blocks.get(next++); }
}
