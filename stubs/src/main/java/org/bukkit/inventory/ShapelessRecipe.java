// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.material.MaterialData;

public class ShapelessRecipe implements Recipe {
	private final ItemStack result;
	private final List<MaterialData> ingredients = new ArrayList<>();

	public ShapelessRecipe(ItemStack result) { this.result = result.clone(); }
	/**
	 * No cap of nine ingredients here; Bukkit throws past it.
	 */
	public ShapelessRecipe addIngredient(int count, MaterialData data) { for (int i = 0; i < count; i++) ingredients.add(data); return this; }
	public List<MaterialData> getIngredientList() { return new ArrayList<>(ingredients); }
	@Override public ItemStack getResult() { return result.clone(); }
}
