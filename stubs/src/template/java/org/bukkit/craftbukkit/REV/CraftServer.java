// Stand-in for CraftBukkit of one revision (REV): only what the plugin and the host call.
package org.bukkit.craftbukkit.REV;

import org.bukkit.Location;
import org.bukkit.craftbukkit.REV.entity.CraftAnimals;
import org.bukkit.craftbukkit.REV.entity.CraftCreature;
import org.bukkit.craftbukkit.REV.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import standin.HostCreature;
import standin.HostPlayer;

/** The server of this revision: the plugin reads the revision from this class's package. */
public class CraftServer extends standin.HostServer {
	@Override
	public HostPlayer newPlayer(String name, Location loc) {
		return new CraftPlayer(name, loc);
	}

	@Override
	public HostCreature newCreature(EntityType type, Location loc) {
		return type == EntityType.PIG || type == EntityType.COW ? new CraftAnimals(type, loc) : new CraftCreature(type, loc);
	}
}
