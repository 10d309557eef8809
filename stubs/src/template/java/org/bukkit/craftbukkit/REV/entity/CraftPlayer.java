// Stand-in for CraftBukkit of one revision (REV): only what the plugin and the host call.
package org.bukkit.craftbukkit.REV.entity;

import net.minecraft.server.REV.EntityPlayer;
import org.bukkit.Location;

public class CraftPlayer extends standin.HostPlayer implements CraftEntity {
	final EntityPlayer handle = new EntityPlayer(this);

	public CraftPlayer(String name, Location loc) {
		super(name, loc);
	}

	@Override
	public EntityPlayer getHandle() {
		return handle;
	}
}
