// Stand-in for the Minecraft server internals of one revision (REV): only what the plugin calls.
package net.minecraft.server.REV;

/** A server item: the Bukkit item it was copied from (type, amount, meta) plus its own tag. */
public class ItemStack {
	public final org.bukkit.inventory.ItemStack item;
	NBTTagCompound tag;

	public ItemStack(org.bukkit.inventory.ItemStack item, NBTTagCompound tag) {
		this.item = item;
		this.tag = tag;
	}

	public NBTTagCompound getTag() {
		return tag;
	}

	public void setTag(NBTTagCompound tag) {
		this.tag = tag;
	}
}
