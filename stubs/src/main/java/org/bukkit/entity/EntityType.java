// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.entity;

public enum EntityType {
	PLAYER, ZOMBIE, PIG, COW, ARMOR_STAND, DROPPED_ITEM, SNOWBALL, ARROW, EGG
}
