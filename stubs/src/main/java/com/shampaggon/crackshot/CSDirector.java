// Stand-in for CrackShot's main class: weapons read from plugins/CrackShot/weapons/*.yml, fired as CrackShot fires them.
package com.shampaggon.crackshot;

import com.shampaggon.crackshot.events.WeaponCapacityEvent;
import com.shampaggon.crackshot.events.WeaponDamageEntityEvent;
import com.shampaggon.crackshot.events.WeaponExplodeEvent;
import com.shampaggon.crackshot.events.WeaponFireRateEvent;
import com.shampaggon.crackshot.events.WeaponHitBlockEvent;
import com.shampaggon.crackshot.events.WeaponPreShootEvent;
import com.shampaggon.crackshot.events.WeaponPrepareShootEvent;
import com.shampaggon.crackshot.events.WeaponReloadCompleteEvent;
import com.shampaggon.crackshot.events.WeaponReloadEvent;
import com.shampaggon.crackshot.events.WeaponScopeEvent;
import com.shampaggon.crackshot.events.WeaponShootEvent;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.yaml.snakeyaml.Yaml;
import standin.Console;

public class CSDirector extends JavaPlugin implements Listener {
	/** Every weapon value at its full dotted key, e.g. "Rifle.Shooting.Projectile_Damage". */
	public static Map<String, Object> strings = new HashMap<>(), ints = new HashMap<>(), dubs = new HashMap<>(), bools = new HashMap<>();
	/** Weapon title to its item name, colours translated. */
	static final Map<String, String> names = new LinkedHashMap<>();
	static final String SHOT = "CrackShotWeapon";
	static final Pattern AMMO = Pattern.compile("«(\\d+)»");
	static CSDirector plugin;
	/** Player.weapon to the tick its next shot may come. */
	final Map<String, Long> nextShot = new HashMap<>();
	final Set<String> reloading = new HashSet<>(), zooming = new HashSet<>();
	final Random random = new Random();

	static final String DEFAULTS = "Rifle:\n"
			+ "  Item_Information: {Item_Name: '&eRifle', Item_Type: 292}\n"
			+ "  Shooting: {Delay_Between_Shots: 4, Projectile_Type: snowball, Projectile_Speed: 20, Projectile_Damage: 5,\n"
			+ "    Bullet_Spread: 0.2, Sounds_Shoot: 'ENTITY_FIREWORK_BLAST-1-2-0'}\n"
			+ "  Sneak: {Bullet_Spread: 0.1}\n"
			+ "  Fully_Automatic: {Enable: true, Fire_Rate: 5}\n"
			+ "  Scope: {Zoom_Amount: 4, Zoom_Bullet_Spread: 0.05}\n"
			+ "  Reload: {Reload_Amount: 30, Reload_Duration: 20, Sounds_Reloading: 'BLOCK_PISTON_EXTEND-1-1-0'}\n"
			+ "  Ammo: {Enable: true, Ammo_Item_ID: '341', Take_Ammo_Per_Shot: true}\n"
			+ "  Headshot: {Bonus_Damage: 4}\n"
			+ "  Backstab: {Bonus_Damage: 3}\n"
			+ "  Critical_Hits: {Chance: 10, Bonus_Damage: 6}\n"
			+ "Launcher:\n"
			+ "  Item_Information: {Item_Name: '&cLauncher', Item_Type: 291}\n"
			+ "  Shooting: {Delay_Between_Shots: 20, Projectile_Type: snowball, Projectile_Speed: 15, Bullet_Spread: 0.0,\n"
			+ "    Sounds_Shoot: 'ENTITY_GENERIC_EXPLODE-1-1-0'}\n"
			+ "  Reload: {Reload_Amount: 1, Reload_Duration: 40}\n"
			+ "  Explosions: {Explosion_Radius: 3, Damage_Multiplier: 200}\n"
			+ "Grenade:\n"
			+ "  Item_Information: {Item_Name: '&aGrenade', Item_Type: 46}\n"
			+ "  Explosions: {Explosion_Radius: 2, Damage_Multiplier: 100}\n";

	@Override
	public void onEnable() {
		plugin = this;
		load();
		getServer().getPluginManager().registerEvents(this, this);
		verb("give", (p, a) -> give(p, a[1], 1));
		verb("shoot", (p, a) -> shoot(p));
		verb("scope", (p, a) -> scope(p));
		verb("reload", (p, a) -> reload(p));
	}

	static void verb(String name, BiConsumer<Player, String[]> action) {
		Console.verb(name, a -> {
			Player p = Console.player(a[0]);
			if (p != null) action.accept(p, a);
		});
	}

	void load() {
		for (Map<String, Object> m : Arrays.asList(strings, ints, dubs, bools)) m.clear();
		names.clear();
		File dir = new File(getDataFolder(), "weapons");
		try {
			dir.mkdirs();
			if (dir.list((d, n) -> n.endsWith(".yml")).length == 0) Files.write(new File(dir, "defaults.yml").toPath(), DEFAULTS.getBytes(StandardCharsets.UTF_8));
			File[] files = dir.listFiles((d, n) -> n.endsWith(".yml"));
			Arrays.sort(files);
			for (File f : files) {
				try (Reader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
					Object yml = new Yaml().load(r);
					if (yml instanceof Map) for (Map.Entry<?, ?> e : ((Map<?, ?>) yml).entrySet()) {
						String title = String.valueOf(e.getKey());
						put(title, e.getValue());
						if (s(title + ".Item_Information.Item_Name") != null) names.put(title, color(s(title + ".Item_Information.Item_Name")));
					}
				}
			}
		} catch (IOException e) {
			throw new RuntimeException("Could not read " + dir, e);
		}
	}

	/** Files a value at its dotted key: numbers are also strings, whole numbers also doubles. */
	static void put(String key, Object v) {
		if (v instanceof Map) for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) put(key + "." + e.getKey(), e.getValue());
		else if (v instanceof Boolean) bools.put(key, v);
		else if (v instanceof Integer) {
			ints.put(key, v);
			dubs.put(key, ((Integer) v).doubleValue());
		} else if (v instanceof Double) dubs.put(key, v);
		if (v instanceof String || v instanceof Number) strings.put(key, String.valueOf(v));
	}

	static int i(String key, int def) {
		Object o = ints.get(key);
		return o == null ? def : (Integer) o;
	}

	static String s(String key) {
		return (String) strings.get(key);
	}

	static boolean b(String key) {
		return Boolean.TRUE.equals(bools.get(key));
	}

	static String color(String s) {
		return s.replace('&', '§');
	}

	static void call(Event e) {
		Bukkit.getPluginManager().callEvent(e);
	}

	/** The weapon whose item name the display name starts with (the longest such name). */
	static String title(ItemStack item) {
		if (item == null || !item.hasItemMeta() || !item.getItemMeta().hasDisplayName()) return null;
		String name = item.getItemMeta().getDisplayName(), title = null;
		for (Map.Entry<String, String> e : names.entrySet())
			if (name.startsWith(e.getValue()) && (title == null || e.getValue().length() > names.get(title).length())) title = e.getKey();
		return title;
	}

	/** The rounds shown in the name as «n», -1 when it shows none. */
	static int ammo(ItemStack item) {
		Matcher m = AMMO.matcher(item.getItemMeta().getDisplayName());
		return m.find() ? Integer.parseInt(m.group(1)) : -1;
	}

	static void ammo(ItemStack item, int rounds) {
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(AMMO.matcher(meta.getDisplayName()).replaceFirst("«" + rounds + "»"));
		item.setItemMeta(meta);
	}

	/** A full weapon: its Item_Type named "<Item_Name> «<Reload_Amount>»". */
	static ItemStack item(String title, int amount) {
		String[] type = s(title + ".Item_Information.Item_Type").split("[~:]");
		ItemStack item = new ItemStack(Integer.parseInt(type[0]), amount, type.length > 1 ? Short.parseShort(type[1]) : 0);
		ItemMeta meta = item.getItemMeta();
		Object rounds = ints.get(title + ".Reload.Reload_Amount");
		meta.setDisplayName(names.get(title) + (rounds == null ? "" : " «" + rounds + "»"));
		item.setItemMeta(meta);
		return item;
	}

	void give(Player p, String weapon, int amount) {
		for (String title : names.keySet()) {
			if (!title.equalsIgnoreCase(weapon)) continue;
			PlayerInventory inv = p.getInventory();
			for (int i = 0; i < 9; i++) if (inv.getItem(i) == null) {
				inv.setItem(i, item(title, amount));
				return;
			}
			inv.addItem(item(title, amount));
			return;
		}
		Console.print("[console] No weapon named " + weapon);
	}

	void shoot(Player p) {
		ItemStack item = p.getInventory().getItemInHand();
		String t = title(item), k = t + ".Shooting.";
		if (t == null || reloading.contains(p.getName())) return;
		WeaponPrepareShootEvent prepare = new WeaponPrepareShootEvent(p, t);
		call(prepare);
		long now = Bukkit.getScheduler().currentTick();
		if (prepare.isCancelled() || now < nextShot.getOrDefault(p.getName() + "." + t, 0L)) return;
		if (ammo(item) == 0) {
			reload(p);
			return;
		}
		WeaponPreShootEvent pre = new WeaponPreShootEvent(p, t, s(k + "Sounds_Shoot"), spread(p, t));
		call(pre);
		if (pre.isCancelled()) return;
		sounds(p, pre.getSounds());
		int delay = i(k + "Delay_Between_Shots", 0);
		if (b(t + ".Fully_Automatic.Enable")) {
			// an automatic weapon fires Fire_Rate shots a second
			WeaponFireRateEvent rate = new WeaponFireRateEvent(p, t, item, i(t + ".Fully_Automatic.Fire_Rate", 1));
			call(rate);
			delay = 20 / Math.max(1, rate.getFireRate());
		}
		nextShot.put(p.getName() + "." + t, now + delay);
		item = p.getInventory().getItemInHand();
		if (t.equals(title(item)) && ammo(item) > 0) ammo(item, ammo(item) - 1);
		Location eye = p.getEyeLocation();
		double spread = pre.getBulletSpread() / 10;
		Vector v = eye.getDirection().add(new Vector(spread * (random.nextDouble() * 2 - 1), spread * (random.nextDouble() * 2 - 1),
				spread * (random.nextDouble() * 2 - 1))).multiply(i(k + "Projectile_Speed", 20) / 10.0);
		String type = s(k + "Projectile_Type");
		Projectile proj = (Projectile) p.getWorld().spawnEntity(eye, EntityType.valueOf(type == null ? "SNOWBALL" : type.toUpperCase()));
		proj.setVelocity(v);
		new CSUtility().setProjectile(p, proj, t);
		call(new WeaponShootEvent(p, proj, t));
	}

	double spread(Player p, String t) {
		Object zoom = dubs.get(t + ".Scope.Zoom_Bullet_Spread"), sneak = dubs.get(t + ".Sneak.Bullet_Spread"), spread = dubs.get(t + ".Shooting.Bullet_Spread");
		return zooming.contains(p.getName()) && zoom != null ? (Double) zoom : p.isSneaking() && sneak != null ? (Double) sneak : spread == null ? 0 : (Double) spread;
	}

	/** Plays sounds written "NAME-volume-pitch-delay,..." to the players of the world. */
	void sounds(Player p, String sounds) {
		if (sounds == null) return;
		for (String sound : sounds.split(",")) {
			String[] a = sound.trim().split("-");
			Runnable play = () -> {
				for (Player o : p.getWorld().getPlayers()) o.playSound(p.getLocation(), a[0], Float.parseFloat(a[1]), Float.parseFloat(a[2]));
			};
			int delay = a.length > 3 ? Integer.parseInt(a[3]) : 0;
			if (delay > 0) Bukkit.getScheduler().runTaskLater(this, play, delay);
			else play.run();
		}
	}

	/** Zooms in or out: zoom is a SPEED effect of negative level. */
	void scope(Player p) {
		String t = title(p.getInventory().getItemInHand());
		Object zoom = ints.get(t + ".Scope.Zoom_Amount");
		if (zoom == null) return;
		boolean in = !zooming.contains(p.getName());
		WeaponScopeEvent e = new WeaponScopeEvent(p, t, in);
		call(e);
		if (e.isCancelled()) return;
		if (in) {
			zooming.add(p.getName());
			p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 1000000, -(Integer) zoom));
		} else {
			zooming.remove(p.getName());
			p.removePotionEffect(PotionEffectType.SPEED);
		}
	}

	void reload(Player p) {
		ItemStack item = p.getInventory().getItemInHand();
		String t = title(item), n = p.getName();
		int rounds = t == null ? -1 : ammo(item);
		if (rounds < 0 || reloading.contains(n)) return;
		WeaponCapacityEvent capacity = new WeaponCapacityEvent(p, t, i(t + ".Reload.Reload_Amount", 0));
		call(capacity);
		int load = capacity.getCapacity() - rounds;
		if (load <= 0) return;
		if (b(t + ".Ammo.Enable") && s(t + ".Ammo.Ammo_Item_ID") != null) {
			// one ammo item a round, or one item for the whole clip
			boolean perShot = b(t + ".Ammo.Take_Ammo_Per_Shot");
			int taken = takeAmmo(p, t, perShot ? load : 1);
			if (taken == 0) return;
			if (perShot) load = taken;
		}
		WeaponReloadEvent e = new WeaponReloadEvent(p, t, s(t + ".Reload.Sounds_Reloading"), i(t + ".Reload.Reload_Duration", 0));
		call(e);
		sounds(p, e.getSounds());
		reloading.add(n);
		int slot = p.getInventory().getHeldItemSlot(), full = rounds + load;
		Bukkit.getScheduler().runTaskLater(this, () -> {
			reloading.remove(n);
			ItemStack weapon = p.getInventory().getItem(slot);
			if (!t.equals(title(weapon))) return;
			ammo(weapon, full);
			call(new WeaponReloadCompleteEvent(p, t));
		}, e.getReloadDuration());
	}

	/** Takes up to max of the weapon's ammo items from the inventory; how many it took. */
	int takeAmmo(Player p, String t, int max) {
		String[] id = s(t + ".Ammo.Ammo_Item_ID").split("[~:]");
		String check = s(t + ".Ammo.Ammo_Name_Check");
		PlayerInventory inv = p.getInventory();
		int taken = 0;
		for (int i = 0; i < inv.getSize() && taken < max; i++) {
			ItemStack it = inv.getItem(i);
			if (it == null || it.getTypeId() != Integer.parseInt(id[0]) || id.length > 1 && it.getDurability() != Short.parseShort(id[1])
					|| check != null && !(it.hasItemMeta() && color(check).equals(color(String.valueOf(it.getItemMeta().getDisplayName()))))) continue;
			int k = Math.min(max - taken, it.getAmount());
			it.setAmount(it.getAmount() - k);
			taken += k;
		}
		return taken;
	}

	/** Q on a weapon reloads it instead of dropping it, on the next tick, when the weapon is back in the hand. */
	@EventHandler
	void onDrop(PlayerDropItemEvent e) {
		if (title(e.getItemDrop().getItemStack()) == null) return;
		e.setCancelled(true);
		Bukkit.getScheduler().runTask(this, () -> reload(e.getPlayer()));
	}

	@EventHandler
	void onHit(ProjectileHitEvent e) {
		Projectile proj = e.getEntity();
		if (!proj.hasMetadata(SHOT) || !(proj.getShooter() instanceof Player)) return;
		Player p = (Player) proj.getShooter();
		String t = proj.getMetadata(SHOT).get(0).asString();
		Location at = proj.getLocation();
		if (e.getHitBlock() != null) {
			// the air block the shot came through, stepping back along its flight
			Vector back = proj.getVelocity().normalize().multiply(-0.2);
			Location l = at.clone();
			Block air = l.getBlock();
			for (int n = 0; n < 100 && air.getType() != Material.AIR; n++) air = l.add(back).getBlock();
			call(new WeaponHitBlockEvent(p, proj, e.getHitBlock(), air, t));
		} else if (e.getHitEntity() instanceof LivingEntity && ints.containsKey(t + ".Shooting.Projectile_Damage")) {
			LivingEntity victim = (LivingEntity) e.getHitEntity();
			// headshot: the hit is at eye height or above; backstab: the victim faces the way the shot goes
			boolean head = at.getY() >= victim.getEyeLocation().getY() - 0.3;
			boolean back = Math.abs(((p.getLocation().getYaw() - victim.getLocation().getYaw()) % 360 + 540) % 360 - 180) < 90;
			boolean crit = random.nextInt(100) < i(t + ".Critical_Hits.Chance", 0);
			damage(p, victim, proj, t, i(t + ".Shooting.Projectile_Damage", 0) + (head ? i(t + ".Headshot.Bonus_Damage", 0) : 0)
					+ (back ? i(t + ".Backstab.Bonus_Damage", 0) : 0) + (crit ? i(t + ".Critical_Hits.Bonus_Damage", 0) : 0), head, back, crit);
		}
		if (ints.containsKey(t + ".Explosions.Explosion_Radius")) explode(p, at, t);
	}

	void damage(Player p, LivingEntity victim, Entity damager, String t, double amount, boolean head, boolean back, boolean crit) {
		WeaponDamageEntityEvent e = new WeaponDamageEntityEvent(p, victim, damager, t, amount, head, back, crit);
		call(e);
		if (!e.isCancelled()) victim.damage(e.getDamage(), p);
	}

	/** The weapon's explosion: living entities in Explosion_Radius (not the shooter) take damage falling off with distance. */
	void explode(Player p, Location at, String t) {
		call(new WeaponExplodeEvent(p, at, t));
		// This stub's explosion only shows the effect and damages living entities, unlike
		// CrackShot, whose explosions can also break blocks unless Explosion_No_Grief is set.
		at.getWorld().spigot().playEffect(at, Effect.EXPLOSION_HUGE, 0, 0, 0, 0, 0, 0, 1, 64);
		int r = i(t + ".Explosions.Explosion_Radius", 0);
		double multiplier = i(t + ".Explosions.Damage_Multiplier", 100) / 100.0;
		for (Entity e : at.getWorld().getNearbyEntities(at, r, r, r)) {
			double d = e.getLocation().distance(at);
			if (e instanceof LivingEntity && e != p && d <= r) damage(p, (LivingEntity) e, p, t, 2 * r * (1 - d / (r + 1)) * multiplier, false, false, false);
		}
	}
}
