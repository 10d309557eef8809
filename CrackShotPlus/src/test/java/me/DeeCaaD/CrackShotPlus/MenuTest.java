/*
 * Tests the skin, attachment, trail, visual-reload and ammo menus by scripted clicks on raw slots.
 * take() pulls an item from an "all" list into hotbar slot 1. layAndAdd() moves it into slot 4 of
 * the open menu and clicks slot 2, where the gun sits at slot 22. Each test checks the actionbar
 * message and the printed inventory. Permission cases use Alex, who has csp.use.all plus any node
 * added, while Steve is op.
 */
package me.DeeCaaD.CrackShotPlus;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Raw slots: a 27-slot menu has the hotbar at 54-62, a 36-slot one at 63-71, a 9-slot one at
 * 36-44, the 18-slot "all" lists at 45-53.
 */
class MenuTest extends ServerTest {

	/**
	 * The printed line of an untouched Rifle with 30 rounds; followed by a newline it means no
	 * lore or NBT comes after it.
	 */
	static final String RIFLE = "292:0 x1 durability 0 name \"§eRifle «30»\"";

	/** The printed lines, each ended by a newline. */
	static String go(String... lines) {
		// The added newline lets a check end on "\n", so a match cannot run on into further NBT or
		// lore.
		return run(lines) + "\n";
	}

	/** Takes the item at the given slot of "/skin all" or "/attachment all" into hotbar slot 1. */
	static String take(String p, String list, int slot) {
		// In the 18-slot list, raw 45 is hotbar slot 0, so raw 46 drops the picked item in hotbar
		// slot 1.
		return go("cmd " + p + " " + list + " all", "click " + p + " " + slot, "click " + p + " 46", "close " + p);
	}

	/** Lays the item of hotbar slot 1 into slot 4 of the open 27-slot menu and clicks slot 2. */
	static String layAndAdd(String p) {
		// In a 27-slot menu raw 54 is hotbar slot 0, so raw 55 picks up the item from hotbar slot
		// 1.
		return go("click " + p + " 55", "click " + p + " 4", "click " + p + " 2");
	}

	@Test
	void skinMenuAppliesAndRemovesASkin() {
		go("join Steve", "op Steve", "give Steve Rifle");
		// Skin list slot 0 holds the Gold skin.
		take("Steve", "skin", 0);
		go("cmd Steve skin");
		// Clicking the filler at 0 and the gun at 22 must leave both in place.
		String out = layAndAdd("Steve") + go("click Steve 0", "click Steve 22", "inv Steve");
		assertTrue(out.contains("[actionbar Steve] §7Successfully changed skin to Gold."), out);
		// The applied skin sets the durability to 1, makes the gun unbreakable and adds Skin=Gold.
		assertTrue(out.contains("[inv Steve] top 22 292:1 x1 durability 1 name \"§eRifle «30»\" unbreakable nbt {Skin=Gold}"), out);
		// the skin item is used up; the filler and the gun stay where they are
		assertFalse(out.contains("top 4 ") || out.contains("cursor") || out.contains("Gold skin"), out);
		assertTrue(out.contains("[inv Steve] top 0 160:7"), out);

		// Slot 6 removes the skin. On close, the gun goes back to slot 0 with durability 0 and the
		// Gold skin item goes to slot 1.
		out = go("click Steve 6", "close Steve", "inv Steve");
		assertTrue(out.contains("[actionbar Steve] §7Successfully changed skin to default."), out);
		assertTrue(out.contains("[inv Steve] slot 0 292:0 x1 durability 0 name \"§eRifle «30»\" unbreakable\n"), out);
		assertTrue(out.contains("[inv Steve] slot 1 292:1 x1 durability 1 name \"Gold skin\" unbreakable"), out);
	}

	@Test
	void skinNeedsItsPermissionAndTheItemComesBack() {
		go("join Alex", "perm Alex csp.use.all", "give Alex Rifle");
		// Skin list slot 1 holds the Camo skin, and Alex lacks its permission.
		take("Alex", "skin", 1);
		go("cmd Alex skin");
		String out = layAndAdd("Alex") + go("inv Alex");
		assertTrue(out.contains("[actionbar Alex] §cYou do not have permission for that."), out);
		// On refusal the skin stays in menu slot 4 and the gun stays unchanged at 22.
		assertTrue(out.contains("[inv Alex] top 4 292:2 x1 durability 2 name \"Camo skin\""), out);
		assertTrue(out.contains("[inv Alex] top 22 " + RIFLE + "\n"), out);

		out = go("close Alex", "inv Alex");
		// Closing gives both items back to the hotbar.
		assertTrue(out.contains("[inv Alex] slot 0 " + RIFLE + "\n"), out);
		assertTrue(out.contains("[inv Alex] slot 1 292:2 x1 durability 2 name \"Camo skin\""), out);
	}

	@Test
	void attachmentMenuAddsUpToTheMaximum() {
		go("join Steve", "op Steve", "give Steve Rifle");
		// Attachment list slots 0 and 1 hold Long_Scope and Headshot_Ammo; both are added in turn.
		take("Steve", "attachment", 0);
		go("cmd Steve attachment");
		String out = layAndAdd("Steve");
		go("close Steve");
		take("Steve", "attachment", 1);
		go("cmd Steve attachment");
		out += layAndAdd("Steve") + go("inv Steve");
		assertTrue(out.contains("[actionbar Steve] §7Successfully added attachment Long_Scope."), out);
		assertTrue(out.contains("[actionbar Steve] §7Successfully added attachment Headshot_Ammo."), out);
		assertTrue(out.contains("[inv Steve] top 22 " + RIFLE + " nbt {Attachments=Long_Scope,Headshot_Ammo}"), out);
		assertFalse(out.contains("top 4 "), out);

		go("close Steve");
		// A third attachment, from list slot 2, is refused; the rifle takes no more than the two
		// here.
		take("Steve", "attachment", 2);
		go("cmd Steve attachment");
		out = layAndAdd("Steve") + go("close Steve", "inv Steve");
		assertTrue(out.contains("[actionbar Steve] §7You can not add more attachments for this gun."), out);
		assertTrue(out.contains("[inv Steve] slot 0 " + RIFLE + " nbt {Attachments=Long_Scope,Headshot_Ammo}"), out);
		// On close the refused Extended clip item comes back to slot 1.
		assertTrue(out.contains("[inv Steve] slot 1 265:0 x1 durability 0 name \"Extended clip\""), out);
	}

	@Test
	void attachmentAlreadyThereDeniedOrWithoutPermissionIsRefused() {
		go("join Alex", "perm Alex csp.use.all", "give Alex Rifle");
		// Alex lacks the node for Headshot_Ammo, so the first add is refused.
		take("Alex", "attachment", 1);
		go("cmd Alex attachment");
		String out = layAndAdd("Alex") + go("inv Alex");
		assertTrue(out.contains("[actionbar Alex] §cYou do not have permission for that."), out);
		assertTrue(out.contains("[inv Alex] top 22 " + RIFLE + "\n"), out);

		// With the node granted, clicking slot 2 again adds the item still lying in slot 4.
		go("perm Alex csp.attachment.Headshot_Ammo", "click Alex 2", "close Alex");
		take("Alex", "attachment", 1);
		go("cmd Alex attachment");
		out = layAndAdd("Alex");
		// A second Headshot_Ammo is refused because the gun already has one.
		assertTrue(out.contains("[actionbar Alex] §7Weapon already has this attachment."), out);

		go("perm Alex csp.attachment.all", "close Alex");
		// Long_Scope is refused because the gun's Headshot_Ammo denies it. It stays in slot 4.
		take("Alex", "attachment", 0);
		go("cmd Alex attachment");
		out = layAndAdd("Alex") + go("inv Alex");
		assertTrue(out.contains("[actionbar Alex] §7You can not add this attachment since Headshot_Ammo denies it."), out);
		assertTrue(out.contains("[inv Alex] top 22 " + RIFLE + " nbt {Attachments=Headshot_Ammo}"), out);
		assertTrue(out.contains("[inv Alex] top 4 102:0 x1 durability 0 name \"Long scope\""), out);
	}

	@Test
	void detachMenuTakesOneOffAndGivesItsItem() {
		go("join Steve", "op Steve", "give Steve Rifle");
		// Adds Long_Scope, then Headshot_Ammo.
		for (int i = 0; i < 2; i++) {
			take("Steve", "attachment", i);
			go("cmd Steve attachment");
			layAndAdd("Steve");
			go("close Steve");
		}
		String out = go("cmd Steve detach_attachment", "inv Steve");
		// Each listed attachment carries its name in an Att tag.
		assertTrue(out.contains("[inv Steve] top 1 262:0 x1 durability 0 name \"Headshot ammo\" nbt {Att=Headshot_Ammo}"), out);
		out = go("click Steve 1", "inv Steve");
		assertTrue(out.contains("[actionbar Steve] §7Successfully removed attachment."), out);
		assertTrue(out.contains("[inv Steve] top 22 " + RIFLE + " nbt {Attachments=Long_Scope}"), out);
		assertFalse(out.contains("top 1 "), out);
		// The removed attachment's item goes to hotbar slot 0 without the Att tag, since the gun
		// is still in the menu.
		assertTrue(out.contains("[inv Steve] slot 0 262:0 x1 durability 0 name \"Headshot ammo\"\n"), out);

		out = go("close Steve", "inv Steve");
		// On close the gun returns to slot 0 and pushes the attachment item to slot 1.
		assertTrue(out.contains("[inv Steve] slot 0 " + RIFLE + " nbt {Attachments=Long_Scope}"), out);
		assertTrue(out.contains("[inv Steve] slot 1 262:0 x1 durability 0 name \"Headshot ammo\""), out);
	}

	@Test
	void trailMenuChoosesAndRemoves() {
		// Trail slot 1 is Flame_Trail; the gun sits at 31 in the 36-slot menu.
		String out = go("join Steve", "op Steve", "give Steve Rifle", "cmd Steve trail", "click Steve 1", "inv Steve");
		assertTrue(out.contains("[actionbar Steve] §7Successfully changed trail to Flame_Trail."), out);
		assertTrue(out.contains("[inv Steve] top 31 " + RIFLE + " nbt {NewTrail=Flame_Trail}"), out);
		// Slot 33 puts the trail back to default, which removes the tag.
		out = go("click Steve 33", "close Steve", "inv Steve");
		assertTrue(out.contains("[actionbar Steve] §7Successfully changed trail to default."), out);
		assertTrue(out.contains("[inv Steve] slot 0 " + RIFLE + "\n"), out);

		// without the trail's node the choice is refused
		out = go("join Alex", "perm Alex csp.use.all", "give Alex Rifle", "cmd Alex trail", "click Alex 0", "close Alex", "inv Alex");
		assertTrue(out.contains("[actionbar Alex] §cYou do not have permission for that."), out);
		assertTrue(out.contains("[inv Alex] slot 0 " + RIFLE + "\n"), out);
	}

	@Test
	void visualReloadMenuChoosesAndRemoves() {
		// Visual-reload slot 1 is Dots_Reload, and slot 29 sets it back to default.
		String out = go("join Steve", "op Steve", "give Steve Rifle", "cmd Steve visual_reload", "click Steve 1", "close Steve", "inv Steve");
		assertTrue(out.contains("[actionbar Steve] §7Successfully changed visual reload to Dots_Reload."), out);
		assertTrue(out.contains("[inv Steve] slot 0 " + RIFLE + " nbt {VisualReload=Dots_Reload}"), out);
		out = go("cmd Steve visual_reload", "click Steve 29", "inv Steve");
		assertTrue(out.contains("[actionbar Steve] §7Successfully changed visual reload to default."), out);
		assertTrue(out.contains("[inv Steve] top 31 " + RIFLE + "\n"), out);
	}

	@Test
	void ammoMenuRemovesTheLoadedAmmo() {
		// Slot 2 empties the 30 loaded rounds into the hotbar while the gun sits at menu slot 4.
		String out = go("join Steve", "op Steve", "give Steve Rifle", "cmd Steve ammo_remove", "click Steve 2", "inv Steve");
		assertTrue(out.contains("[actionbar Steve] §7Successfully removed 30 ammo from gun."), out);
		assertTrue(out.contains("[inv Steve] top 4 292:0 x1 durability 0 name \"§eRifle «0»\""), out);
		assertTrue(out.contains("[inv Steve] slot 0 341:0 x30"), out);
		// Slot 6 refuses when the gun holds no rounds, and on close the rounds stay in slot 1.
		out = go("click Steve 6", "close Steve", "inv Steve");
		assertTrue(out.contains("[actionbar Steve] §7Not enough ammo."), out);
		assertTrue(out.contains("[inv Steve] slot 0 292:0 x1 durability 0 name \"§eRifle «0»\""), out);
		assertTrue(out.contains("[inv Steve] slot 1 341:0 x30"), out);
	}

	@Test
	void ammoRemovingNeedsTheUsagePermission() {
		// Alex has no permission at all, so nothing leaves the gun and no rounds appear.
		String out = go("join Alex", "give Alex Rifle", "cmd Alex ammo_remove", "click Alex 2", "close Alex", "inv Alex");
		assertTrue(out.contains("[actionbar Alex] §cYou do not have permission for that."), out);
		assertTrue(out.contains("[inv Alex] slot 0 " + RIFLE + "\n"), out);
		assertFalse(out.contains("341:0"), out);
	}
}
