/*
 * Tests the plugin's player listeners on the scripted server. It covers preparing a gun when it is
 * selected, the shooting cooldown after a slot change, undoing a half-finished reload or
 * durability change, drop and left-click pre-reload, and update and leak notices on join. It also
 * covers restoring the pumpkin-zoom helmet on quit and death, the weapon pickup event, the
 * one-shot no-knockback mark and tagged armor stands. Settings are changed through API's and
 * CSDirector's static maps, or through YAML files followed by "csp reload" or a restart.
 */
package me.DeeCaaD.CrackShotPlus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerArmorStandManipulateEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

import com.shampaggon.crackshot.CSDirector;
import com.sun.net.httpserver.HttpServer;

import me.DeeCaaD.CrackShotPlus.Events.WeaponPickupEvent;
import standin.Host;

class PlayerListenerTest extends ServerTest {

	/**
	 * Output markers: the sound of a shot that fired, and the message of one held back by the
	 * cooldown.
	 */
	static final String SHOT = "[sound Steve] ENTITY_FIREWORK_BLAST", COOLDOWN = "[chat Steve] Wait a moment before shooting.";

	static Player steve() {
		return Bukkit.getPlayer("Steve");
	}

	static List<String> groundItems() {
		// Each dropped item entity as "id x amount", e.g. "292x1".
		List<String> items = new ArrayList<String>();
		for (org.bukkit.entity.Entity e : Bukkit.getWorld("world").getEntities())
			if (e instanceof Item)
				items.add(((Item) e).getItemStack().getTypeId() + "x" + ((Item) e).getItemStack().getAmount());
		return items;
	}

	@Test
	void switchingToAGunPreparesIt() {
		String out = run("join Steve", "op Steve", "item Steve 341 64", "give Steve Rifle", "slot Steve 1", "inv Steve");
		// Selecting the gun plays the equip sound and writes its lore, speed modifier and default
		// trail and visual reload.
		assertTrue(out.contains("[sound Steve] ITEM_ARMOR_EQUIP_IRON 1.0 1.0"), out);
		assertTrue(out.contains("[inv Steve] slot 1 292:0 x1 durability 0 name \"§eRifle «30»\" lore [§7Skin: default, §7Attachments: none, "
				+ "§7Capacity: §a|§a|§a|§a|§a|§a|§a|§a|§7|§7|, §7Kills: 0] unbreakable nbt {AttributeModifiers=[{AttributeName=generic.movementSpeed, "
				+ "Name=generic.movementSpeed, Amount=-0.02, Operation=0, UUIDLeast=894654, UUIDMost=2872, Slot=mainhand}], "
				+ "NewTrail=Smoke_Trail, VisualReload=Bar_Reload}"), out);
		// Selecting a slot that holds no gun plays no sound.
		assertFalse(run("slot Steve 0").contains("[sound"));
	}

	@Test
	void wholeNumberInADecimalKeyTakesEffect() throws Exception {
		// -1 is written as a whole number, but it is still used as the -1.0 speed amount.
		Files.write(new File(dir, "plugins/CrackShotPlus/weight.yml").toPath(), "Launcher: {Held: {Weapon_Weight: -1}}\n".getBytes(StandardCharsets.UTF_8));
		String out = run("console csp reload", "join Steve", "op Steve", "give Steve Rifle", "give Steve Launcher", "slot Steve 1", "inv Steve");
		assertTrue(out.contains("[inv Steve] slot 1 291:0 x1 durability 0 name \"§cLauncher «1»\" nbt {AttributeModifiers=[{AttributeName=generic.movementSpeed, "
				+ "Name=generic.movementSpeed, Amount=-1.0,"), out);
	}

	@Test
	void slotChangeHoldsTheShotForTheCooldown() throws InterruptedException {
		String out = run("join Steve", "op Steve", "item Steve 341 64", "give Steve Rifle", "slot Steve 1", "shoot Steve");
		// The shot right after a slot change is held back by the cooldown.
		assertTrue(out.contains(COOLDOWN), out);
		assertFalse(out.contains(SHOT), out);
		// 600 ms is past the configured cooldown, so the next shot fires.
		Thread.sleep(600);
		out = run("shoot Steve");
		assertTrue(out.contains(SHOT), out);
		assertFalse(out.contains(COOLDOWN), out);
	}

	@Test
	void noCooldownWhenUnset() {
		// With the cooldown key gone, a shot right after the slot change fires.
		API.i.remove("Shooting_Cooldown_On_Change_Held_Slot.Cooldown_Milliseconds");
		String out = run("join Steve", "op Steve", "item Steve 341 64", "give Steve Rifle", "slot Steve 1", "shoot Steve");
		assertTrue(out.contains(SHOT), out);
		assertFalse(out.contains(COOLDOWN), out);
	}

	@Test
	void gunLeftBehindIsSetBack() {
		run("join Steve", "op Steve", "give Steve Rifle", "item Steve 341 64", "shoot Steve", "reload Steve", "tick 2");
		CSPPlayer csp = API.getCSPPlayer(steve());
		// The reload has been scheduled, so its task id is set.
		assertTrue(csp.getReloadTaskID() != -1);
		for (String kind : new String[] {"Scope", "Shoot", "Reload"})
			CSDirector.ints.put("Rifle_Default_" + kind + ".Durability.1", kind.length());
		API.delayedDurabilityChanging(steve(), steve().getInventory().getItem(0), "Rifle", new String[] {"1-5"}, true, true, true);
		// One delayed change is queued per kind.
		assertEquals(3, csp.getDelayedScopeDurability().size() + csp.getDelayedShootDurability().size() + csp.getDelayedReloadDurability().size());
		// A durability of 2 stands for a change caught halfway. Selecting another slot must set it
		// back to 0, cancel the reload and empty all three queues.
		steve().getInventory().getItem(0).setDurability((short) 2);
		run("slot Steve 1");
		assertEquals(0, steve().getInventory().getItem(0).getDurability());
		assertEquals(-1, csp.getReloadTaskID());
		assertTrue(csp.getDelayedScopeDurability().isEmpty() && csp.getDelayedShootDurability().isEmpty()
				&& csp.getDelayedReloadDurability().isEmpty());
		// No reload message arrives afterwards.
		assertFalse(run("tick 10").contains("[actionbar Steve]"));
	}

	@Test
	void droppingAGunIsThePreReload() {
		String out = run("join Steve", "op Steve", "give Steve Rifle", "drop Steve", "inv Steve");
		// Dropping the gun only plays the pre-reload click; the gun stays in slot 0.
		assertTrue(out.contains("[sound Steve] BLOCK_LEVER_CLICK 1.0 1.0"), out);
		assertTrue(out.contains("[inv Steve] slot 0 292:0 x1"), out);
		// Dropping a non-gun item plays no click.
		assertFalse(run("item Steve 302", "slot Steve 1", "drop Steve").contains("BLOCK_LEVER_CLICK"));
	}

	@Test
	void leftClickPreReloadsOnlyGunsReloadingWithTheMouse() {
		// Left-click pre-reloads only when the gun reloads with the mouse.
		CSDirector.bools.put("Rifle.Reload.Reload_With_Mouse", false);
		assertFalse(run("join Steve", "op Steve", "give Steve Rifle", "leftclick Steve").contains("[sound"));
		CSDirector.bools.put("Rifle.Reload.Reload_With_Mouse", true);
		String out = run("leftclick Steve");
		assertTrue(out.contains("[sound Steve] BLOCK_LEVER_CLICK 1.0 1.0"), out);
	}

	@Test
	void joiningOpHearsOfTheUpdate() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			byte[] b = "2.0".getBytes("UTF-8");
			x.sendResponseHeaders(200, b.length);
			try (OutputStream o = x.getResponseBody()) {
				o.write(b);
			}
		});
		server.start();
		try {
			File config = new File(dir, "plugins/CrackShotPlus/config.yml");
			// Turns the check on and points it at the local server, then restarts so the new
			// config is read.
			String text = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8).replace("Check_For_Updates: false",
					"Check_For_Updates: true\nUpdate_Check_URL: 'http://127.0.0.1:" + server.getAddress().getPort() + "/'");
			Files.write(config.toPath(), text.getBytes(StandardCharsets.UTF_8));
			Host.stop();
			Host.start(revision(), dir);
			// Steve, an op rejoining, hears of version 2.0. Alex, not op, hears nothing but still
			// gets his CSPPlayer entry.
			String out = run("join Steve", "op Steve", "quit Steve", "join Steve", "join Alex");
			assertTrue(out.contains("[chat Steve] §7░ §c-§7 Update for CrackShotPlus is available!"), out);
			assertTrue(out.contains("[chat Steve] §7░ §c-§7 New version: 2.0"), out);
			assertFalse(out.contains("[chat Alex]"), out);
			assertTrue(API.CSPp.containsKey(Bukkit.getPlayer("Alex")));
			// With the leak flag set, the next player to join is warned.
			API.leakMessage = true;
			assertTrue(run("join Bob").contains("[chat Bob] §cSeems like you are using leaked version of CrackShotPlus."));
		} finally {
			server.stop(0);
			// These static flags outlive the restart, so they are reset for the tests that follow.
			API.UpdateAvailable = false;
			API.leakMessage = false;
		}
	}

	@Test
	void quittingPumpkinZoomedPutsTheHelmetBack() {
		// Raw 36 is hotbar slot 0 and raw 5 the helmet slot, so item 302 becomes the helmet.
		// Scoping with the gun then puts the pumpkin on.
		String out = run("join Steve", "op Steve", "item Steve 302", "give Steve Rifle", "click Steve 36", "click Steve 5", "slot Steve 1",
				"scope Steve", "inv Steve");
		assertTrue(out.contains("[inv Steve] helmet 86:0 x1 durability 0 name \"§f§f§f§f§fCSP§fPump§fkin§f\""), out);
		Player steve = steve();
		run("quit Steve");
		// Quitting puts the old helmet back and drops the player's CSPPlayer entry.
		assertEquals(302, steve.getInventory().getHelmet().getTypeId());
		assertFalse(API.CSPp.containsKey(steve));
		out = run("join Steve", "inv Steve");
		assertTrue(out.contains("[inv Steve] helmet 302:0 x1 durability 0"), out);
	}

	@Test
	void dyingPumpkinZoomedDropsTheOldHelmetNotThePumpkin() {
		run("join Steve", "op Steve", "item Steve 302", "give Steve Rifle", "click Steve 36", "click Steve 5", "slot Steve 1", "scope Steve");
		// On death the old helmet and the gun drop but the pumpkin does not, and the zoom state is
		// cleared.
		steve().damage(100);
		List<String> ground = groundItems();
		assertTrue(ground.contains("302x1"), ground.toString());
		assertTrue(ground.contains("292x1"), ground.toString());
		assertFalse(ground.contains("86x1"), ground.toString());
		assertFalse(API.getCSPPlayer(steve()).hasPumpkinZoom());
		assertFalse(API.isZooming(steve()));
	}

	@Test
	void theEmptyHeadPlaceholderIsNotDropped() {
		run("join Steve", "op Steve", "give Steve Rifle", "scope Steve");
		// Without a helmet the pumpkin still goes on, and on death only the gun drops.
		assertEquals(86, steve().getInventory().getHelmet().getTypeId());
		steve().damage(100);
		assertEquals("[292x1]", groundItems().toString());
	}

	@Test
	void pickingUpAGunAsksWeaponPickup() {
		final List<String> asked = new ArrayList<String>();
		final boolean[] cancel = {true};
		Bukkit.getPluginManager().registerEvents(new Listener() {
			@EventHandler
			void PickupEvent(WeaponPickupEvent e) {
				// Records each pickup asked about, and cancels it while cancel[0] is true.
				asked.add(e.getPlayer().getName() + " " + e.getWeaponTitle() + " " + e.getItemStack().getTypeId());
				e.setCancelled(cancel[0]);
			}
		}, API.getPlugin());
		run("join Steve");
		World world = Bukkit.getWorld("world");
		world.dropItem(steve().getLocation(), API.CS().generateWeapon("Rifle"));
		world.dropItem(steve().getLocation(), new org.bukkit.inventory.ItemStack(341, 2, (short) 0));
		run("tick 20");
		// The ammo is picked up, but the rifle stays on the ground while the event is cancelled.
		assertEquals("[292x1]", groundItems().toString());
		assertTrue(asked.contains("Steve Rifle 292"), asked.toString());
		cancel[0] = false;
		// With the event no longer cancelled, the rifle is picked up on the next tick.
		run("tick 1");
		assertTrue(groundItems().isEmpty());
		assertTrue(run("inv Steve").contains("292:0 x1"));
	}

	@Test
	void noKnockbackMarkCancelsOneVelocityChange() {
		run("join Steve");
		Player steve = steve();
		steve.setMetadata("CSP_NO_KNOCKBACK", new FixedMetadataValue(API.getPlugin(), true));
		steve.setVelocity(new Vector(1, 0.5, 0));
		// The mark cancels one velocity change and is removed, so the second change applies.
		assertEquals(0, steve.getVelocity().length(), 0);
		assertFalse(steve.hasMetadata("CSP_NO_KNOCKBACK"));
		steve.setVelocity(new Vector(1, 0.5, 0));
		assertEquals(1, steve.getVelocity().getX(), 0);
	}

	@Test
	void taggedArmorStandsCannotBeManipulated() {
		run("join Steve", "spawn armor_stand 2 64 2", "spawn armor_stand 3 64 3");
		List<ArmorStand> stands = new ArrayList<ArmorStand>();
		for (org.bukkit.entity.Entity e : Bukkit.getWorld("world").getEntities())
			if (e.getType() == EntityType.ARMOR_STAND)
				stands.add((ArmorStand) e);
		// Only the first stand is tagged, and only its manipulate event is cancelled.
		stands.get(0).setMetadata("CSP_ARMOR_STAND", new FixedMetadataValue(API.getPlugin(), true));
		PlayerArmorStandManipulateEvent tagged = new PlayerArmorStandManipulateEvent(steve(), stands.get(0));
		PlayerArmorStandManipulateEvent plain = new PlayerArmorStandManipulateEvent(steve(), stands.get(1));
		Bukkit.getPluginManager().callEvent(tagged);
		Bukkit.getPluginManager().callEvent(plain);
		assertTrue(tagged.isCancelled());
		assertFalse(plain.isCancelled());
	}
}
