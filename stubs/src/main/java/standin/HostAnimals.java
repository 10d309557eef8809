// Stand-in host: the in-memory server behind the Bukkit API stand-in.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.Animals;
import org.bukkit.entity.EntityType;

public class HostAnimals extends HostCreature implements Animals {
	public HostAnimals(EntityType type, Location loc) { super(type, loc); }
}
