// Stand-in host: the in-memory server behind the Bukkit API stand-in.
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.util.Vector;

public class HostPlayer extends HostLiving implements Player {
	final String name;
	final PlayerInventory inventory = new PlayerInventory(this);
	final Inventory crafting = new Inventory(this, 5, "container.crafting");
	InventoryView view;
	ItemStack cursor;
	boolean sneaking, sprinting;

	public HostPlayer(String name, Location loc) { super(EntityType.PLAYER, loc); this.name = name; }
	static HostServer server() { return (HostServer) Bukkit.getServer(); }
	@Override public String getName() { return name; }
	@Override public Player getPlayer() { return this; }
	@Override public void sendMessage(String m) { Console.print("[chat " + name + "] " + m); }
	@Override public boolean hasPermission(String node) { return server().hasPermission(name, node); }
	@Override public boolean isOp() { return server().ops.contains(name); }
	@Override public void setOp(boolean op) { if (op) server().ops.add(name); else server().ops.remove(name); }
	public void permission(String node, boolean granted) {
		if (granted) server().perms.computeIfAbsent(name, k -> new HashSet<>()).add(node);
		else if (server().perms.containsKey(name)) server().perms.get(name).remove(node);
	}
	@Override public void playSound(Location l, String sound, float volume, float pitch) { Console.print("[sound " + name + "] " + sound + " " + volume + " " + pitch); }
	@Override public Scoreboard getScoreboard() { return server().scoreboard; }
	@Override public boolean isSneaking() { return sneaking; }
	@Override public void setSneaking(boolean b) { sneaking = b; }
	@Override public boolean isSprinting() { return sprinting; }
	@Override public void setSprinting(boolean b) { sprinting = b; }
	/**
	 * This does nothing here, where Bukkit resends the inventory to the player's client.
	 */
	@Override public void updateInventory() {}
	@Override public PlayerInventory getInventory() { return inventory; }
	// without an opened inventory the player's own view: crafting grid 0-4, armour 5-8, then 9-35 and the hotbar at 36-44
	@Override public InventoryView getOpenInventory() { return view != null ? view : new InventoryView(crafting, this, 9); }
	@Override public InventoryView openInventory(Inventory inv) {
		if (view != null) closeInventory();
		return view = new InventoryView(inv, this, inv.getSize());
	}
	@Override public void closeInventory() {
		Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(getOpenInventory()));
		view = null;
		if (cursor != null)
			for (ItemStack s : inventory.addItem(cursor).values()) getWorld().dropItem(loc, s);
		cursor = null;
	}
	@Override public ItemStack getItemOnCursor() {
		if (cursor != null && (cursor.getTypeId() == 0 || cursor.getAmount() <= 0)) cursor = null;
		return cursor;
	}
	@Override public void setItemOnCursor(ItemStack item) { cursor = item == null || item.getTypeId() == 0 ? null : item.clone(); }
	@Override public void setVelocity(Vector v) {
		PlayerVelocityEvent ev = new PlayerVelocityEvent(this, v.clone());
		Bukkit.getPluginManager().callEvent(ev);
		if (!ev.isCancelled()) super.setVelocity(ev.getVelocity());
	}
	// a dead player drops the inventory and comes back at the spawn with full health
	@Override void die() {
		List<ItemStack> drops = new ArrayList<>();
		for (ItemStack s : inventory.getContents()) if (s != null) drops.add(s.clone());
		if (inventory.getHelmet() != null) drops.add(inventory.getHelmet().clone());
		Console.print("[death] " + name + (killer == null ? "" : " killed by " + killer.getName()));
		Bukkit.getPluginManager().callEvent(new PlayerDeathEvent(this, drops));
		inventory.clear();
		inventory.setHelmet(null);
		for (ItemStack s : drops) getWorld().dropItem(loc, s);
		effects.clear();
		fireTicks = 0;
		killer = null;
		health = maxHealth;
		loc = Host.spawn();
		Console.print("[respawn] " + name);
	}
	@Override public String toString() { return name; }
}
