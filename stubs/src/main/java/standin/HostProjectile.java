// Stand-in host: the in-memory server behind the Bukkit API stand-in.
package standin;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.ProjectileHitEvent;

class HostProjectile extends HostEntity implements Projectile {
	LivingEntity shooter;

	HostProjectile(EntityType type, Location loc) { super(type, loc); onGround = false; }
	@Override public LivingEntity getShooter() { return shooter; }
	@Override public void setShooter(LivingEntity s) { shooter = s; }
	// moves by its velocity in half-block steps; a non-air block or a living entity's body is a hit
	@Override void tick() {
		super.tick();
		if (ticksLived > 100 || loc.getY() < 0) { remove(); return; }
		// The velocity never changes, so unlike Bukkit the projectile feels no gravity or drag.
		int n = Math.max(1, (int) Math.ceil(velocity.length() / 0.5));
		for (int i = 0; i < n; i++) {
			Location next = loc.clone().add(velocity.clone().multiply(1.0 / n));
			Block b = next.getBlock();
			if (b.getTypeId() != 0) { hit(null, b); return; }
			loc = next;
			for (Entity e : getWorld().getEntities()) {
				Location o = e.getLocation();
				if (e instanceof LivingEntity && !(e instanceof ArmorStand) && e != shooter && !e.isDead()
						&& Math.hypot(o.getX() - loc.getX(), o.getZ() - loc.getZ()) <= 1 && loc.getY() >= o.getY() && loc.getY() <= o.getY() + 2) {
					hit(e, null);
					return;
				}
			}
		}
	}
	private void hit(Entity e, Block b) {
		Bukkit.getPluginManager().callEvent(new ProjectileHitEvent(this, e, b));
		remove();
	}
}
