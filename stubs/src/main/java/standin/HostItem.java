// Stand-in host: the in-memory server behind the Bukkit API stand-in.
package standin;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Items never despawn here, where a server removes them after 6000 ticks.
 */
class HostItem extends HostEntity implements Item {
	ItemStack stack;
	int pickupDelay;

	HostItem(Location loc, ItemStack stack, int pickupDelay) { super(EntityType.DROPPED_ITEM, loc); this.stack = stack; this.pickupDelay = pickupDelay; }
	@Override public ItemStack getItemStack() { return stack; }
	@Override public void setItemStack(ItemStack s) { stack = s.clone(); }
	@Override public int getPickupDelay() { return pickupDelay; }
	@Override public void setPickupDelay(int t) { pickupDelay = t; }
	// a player whose reach covers the item picks it up once the delay is over and a slot is free
	@Override void tick() {
		super.tick();
		if (pickupDelay > 0 && --pickupDelay > 0) return;
		for (Player p : getWorld().getPlayers()) {
			Location o = p.getLocation();
			if (dead || p.isDead() || Math.abs(o.getX() - loc.getX()) > 1.3 || Math.abs(o.getZ() - loc.getZ()) > 1.3
					|| loc.getY() < o.getY() - 0.5 || loc.getY() > o.getY() + 2.3 || p.getInventory().firstEmpty() < 0) continue;
			PlayerPickupItemEvent ev = new PlayerPickupItemEvent(p, this);
			Bukkit.getPluginManager().callEvent(ev);
			if (ev.isCancelled()) continue;
			ItemStack left = p.getInventory().addItem(stack).get(0);
			if (left == null) remove();
			else stack = left;
		}
	}
}
