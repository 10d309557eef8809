// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;
import org.bukkit.Material;
import org.bukkit.material.MaterialData;

public class ShapedRecipe implements Recipe {
	private final ItemStack result;
	private String[] shape;
	private final Map<Character, MaterialData> ingredients = new HashMap<>();

	public ShapedRecipe(ItemStack result) { this.result = result.clone(); }
	public ShapedRecipe shape(String... rows) { shape = rows.clone(); return this; }
	/**
	 * Takes any key, even one absent from the shape, where Bukkit throws.
	 */
	public ShapedRecipe setIngredient(char key, MaterialData data) { ingredients.put(key, data); return this; }
	public ShapedRecipe setIngredient(char key, Material m) { return setIngredient(key, new MaterialData(m, (byte) 0)); }
	public String[] getShape() { return shape.clone(); }
	public Map<Character, MaterialData> getIngredientMap() { return new HashMap<>(ingredients); }
	@Override public ItemStack getResult() { return result.clone(); }
}
