// Stand-in for the Minecraft server internals of one revision (REV): only what the plugin calls.
package net.minecraft.server.REV;

public class PathEntity {
	final double x, y, z;

	PathEntity(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
