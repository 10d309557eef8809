// Stand-in host: the in-memory server behind the Bukkit API stand-in.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.Creature;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.util.Vector;

public class HostCreature extends HostLiving implements Creature {
	LivingEntity target;
	Location walk;

	public HostCreature(EntityType type, Location loc) { super(type, loc); }
	@Override public void setTarget(LivingEntity t) {
		target = t;
		Console.print("[target] " + this + " -> " + (t == null ? "none" : t.getName() + " " + t.getEntityId()));
	}
	@Override public LivingEntity getTarget() { return target; }
	// host-only: walks one block a tick toward the location (on its own level) until there
	public void walkTo(Location l) { walk = l.clone(); }
	public void stopWalking() { walk = null; }
	@Override void tick() {
		super.tick();
		if (walk == null || !ai || dead) return;
		Vector d = new Vector(walk.getX() - loc.getX(), 0, walk.getZ() - loc.getZ());
		if (d.length() <= 1) {
			loc.setX(walk.getX());
			loc.setZ(walk.getZ());
			walk = null;
		} else loc.add(d.normalize());
	}
}
