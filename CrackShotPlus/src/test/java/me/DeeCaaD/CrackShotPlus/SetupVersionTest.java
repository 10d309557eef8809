/*
 * Loads each server revision's SetupVersion class by name and checks that its NBT helpers agree. A
 * tag that is set reads back, and the item passed in stays unchanged. Attachments holds a
 * comma-separated list: addNBTValue appends to it and gives null for a duplicate, while
 * removeNBTValue takes out only a whole entry, from the start, middle or end, and drops the tag
 * along with its last entry.
 */
package me.DeeCaaD.CrackShotPlus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import me.DeeCaaD.CrackShotPlus.Packets.SetupVersion;

class SetupVersionTest {

	@ParameterizedTest
	@ValueSource(strings = {"1_8_R1", "1_8_R2", "1_8_R3", "1_9_R1", "1_9_R2", "1_10_R1", "1_11_R1"})
	void nbtHelpersRoundTrip(String revision) throws Exception {
		// The class name is built from the revision, so "1_8_R3" gives SetupVersion_1_8_R3; each
		// class needs a public no-argument constructor.
		SetupVersion nms = (SetupVersion) Class.forName("me.DeeCaaD.CrackShotPlus.Packets.SetupVersion_" + revision)
				.getConstructor().newInstance();
		ItemStack gun = new ItemStack(org.bukkit.Material.IRON_HOE);
		assertFalse(nms.hasNBT(gun, "Skin"));
		assertNull(nms.getNBT(gun, "Skin"));

		ItemStack skinned = nms.setNBT(gun, "Skin", "Gold");
		assertEquals("Gold", nms.getNBT(skinned, "Skin"));
		assertTrue(nms.hasNBT(skinned, "Skin"));
		assertFalse(nms.hasNBT(gun, "Skin"), "the passed item stays as it was");
		assertFalse(nms.hasNBT(nms.removeNBT(skinned, "Skin"), "Skin"));

		ItemStack three = nms.addNBTValue(nms.addNBTValue(nms.addNBTValue(skinned, "Attachments", "scope"),
				"Attachments", "grip"), "Attachments", "laser");
		assertEquals("scope,grip,laser", nms.getNBT(three, "Attachments"));
		assertNull(nms.addNBTValue(three, "Attachments", "grip"), "an attachment already there");
		assertEquals("scope,laser", nms.getNBT(nms.removeNBTValue(three, "Attachments", "grip"), "Attachments"));
		assertEquals("scope,grip", nms.getNBT(nms.removeNBTValue(three, "Attachments", "laser"), "Attachments"));
		assertEquals("grip,laser", nms.getNBT(nms.removeNBTValue(three, "Attachments", "scope"), "Attachments"));
		ItemStack longer = nms.addNBTValue(nms.addNBTValue(gun, "Attachments", "long_scope"), "Attachments", "grip");
		// "scope" is part of "long_scope" but is not an entry of its own, so the list stays as it
		// was.
		assertEquals("long_scope,grip", nms.getNBT(nms.removeNBTValue(longer, "Attachments", "scope"), "Attachments"),
				"only a whole entry is taken out");
		ItemStack one = nms.addNBTValue(gun, "Attachments", "scope");
		assertFalse(nms.hasNBT(nms.removeNBTValue(one, "Attachments", "scope"), "Attachments"));
		assertEquals("Gold", nms.getNBT(three, "Skin"));
	}
}
