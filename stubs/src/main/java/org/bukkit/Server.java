// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	Collection<? extends Player> getOnlinePlayers();
	Player getPlayer(String name);
	World getWorld(String name);
	List<World> getWorlds();
	Inventory createInventory(InventoryHolder owner, int size, String title);
	boolean addRecipe(Recipe recipe);
	List<Recipe> getRecipesFor(ItemStack result);
	Iterator<Recipe> recipeIterator();
	ConsoleCommandSender getConsoleSender();
	BukkitScheduler getScheduler();
	PluginManager getPluginManager();
}
