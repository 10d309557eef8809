// Stand-in for CraftBukkit of one revision (REV): only what the plugin and the host call.
package org.bukkit.craftbukkit.REV.entity;

public interface CraftEntity {
	net.minecraft.server.REV.Entity getHandle();
}
