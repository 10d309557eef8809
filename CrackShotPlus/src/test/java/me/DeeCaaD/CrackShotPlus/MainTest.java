/*
 * Tests the plugin's start-up and commands on the scripted server. It covers help output, reload
 * permission, the trail menu, skins refused on a 1.8 server, commands that need a held gun, and
 * clearing the plugin's state on stop. It also covers the update check against a local HTTP
 * server. Tests that restart the server with Host.start use the same dir, and end on revision()
 * where the default server is needed afterwards.
 */
package me.DeeCaaD.CrackShotPlus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import me.DeeCaaD.CrackShotPlus.Check.VersionCheck;
import standin.Host;

class MainTest extends ServerTest {

	@Test
	void startsAndGivesInfoToPlayers() {
		String out = run("join Steve", "op Steve", "give Steve Rifle", "cmd Steve csp");
		// A player gets the command list in chat; the console gets the version.
		assertTrue(out.contains("[chat Steve] §7░ §cCommands:"), out);
		assertTrue(out.contains("[chat Steve] §7░ §c-§7 /ammo_remove"), out);
		assertTrue(run("console csp").contains("[console] [CSP] Version: 1.0"));
	}

	@Test
	void reloadNeedsPermission() {
		assertTrue(run("console csp reload").contains("[console] [CSP] Configuration reloaded."));
		String out = run("join Alex", "cmd Alex csp reload");
		// Alex is not op, so the reload is refused and the existing settings stay loaded.
		assertTrue(out.contains("[actionbar Alex] §cYou do not have permission for that."), out);
		assertFalse(out.contains("reloaded"), out);
		assertEquals("Rifle trails", API.getS("Rifle.Shoot.Trails.GUI.GUI_Name"));
	}

	@Test
	void trailCommandOpensMenuWithTheGun() {
		String out = run("join Steve", "op Steve", "give Steve Rifle", "cmd Steve trail", "inv Steve");
		// The 36-slot trail menu shows the gun at slot 31 and the first trail choice at slot 0.
		assertTrue(out.contains("[inv Steve] open \"Rifle trails\" 36 slots"), out);
		assertTrue(out.contains("[inv Steve] top 31 292:0 x1"), out);
		assertTrue(out.contains("[inv Steve] top 0 289:0 x1 durability 0 name \"Smoke trail\" nbt {NewTrail=Smoke_Trail}"), out);
		// The gun leaves hotbar slot 0 while the menu holds it.
		assertFalse(out.contains("[inv Steve] slot 0 292"), out);
	}

	@Test
	void skinsNeedOneNine() {
		// Restarts on the 1.8 revision: skins are refused, but the trail menu still opens.
		Host.start("v1_8_R3", dir);
		String out = run("join Steve", "op Steve", "give Steve Rifle", "cmd Steve skin", "cmd Steve trail", "inv Steve");
		assertTrue(out.contains("[chat Steve] §7░ §cSkins need version 1.9 or above to work."), out);
		assertTrue(out.contains("[inv Steve] open \"Rifle trails\" 36 slots"), out);
		// attachments are NBT tags, not textures: their menu opens on 1.8 too
		assertTrue(run("close Steve", "cmd Steve attachment", "inv Steve").contains("[inv Steve] open \"Add attachment\" 27 slots"));
	}

	@Test
	void menuCommandsNeedAGun() {
		String out = run("join Steve", "cmd Steve trail", "cmd Steve ammo_remove");
		assertTrue(out.contains("[actionbar Steve] §7You have to be holding a gun."), out);
		assertTrue(run("console trail").contains("[console] [CSP] Only players can use this command."));
	}

	@Test
	void stopRestoresTheServer() {
		run("join Steve", "block 3 64 3 1");
		// Records a broken block in both collections the way a block break does, then sets the
		// block to air.
		API.BloLocations.add("world,3.0,64.0,3.0");
		API.RegBlocks.put(new org.bukkit.Location(org.bukkit.Bukkit.getWorld("world"), 3, 64, 3), "1000,0,5:2");
		org.bukkit.Bukkit.getWorld("world").getBlockAt(3, 64, 3).setTypeId(0);
		Host.stop();
		// Stopping must clear the recipe items and the pending regenerations.
		assertTrue(API.recipedItems.isEmpty());
		assertTrue(API.RegBlocks.isEmpty());
		// Starts the usual server again for the tests after this one.
		Host.start(revision(), dir);
	}

	@Test
	void versionCheckReadsTheUpdateAddress() throws Exception {
		// Port 0 gives a free port. The one-element array lets the test change the answer the
		// handler sends.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final String[] answer = {"2.0"};
		server.createContext("/", x -> {
			byte[] b = answer[0].getBytes("UTF-8");
			x.sendResponseHeaders(200, b.length);
			try (OutputStream o = x.getResponseBody()) {
				o.write(b);
			}
		});
		server.start();
		try {
			API.s.put("Update_Check_URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
			VersionCheck check = new VersionCheck((org.bukkit.plugin.java.JavaPlugin) API.getPlugin(), 18085, false);
			// The server's 2.0 is newer than the plugin's 1.0.
			assertEquals(VersionCheck.UpdateResult.UPDATE_AVAILABLE, check.getResult());
			assertEquals("2.0", check.getVersion());
			answer[0] = "1.0";
			// When the answer equals the running version, no update is reported.
			assertEquals(VersionCheck.UpdateResult.NO_UPDATE,
					new VersionCheck((org.bukkit.plugin.java.JavaPlugin) API.getPlugin(), 18085, false).getResult());
		} finally {
			server.stop(0);
		}
		// Once the server is stopped, the check reports a failed connection.
		assertEquals(VersionCheck.UpdateResult.FAIL_CONNECTION,
				new VersionCheck((org.bukkit.plugin.java.JavaPlugin) API.getPlugin(), 18085, false).getResult());
	}
}
