// Stand-in host: the in-memory server behind the Bukkit API stand-in.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.BlockIterator;
import org.bukkit.util.Vector;

public class HostLiving extends HostEntity implements LivingEntity {
	double health, maxHealth;
	boolean ai = true;
	int noDamageTicks;
	Player killer;
	final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();

	public HostLiving(EntityType type, Location loc) {
		super(type, loc);
		health = maxHealth = type == EntityType.PIG || type == EntityType.COW ? 10 : 20;
	}
	/**
	 * The eye height is a fixed 1.62 for every type. A real server uses each entity type's own eye
	 * height.
	 */
	@Override public Location getEyeLocation() { return getLocation().add(0, 1.62, 0); }
	@Override public Block getTargetBlock(Set<Material> transparent, int max) {
		Location eye = getEyeLocation();
		BlockIterator it = new BlockIterator(getWorld(), eye.toVector(), eye.getDirection(), 0, max);
		Block b = null;
		while (it.hasNext()) {
			b = it.next();
			if (transparent == null ? b.getTypeId() != 0 : !transparent.contains(b.getType())) break;
		}
		return b;
	}
	@Override public boolean hasLineOfSight(Entity o) {
		Location a = getEyeLocation(), b = o instanceof LivingEntity ? ((LivingEntity) o).getEyeLocation() : o.getLocation();
		Vector d = b.toVector().subtract(a.toVector());
		double len = d.length();
		for (double s = 0; s < len; s += 0.25)
			if (a.clone().add(d.clone().multiply(s / len)).getBlock().getTypeId() != 0) return false;
		return true;
	}
	@Override public boolean addPotionEffect(PotionEffect e) {
		if (effects.containsKey(e.getType())) return false;
		effects.put(e.getType(), e);
		return true;
	}
	@Override public void removePotionEffect(PotionEffectType t) { effects.remove(t); }
	@Override public boolean hasPotionEffect(PotionEffectType t) { return effects.containsKey(t); }
	@Override public double getHealth() { return health; }
	@Override public double getMaxHealth() { return maxHealth; }
	@Override public void setHealth(double h) {
		health = Math.max(0, Math.min(maxHealth, h));
		if (health == 0 && !dead) die();
	}
	@Override public void damage(double amount) { damage(amount, null); }
	@Override public void damage(double amount, Entity source) {
		// Any hit is dropped while noDamageTicks is above zero, and a hit never sets
		// noDamageTicks. A real server grants invulnerability ticks after each hit and still
		// applies damage that exceeds the last hit.
		if (dead || invulnerable || noDamageTicks > 0) return;
		EntityDamageEvent ev = source == null ? new EntityDamageEvent(this, DamageCause.CUSTOM, amount)
				: new EntityDamageByEntityEvent(source, this, source instanceof Projectile ? DamageCause.PROJECTILE : DamageCause.ENTITY_ATTACK, amount);
		Bukkit.getPluginManager().callEvent(ev);
		if (ev.isCancelled()) return;
		Entity k = source instanceof Projectile ? ((Projectile) source).getShooter() : source;
		if (k instanceof Player) killer = (Player) k;
		// the hit pushes the victim away from its source, as a real server does
		if (source != null) {
			Vector push = loc.toVector().subtract(source.getLocation().toVector()).setY(0);
			setVelocity((push.lengthSquared() > 0 ? push.normalize().multiply(0.4) : push).setY(0.4));
		}
		setHealth(health - ev.getDamage());
	}
	@Override public void setVelocity(Vector v) {
		super.setVelocity(v);
		Console.print("[velocity] " + this + " " + v);
	}
	@Override public Player getKiller() { return killer; }
	@Override public void setAI(boolean b) { ai = b; }
	@Override public boolean hasAI() { return ai; }
	@Override public int getNoDamageTicks() { return noDamageTicks; }
	@Override public void setNoDamageTicks(int t) { noDamageTicks = t; }
	void die() {
		List<ItemStack> drops = new ArrayList<>();
		// The drops list starts empty. A real server fills it with the mob's normal loot.
		EntityDeathEvent ev = new EntityDeathEvent(this, drops);
		Console.print("[death] " + this + (killer == null ? "" : " killed by " + killer.getName()));
		Bukkit.getPluginManager().callEvent(ev);
		for (ItemStack s : drops) getWorld().dropItem(loc, s);
		remove();
	}
	@Override void tick() {
		super.tick();
		if (noDamageTicks > 0) noDamageTicks--;
		for (PotionEffect e : new ArrayList<>(effects.values()))
			if (e.getDuration() <= 1) effects.remove(e.getType());
			else effects.put(e.getType(), new PotionEffect(e.getType(), e.getDuration() - 1, e.getAmplifier()));
	}
}
