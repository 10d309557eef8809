/*
 * Drives CrackShot's scope and reload verbs from the console. It checks, in the printed output and
 * the player's inventory, what the plugin adds: a pumpkin helmet with fog and a sound on the first
 * zoom, a deeper second zoom stage, attachment bonuses, a marked and skinned gun with a progress
 * bar while reloading, and the reload-complete message. Each test starts from RIFLE on a fresh
 * server and reads only the output of its own run calls.
 */
package me.DeeCaaD.CrackShotPlus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import com.shampaggon.crackshot.CSDirector;

import me.DeeCaaD.CrackShotPlus.Events.WeaponPreReloadEvent;
import me.DeeCaaD.CrackShotPlus.Events.WeaponSecondScopeEvent;
import standin.Console;

/** The rifle's scope stages and its reload, as CrackShot's scope and reload keys start them. */
class ScopeReloadTest extends ServerTest {

	/**
	 * The ammo items are needed because the Rifle's defaults take item 341 for each round on
	 * reload; without them takeAmmo finds nothing and the reload stops before it starts.
	 */
	static final String[] RIFLE = {"join Steve", "op Steve", "give Steve Rifle", "item Steve 341 10"};

	static Player steve() {
		return Bukkit.getPlayer("Steve");
	}

	@Test
	void scopeWearsThePumpkinWithFogSoundAndSkinAndGivesTheHelmetBack() {
		run(RIFLE);
		// A helmet is worn first, so the test can see the pumpkin replace it while zoomed and the
		// same helmet come back when the zoom ends.
		steve().getInventory().setHelmet(new ItemStack(306, 1, (short) 0));
		String out = run("scope Steve", "inv Steve");
		assertTrue(out.startsWith("[sound Steve] ITEM_ARMOR_EQUIP_LEATHER 1.0 1.0"), out);
		assertTrue(out.contains("[inv Steve] slot 0 292:3 x1 durability 3"), out);
		assertTrue(out.contains("[inv Steve] helmet 86:0 x1 durability 0 name \"§f§f§f§f§fCSP§fPump§fkin§f\""), out);
		assertTrue(out.contains("[inv Steve] effect NIGHT_VISION level -1 ticks 20"), out);
		// Level -4 is the Rifle's Zoom_Amount 4 from the defaults, applied by CrackShot's scope as
		// a negative SPEED level.
		assertTrue(out.contains("[inv Steve] effect SPEED level -4 "), out);
		// the second press zooms further; the fog has cleared by then
		out = run("tick 20", "scope Steve", "inv Steve");
		// Night vision now lasts 2400 ticks instead of the fogged stage's 20, and the slowness
		// doubles to level -8.
		assertTrue(out.contains("[inv Steve] effect NIGHT_VISION level -1 ticks 2400"), out);
		assertTrue(out.contains("[inv Steve] effect SPEED level -8 ticks 2400"), out);
		assertTrue(out.contains("[inv Steve] helmet 86:0"), out);
		// A third press leaves the scope: the skin durability goes back to 0, the worn helmet
		// returns and no effect is left.
		out = run("scope Steve", "inv Steve");
		assertTrue(out.contains("[sound Steve] ITEM_ARMOR_EQUIP_LEATHER 1.0 1.0"), out);
		assertTrue(out.contains("[inv Steve] slot 0 292:0 x1 durability 0"), out);
		assertTrue(out.contains("[inv Steve] helmet 306:0 x1"), out);
		assertFalse(out.contains("effect"), out);
		// a bare head is bare again after the zoom
		steve().getInventory().setHelmet(null);
		// Three presses go in, deeper and out again, and the bare head must end up wearing
		// nothing.
		out = run("scope Steve", "scope Steve", "scope Steve", "inv Steve");
		assertFalse(out.contains("helmet"), out);
	}

	@Test
	void scopeAttachmentAddsItsZoomAndNightVisionToBothStages() {
		run(RIFLE);
		// Fog is switched off so both stages show the long night vision; one tick later it reads
		// 2399.
		API.b.put("Rifle.Scope.Fog", false);
		ItemStack gun = steve().getInventory().getItem(0);
		steve().getInventory().setItem(0, API.getNMS().addNBTValue(gun, "Attachments", "Long_Scope"));
		String out = run("scope Steve", "tick 1", "inv Steve");
		assertTrue(out.contains("[inv Steve] effect NIGHT_VISION level -1 ticks 2399"), out);
		// The Long_Scope attachment adds 2 to each stage: 4 + 2 = 6 on the first press and 8 + 2 =
		// 10 on the second.
		assertTrue(out.contains("[inv Steve] effect SPEED level -6 ticks 2399"), out);
		assertTrue(run("scope Steve", "inv Steve").contains("[inv Steve] effect SPEED level -10 ticks 2400"));
		assertFalse(run("scope Steve", "inv Steve").contains("effect"));
	}

	@Test
	void cancelledSecondZoomIsNotLeftArmedForTheNextWeapon() {
		run(RIFLE);
		// The listener cancels every second-stage zoom event, for any weapon.
		Bukkit.getPluginManager().registerEvents(new Listener() {
			@EventHandler
			void cancel(WeaponSecondScopeEvent e) {
				e.setCancelled(true);
			}
		}, API.getPlugin());
		// the launcher zooms with no second stage
		CSDirector.ints.put("Launcher.Scope.Zoom_Amount", 2);
		// The launcher's two presses must go in and then out, ending with no zoom, whatever the
		// rifle's cancelled second stage left behind.
		run("scope Steve", "scope Steve", "give Steve Launcher", "slot Steve 2", "scope Steve", "scope Steve");
		assertFalse(API.isZooming(steve()));
	}

	@Test
	void reloadMarksTheGunAndShowsTheBarSoundAndSkin() {
		run(RIFLE);
		// The shot leaves 29 of 30 rounds, so there is something to reload; the Rifle's
		// Reload_Duration is 20 ticks, one second.
		String out = run("shoot Steve", "tick 5", "reload Steve", "tick 2", "inv Steve");
		assertTrue(out.contains("[sound Steve] BLOCK_PISTON_CONTRACT 1.0 1.0"), out);
		// After 2 of the 20 ticks, 2 of the 20 bar symbols are green and 18 ticks, 0.9 s, remain.
		assertTrue(out.contains("[actionbar Steve] §7Reloading §a|§a|§7|§7|§7|§7|§7|§7|§7|§7|§7|§7|§7|§7|§7|§7|§7|§7|§7|§7| §70.9s"), out);
		// While reloading, the gun shows skin durability 4 and an ᴿ after its round count.
		assertTrue(out.contains("[inv Steve] slot 0 292:4 x1 durability 4 name \"§eRifle «29»ᴿ\""), out);
		out = run("tick 16");
		// After 18 ticks in all, 18 symbols are green and 0.1 s is left; the reload has not yet
		// completed.
		assertTrue(out.contains("[actionbar Steve] §7Reloading §a|§a|§a|§a|§a|§a|§a|§a|§a|§a|§a|§a|§a|§a|§a|§a|§a|§a|§7|§7| §70.1s"), out);
		assertFalse(out.contains("reloaded"), out);
	}

	@Test
	void reloadCompleteSaysSoPlaysItsSoundAndTakesTheMarkAway() {
		run(RIFLE);
		run("shoot Steve", "tick 5", "reload Steve");
		// After 20 ticks the reload is done: the name shows 30 rounds without the mark, and the
		// skin is back to durability 0.
		String out = run("tick 20", "inv Steve");
		assertTrue(out.contains("[actionbar Steve] §aRifle reloaded"), out);
		assertTrue(out.contains("[sound Steve] BLOCK_IRON_DOOR_CLOSE 1.0 1.0"), out);
		assertTrue(out.contains("[inv Steve] slot 0 292:0 x1 durability 0 name \"§eRifle «30»\""), out);
		// Once the reload is complete, no more bars are drawn.
		assertFalse(run("tick 4").contains("Reloading"));
	}

	@Test
	void skinVisualReloadShowsTheBarAndMessageOfTheSkin() {
		run(RIFLE);
		// The skin's visual-reload section replaces the bar's colours, its symbol, its symbol
		// count and both messages.
		String section = "Rifle_Default_Visual_Reload.";
		API.s.put(section + "Left_Color", "&b");
		API.s.put(section + "Right_Color", "&8");
		API.s.put(section + "Symbol", "#");
		API.i.put(section + "Symbol_Amount", 2);
		API.s.put(section + "Reload_Message.Action_Bar", "#BAR#");
		API.s.put(section + "Reload_Complete_Message.Action_Bar", "skin reload done");
		API.b.put("Rifle.Skin.Change_Visual_Reload", true);
		try {
			String out = run("shoot Steve", "tick 5", "reload Steve", "tick 22");
			assertTrue(out.contains("[actionbar Steve] §b#§8#"), out);
			assertTrue(out.contains("[actionbar Steve] skin reload done"), out);
		} finally {
			API.b.remove("Rifle.Skin.Change_Visual_Reload");
		}
	}
}
