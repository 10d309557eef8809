// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.potion;

public final class PotionEffectType {
	/**
	 * Only these five types exist, unlike Bukkit's full set.
	 */
	public static final PotionEffectType SPEED = new PotionEffectType("SPEED"), SLOW = new PotionEffectType("SLOW"),
			NIGHT_VISION = new PotionEffectType("NIGHT_VISION"), BLINDNESS = new PotionEffectType("BLINDNESS"),
			INVISIBILITY = new PotionEffectType("INVISIBILITY");
	private final String name;

	private PotionEffectType(String name) { this.name = name; }
	public String getName() { return name; }
	@Override public String toString() { return name; }
}
