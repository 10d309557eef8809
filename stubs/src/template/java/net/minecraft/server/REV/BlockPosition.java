// Stand-in for the Minecraft server internals of one revision (REV): only what the plugin calls.
package net.minecraft.server.REV;

public class BlockPosition {
	final int x, y, z;

	public BlockPosition(double x, double y, double z) {
		this.x = (int) Math.floor(x);
		this.y = (int) Math.floor(y);
		this.z = (int) Math.floor(z);
	}
}
