// Stand-in for CraftBukkit of one revision (REV): only what the plugin and the host call.
package org.bukkit.craftbukkit.REV.entity;

import net.minecraft.server.REV.EntityInsentient;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;

public class CraftCreature extends standin.HostCreature implements CraftEntity {
	final EntityInsentient handle = new EntityInsentient(this);

	public CraftCreature(EntityType type, Location loc) {
		super(type, loc);
	}

	@Override
	public EntityInsentient getHandle() {
		return handle;
	}
}
