// Stand-in for the Minecraft server internals of one revision (REV): only what the plugin calls.
package net.minecraft.server.REV;

import org.bukkit.Location;
import standin.HostCreature;

public class NavigationAbstract {
	final HostCreature creature;

	NavigationAbstract(HostCreature creature) {
		this.creature = creature;
	}

	/** A path to the point; the flat stand-in world has no obstacles, so there always is one. */
	public PathEntity a(double x, double y, double z) {
		return new PathEntity(x, y, z);
	}

	/** Follows the path: a path to where the creature stands stops it. */
	public boolean a(PathEntity path, double speed) {
		Location at = creature.getLocation();
		if (Math.abs(at.getX() - path.x) + Math.abs(at.getY() - path.y) + Math.abs(at.getZ() - path.z) < 0.1) creature.stopWalking();
		else creature.walkTo(new Location(at.getWorld(), path.x, path.y, path.z));
		return true;
	}

	/** Sets the walking speed; the host walks one step a tick whatever it is. */
	public void a(double speed) {
	}
}
