// Stand-in host: the in-memory server behind the Bukkit API stand-in.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

class HostArmorStand extends HostLiving implements ArmorStand {
	boolean visible = true, gravity = true;
	ItemStack helmet;

	HostArmorStand(Location loc) { super(EntityType.ARMOR_STAND, loc); }
	@Override public void setVisible(boolean b) { visible = b; }
	/**
	 * This is only stored; nothing in this host makes an entity fall.
	 */
	@Override public void setGravity(boolean b) { gravity = b; }
	@Override public ItemStack getHelmet() { return helmet; }
	@Override public void setHelmet(ItemStack item) { helmet = item == null ? null : item.clone(); }
}
