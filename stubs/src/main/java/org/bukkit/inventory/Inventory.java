// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {
	protected final ItemStack[] items;
	private final InventoryHolder holder;
	private final String title;

	public Inventory(InventoryHolder holder, int size, String title) { this.holder = holder; items = new ItemStack[size]; this.title = title; }
	public int getSize() { return items.length; }
	public String getName() { return title; }
	public String getTitle() { return title; }
	public InventoryHolder getHolder() { return holder; }
	// the slot's own stack: changing it changes the slot; null when empty
	public ItemStack getItem(int i) {
		if (items[i] != null && (items[i].getTypeId() == 0 || items[i].getAmount() <= 0)) items[i] = null;
		return items[i];
	}
	public void setItem(int i, ItemStack item) { items[i] = item == null || item.getTypeId() == 0 ? null : item.clone(); }
	public ItemStack[] getContents() {
		ItemStack[] r = new ItemStack[items.length];
		for (int i = 0; i < r.length; i++) r[i] = getItem(i);
		return r;
	}
	public void setContents(ItemStack[] contents) {
		// An array longer than the inventory has its extra entries ignored here, unlike Bukkit,
		// which rejects it with an IllegalArgumentException.
		for (int i = 0; i < items.length; i++) setItem(i, i < contents.length ? contents[i] : null);
	}
	public int firstEmpty() {
		for (int i = 0; i < items.length; i++) if (getItem(i) == null) return i;
		return -1;
	}
	public void clear() { java.util.Arrays.fill(items, null); }
	public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int n = 0; n < stacks.length; n++) {
			ItemStack s = stacks[n].clone();
			int max = s.getMaxStackSize();
			for (int i = 0; i < items.length && s.getAmount() > 0; i++) {
				ItemStack t = getItem(i);
				if (t != null && t.isSimilar(s) && t.getAmount() < max) {
					int k = Math.min(max - t.getAmount(), s.getAmount());
					t.setAmount(t.getAmount() + k);
					s.setAmount(s.getAmount() - k);
				}
			}
			for (int i = firstEmpty(); i >= 0 && s.getAmount() > 0; i = firstEmpty()) {
				ItemStack t = s.clone();
				t.setAmount(Math.min(max, s.getAmount()));
				items[i] = t;
				s.setAmount(s.getAmount() - t.getAmount());
			}
			if (s.getAmount() > 0) left.put(n, s);
		}
		return left;
	}
}
