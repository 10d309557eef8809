/*
 * Fires the Rifle and the Launcher from the console and checks what the plugin adds to CrackShot's
 * shots: sounds and hidden projectiles, trails and beams, delay bars, custom spread, homing,
 * bullet drop, projectile control, bounces, block hits and regeneration, fire rate, attachments
 * and the slot-change cooldown. The player stands at 0.5 64 0.5 facing yaw 0, so shots fly along
 * +z toward blocks placed at x 0. Results are read from the printed effect, sound, hide and
 * actionbar lines, or from the projectile in the world.
 */
package me.DeeCaaD.CrackShotPlus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

import com.shampaggon.crackshot.CSDirector;

import me.DeeCaaD.CrackShotPlus.Events.WeaponCustomBulletSpreadEvent;
import standin.HostEntity;

/** The rifle's and the launcher's shots, their hits on blocks and what comes before a shot. */
class ShootTest extends ServerTest {

	static String[] armed(String weapon) {
		// Yaw 0 and pitch 0 face straight along +z; the eye sits 1.62 above the feet, at y 65.62,
		// level with blocks placed at y 65.
		return new String[] {"join Steve", "op Steve", "give Steve " + weapon, "tp Steve 0.5 64 0.5 0 0"};
	}

	static Player steve() {
		return Bukkit.getPlayer("Steve");
	}

	/** Sets an NBT tag on the gun in the first slot, as the menus do. */
	static void tag(String tag, String value) {
		ItemStack gun = steve().getInventory().getItem(0);
		// Attachments is a list, so the value is appended; any other tag is overwritten.
		steve().getInventory().setItem(0, tag.equals("Attachments") ? API.getNMS().addNBTValue(gun, tag, value) : API.getNMS().setNBT(gun, tag, value));
	}

	static Entity shot() {
		// Gives the first projectile found, or null when none is flying.
		for (Entity e : Bukkit.getWorld("world").getEntities())
			if (e instanceof Projectile)
				return e;
		return null;
	}

	/** x y z of the first printed effect of that name. */
	static double[] effect(String out, String name) {
		for (String l : out.split("\n"))
			if (l.startsWith("[effect] " + name + " ")) {
				// A line reads "[effect] NAME x y z ...", so words 2 to 4 are the coordinates.
				String[] w = l.split(" ");
				return new double[] {Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])};
			}
		return null;
	}

	static int count(String out, String part) {
		// The limit -1 keeps trailing empty pieces, so "a|b|" split on "|" gives three pieces and
		// a count of 2, including the match at the very end; quote makes brackets match literally.
		return out.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	void rifleShotPlaysItsSoundsHidesTheProjectileAndFlashesTheShootSkin() {
		run(armed("Rifle"));
		String out = run("shoot Steve");
		// prepare and pre-shoot sounds, CrackShot's own, then the hidden projectile's shoot sound
		assertEquals("[sound Steve] UI_BUTTON_CLICK 1.0 1.0\n[sound Steve] BLOCK_TRIPWIRE_CLICK_ON 1.0 1.0\n"
				+ "[sound Steve] ENTITY_FIREWORK_BLAST 1.0 2.0\n[hide Steve] " + shot().getEntityId()
				+ "\n[sound Steve] ENTITY_ARROW_SHOOT 2.0 1.2", out);
		// The shoot skin shows durability 5 one tick after the shot and is gone three ticks later.
		assertTrue(run("tick 1", "inv Steve").contains("slot 0 292:5 x1 durability 5"));
		assertTrue(run("tick 3", "inv Steve").contains("slot 0 292:0 x1 durability 0"));
		// Without csp.use a player's shot is CrackShot's alone.
		out = run("join Alex", "give Alex Rifle", "shoot Alex");
		assertTrue(out.contains("[sound Alex] ENTITY_FIREWORK_BLAST 1.0 2.0"), out);
		assertFalse(out.contains("LEVER_CLICK") || out.contains("ARROW_SHOOT") || out.contains("[hide"), out);
	}

	@Test
	void trailFollowsTheProjectileAndABeamRunsFromTheEyeToTheWall() {
		run(armed("Rifle"));
		String out = run("shoot Steve", "tick 2");
		assertEquals(2, count(out, "[effect] SMOKE "), out);
		// The first trail point is the eye, 0.5 65.62 0.5, and two ticks give two points.
		assertTrue(out.contains("[effect] SMOKE 0.5 65.62 0.5 0 0 0.0 0.0 0.0 1.0 0 100"), out);
		// The first shot is removed, and 20 ticks pass so the fire delay does not hold back the
		// next shot.
		shot().remove();
		run("block 0 65 6 1", "tick 20");
		tag("NewTrail", "Flame_Trail");
		out = run("shoot Steve");
		assertTrue(out.startsWith("[sound Steve]"), out);
		// The beam starts one block ahead of the eye, at z 0.5 + 1 = 1.5; eight points 0.7 apart
		// end at 1.5 + 7 × 0.7 = 6.4, inside the wall at z 6.
		assertEquals(0.5 + 1, effect(out, "MOBSPAWNER_FLAMES")[2], 1e-9);
		// one point every 0.7 blocks, the last inside the wall 6 blocks ahead
		assertEquals(8, count(out, "[effect] MOBSPAWNER_FLAMES "), out);
		// With Flame_Trail chosen, no smoke trail follows the shot.
		assertFalse(run("tick 2").contains("SMOKE"));
	}

	@Test
	void plainTrailListIsDrawnWithoutTheTrailMenu() {
		run(armed("Rifle"));
		// With the menu setting removed, the listed trails are drawn straight away, so a single
		// shot shows both smoke and flames.
		API.b.remove("Rifle.Shoot.Trails.GUI.Use_GUI_To_Select_Trails");
		String out = run("shoot Steve", "tick 1");
		assertTrue(out.contains("[effect] SMOKE ") && out.contains("[effect] MOBSPAWNER_FLAMES "), out);
	}

	@Test
	void delayBarCountsDownTheLauncherDelayWhileItIsHeld() {
		run(armed("Launcher"));
		String out = run("shoot Steve", "tick 1");
		// The Launcher's Delay_Between_Shots is 20 ticks, one second, drawn as 10 symbols; after 9
		// ticks five are red and 0.5 s is left.
		assertTrue(out.contains("[actionbar Steve] §7Loading §c|§7|§7|§7|§7|§7|§7|§7|§7|§7| §70.9s"), out);
		out = run("tick 8");
		assertTrue(out.contains("[actionbar Steve] §7Loading §c|§c|§c|§c|§c|§7|§7|§7|§7|§7| §70.5s"), out);
		out = run("slot Steve 1", "tick 12");
		// Holding another slot hides the bar, but the ready message still comes once the 21 ticks
		// have passed the delay.
		assertFalse(out.contains("Loading"), out);
		assertTrue(out.contains("[actionbar Steve] §aLauncher ready"), out);
	}

	@Test
	void customSpreadSetsTheShellVelocityByTheShootersState() {
		run(armed("Launcher"));
		List<double[]> spreads = new ArrayList<>();
		Bukkit.getPluginManager().registerEvents(new Listener() {
			@EventHandler
			void spread(WeaponCustomBulletSpreadEvent e) {
				spreads.add(new double[] {e.getZXSpread(), e.getYSpread()});
			}
		}, API.getPlugin());
		run("shoot Steve");
		Vector v = shot().getVelocity();
		// a tenth of Projectile_Speed 15: 1.5 blocks a tick, as CrackShot gave
		assertEquals(1.5, v.length(), 1e-9);
		assertTrue(v.getZ() > 0.99 && Math.abs(v.getX()) < 0.1, v.toString());
		steve().setSneaking(true);
		// The Launcher holds one round and takes 40 ticks to reload: 30 ticks clear the 20-tick
		// delay, and 41 more finish the reload before the next shot.
		run("tick 30", "reload Steve", "tick 41", "shoot Steve");
		((HostEntity) steve()).setOnGround(false);
		run("tick 30", "reload Steve", "tick 41", "shoot Steve");
		// standing, sneaking, and off the ground whatever else
		assertEquals("[0.05, 0.02][0.03, 0.01][0.2, 0.05]",
				Arrays.toString(spreads.get(0)) + Arrays.toString(spreads.get(1)) + Arrays.toString(spreads.get(2)));
	}

	@Test
	void customSpreadReadsAStartingRangeBelowZero() {
		// The range is set before the player joins and is read when the shot is fired.
		API.d.put("Launcher.Shoot.Custom_Bullet_Spread.Minium_Starting_Y_Spread", -0.05);
		run(armed("Launcher"));
		run("shoot Steve");
		// a draw below zero is lifted just above it; CrackShot's own shot goes straight
		assertTrue(shot().getVelocity().getY() > 0, shot().getVelocity().toString());
	}

	@Test
	void homingTurnsTheShellToTheNearestMobInRange() {
		run(armed("Launcher"));
		String out = run("spawn zombie 3 64 8", "shoot Steve");
		assertTrue(out.contains("[actionbar Steve] §7Homing in on Zombie"), out);
		double[] at = effect(run("tick 12"), "EXPLOSION_HUGE");
		// The explosion lands near the zombie at x 3, z 8, not straight ahead at x 0.5.
		assertTrue(at[0] > 2 && Math.abs(at[2] - 8) < 1.5, at[0] + " " + at[2]);
		// From z -20, the zombie at z 8 is more than 28 blocks away, too far to home in on, so
		// nothing is announced.
		out = run("tick 20", "reload Steve", "tick 41", "tp Steve 0.5 64 -20 0 0", "shoot Steve");
		assertFalse(out.contains("Homing"), out);
	}

	@Test
	void bulletDropFallsOntoTheTargetedBlock() {
		run(armed("Launcher"));
		String out = run("block 0 65 8 1", "shoot Steve", "tick 6");
		// The shot comes down on top of the block at y 65, so the explosion is at y 66.
		assertTrue(out.contains("[effect] EXPLOSION_HUGE 0.0 66.0 8.0 "), out);
		// a slow shell falls at a tenth of its speed as well
		CSDirector.ints.put("Launcher.Shooting.Projectile_Speed", 5);
		run("block 0 65 8 1", "tick 30", "reload Steve", "tick 41", "shoot Steve");
		// Speed 5 gives 5 / 10 = 0.5, all of it downward, with nothing left going forward.
		assertEquals("0.0,-0.5,0.0", shot().getVelocity().toString());
	}

	@Test
	void projectileControlSteersTheShellWhereTheShooterLooks() {
		run(armed("Launcher"));
		// A wall along x -4, from z 4 to 13, catches the shell once it has been steered.
		for (int z = 4; z <= 13; z++)
			run("block -4 65 " + z + " 1");
		// Five ticks after the shot the player turns to yaw 90, facing -x, and the shell bends
		// toward the wall, exploding at x below -2 and z above 4.
		double[] at = effect(run("shoot Steve", "tick 5", "tp Steve 0.5 64 0.5 90 0", "tick 15"), "EXPLOSION_HUGE");
		assertTrue(at != null && at[0] < -2 && at[2] > 4, String.valueOf(at));
		// a shell still flying when control ends says so
		String out = run("tp Steve 0.5 64 0.5 180 0", "reload Steve", "tick 41", "shoot Steve", "tick 30");
		// Facing yaw 180, along -z, the shell has nothing to hit; control has not ended after 30
		// ticks, and it ends within 20 more.
		assertFalse(out.contains("Lost control"), out);
		assertTrue(run("tick 20").contains("[actionbar Steve] §7Lost control of the shell"));
	}

	@Test
	void bounceSpawnsASlowerShotOffTheWallOnlyOnce() {
		run(armed("Rifle"));
		// The walls stand at z 6 ahead and z -2 behind: the shot hits the first one, and its
		// bounce, flying back along -z, hits the second.
		run("block 0 65 6 3", "block 0 65 -2 3", "shoot Steve");
		Vector before = shot().getVelocity();
		String out = run("tick 3");
		Entity bounced = shot();
		assertTrue(out.contains("[sound Steve] ENTITY_ARROW_SHOOT 2.0 1.2") && out.contains("[hide Steve] " + bounced.getEntityId()), out);
		// The bounce keeps half the speed of the shot.
		assertEquals(before.length() / 2, bounced.getVelocity().length(), 1e-6);
		assertTrue(bounced.getVelocity().getZ() < 0);
		run("tick 10");
		// The bounce hits the rear wall and does not bounce again, so no projectile is left.
		assertNull(shot());
	}

	@Test
	void bounceCountCarriesOnFromBounceToBounce() {
		run(armed("Rifle"));
		// Three bounces are allowed, and the minimum velocity is lowered to 0.1, below the halved
		// speeds of 1, 0.5 and 0.25 that follow a shot of 2 blocks a tick.
		API.i.put("Rifle.Shoot.Bouncing_Projectiles.Bounce_Amount", 3);
		API.d.put("Rifle.Shoot.Bouncing_Projectiles.Minium_Velocity", 0.1);
		// straight shots, so that none flies past the walls
		CSDirector.dubs.put("Rifle.Shooting.Bullet_Spread", 0.0);
		String out = run("block 0 65 6 3", "block 0 65 -4 3", "shoot Steve", "tick 90");
		// the shot and three bounces, each hidden when it is fired
		assertEquals(4, count(out, "[hide Steve] "), out);
	}

	@Test
	void hitBlockCracksAndTransformsListedBlocks() {
		run(armed("Rifle"));
		String out = run("block 0 65 6 1", "shoot Steve", "tick 3", "block 0 65 6");
		// The printed crack stage is between 2 and 5, and the block then reads as type 4.
		assertTrue(out.matches("(?s).*\\[crack\\] 0 65 6 [2-5]\n.*"), out);
		assertTrue(out.endsWith("[block] 0 65 6 4:0"), out);
		out = run("block 0 65 6 3", "tick 10", "shoot Steve", "tick 3", "block 0 65 6");
		// A block of type 3 cracks but is left as it is.
		assertTrue(out.contains("[crack] 0 65 6 ") && out.endsWith("[block] 0 65 6 3:0"), out);
	}

	@Test
	void brokenBlocksComeBackAfterTheirTimeOrAtShutdown() throws Exception {
		run(armed("Rifle"));
		// A wait of 0 ms lets the broken block return at the next check; the 5 ms sleep makes sure
		// that much time has passed on the clock.
		API.i.put("Rifle.Hit_Block.Break_Blocks.Regen_Blocks_After_Milliseconds", 0);
		String out = run("block 0 65 6 20", "shoot Steve", "tick 3", "block 0 65 6");
		assertTrue(out.contains("[effect] STEP_SOUND 0.0 65.0 6.0 20 0 ") && out.endsWith("[block] 0 65 6 0:0"), out);
		Thread.sleep(5);
		out = run("tick 40", "block 0 65 6");
		assertTrue(out.contains("[effect] STEP_SOUND 0.0 65.0 6.0 20 0 ") && out.endsWith("[block] 0 65 6 20:0"), out);
		// Nothing is left in BloLocations once the block is back.
		assertTrue(API.BloLocations.isEmpty(), API.BloLocations.toString());
		API.i.put("Rifle.Hit_Block.Break_Blocks.Regen_Blocks_After_Milliseconds", 60000);
		out = run("shoot Steve", "tick 3", "tick 40", "block 0 65 6");
		// With 60 seconds to wait, the block is still broken after 40 ticks.
		assertTrue(out.endsWith("[block] 0 65 6 0:0"), out);
		org.bukkit.World world = Bukkit.getWorld("world");
		run("stop");
		// Stopping the server puts it back at once.
		assertEquals(20, world.getBlockAt(0, 65, 6).getTypeId());
	}

	@Test
	void fireRateGrowsWithEachShotAndRapidFireAddsToIt() {
		run(armed("Rifle"));
		String blast = "[sound Steve] ENTITY_FIREWORK_BLAST";
		// rates 5, 10, 15, 20 shots a second: 4, 2, 1 and 1 ticks apart
		assertTrue(run("shoot Steve").contains(blast));
		assertFalse(run("tick 2", "shoot Steve").contains(blast));
		assertTrue(run("tick 2", "shoot Steve").contains(blast));
		assertTrue(run("tick 2", "shoot Steve").contains(blast));
		assertTrue(run("tick 1", "shoot Steve").contains(blast));
		assertTrue(run("tick 1", "shoot Steve").contains(blast));
		// a first shot 2 ticks after the last with 5 more shots a second
		run("join Alex", "op Alex", "give Alex Rifle");
		ItemStack gun = Bukkit.getPlayer("Alex").getInventory().getItem(0);
		Bukkit.getPlayer("Alex").getInventory().setItem(0, API.getNMS().addNBTValue(gun, "Attachments", "Rapid_Fire"));
		run("shoot Alex");
		// Rapid_Fire adds 5 to the rate: 5 + 5 = 10 shots a second, and 20 / 10 = 2 ticks, so this
		// shot fires where the plain Rifle would need 4.
		assertTrue(run("tick 2", "shoot Alex").contains("[sound Alex] ENTITY_FIREWORK_BLAST"));
	}

	@Test
	void silencerLowersTheVolumesAndKeepsThePitchOrChangesTheSounds() {
		run(armed("Rifle"));
		tag("Attachments", "Silencer");
		String out = run("shoot Steve");
		// The silencer lowers each volume by 0.5, from 1.0 to 0.5 and from 2.0 to 1.5, and leaves
		// the pitches as they were.
		assertTrue(out.contains("[sound Steve] ENTITY_FIREWORK_BLAST 0.5 2.0"), out);
		assertTrue(out.contains("[sound Steve] ENTITY_ARROW_SHOOT 1.5 1.2"), out);
		API.s.put("Silencer.Change_Sounds", "BLOCK_CLOTH_STEP-0.3-1.0");
		try {
			out = run("tick 10", "shoot Steve");
		} finally {
			API.s.remove("Silencer.Change_Sounds");
		}
		// The one sound given replaces both the firework and the arrow sound.
		assertEquals(2, count(out, "[sound Steve] BLOCK_CLOTH_STEP 0.3 1.0"), out);
		assertFalse(out.contains("FIREWORK") || out.contains("ARROW_SHOOT"), out);
	}

	@Test
	void spreadAttachmentTakesCrackShotsSpreadAwayForItsStates() {
		run(armed("Rifle"));
		tag("Attachments", "Grip");
		run("shoot Steve");
		Vector v = shot().getVelocity();
		// With no spread for a standing player, the shot flies exactly along +z at 20 / 10 = 2
		// blocks a tick.
		assertTrue(v.getX() == 0 && v.getY() == 0 && v.getZ() == 2, v.toString());
		// the grip has nothing for sprinting: CrackShot's spread stays
		shot().remove();
		steve().setSprinting(true);
		run("tick 10", "shoot Steve");
		assertNotEquals(0.0, shot().getVelocity().getX());
	}

	@Test
	void slotChangeCooldownStopsTheShotWithItsMessage() {
		run(armed("Rifle"));
		// A cooldown ending a minute from now blocks the shot and prints only the message; setting
		// it to 0 lifts the block.
		API.getCSPPlayer(steve()).setSlotChangeCooldown(System.currentTimeMillis() + 60000);
		String out = run("shoot Steve");
		assertEquals("[chat Steve] Wait a moment before shooting.", out);
		API.getCSPPlayer(steve()).setSlotChangeCooldown(0);
		assertTrue(run("shoot Steve").contains("[sound Steve] UI_BUTTON_CLICK 1.0 1.0"));
	}
}
