/*
 * Implements SetupVersion against the 1_9_R2 server classes. It sends raw packets to players
 * (entity destroy, block-break animation, action-bar chat and titles), stores comma-separated
 * string lists in item NBT tags, adds a movement-speed attribute modifier and steers mobs through
 * their navigation. Each method that edits NBT converts the item with CraftItemStack.asNMSCopy,
 * edits the tag compound and returns the result of asBukkitCopy, so callers must use the returned
 * item. addNBTValue and removeNBTValue read the current list through getNBT before editing it.
 */
package me.DeeCaaD.CrackShotPlus.Packets;

import java.util.Random;

import net.minecraft.server.v1_9_R2.BlockPosition;
import net.minecraft.server.v1_9_R2.ChatComponentText;
import net.minecraft.server.v1_9_R2.EntityInsentient;
import net.minecraft.server.v1_9_R2.IChatBaseComponent;
import net.minecraft.server.v1_9_R2.NBTTagCompound;
import net.minecraft.server.v1_9_R2.NBTTagDouble;
import net.minecraft.server.v1_9_R2.NBTTagInt;
import net.minecraft.server.v1_9_R2.NBTTagList;
import net.minecraft.server.v1_9_R2.NBTTagLong;
import net.minecraft.server.v1_9_R2.NBTTagString;
import net.minecraft.server.v1_9_R2.PacketPlayOutBlockBreakAnimation;
import net.minecraft.server.v1_9_R2.PacketPlayOutChat;
import net.minecraft.server.v1_9_R2.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_9_R2.PacketPlayOutTitle;
import net.minecraft.server.v1_9_R2.PathEntity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_9_R2.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_9_R2.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_9_R2.inventory.CraftItemStack;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SetupVersion_1_9_R2 implements SetupVersion{

	public ItemStack getHand(Player player) {
		return player.getInventory().getItemInMainHand();
	}

	public void InvisibleProjectile(Entity entity) {
		// The destroy packet goes to every online player, including the shooter, so no client
		// draws the entity while the server keeps simulating it.
		for (Player all : Bukkit.getServer().getOnlinePlayers()) {
			PacketPlayOutEntityDestroy destroyPacket = new PacketPlayOutEntityDestroy(new int[] { entity.getEntityId() });
			((CraftPlayer) all).getHandle().playerConnection.sendPacket(destroyPacket);
		}
	}

	public void BlockBreakAnimation(Block b, int stage) {

		Random random = new Random();
		// A new id from 0 to 999 is drawn on each call and shared by the packets sent to all
		// players in that call.
		int id = random.nextInt(1000);

		Location loc = b.getLocation();

		for (Player p : Bukkit.getServer().getOnlinePlayers()) {
			PacketPlayOutBlockBreakAnimation packet = new PacketPlayOutBlockBreakAnimation(id,
					new BlockPosition(loc.getX(), loc.getY(), loc.getZ()), stage);
			((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
		}
	}

	public void ActionBarMessage(Player p, String message) {
		// Chat position byte 2 puts the text on the action bar, and every "&" becomes a "§" colour
		// code, so "&aReady" shows as a green "Ready".
		PacketPlayOutChat chatPacket = new PacketPlayOutChat(new ChatComponentText(message.replaceAll("&", "§")), (byte) 2);
		((CraftPlayer) p).getHandle().playerConnection.sendPacket(chatPacket);
	}

	public void sendTitleAndSubtitle(Player player, String title, String subtitle, int fadeInTime, int showTime) {

		// When only a subtitle is given, an empty title is sent along with it so the subtitle
		// still has a title to accompany.
		if (title == null && subtitle != null) {
			title = "";
		}
		if (title != null) {
			// Backslashes are escaped before quotes, so the backslashes added for the quotes are
			// not doubled; say "Hi" becomes {"text": "say \"Hi\""}.
			IChatBaseComponent chatTitle = IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + title.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
			PacketPlayOutTitle titlePacket = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE, chatTitle);
			((CraftPlayer) player).getHandle().playerConnection.sendPacket(titlePacket);
		}
		if (subtitle != null) {
			IChatBaseComponent chatSubtitle = IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + subtitle.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
			PacketPlayOutTitle subtitlePacket = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.SUBTITLE, chatSubtitle);
			((CraftPlayer) player).getHandle().playerConnection.sendPacket(subtitlePacket);
		}
		// fadeInTime is passed as both fade-in and fade-out, and this packet is sent even when
		// title and subtitle are both null.
		PacketPlayOutTitle packetPlayOutTimes = new PacketPlayOutTitle(fadeInTime, showTime, fadeInTime);
		((CraftPlayer) player).getHandle().playerConnection.sendPacket(packetPlayOutTimes);
	}

	// Add Nbt Value
	public ItemStack addNBTValue(ItemStack item, String tag, String value) {
		net.minecraft.server.v1_9_R2.ItemStack nmsStack = CraftItemStack.asNMSCopy(item);
		NBTTagCompound nbtTag = nmsStack.getTag();
		
		if (nbtTag == null) {
			nmsStack.setTag(new NBTTagCompound());
			nbtTag = nmsStack.getTag();
		}
		// The tag holds a comma-separated list; for "scope,grip", adding "laser" stores
		// "scope,grip,laser".
		if(!nbtTag.hasKey(tag))
		{
			nbtTag.setString(tag, value);
		}
		else {
			String OldAttach = getNBT(item, tag);
			
			// Wrapping both strings in commas matches whole entries only: ",scope,grip," contains
			// ",grip," and the method returns null, while adding "gr" goes on to store
			// "scope,grip,gr".
			if(("," + OldAttach + ",").contains("," + value + ",")) return null;
			
			nbtTag.setString(tag, OldAttach + "," + value);
		}

		nmsStack.setTag(nbtTag);
		return CraftItemStack.asBukkitCopy(nmsStack);
	}

	// Remove Nbt Value
	public ItemStack removeNBTValue(ItemStack item, String tag, String value) {
		net.minecraft.server.v1_9_R2.ItemStack nmsStack = CraftItemStack.asNMSCopy(item);
		NBTTagCompound nbtTag = nmsStack.getTag();
		if (nbtTag == null) {
			nmsStack.setTag(new NBTTagCompound());
			nbtTag = nmsStack.getTag();
		}
		
		// If the tag is absent or the value is not one of its entries, the returned copy carries
		// the same tags.
		if(nbtTag.hasKey(tag))
		{
			String OldVal = getNBT(item, tag);
			if(("," + OldVal + ",").contains("," + value + ","))
			{
				String OldAttach = OldVal;
				// Attachments are kept as one comma-separated string, for example
				// "scope,grip,laser"; removing "scope" matches "scope," here and leaves
				// "grip,laser".
				if(OldAttach.startsWith(value + ",") && !OldAttach.equalsIgnoreCase(value))
				{
					OldAttach = OldVal.substring(value.length() + 1);
				}
				else if(OldAttach.equalsIgnoreCase(value))
				{
					// A list made only of this value is marked with "null" so the check below
					// removes the whole tag instead of storing an empty string.
					OldAttach = "null";
				}
				else if(OldAttach.endsWith("," + value) && !OldAttach.contains("," + value + ","))
				{
					// Last entry: removing "grip" from "scope,grip" keeps the first 10 - 4 - 1 = 5
					// characters, giving "scope".
					OldAttach = OldVal.substring(0, OldVal.length() - value.length() - 1);
				}
				else if(OldAttach.contains("," + value + ","))
				{
					// Middle entry: ",grip," in "scope,grip,laser" collapses to a single comma,
					// giving "scope,laser".
					OldAttach = OldAttach.replace("," + value + ",", ",");
				}


				if(!OldAttach.equalsIgnoreCase("null"))
					nbtTag.setString(tag, OldAttach);
				else nbtTag.remove(tag);
			}
		}

		nmsStack.setTag(nbtTag);
		return CraftItemStack.asBukkitCopy(nmsStack);
	}

	// Set Nbt Value
	public ItemStack setNBT(ItemStack item, String tag, String value) {
		net.minecraft.server.v1_9_R2.ItemStack nmsStack = CraftItemStack.asNMSCopy(item);
		NBTTagCompound nbtTag = nmsStack.getTag();
		
		if (nbtTag == null) {
			nmsStack.setTag(new NBTTagCompound());
			nbtTag = nmsStack.getTag();
		}
		// The whole value is overwritten, so any list built by addNBTValue is replaced.
		nbtTag.setString(tag, value);
		nmsStack.setTag(nbtTag);

		return CraftItemStack.asBukkitCopy(nmsStack);
	}

	// Remove Nbt
	public ItemStack removeNBT(ItemStack item, String tag) {
		net.minecraft.server.v1_9_R2.ItemStack nmsStack = CraftItemStack.asNMSCopy(item);
		NBTTagCompound nbtTag = nmsStack.getTag();
		
		if (nbtTag == null) {
			nmsStack.setTag(new NBTTagCompound());
			nbtTag = nmsStack.getTag();
		}
		
		// A missing tag is not an error; an item is still returned.
		if(nbtTag.hasKey(tag))
		{
			nbtTag.remove(tag);
		}
		
		nmsStack.setTag(nbtTag);
		return CraftItemStack.asBukkitCopy(nmsStack);
	}

	// Get Nbt Value
	public String getNBT(ItemStack item, String tag) {
		net.minecraft.server.v1_9_R2.ItemStack nmsStack = CraftItemStack.asNMSCopy(item);
		NBTTagCompound nbtTag = nmsStack.getTag();
		// Returns null both when the item has no tag compound and when the key is absent.
		if (nbtTag != null && nbtTag.hasKey(tag)) {
			return nbtTag.getString(tag);
		}
		return null;
	}

	// Check for Nbt or empty item
	public boolean hasNBT(ItemStack item, String tag) {
		// Null and AIR items return false before any conversion is done.
		if((item != null))
			if(!(item.getType() == Material.AIR))
			{
				net.minecraft.server.v1_9_R2.ItemStack nmsStack = CraftItemStack.asNMSCopy(item);
				NBTTagCompound nbtTag = nmsStack.getTag();
				if (nbtTag != null && nbtTag.hasKey(tag)) {
					return true;
				}
			}
		return false;
	}

	/**
	 * Adjust item's weight
	 */
	public ItemStack WeightGun(ItemStack item, double weight)
	{
		net.minecraft.server.v1_9_R2.ItemStack nmsStack = CraftItemStack.asNMSCopy(item);
		NBTTagCompound nbtTag = nmsStack.getTag();
		
		if (nbtTag == null) {
			nmsStack.setTag(new NBTTagCompound());
			nbtTag = nmsStack.getTag();
		}
		
		NBTTagCompound speed = new NBTTagCompound();
		NBTTagList modifiers = new NBTTagList();
		// Operation 0 adds Amount straight to movement speed, so a negative weight slows the
		// holder.
		speed.set("AttributeName", new NBTTagString("generic.movementSpeed"));
		speed.set("Name", new NBTTagString("generic.movementSpeed"));
		speed.set("Amount", new NBTTagDouble(weight));
		speed.set("Operation", new NBTTagInt(0));

		// Fixed UUID parts for the modifier
		speed.set("UUIDLeast", new NBTTagLong(894654L));
		speed.set("UUIDMost", new NBTTagLong(2872L));

		// The modifier only takes effect while the item is in the main hand.
		speed.set("Slot", new NBTTagString("mainhand"));

		modifiers.add(speed);

		// This replaces the whole AttributeModifiers list, so any modifiers the item had before
		// are dropped.
		nbtTag.set("AttributeModifiers", modifiers);

		nmsStack.setTag(nbtTag);

		return CraftItemStack.asBukkitCopy(nmsStack);
	}

	public void setItemInHand(Player player, ItemStack item) {
		player.getInventory().setItemInMainHand(new ItemStack(Material.AIR));
		player.getInventory().setItemInMainHand(item);
	}
	
	@SuppressWarnings("deprecation")
	public void entityWalk(Location loc, Entity entity) {
		// The cast to EntityInsentient requires a mob; any other entity causes a
		// ClassCastException here.
		net.minecraft.server.v1_9_R2.Entity nmsEntity = ((CraftEntity)entity).getHandle();
		PathEntity navi = ((EntityInsentient)nmsEntity).getNavigation().a(loc.getX(), loc.getY(), loc.getZ());
		// The path is only applied when the lookup returns a non-null PathEntity; otherwise the
		// entity keeps its current navigation.
		if(navi != null)
		{
			((EntityInsentient)nmsEntity).getNavigation().a(navi, 1.0);
			((EntityInsentient)nmsEntity).getNavigation().a(1.0);
		}			
	}
	
	@SuppressWarnings("deprecation")
	public void entityStopWalk(Entity entity) {
		net.minecraft.server.v1_9_R2.Entity nmsEntity = ((CraftEntity)entity).getHandle();
		// Targeting the entity's own position gives it a new goal where it already stands, which
		// halts its walking.
		PathEntity navi = ((EntityInsentient)nmsEntity).getNavigation().a(entity.getLocation().getX(), entity.getLocation().getY(), entity.getLocation().getZ());
		if(navi != null)
		{
			((EntityInsentient)nmsEntity).getNavigation().a(navi, 1.0);
			((EntityInsentient)nmsEntity).getNavigation().a(1.0);
		}			
	}
	
	@Override
	public ItemStack setUnbreakable(ItemStack item) {
		
		// Unlike the NBT methods, this changes the passed item's meta and returns that same
		// instance.
		ItemMeta itemMeta = item.getItemMeta();
		
		if(itemMeta.spigot().isUnbreakable() == false)
			itemMeta.spigot().setUnbreakable(true);
		
		item.setItemMeta(itemMeta);
		return item;				
	}
}
