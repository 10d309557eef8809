/*
 * Gives the plugin's SetupVersion calls a 1.8_R2 implementation, reaching ChatSerializer and
 * EnumTitleAction as nested types of IChatBaseComponent and PacketPlayOutTitle. Packet methods
 * build a packet and send it through each target player's connection. Item tag methods convert the
 * Bukkit stack to an NMS copy, create a compound when the stack has none, change one string key
 * and hand back a new Bukkit stack. List-style tags hold comma-separated entries that addNBTValue
 * appends to and removeNBTValue cuts from, each reading the current string through getNBT.
 */
package me.DeeCaaD.CrackShotPlus.Packets;

import java.util.Random;

import net.minecraft.server.v1_8_R2.BlockPosition;
import net.minecraft.server.v1_8_R2.ChatComponentText;
import net.minecraft.server.v1_8_R2.EntityInsentient;
import net.minecraft.server.v1_8_R2.IChatBaseComponent;
import net.minecraft.server.v1_8_R2.NBTTagCompound;
import net.minecraft.server.v1_8_R2.NBTTagDouble;
import net.minecraft.server.v1_8_R2.NBTTagInt;
import net.minecraft.server.v1_8_R2.NBTTagList;
import net.minecraft.server.v1_8_R2.NBTTagLong;
import net.minecraft.server.v1_8_R2.NBTTagString;
import net.minecraft.server.v1_8_R2.PacketPlayOutBlockBreakAnimation;
import net.minecraft.server.v1_8_R2.PacketPlayOutChat;
import net.minecraft.server.v1_8_R2.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_8_R2.PacketPlayOutTitle;
import net.minecraft.server.v1_8_R2.PathEntity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_8_R2.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_8_R2.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_8_R2.inventory.CraftItemStack;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SetupVersion_1_8_R2 implements SetupVersion {

	@Override
	public ItemStack getHand(Player p) {
		return p.getInventory().getItemInHand();
	}

	@Override
	public void InvisibleProjectile(Entity ent) {
		// Every online player is sent the destroy packet for this entity id; the entity itself
		// stays on the server.
		for(Player p : Bukkit.getServer().getOnlinePlayers()) {
			PacketPlayOutEntityDestroy packet = new PacketPlayOutEntityDestroy(new int[] {ent.getEntityId()});
			((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
		}
	}

	@Override
	public void BlockBreakAnimation(Block b, int stage) {
		Random rnd = new Random();
		// The random id from 0 to 999 is picked once, so all players get the same id for this
		// block.
		int id = rnd.nextInt(1000);
		Location loc = b.getLocation();

		for(Player p : Bukkit.getServer().getOnlinePlayers()) {
			PacketPlayOutBlockBreakAnimation packet = new PacketPlayOutBlockBreakAnimation(id, new BlockPosition(loc.getX(), loc.getY(), loc.getZ()), stage);
			((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
		}
	}

	@Override
	public void ActionBarMessage(Player p, String msg) {
		// Each "&" is swapped for a section sign, so "&aReady" is sent as "§aReady".
		PacketPlayOutChat packet = new PacketPlayOutChat(new ChatComponentText(msg.replaceAll("&", "§")), (byte)2);
		((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
	}

	@Override
	public void sendTitleAndSubtitle(Player p, String title, String subtitle, int fadeIn, int showTime) {
		// An empty title is supplied when only a subtitle is given, so both text packets are sent;
		// the timing packet at the end is sent in every case.
		if(title == null && subtitle != null) title = "";

		if(title != null) {
			// Escaping backslashes first keeps the quote escapes intact: a\b"c becomes {"text":
			// "a\\b\"c"}.
			IChatBaseComponent chatTitle = IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + title.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
			PacketPlayOutTitle packet = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE, chatTitle);
			((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
		}
		if(subtitle != null) {
			IChatBaseComponent chatSubtitle = IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + subtitle.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
			PacketPlayOutTitle packet = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.SUBTITLE, chatSubtitle);
			((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
		}
		// fade in and fade out both use fadeIn; the second value is the time on screen
		PacketPlayOutTitle packet = new PacketPlayOutTitle(fadeIn, showTime, fadeIn);
		((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
	}
	
	@Override
	public ItemStack addNBTValue(ItemStack is, String NBTID, String data) {
		// Changes go to the NMS copy, and the returned Bukkit stack is built from it.
		net.minecraft.server.v1_8_R2.ItemStack s = CraftItemStack.asNMSCopy(is);
		NBTTagCompound tag = s.getTag();
		// Tagless stacks receive a fresh compound before the key is checked.
		if (tag == null) {
			s.setTag(new NBTTagCompound());
			tag = s.getTag();
		}
		if(!tag.hasKey(NBTID)) {
			tag.setString(NBTID, data);
		}else{
			String oldvalue = getNBT(is, NBTID);
			// Only a whole entry returns null: stored "ab,c" refuses "c" but takes "a".
			if((","+oldvalue+",").contains(","+data+",")) return null;
			// New entries go after a comma, so "x" and then "y" stores "x,y".
			tag.setString(NBTID, oldvalue + "," + data);
		}
		s.setTag(tag);
		return CraftItemStack.asBukkitCopy(s);
	}

	@Override
	public ItemStack removeNBTValue(ItemStack is, String NBTID, String data) {
		net.minecraft.server.v1_8_R2.ItemStack s = CraftItemStack.asNMSCopy(is);
		NBTTagCompound tag = s.getTag();
		if (tag == null) {
			s.setTag(new NBTTagCompound());
			tag = s.getTag();
		}
		if(tag.hasKey(NBTID)) {
			String oldvalue = getNBT(is, NBTID);
			// Commas on both sides make only whole entries match; anything else leaves the tag
			// untouched.
			if((","+oldvalue+",").contains(","+data+",")) {
				String value = oldvalue;
				// Checked in order: data at the start, data as the whole value ignoring case, data
				// at the end, data in the middle; "p,q,r" minus "r" gives "p,q" through the third
				// branch.
				if(value.startsWith(data+",") && !value.equalsIgnoreCase(data))
					value = oldvalue.substring(data.length()+1);
				else if(value.equalsIgnoreCase(data))
					value = "null";
				else if(value.endsWith(","+data) && !value.contains(","+data+","))
					value = oldvalue.substring(0, oldvalue.length()-data.length()-1);
				else if(value.contains(","+data+","))
					value = value.replace(","+data+",", ",");
				// An emptied list is marked by "null", so the key is removed; a remaining value
				// such as "NULL" is removed the same way.
				if(value.equalsIgnoreCase("null")) {
					tag.remove(NBTID);
				}else{
					tag.setString(NBTID, value);
				}
			}
		}
		s.setTag(tag);
		return CraftItemStack.asBukkitCopy(s);
	}
	
	@Override
	public ItemStack setNBT(ItemStack is, String NBTID, String data) {
		net.minecraft.server.v1_8_R2.ItemStack s = CraftItemStack.asNMSCopy(is);
		NBTTagCompound tag = s.getTag();
		if (tag == null) {
			s.setTag(new NBTTagCompound());
			tag = s.getTag();
		}
		// The key is set to exactly data, replacing any earlier list.
		tag.setString(NBTID, data);
		s.setTag(tag);
		return CraftItemStack.asBukkitCopy(s);
	}
	
	@Override
	public ItemStack removeNBT(ItemStack is, String NBTID) {
		net.minecraft.server.v1_8_R2.ItemStack s = CraftItemStack.asNMSCopy(is);
		NBTTagCompound tag = s.getTag();
		if (tag == null) {
			s.setTag(new NBTTagCompound());
			tag = s.getTag();
		}
		// Without the key nothing is removed, yet a stack that had no tag is returned carrying an
		// empty compound.
		if(tag.hasKey(NBTID)) {
			tag.remove(NBTID);
		}
		s.setTag(tag);
		return CraftItemStack.asBukkitCopy(s);
	}
	
	@Override
	public String getNBT(ItemStack is, String NBTID) {
		net.minecraft.server.v1_8_R2.ItemStack s = CraftItemStack.asNMSCopy(is);
		NBTTagCompound tag = s.getTag();
		// Null comes back both for a stack without a tag and for a tag without the key.
		if (tag != null) {
			if(tag.hasKey(NBTID)) {
				return tag.getString(NBTID);
			}
		}
		return null;
	}
	
	@Override
	public boolean hasNBT(ItemStack is, String NBTID) {
		// Null or AIR stacks return false before conversion.
		if(is==null||is.getType()==Material.AIR) return false;
		net.minecraft.server.v1_8_R2.ItemStack s = CraftItemStack.asNMSCopy(is);
		NBTTagCompound tag = s.getTag();
		if (tag != null) {
			if(tag.hasKey(NBTID)) {
				return true;
			}
		}
		return false; 
	}
	
	@Override
	public ItemStack WeightGun(ItemStack is, double speed) {
		net.minecraft.server.v1_8_R2.ItemStack s = CraftItemStack.asNMSCopy(is);
		NBTTagCompound tag = s.getTag();
		if (tag == null) {
			s.setTag(new NBTTagCompound());
			tag = s.getTag();
		}
		// A single modifier compound carries the given speed as its Amount.
		NBTTagCompound nbttag = new NBTTagCompound();
		NBTTagList taglist = new NBTTagList();

		nbttag.set("AttributeName", new NBTTagString("generic.movementSpeed"));
		nbttag.set("Name", new NBTTagString("generic.movementSpeed"));
		nbttag.set("Amount", new NBTTagDouble(speed));
		nbttag.set("Operation", new NBTTagInt(0));
		nbttag.set("UUIDLeast", new NBTTagLong(894654));
		nbttag.set("UUIDMost", new NBTTagLong(2872));

		taglist.add(nbttag);
		// Any earlier AttributeModifiers list is replaced by a list holding just this modifier.
		tag.set("AttributeModifiers", taglist);
		s.setTag(tag);
		return CraftItemStack.asBukkitCopy(s);
	}

	@Override
	public void setItemInHand(Player p, ItemStack is) {
		// AIR is put in the hand first, then the given stack.
		p.getInventory().setItemInHand(new ItemStack(Material.AIR));
		p.getInventory().setItemInHand(is);
	}

	@Override
	public void entityWalk(Location loc, Entity ent) {
		net.minecraft.server.v1_8_R2.Entity e = ((CraftEntity)ent).getHandle();
		PathEntity path = ((EntityInsentient)e).getNavigation().a(loc.getX(), loc.getY(), loc.getZ());
		// The navigation calls run only when a path is found; otherwise nothing changes.
		if(path != null) {
			((EntityInsentient)e).getNavigation().a(path, 1D);
			((EntityInsentient)e).getNavigation().a(1D);
		}
	}

	@Override
	public void entityStopWalk(Entity ent) {
		net.minecraft.server.v1_8_R2.Entity e = ((CraftEntity)ent).getHandle();
		// Follows the same steps as entityWalk, with the entity's current coordinates as the
		// target.
		PathEntity path = ((EntityInsentient)e).getNavigation().a(ent.getLocation().getX(), ent.getLocation().getY(), ent.getLocation().getZ());
		if(path != null) {
			((EntityInsentient)e).getNavigation().a(path, 1D);
			((EntityInsentient)e).getNavigation().a(1D);
		}
	}

	@Override
	public ItemStack setUnbreakable(ItemStack is) {
		ItemMeta itemMeta = is.getItemMeta();
		// The meta of the given stack is edited and the same stack is returned, not a copy.
		if(!itemMeta.spigot().isUnbreakable()) itemMeta.spigot().setUnbreakable(true);
		is.setItemMeta(itemMeta);
		return is;
	}
}
