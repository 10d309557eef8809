/*
 * Tests the plugin's combat handling through a scripted server, where run() takes commands such as
 * join, shoot and tick. It checks attachment damage, kill events, knockback, explosive block
 * breaking with regeneration, clip size and bullet spread. Settings are changed by writing
 * straight into API's and CSDirector's static maps before the commands run. listen() registers
 * Seen, which records kill and spread events and steers the plugin by cancelling knockback for
 * marked entities and breaks at y 66.
 */
package me.DeeCaaD.CrackShotPlus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.shampaggon.crackshot.CSDirector;
import com.shampaggon.crackshot.events.WeaponDamageEntityEvent;

import me.DeeCaaD.CrackShotPlus.Events.WeaponBreakBlockEvent;
import me.DeeCaaD.CrackShotPlus.Events.WeaponCustomBulletSpreadEvent;
import me.DeeCaaD.CrackShotPlus.Events.WeaponKillEvent;
import me.DeeCaaD.CrackShotPlus.Events.WeaponNoKnockbackEvent;

class CombatTest extends ServerTest {

	/**
	 * JUnit builds a new test instance for each test method, so this list and the next one start
	 * empty in every test.
	 */
	final List<WeaponKillEvent> kills = new ArrayList<>();
	/**
	 * The ZX spread of each WeaponCustomBulletSpreadEvent, in firing order.
	 */
	final List<Double> spreads = new ArrayList<>();

	// registered after the plugin's own listeners, so it sees what they made of each event
	class Seen implements Listener {
		@EventHandler
		void kill(WeaponKillEvent e) {
			kills.add(e);
		}

		@EventHandler
		void spread(WeaponCustomBulletSpreadEvent e) {
			spreads.add(e.getZXSpread());
		}

		@EventHandler
		void knockback(WeaponNoKnockbackEvent e) {
			// Cancelled exactly when the victim carries KEEP_KNOCKBACK, which
			// noKnockbackKeepsTheVictimsVelocity sets and removes.
			e.setCancelled(e.getEntity().hasMetadata("KEEP_KNOCKBACK"));
		}

		@EventHandler
		void breakBlock(WeaponBreakBlockEvent e) {
			// Cancels breaks at y 66, so a block placed at 0 66 5 survives the blacklist test.
			e.setCancelled(e.getBlock().getY() == 66);
		}
	}

	// the launcher's shells fly straight here: its guidance (drop, homing, control) is another test's
	@BeforeEach
	void unguided() {
		// The raw Map array lets one loop clear the string, int, double and boolean maps. Removing
		// through keySet takes the entries out of each map itself.
		for (java.util.Map<String, ?> map : new java.util.Map[] { API.s, API.i, API.d, API.b })
			map.keySet().removeIf(key -> key.startsWith("Launcher.Shoot."));
	}

	static World world() {
		return Bukkit.getWorld("world");
	}

	static LivingEntity spawn(EntityType type, double x, double z) {
		// Spawns at y 64, the height the players are teleported to.
		return (LivingEntity) world().spawnEntity(new Location(world(), x, 64, z), type);
	}

	static int block(int x, int y, int z) {
		// The numeric type id, 0 for air.
		return world().getBlockAt(x, y, z).getTypeId();
	}

	// the attachments as the attachment menu leaves them on the held gun
	static Player attach(String name, String attachments) {
		Player p = Bukkit.getPlayer(name);
		// Writes the comma-separated attachment names into the held item's Attachments NBT and
		// puts the resulting item back in the hand.
		API.getNMS().setItemInHand(p, API.getNMS().setNBT(API.getNMS().getHand(p), "Attachments", attachments));
		return p;
	}

	void listen() {
		// Every call adds another Seen, so each test calls it at most once.
		Bukkit.getPluginManager().registerEvents(new Seen(), API.getPlugin());
	}

	@Test
	void headshotAttachmentAddsDamageAndTheKillCounts() {
		listen();
		// A critical-hit chance of 0 keeps random crits out of the damage.
		CSDirector.ints.put("Rifle.Critical_Hits.Chance", 0);
		run("join Steve", "op Steve", "give Steve Rifle", "tp Steve 0.5 64 10.5 180 0");
		attach("Steve", "Headshot_Ammo");
		LivingEntity zombie = spawn(EntityType.ZOMBIE, 0.5, 5.5);
		run("shoot Steve", "tick 5");
		// The first shot leaves 20 - 13 = 7 health, and the zombie lives, so no kill event fires.
		assertEquals(20 - (5 + 4 + 4), zombie.getHealth());
		assertTrue(kills.isEmpty());

		// The second shot kills. The output must show the death, title, sound and a kill counter
		// of 1 both in the lore and in StatTrak.
		String out = run("shoot Steve", "tick 5", "inv Steve");
		assertTrue(out.contains("[death] Zombie " + zombie.getEntityId() + " killed by Steve"), out);
		assertTrue(out.contains("[title Steve] Zombie down"), out);
		assertTrue(out.contains("[sound Steve] ENTITY_EXPERIENCE_ORB_PICKUP 1.0 1.0"), out);
		assertTrue(out.contains("§7Kills: 1]") && out.contains("StatTrak=1"), out);
		assertEquals(1, kills.size());
		WeaponKillEvent kill = kills.get(0);
		assertEquals("Rifle", kill.getWeaponTitle());
		assertEquals(zombie, kill.getKilled());
		assertTrue(kill.isHeadshot());
		assertFalse(kill.isBackstab() || kill.isCritical());
	}

	@Test
	void attachmentsChangeEachHitAndTheSilencerStopsAtZero() {
		run("join Steve", "op Steve", "give Steve Rifle");
		API.s.put("Back_Ammo.Attachment_Type", "BACKSTAB");
		API.d.put("Back_Ammo.Increase_Damage", 3.0);
		API.s.put("Crit_Ammo.Attachment_Type", "CRITICAL_HIT");
		API.d.put("Crit_Ammo.Increase_Damage", 2.0);
		API.s.put("Hit_Ammo.Attachment_Type", "HIT");
		API.d.put("Hit_Ammo.Increase_Damage", 1.0);
		API.s.put("Silencer.Attachment_Type", "SILENCER");
		API.d.put("Silencer.Reduce_Damage", 0.5);
		Player p = attach("Steve", "Headshot_Ammo,Back_Ammo,Crit_Ammo,Hit_Ammo,Silencer");
		// With no head, back or crit flag, only HIT (+1) and the silencer (-0.5) apply: 10 + 1 -
		// 0.5 = 10.5.
		assertEquals(10 + 1 - 0.5, damage(p, false, false, false));
		// With all three flags: 10 + 4 from Headshot_Ammo's own settings + 3 + 2 + 1 - 0.5 = 19.5.
		assertEquals(10 + 4 + 3 + 2 + 1 - 0.5, damage(p, true, true, true));
		assertEquals(10 + 3 + 1 - 0.5, damage(p, false, true, false));
		API.d.put("Silencer.Reduce_Damage", 50.0);
		// 10 + 4 + 1 - 50 = -35, and the damage stops at 0.
		assertEquals(0, damage(p, true, false, false));
	}

	static double damage(Player p, boolean head, boolean back, boolean crit) {
		return hit(p, spawn(EntityType.PIG, 9, 9), head, back, crit);
	}

	static double hit(Player p, Entity victim, boolean head, boolean back, boolean crit) {
		// Builds the CrackShot damage event with base damage 10 and fires it, so the plugin's
		// listeners can change it. Returns the damage they leave.
		WeaponDamageEntityEvent e = new WeaponDamageEntityEvent(p, victim, p, "Rifle", 10, head, back, crit);
		Bukkit.getPluginManager().callEvent(e);
		return e.getDamage();
	}

	@Test
	void noKnockbackKeepsTheVictimsVelocity() {
		listen();
		CSDirector.ints.put("Rifle.Critical_Hits.Chance", 0);
		run("join Steve", "op Steve", "give Steve Rifle", "tp Steve 0.5 64 10.5 180 0");
		LivingEntity zombie = spawn(EntityType.ZOMBIE, 0.5, 5.5);
		// The zombie's own velocity, which the plugin must put back after the hit.
		zombie.setVelocity(new Vector(0.1, 0, 0));
		String out = run("shoot Steve", "tick 5");
		// The knockback still shows in the output even though the velocity is restored.
		assertTrue(out.contains("[velocity] Zombie " + zombie.getEntityId() + " 0.0,0.4,-0.4"), out);
		assertEquals("0.1,0.0,0.0", zombie.getVelocity().toString());

		// a cancelled WeaponNoKnockbackEvent leaves the knockback
		zombie.setMetadata("KEEP_KNOCKBACK", new FixedMetadataValue(API.getPlugin(), true));
		run("shoot Steve", "tick 5");
		// Seen cancels WeaponNoKnockbackEvent for the marked zombie, so the knockback remains.
		assertEquals("0.0,0.4,-0.4", zombie.getVelocity().toString());

		// with No_Knockback.Mobs off, too
		zombie.removeMetadata("KEEP_KNOCKBACK", API.getPlugin());
		// The zombie is healed so the next shot cannot kill it.
		zombie.setHealth(20);
		zombie.setVelocity(new Vector());
		// No_Knockback.Mobs off also leaves the knockback.
		API.b.put("Rifle.Damage.No_Knockback.Mobs", false);
		run("shoot Steve", "tick 5");
		assertEquals("0.0,0.4,-0.4", zombie.getVelocity().toString());

		// a player victim is left to PlayerVelocity, which cancels the knockback the mark asks for
		zombie.remove();
		// Alex stands where the zombie stood, in the line of fire.
		run("join Alex", "tp Alex 0.5 64 5.5", "shoot Steve", "tick 5");
		Player alex = Bukkit.getPlayer("Alex");
		assertEquals(11, alex.getHealth());
		// Either the mark is still waiting for the next velocity change, or that change has
		// already been cancelled to zero.
		assertTrue(alex.hasMetadata("CSP_NO_KNOCKBACK") || alex.getVelocity().lengthSquared() == 0);
	}

	@Test
	void onlyRecordedWeaponHitsAreKillsAndNeverTheDecoy() {
		listen();
		// The launcher shell hits the block of type 7 at 0 65 5; its explosion leaves the decoy.
		run("join Steve", "op Steve", "join Alex", "give Steve Launcher", "block 0 65 5 7", "shoot Steve", "tick 4");
		Player steve = Bukkit.getPlayer("Steve");
		LivingEntity decoy = decoy();
		// 20 - 12 = 8 health left on the decoy.
		assertEquals(20 - 2 * 3 * 2, decoy.getHealth());
		// Killing the decoy must not count as a kill.
		decoy.setHealth(0);
		assertTrue(decoy.isDead());

		LivingEntity pig = spawn(EntityType.PIG, 9, 9);
		// Damage from Steve without a weapon hit does not count.
		pig.damage(20, steve);
		assertTrue(pig.isDead());

		LivingEntity cow = spawn(EntityType.COW, 9, 9);
		// The cow is hit by Steve's weapon but killed by Alex, so the kill is not Steve's weapon
		// kill either.
		hit(steve, cow, false, false, false);
		cow.damage(20, Bukkit.getPlayer("Alex"));
		assertTrue(cow.isDead());
		assertTrue(kills.isEmpty());
	}

	static LivingEntity decoy() {
		// The decoy is found by its This_Is_Deco metadata; this returns null when there is none.
		for (Entity e : world().getEntities())
			if (e.hasMetadata("This_Is_Deco"))
				return (LivingEntity) e;
		return null;
	}

	@Test
	void launcherExplosionLeavesADecoyAndBreaksBlocksThatComeBack() throws Exception {
		// A 100 ms regeneration delay lets the blocks come back within the test.
		API.i.put("Launcher.Hit_Block.Break_Blocks.Regen_Blocks_After_Milliseconds", 100);
		run("join Steve", "op Steve", "give Steve Launcher", "block 0 65 5 1", "block 1 65 5 1", "block 0 64 5 3",
				"block 0 66 5 4");
		LivingEntity zombie = spawn(EntityType.ZOMBIE, 4.5, 3.5);
		String out = run("shoot Steve", "tick 4");
		// The break effect carries the broken block's id 1 and data 0.
		assertTrue(out.contains("[effect] STEP_SOUND 0.0 65.0 5.0 1 0"), out);
		assertEquals(0, block(0, 65, 5));
		assertEquals(0, block(1, 65, 5));
		assertEquals(0, block(0, 64, 5));
		// The block at y 66 stays.
		assertEquals(4, block(0, 66, 5));
		Location broken = new Location(world(), 0, 65, 5);
		assertTrue(API.RegBlocks.get(broken).matches("100,\\d+,1:0"), API.RegBlocks.get(broken));
		assertTrue(API.BloLocations.contains("world,0.0,65.0,5.0"));

		LivingEntity decoy = decoy();
		// Zombies nearby are retargeted at the decoy.
		assertTrue(out.contains("[target] Zombie " + zombie.getEntityId() + " -> Zombie " + decoy.getEntityId()), out);

		// Sleeping 150 ms passes the 100 ms delay; the following ticks let the regeneration run.
		Thread.sleep(150);
		run("tick 40");
		assertEquals(1, block(0, 65, 5));
		assertEquals(3, block(0, 64, 5));

		// After 70 more ticks the decoy is gone, the zombie's target is cleared and the decoy spot
		// explodes.
		out = run("tick 70");
		assertTrue(decoy.isDead());
		assertTrue(out.contains("[target] Zombie " + zombie.getEntityId() + " -> none"), out);
		assertTrue(out.contains("[effect] EXPLOSION_HUGE 0.5 65.62 4.5"), out);
	}

	@Test
	void blacklistKeepsTheListedBlocksAndACancelledBreakKeepsItsBlock() {
		listen();
		// Blacklist mode: listed type 1 stays, unlisted type 4 breaks, and Seen cancels the break
		// at y 66.
		API.b.put("Launcher.Hit_Block.Break_Blocks.Blacklist", true);
		run("join Steve", "op Steve", "give Steve Launcher", "block 0 65 5 1", "block 1 65 5 4", "block 0 66 5 4",
				"shoot Steve", "tick 4");
		assertEquals(1, block(0, 65, 5));
		assertEquals(0, block(1, 65, 5));
		assertEquals(4, block(0, 66, 5));
	}

	@Test
	void extendedClipReloadsTheLargerCount() {
		// The 64 items of type 341 supply the rounds for the reload.
		run("join Steve", "op Steve", "give Steve Rifle", "item Steve 341 64");
		attach("Steve", "Extended_Clip");
		String out = run("shoot Steve", "reload Steve", "tick 20", "inv Steve");
		// After the reload the name shows 40 rounds instead of 30.
		assertTrue(out.contains("name \"§eRifle «40»\""), out);
	}

	@Test
	void spreadAttachmentLowersTheCustomSpreadByState() throws Exception {
		listen();
		// The same 0.5 is used in every movement state, so only the attachment changes the value.
		String zx = "{ZX_Spread: 0.5, Increase_Y_Spread_Per_Shot: 0.0}\n";
		// Loaded from spread.yml by "csp reload", alongside the plugin's other files.
		String yml = "Rifle:\n  Shoot:\n    Custom_Bullet_Spread:\n"
				+ "      Decrease_Spread_Back_to_Normal: {Minium_Milliseconds: 10, Maxium_Milliseconds: 20}\n"
				+ "      While_Zooming: " + zx + "      While_Sneaking: " + zx + "      While_Standing_Or_Walking: " + zx
				+ "      While_Sprinting: " + zx + "      While_Not_Touching_Ground: " + zx
				+ "      Maxium_Y_Spread_Lower: 0.0\n      Maxium_Y_Spread_Higher: 0.0\n"
				+ "      Minium_Starting_Y_Spread: 0.0\n      Maxium_Starting_Y_Spread: 0.0\n"
				+ "Steady_Grip: {Attachment_Type: SPREAD, Decrease_Spread_While_Standing_Or_Walking: 0.25,"
				+ " Decrease_Spread_While_Sneaking: 0.375}\n";
		File file = new File(dir, "plugins/CrackShotPlus/spread.yml");
		Files.write(file.toPath(), yml.getBytes(StandardCharsets.UTF_8));
		try {
			run("console csp reload", "join Steve", "op Steve", "give Steve Rifle");
			Player p = attach("Steve", "Steady_Grip");
			run("shoot Steve", "tick 5");
			p.setSneaking(true);
			run("shoot Steve", "tick 5");
			// Standing gives 0.5 - 0.25 = 0.25; sneaking gives 0.5 - 0.375 = 0.125.
			assertEquals(java.util.Arrays.asList(0.25, 0.125), spreads);
		} finally {
			// the plugin's settings outlive a server in this test run; take the spread back out
			file.delete();
			run("console csp reload");
		}
	}
}
