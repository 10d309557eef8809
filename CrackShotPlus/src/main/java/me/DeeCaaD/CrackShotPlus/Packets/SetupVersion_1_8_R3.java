/*
 * Implements the SetupVersion operations against the 1_8_R3 server internals. The packet helpers
 * cast each Player to CraftPlayer and write NMS packets straight to its connection. The item
 * helpers read and write string NBT tags through CraftItemStack copies: each writer converts the
 * Bukkit item to an NMS copy, adds a tag compound when there is none, edits it and converts back,
 * so callers must use the returned ItemStack. addNBTValue and removeNBTValue treat one tag as a
 * comma-separated list and read it through getNBT. setUnbreakable is the one item method that
 * edits its argument in place.
 */
package me.DeeCaaD.CrackShotPlus.Packets;

import java.util.Random;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.ChatComponentText;
import net.minecraft.server.v1_8_R3.IChatBaseComponent;
import net.minecraft.server.v1_8_R3.NBTTagCompound;
import net.minecraft.server.v1_8_R3.NBTTagDouble;
import net.minecraft.server.v1_8_R3.NBTTagInt;
import net.minecraft.server.v1_8_R3.NBTTagList;
import net.minecraft.server.v1_8_R3.NBTTagLong;
import net.minecraft.server.v1_8_R3.NBTTagString;
import net.minecraft.server.v1_8_R3.PacketPlayOutBlockBreakAnimation;
import net.minecraft.server.v1_8_R3.PacketPlayOutChat;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_8_R3.PacketPlayOutTitle;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemStack;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SetupVersion_1_8_R3 implements SetupVersion {

    public ItemStack getHand(Player player) {
        return player.getInventory().getItemInHand();
    }

    /**
     * Sends a destroy packet for the entity's id to every player online at the time of the call.
     * Those clients stop showing the entity, while the server-side entity keeps existing.
     */
    public void InvisibleProjectile(Entity entity) {
        for (Player p : Bukkit.getServer().getOnlinePlayers()) {
            PacketPlayOutEntityDestroy packet = new PacketPlayOutEntityDestroy(entity.getEntityId());
            ((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
        }
    }

    public void BlockBreakAnimation(Block block, int stage) {
        // One random id from 0 to 999 is drawn per call, and the same id goes into every player's
        // packet for this call.
        int id = new Random().nextInt(1000);
        Location loc = block.getLocation();
        for (Player p : Bukkit.getServer().getOnlinePlayers()) {
            // The position is built from the block's location doubles, and stage is passed on
            // unchanged.
            PacketPlayOutBlockBreakAnimation packet = new PacketPlayOutBlockBreakAnimation(id, new BlockPosition(loc.getX(), loc.getY(), loc.getZ()), stage);
            ((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
        }
    }

    /**
     * Each & is turned into the section sign used for color codes. The text is sent as a chat
     * packet of type 2, the action-bar position, to this player only.
     */
    public void ActionBarMessage(Player player, String message) {
        PacketPlayOutChat packet = new PacketPlayOutChat(new ChatComponentText(message.replaceAll("&", "§")), (byte) 2);
        ((CraftPlayer)player).getHandle().playerConnection.sendPacket(packet);
    }

    public void sendTitleAndSubtitle(Player player, String title, String subtitle, int fadeIn, int showTime) {
        // A subtitle with no title still gets an empty title packet sent with it. When both are
        // null, only the timing packet at the end is sent.
        if (title == null && subtitle != null)
            title = "";
        if (title != null) {
            // A quote or backslash inside the title is escaped, so the JSON stays as meant.
            IChatBaseComponent titlemain = IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + title.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
            PacketPlayOutTitle titlepacket = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE, titlemain);
            ((CraftPlayer)player).getHandle().playerConnection.sendPacket(titlepacket);
        }
        if (subtitle != null) {
            // The subtitle is escaped the same way as the title before it is wrapped in the JSON
            // text handed to ChatSerializer.a.
            IChatBaseComponent subtitlemain = IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + subtitle.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
            PacketPlayOutTitle subtitlepacket = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.SUBTITLE, subtitlemain);
            ((CraftPlayer)player).getHandle().playerConnection.sendPacket(subtitlepacket);
        }
        // Timing packet argument order is fade in, stay, fade out; fadeIn is also used for the
        // fade-out slot.
        PacketPlayOutTitle titlepacket = new PacketPlayOutTitle(fadeIn, showTime, fadeIn);
        ((CraftPlayer)player).getHandle().playerConnection.sendPacket(titlepacket);
    }

    /**
     * Appends value to a comma-separated list under tag and returns a new copy; the passed item is
     * left unchanged. Returns null when the value is already a whole entry; a part of a longer one
     * does not count, e.g. adding "ab" to "xab,c" gives "xab,c,ab".
     */
    public ItemStack addNBTValue(ItemStack item, String tag, String value) {
        net.minecraft.server.v1_8_R3.ItemStack nmsStack = CraftItemStack.asNMSCopy(item);
        NBTTagCompound nbt = nmsStack.getTag();
        // An item with no tag compound gets an empty one, so the string write below has a compound
        // to go into.
        if (nbt == null) {
            nmsStack.setTag(new NBTTagCompound());
            nbt = nmsStack.getTag();
        }
        if (!nbt.hasKey(tag)) {
            // The first value is stored alone, with no comma before it.
            nbt.setString(tag, value);
        } else {
            // getNBT reads the tag from the original item, which still holds the same value as the
            // copy at this point.
            String s = getNBT(item, tag);
            // Padding both sides with commas matches whole entries only. For example, with s "a,b"
            // and value "b", ",b," is found in ",a,b,", so null is returned.
            if (("," + s + ",").contains("," + value + ","))
                return null;
            s = s + "," + value;
            nbt.setString(tag, s);
        }
        nmsStack.setTag(nbt);
        item = CraftItemStack.asBukkitCopy(nmsStack);
        return item;
    }

    /**
     * Removes one whole entry from the comma-separated list under tag and returns a copy. When the
     * tag is missing or value is not a whole entry, the copy comes back unchanged, except that a
     * tagless item gains an empty compound.
     */
    public ItemStack removeNBTValue(ItemStack item, String tag, String value) {
        net.minecraft.server.v1_8_R3.ItemStack nmsStack = CraftItemStack.asNMSCopy(item);
        NBTTagCompound nbt = nmsStack.getTag();
        if (nbt == null) {
            nmsStack.setTag(new NBTTagCompound());
            nbt = nmsStack.getTag();
        }
        if (nbt.hasKey(tag)) {
            String s = getNBT(item, tag);
            // Traced with s "a,b,c": value "a" drops the leading entry, giving "b,c"; value "c"
            // cuts the trailing one, giving "a,b"; value "b" replaces ",b," with ",", giving
            // "a,c". A list equal to value becomes the marker "null".
            if (("," + s + ",").contains("," + value + ",")) {
                if (s.startsWith(value + ",") && !s.equalsIgnoreCase(value))
                    s = s.substring(value.length() + 1);
                else if (s.equalsIgnoreCase(value))
                    s = "null";
                else if (s.endsWith("," + value) && !s.contains("," + value + ","))
                    s = s.substring(0, s.length() - value.length() - 1);
                else if (s.contains("," + value + ","))
                    s = s.replace("," + value + ",", ",");
                // The marker "null" means no entry is left, so the tag is deleted instead of being
                // stored as an empty string.
                if (s.equalsIgnoreCase("null"))
                    nbt.remove(tag);
                else
                    nbt.setString(tag, s);
            }
        }
        nmsStack.setTag(nbt);
        item = CraftItemStack.asBukkitCopy(nmsStack);
        return item;
    }

    /**
     * Overwrites any existing string under tag and returns the copy.
     */
    public ItemStack setNBT(ItemStack item, String tag, String value) {
        net.minecraft.server.v1_8_R3.ItemStack nmsStack = CraftItemStack.asNMSCopy(item);
        NBTTagCompound nbt = nmsStack.getTag();
        if (nbt == null) {
            nmsStack.setTag(new NBTTagCompound());
            nbt = nmsStack.getTag();
        }
        nbt.setString(tag, value);
        nmsStack.setTag(nbt);
        item = CraftItemStack.asBukkitCopy(nmsStack);
        return item;
    }

    /**
     * Returns a copy without the tag. A missing tag still yields a copy, with an empty compound if
     * the item had none.
     */
    public ItemStack removeNBT(ItemStack item, String tag) {
        net.minecraft.server.v1_8_R3.ItemStack nmsStack = CraftItemStack.asNMSCopy(item);
        NBTTagCompound nbt = nmsStack.getTag();
        if (nbt == null) {
            nmsStack.setTag(new NBTTagCompound());
            nbt = nmsStack.getTag();
        }
        if (nbt.hasKey(tag))
            nbt.remove(tag);
        nmsStack.setTag(nbt);
        item = CraftItemStack.asBukkitCopy(nmsStack);
        return item;
    }

    /**
     * Returns null when the copy has no compound or no such key. addNBTValue and removeNBTValue
     * only call it after hasKey has confirmed the key.
     */
    public String getNBT(ItemStack item, String tag) {
        net.minecraft.server.v1_8_R3.ItemStack nmsStack = CraftItemStack.asNMSCopy(item);
        NBTTagCompound nbt = nmsStack.getTag();
        if (nbt == null || !nbt.hasKey(tag))
            return null;
        return nbt.getString(tag);
    }

    public boolean hasNBT(ItemStack item, String tag) {
        // Null and air answer false before any conversion. Otherwise the result is true exactly
        // when the key exists, whatever type its value has.
        if (item == null || item.getType() == Material.AIR)
            return false;
        net.minecraft.server.v1_8_R3.ItemStack nmsStack = CraftItemStack.asNMSCopy(item);
        NBTTagCompound nbt = nmsStack.getTag();
        if (nbt == null || !nbt.hasKey(tag)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Replaces the item's whole AttributeModifiers list with a single movement-speed modifier, so
     * any other modifiers already on the item are dropped.
     */
    public ItemStack WeightGun(ItemStack item, double weigth) {
        net.minecraft.server.v1_8_R3.ItemStack nmsStack = CraftItemStack.asNMSCopy(item);
        NBTTagCompound nbt = nmsStack.getTag();
        if (nbt == null) {
            nmsStack.setTag(new NBTTagCompound());
            nbt = nmsStack.getTag();
        }
        NBTTagCompound nbtmodifier = new NBTTagCompound();
        NBTTagList modifiers = new NBTTagList();
        nbtmodifier.set("AttributeName", new NBTTagString("generic.movementSpeed"));
        nbtmodifier.set("Name", new NBTTagString("generic.movementSpeed"));
        nbtmodifier.set("Amount", new NBTTagDouble(weigth));
        // Operation 0 adds Amount to the base value, so a negative weight slows the holder and a
        // positive one speeds them up.
        nbtmodifier.set("Operation", new NBTTagInt(0));
        // The same fixed UUID halves are written on every call, so repeated calls give the
        // modifier the same identity.
        nbtmodifier.set("UUIDLeast", new NBTTagLong(894654L));
        nbtmodifier.set("UUIDMost", new NBTTagLong(2872L));
        modifiers.add(nbtmodifier);
        nbt.set("AttributeModifiers", modifiers);
        nmsStack.setTag(nbt);
        item = CraftItemStack.asBukkitCopy(nmsStack);
        return item;
    }

    public void setItemInHand(Player player, ItemStack item) {
        player.getInventory().setItemInHand(new ItemStack(Material.AIR));
        player.getInventory().setItemInHand(item);
    }

    /**
     * Only entities whose handle is an EntityInsentient are accepted; any other entity fails the
     * cast with a ClassCastException. The PathEntity returned for the target coordinates is passed
     * back to the navigation with 1.0, and then a(1.0) is called. When no PathEntity comes back,
     * the method returns before either later call.
     */
    public void entityWalk(Location loc, Entity entity) {
        net.minecraft.server.v1_8_R3.Entity nmsentity = ((CraftEntity) entity).getHandle();
        net.minecraft.server.v1_8_R3.PathEntity nmspath = ((net.minecraft.server.v1_8_R3.EntityInsentient) nmsentity).getNavigation().a(loc.getX(), loc.getY(), loc.getZ());
        if (nmspath == null)
            return;
        ((net.minecraft.server.v1_8_R3.EntityInsentient) nmsentity).getNavigation().a(nmspath, 1.000);
        ((net.minecraft.server.v1_8_R3.EntityInsentient) nmsentity).getNavigation().a(1.0);
    }

    /**
     * Runs the same sequence as entityWalk, but the target is the entity's own current
     * coordinates, so it is aimed at where the entity already stands.
     */
    public void entityStopWalk(Entity entity) {
        net.minecraft.server.v1_8_R3.Entity nmsentity = ((CraftEntity) entity).getHandle();
        net.minecraft.server.v1_8_R3.PathEntity nmspath = ((net.minecraft.server.v1_8_R3.EntityInsentient) nmsentity).getNavigation().a(entity.getLocation().getX(), entity.getLocation().getY(), entity.getLocation().getZ());
        if (nmspath == null)
            return;
        ((net.minecraft.server.v1_8_R3.EntityInsentient) nmsentity).getNavigation().a(nmspath, 1.000);
        ((net.minecraft.server.v1_8_R3.EntityInsentient) nmsentity).getNavigation().a(1.0);
    }

    /**
     * Unlike the NBT helpers, this method changes the passed item's meta in place and returns that
     * same instance.
     */
    public ItemStack setUnbreakable(ItemStack i) {
        ItemMeta meta = i.getItemMeta();
        if (!meta.spigot().isUnbreakable())
            meta.spigot().setUnbreakable(true);
        i.setItemMeta(meta);
        return i;
    }

}
