/*
 * Gives the plugin's version-neutral SetupVersion calls a 1.8_R1 implementation: packet effects
 * sent straight to player connections, string NBT tags on items, a movement-speed attribute, and
 * pathing for mob entities. Each NBT writer turns the Bukkit stack into an NMS copy, adds an empty
 * tag compound if none exists, edits it and returns a new Bukkit stack, so callers must keep the
 * returned stack. addNBTValue and removeNBTValue treat a tag as a comma-separated list and read
 * the old value back through getNBT. setUnbreakable instead edits the given stack's meta in place.
 */
package me.DeeCaaD.CrackShotPlus.Packets;

import java.util.Random;

import net.minecraft.server.v1_8_R1.BlockPosition;
import net.minecraft.server.v1_8_R1.ChatComponentText;
import net.minecraft.server.v1_8_R1.ChatSerializer;
import net.minecraft.server.v1_8_R1.EntityInsentient;
import net.minecraft.server.v1_8_R1.EnumTitleAction;
import net.minecraft.server.v1_8_R1.IChatBaseComponent;
import net.minecraft.server.v1_8_R1.NBTTagCompound;
import net.minecraft.server.v1_8_R1.NBTTagDouble;
import net.minecraft.server.v1_8_R1.NBTTagInt;
import net.minecraft.server.v1_8_R1.NBTTagList;
import net.minecraft.server.v1_8_R1.NBTTagLong;
import net.minecraft.server.v1_8_R1.NBTTagString;
import net.minecraft.server.v1_8_R1.PacketPlayOutBlockBreakAnimation;
import net.minecraft.server.v1_8_R1.PacketPlayOutChat;
import net.minecraft.server.v1_8_R1.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_8_R1.PacketPlayOutTitle;
import net.minecraft.server.v1_8_R1.PathEntity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_8_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_8_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_8_R1.inventory.CraftItemStack;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SetupVersion_1_8_R1 implements SetupVersion {

	@Override
	public ItemStack getHand(Player p) {
		return p.getInventory().getItemInHand();
	}

	@Override
	public void InvisibleProjectile(Entity ent) {
		// Only a destroy packet is sent, so each online client drops the entity from view while
		// the server keeps it; players who join afterwards are not in this loop.
		for(Player p : Bukkit.getServer().getOnlinePlayers()) {
			PacketPlayOutEntityDestroy packet = new PacketPlayOutEntityDestroy(new int[] {ent.getEntityId()});
			((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
		}
	}

	@Override
	public void BlockBreakAnimation(Block b, int stage) {
		Random rnd = new Random();
		// One id from 0 to 999 is drawn per call and reused in every player's packet.
		int id = rnd.nextInt(1000);
		Location loc = b.getLocation();

		for(Player p : Bukkit.getServer().getOnlinePlayers()) {
			PacketPlayOutBlockBreakAnimation packet = new PacketPlayOutBlockBreakAnimation(id, new BlockPosition(loc.getX(), loc.getY(), loc.getZ()), stage);
			((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
		}
	}

	@Override
	public void ActionBarMessage(Player p, String msg) {
		// replaceAll takes a regex, but "&" has no special meaning there, so every ampersand
		// becomes a section sign: "&cAmmo" becomes "§cAmmo".
		PacketPlayOutChat packet = new PacketPlayOutChat(new ChatComponentText(msg.replaceAll("&", "§")), (byte)2);
		((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
	}

	@Override
	public void sendTitleAndSubtitle(Player p, String title, String subtitle, int fadeIn, int showTime) {
		// With only a subtitle, the title becomes empty so a title packet still goes out with it;
		// with both null, only the timing packet is sent.
		if(title == null && subtitle != null) title = "";

		if(title != null) {
			// Backslashes are escaped before quotes so the backslashes added for quotes are not
			// doubled: He said "hi" becomes {"text": "He said \"hi\""}.
			IChatBaseComponent chatTitle = ChatSerializer.a("{\"text\": \"" + title.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
			PacketPlayOutTitle packet = new PacketPlayOutTitle(EnumTitleAction.TITLE, chatTitle);
			((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
		}
		if(subtitle != null) {
			IChatBaseComponent chatSubtitle = ChatSerializer.a("{\"text\": \"" + subtitle.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
			PacketPlayOutTitle packet = new PacketPlayOutTitle(EnumTitleAction.SUBTITLE, chatSubtitle);
			((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
		}
		// fade in and fade out both use fadeIn; the second value is the time on screen
		PacketPlayOutTitle packet = new PacketPlayOutTitle(fadeIn, showTime, fadeIn);
		((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
	}

	@Override
	public ItemStack addNBTValue(ItemStack is, String NBTID, String data) {
		// Edits happen on the NMS copy; the result comes back as a new Bukkit stack built from it.
		net.minecraft.server.v1_8_R1.ItemStack s = CraftItemStack.asNMSCopy(is);
		NBTTagCompound tag = s.getTag();
		// A stack with no tag gets an empty compound so the key can be written.
		if (tag == null) {
			s.setTag(new NBTTagCompound());
			tag = s.getTag();
		}
		if(!tag.hasKey(NBTID)) {
			tag.setString(NBTID, data);
		}else{
			String oldvalue = getNBT(is, NBTID);
			// Only a whole entry matches: with "ab,c" stored, adding "a" gives "ab,c,a", and adding
			// "c" returns null.
			if((","+oldvalue+",").contains(","+data+",")) return null;
			// Appends after a comma, so adding "a" and then "b" stores "a,b".
			tag.setString(NBTID, oldvalue + "," + data);
		}
		s.setTag(tag);
		return CraftItemStack.asBukkitCopy(s);
	}

	/**
	 * Example with "a,b,c": removing "b" gives "a,c", removing "c" gives "a,b", and removing the
	 * only value deletes the key.
	 */
	@Override
	public ItemStack removeNBTValue(ItemStack is, String NBTID, String data) {
		net.minecraft.server.v1_8_R1.ItemStack s = CraftItemStack.asNMSCopy(is);
		NBTTagCompound tag = s.getTag();
		if (tag == null) {
			s.setTag(new NBTTagCompound());
			tag = s.getTag();
		}
		if(tag.hasKey(NBTID)) {
			String oldvalue = getNBT(is, NBTID);
			// Wrapping both sides in commas limits the match to whole entries; if data is not an
			// entry the stored value is left as it was.
			if((","+oldvalue+",").contains(","+data+",")) {
				String value = oldvalue;
				// Branches are tried in order: leading entry, sole entry compared ignoring case,
				// trailing entry, middle entries; for "a,b,a", removing "a" hits the first branch
				// and gives "b,a".
				if(value.startsWith(data+",") && !value.equalsIgnoreCase(data))
					value = oldvalue.substring(data.length()+1);
				else if(value.equalsIgnoreCase(data))
					value = "null";
				else if(value.endsWith(","+data) && !value.contains(","+data+","))
					value = oldvalue.substring(0, oldvalue.length()-data.length()-1);
				else if(value.contains(","+data+","))
					value = value.replace(","+data+",", ",");
				// A result that reads "null" in any case deletes the key, so removing "x" from
				// "Null,x" removes the whole tag.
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
		net.minecraft.server.v1_8_R1.ItemStack s = CraftItemStack.asNMSCopy(is);
		NBTTagCompound tag = s.getTag();
		if (tag == null) {
			s.setTag(new NBTTagCompound());
			tag = s.getTag();
		}
		// Overwrites any stored string outright, with no list handling.
		tag.setString(NBTID, data);
		s.setTag(tag);
		return CraftItemStack.asBukkitCopy(s);
	}

	@Override
	public ItemStack removeNBT(ItemStack is, String NBTID) {
		net.minecraft.server.v1_8_R1.ItemStack s = CraftItemStack.asNMSCopy(is);
		NBTTagCompound tag = s.getTag();
		if (tag == null) {
			s.setTag(new NBTTagCompound());
			tag = s.getTag();
		}
		// A missing key leaves the tag as it is, but a stack that had no tag comes back with an
		// empty compound.
		if(tag.hasKey(NBTID)) {
			tag.remove(NBTID);
		}
		s.setTag(tag);
		return CraftItemStack.asBukkitCopy(s);
	}

	@Override
	public String getNBT(ItemStack is, String NBTID) {
		net.minecraft.server.v1_8_R1.ItemStack s = CraftItemStack.asNMSCopy(is);
		NBTTagCompound tag = s.getTag();
		// Returns null when the stack has no tag or the tag lacks the key.
		if (tag != null) {
			if(tag.hasKey(NBTID)) {
				return tag.getString(NBTID);
			}
		}
		return null;
	}

	@Override
	public boolean hasNBT(ItemStack is, String NBTID) {
		// Null and AIR stacks answer false before any conversion.
		if(is==null||is.getType()==Material.AIR) return false;
		net.minecraft.server.v1_8_R1.ItemStack s = CraftItemStack.asNMSCopy(is);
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
		net.minecraft.server.v1_8_R1.ItemStack s = CraftItemStack.asNMSCopy(is);
		NBTTagCompound tag = s.getTag();
		if (tag == null) {
			s.setTag(new NBTTagCompound());
			tag = s.getTag();
		}
		// Builds one attribute modifier compound whose Amount is the given speed.
		NBTTagCompound nbttag = new NBTTagCompound();
		NBTTagList taglist = new NBTTagList();

		nbttag.set("AttributeName", new NBTTagString("generic.movementSpeed"));
		nbttag.set("Name", new NBTTagString("generic.movementSpeed"));
		nbttag.set("Amount", new NBTTagDouble(speed));
		nbttag.set("Operation", new NBTTagInt(0));
		nbttag.set("UUIDLeast", new NBTTagLong(894654));
		nbttag.set("UUIDMost", new NBTTagLong(2872));

		taglist.add(nbttag);
		// set replaces any existing AttributeModifiers list, so only this modifier remains on the
		// item.
		tag.set("AttributeModifiers", taglist);
		s.setTag(tag);
		return CraftItemStack.asBukkitCopy(s);
	}

	@Override
	public void setItemInHand(Player p, ItemStack is) {
		// The slot is cleared to AIR before the given stack is placed.
		p.getInventory().setItemInHand(new ItemStack(Material.AIR));
		p.getInventory().setItemInHand(is);
	}

	@Override
	public void entityWalk(Location loc, Entity ent) {
		net.minecraft.server.v1_8_R1.Entity e = ((CraftEntity) ent).getHandle();
		// The navigation calls below run only when a path comes back; when it is null the entity
		// keeps its current navigation.
		PathEntity path = ((EntityInsentient) e).getNavigation().a(loc.getX(), loc.getY(), loc.getZ());
		if (path != null) {
			((EntityInsentient) e).getNavigation().a(path, 1.0D);
			((EntityInsentient) e).getNavigation().a(1.0D);
		}
	}

	@Override
	public void entityStopWalk(Entity ent) {
		net.minecraft.server.v1_8_R1.Entity e = ((CraftEntity) ent).getHandle();
		// Uses the same steps as entityWalk, but the target is the entity's own current
		// coordinates.
		PathEntity path = ((EntityInsentient) e).getNavigation().a(ent.getLocation().getX(), ent.getLocation().getY(),
				ent.getLocation().getZ());
		if (path != null) {
			((EntityInsentient) e).getNavigation().a(path, 1.0D);
			((EntityInsentient) e).getNavigation().a(1.0D);
		}
	}

	@Override
	public ItemStack setUnbreakable(ItemStack is) {
		// Unlike the NBT methods, this changes the given stack's meta and returns that same stack.
		ItemMeta itemMeta = is.getItemMeta();
		if (!itemMeta.spigot().isUnbreakable())
			itemMeta.spigot().setUnbreakable(true);
		is.setItemMeta(itemMeta);
		return is;
	}
}
