// Stand-in host: the in-memory server behind the Bukkit API stand-in.
package standin;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.Scoreboard;

public abstract class HostServer implements Server {
	final World world = new World("world");
	final Map<String, HostPlayer> online = new LinkedHashMap<>();
	final Map<String, HostPlayer> offline = new HashMap<>();
	final List<Recipe> recipes = new ArrayList<>();
	final BukkitScheduler scheduler = new BukkitScheduler();
	final PluginManager plugins = new PluginManager();
	final Set<String> ops = new HashSet<>();
	final Map<String, Set<String>> perms = new HashMap<>();
	final Scoreboard scoreboard = new Scoreboard();
	File dir;
	final ConsoleCommandSender console = new ConsoleCommandSender() {
		@Override public String getName() { return "CONSOLE"; }
		@Override public void sendMessage(String m) { Console.print("[console] " + m); }
		@Override public boolean hasPermission(String node) { return true; }
		@Override public boolean isOp() { return true; }
		@Override public void setOp(boolean op) {}
	};

	public abstract HostPlayer newPlayer(String name, Location loc);
	public abstract HostCreature newCreature(EntityType type, Location loc);

	@Override public Collection<? extends Player> getOnlinePlayers() { return Collections.unmodifiableCollection(new ArrayList<>(online.values())); }
	/**
	 * This is an exact, case-sensitive lookup. Bukkit's getPlayer(String) also matches a name
	 * prefix, ignoring case.
	 */
	@Override public Player getPlayer(String name) { return online.get(name); }
	@Override public World getWorld(String name) { return world.getName().equals(name) ? world : null; }
	@Override public List<World> getWorlds() { return Collections.singletonList(world); }
	@Override public Inventory createInventory(InventoryHolder owner, int size, String title) { return new Inventory(owner, size, title); }
	@Override public boolean addRecipe(Recipe r) { return recipes.add(r); }
	@Override public List<Recipe> getRecipesFor(ItemStack result) {
		List<Recipe> r = new ArrayList<>();
		for (Recipe x : recipes)
			if (x.getResult().getTypeId() == result.getTypeId() && (result.getDurability() == -1 || x.getResult().getDurability() == result.getDurability())) r.add(x);
		return r;
	}
	@Override public Iterator<Recipe> recipeIterator() { return recipes.iterator(); }
	@Override public ConsoleCommandSender getConsoleSender() { return console; }
	@Override public BukkitScheduler getScheduler() { return scheduler; }
	@Override public PluginManager getPluginManager() { return plugins; }

	// host-only
	public World world() { return world; }
	public File dir() { return dir; }
	boolean hasPermission(String name, String node) { return ops.contains(name) || perms.getOrDefault(name, Collections.emptySet()).contains(node); }
	void tick() {
		scheduler.tick();
		for (Entity e : world.getEntities()) if (!e.isDead()) ((HostEntity) e).tick();
	}
}
