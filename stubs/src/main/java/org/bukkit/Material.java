// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

public enum Material {
	AIR(0), STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4), WOOD(5), BEDROCK(7), WATER(8), SAND(12), GRAVEL(13), LOG(17),
	LEAVES(18), SPONGE(19), GLASS(20), WOOL(35), GOLD_BLOCK(41), IRON_BLOCK(42), BRICK(45), TNT(46), OBSIDIAN(49), CHEST(54),
	DIAMOND_BLOCK(57), WORKBENCH(58), ICE(79), PUMPKIN(86), GLOWSTONE(89), STAINED_GLASS(95), THIN_GLASS(102),
	STAINED_CLAY(159), STAINED_GLASS_PANE(160), BARRIER(166), IRON_SPADE(256, 1), FLINT_AND_STEEL(259, 1), BOW(261, 1),
	ARROW(262), COAL(263), DIAMOND(264), IRON_INGOT(265), GOLD_INGOT(266), IRON_SWORD(267, 1), WOOD_SWORD(268, 1),
	STONE_SWORD(272, 1), DIAMOND_SWORD(276, 1), STICK(280), GOLD_SWORD(283, 1), STRING(287), FEATHER(288), SULPHUR(289),
	WOOD_HOE(290, 1), STONE_HOE(291, 1), IRON_HOE(292, 1), DIAMOND_HOE(293, 1), GOLD_HOE(294, 1), SEEDS(295), FLINT(318),
	REDSTONE(331), SNOW_BALL(332, 16), LEATHER(334), CLAY_BALL(337), PAPER(339), BOOK(340), SLIME_BALL(341), EGG(344, 16),
	COMPASS(345), WATCH(347), GLOWSTONE_DUST(348), INK_SACK(351), BONE(352), SUGAR(353), SHEARS(359, 1), BLAZE_ROD(369),
	GOLD_NUGGET(371), FIREBALL(385), EMERALD(388), SKULL_ITEM(397), NETHER_STAR(399), QUARTZ(406), PRISMARINE_SHARD(409),
	NAME_TAG(421, 1);

	private static final Map<Integer, Material> BY_ID = new HashMap<>();
	static { for (Material m : values()) BY_ID.put(m.id, m); }
	private final int id, maxStack;

	Material(int id) { this(id, 64); }
	Material(int id, int maxStack) { this.id = id; this.maxStack = maxStack; }
	public int getId() { return id; }
	public int getMaxStackSize() { return maxStack; }
	public static Material getMaterial(int id) { return BY_ID.get(id); }
	/**
	 * Upper-cases the name first in this stub, so "stone" finds STONE, where Bukkit's getMaterial
	 * matches only the exact name and gives null.
	 */
	public static Material getMaterial(String name) { try { return valueOf(name.toUpperCase()); } catch (IllegalArgumentException e) { return null; } }
}
