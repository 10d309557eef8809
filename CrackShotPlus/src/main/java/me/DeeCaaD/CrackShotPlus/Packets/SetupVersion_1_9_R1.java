/*
 * Implements the SetupVersion operations against the 1_9_R1 server internals, sending NMS packets
 * through each CraftPlayer's connection and editing item NBT through CraftItemStack copies. Every
 * NBT writer works on an NMS copy, adds a compound when there is none, and returns a new Bukkit
 * ItemStack, which callers must keep. addNBTValue and removeNBTValue keep a comma-separated list
 * in one string tag, which they read via getNBT. Held-item access and the weight modifier are tied
 * to the main hand, and only setUnbreakable changes its argument in place.
 */
package me.DeeCaaD.CrackShotPlus.Packets;

import java.util.Random;

import net.minecraft.server.v1_9_R1.BlockPosition;
import net.minecraft.server.v1_9_R1.ChatComponentText;
import net.minecraft.server.v1_9_R1.EntityInsentient;
import net.minecraft.server.v1_9_R1.IChatBaseComponent;
import net.minecraft.server.v1_9_R1.NBTTagCompound;
import net.minecraft.server.v1_9_R1.NBTTagDouble;
import net.minecraft.server.v1_9_R1.NBTTagInt;
import net.minecraft.server.v1_9_R1.NBTTagList;
import net.minecraft.server.v1_9_R1.NBTTagLong;
import net.minecraft.server.v1_9_R1.NBTTagString;
import net.minecraft.server.v1_9_R1.PacketPlayOutBlockBreakAnimation;
import net.minecraft.server.v1_9_R1.PacketPlayOutChat;
import net.minecraft.server.v1_9_R1.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_9_R1.PacketPlayOutTitle;
import net.minecraft.server.v1_9_R1.PathEntity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_9_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_9_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_9_R1.inventory.CraftItemStack;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SetupVersion_1_9_R1 implements SetupVersion{

    public ItemStack getHand(Player player) {
        // Only the main hand is read; an item in the off hand is never returned here.
        return player.getInventory().getItemInMainHand();
    }

    /**
     * Every player online at call time receives a destroy packet for this entity id, so their
     * clients stop showing it while the server keeps it.
     */
    public void InvisibleProjectile(Entity entity) {
        for (Player p : Bukkit.getServer().getOnlinePlayers()) {
            PacketPlayOutEntityDestroy packet = new PacketPlayOutEntityDestroy(entity.getEntityId());
            ((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
        }
    }

    public void BlockBreakAnimation(Block block, int stage) {
        // A single random id in 0 to 999 is used for all of this call's packets.
        int id = new Random().nextInt(1000);
        Location loc = block.getLocation();
        for (Player p : Bukkit.getServer().getOnlinePlayers()) {
            PacketPlayOutBlockBreakAnimation packet = new PacketPlayOutBlockBreakAnimation(id, new BlockPosition(loc.getX(), loc.getY(), loc.getZ()), stage);
            ((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
        }
    }

    public void ActionBarMessage(Player player, String message) {
        // The & characters become section signs for color codes. Chat type 2 places the text on
        // the action bar of this one player.
        PacketPlayOutChat packet = new PacketPlayOutChat(new ChatComponentText(message.replaceAll("&", "§")), (byte) 2);
        ((CraftPlayer)player).getHandle().playerConnection.sendPacket(packet);
    }

    public void sendTitleAndSubtitle(Player player, String title, String subtitle, int fadeIn, int showTime) {
        // An empty title is supplied when only a subtitle is given, so a title packet still goes
        // out with it. If both texts are null, only the timing packet is sent.
        if (title == null && subtitle != null)
            title = "";
        if (title != null) {
            // Quotes and backslashes in the title are escaped for the JSON.
            IChatBaseComponent titlemain = IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + title.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
            PacketPlayOutTitle titlepacket = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE, titlemain);
            ((CraftPlayer)player).getHandle().playerConnection.sendPacket(titlepacket);
        }
        if (subtitle != null) {
            // Escaped like the title before the JSON text goes to ChatSerializer.a.
            IChatBaseComponent subtitlemain = IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + subtitle.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
            PacketPlayOutTitle subtitlepacket = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.SUBTITLE, subtitlemain);
            ((CraftPlayer)player).getHandle().playerConnection.sendPacket(subtitlepacket);
        }
        // Arguments are fade in, stay, fade out; fadeIn is reused for fading out.
        PacketPlayOutTitle titlepacket = new PacketPlayOutTitle(fadeIn, showTime, fadeIn);
        ((CraftPlayer)player).getHandle().playerConnection.sendPacket(titlepacket);
    }

    /**
     * Returns a changed copy, or null when value is already a whole entry of the list; a part of
     * a longer entry does not count.
     */
    public ItemStack addNBTValue(ItemStack item, String tag, String value) {
        net.minecraft.server.v1_9_R1.ItemStack nmsStack = CraftItemStack.asNMSCopy(item);
        NBTTagCompound nbt = nmsStack.getTag();
        // A tagless item gets an empty compound first, so the write below has a compound to go
        // into.
        if (nbt == null) {
            nmsStack.setTag(new NBTTagCompound());
            nbt = nmsStack.getTag();
        }
        if (!nbt.hasKey(tag)) {
            nbt.setString(tag, value);
        } else {
            String s = getNBT(item, tag);
            // Commas on both sides make only whole entries match: "b" is found in "a,b", but "b"
            // is not found in "ab,c".
            if (("," + s + ",").contains("," + value + ","))
                return null;
            // Appending "c" to "a,b" stores "a,b,c".
            s = s + "," + value;
            nbt.setString(tag, s);
        }
        nmsStack.setTag(nbt);
        item = CraftItemStack.asBukkitCopy(nmsStack);
        return item;
    }

    /**
     * Returns a copy with one whole entry taken out of the list under tag. When the last entry
     * goes, the tag is deleted. When nothing matches, the copy is otherwise unchanged.
     */
    public ItemStack removeNBTValue(ItemStack item, String tag, String value) {
        net.minecraft.server.v1_9_R1.ItemStack nmsStack = CraftItemStack.asNMSCopy(item);
        NBTTagCompound nbt = nmsStack.getTag();
        if (nbt == null) {
            nmsStack.setTag(new NBTTagCompound());
            nbt = nmsStack.getTag();
        }
        if (nbt.hasKey(tag)) {
            String s = getNBT(item, tag);
            // Worked cases with s "x,y,z": "x" gives "y,z", "z" gives "x,y", and "y" gives "x,z"
            // through the comma replacement. A list equal to value turns into the marker "null".
            if (("," + s + ",").contains("," + value + ",")) {
                if (s.startsWith(value + ",") && !s.equalsIgnoreCase(value))
                    s = s.substring(value.length() + 1);
                else if (s.equalsIgnoreCase(value))
                    s = "null";
                else if (s.endsWith("," + value) && !s.contains("," + value + ","))
                    s = s.substring(0, s.length() - value.length() - 1);
                else if (s.contains("," + value + ","))
                    s = s.replace("," + value + ",", ",");
                // The marker "null" stands for an emptied list, so the tag is removed rather than
                // left empty.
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
     * Any earlier string under tag is overwritten in the returned copy.
     */
    public ItemStack setNBT(ItemStack item, String tag, String value) {
        net.minecraft.server.v1_9_R1.ItemStack nmsStack = CraftItemStack.asNMSCopy(item);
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
     * A copy is returned even when the tag is absent, and a tagless item still gains an empty
     * compound.
     */
    public ItemStack removeNBT(ItemStack item, String tag) {
        net.minecraft.server.v1_9_R1.ItemStack nmsStack = CraftItemStack.asNMSCopy(item);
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
     * Yields null without a compound or key. The list methods reach it only after hasKey has
     * succeeded.
     */
    public String getNBT(ItemStack item, String tag) {
        net.minecraft.server.v1_9_R1.ItemStack nmsStack = CraftItemStack.asNMSCopy(item);
        NBTTagCompound nbt = nmsStack.getTag();
        if (nbt == null || !nbt.hasKey(tag))
            return null;
        return nbt.getString(tag);
    }

    public boolean hasNBT(ItemStack item, String tag) {
        // Null and air are rejected before conversion. After that, only the presence of the key
        // matters, not its type.
        if (item == null || item.getType() == Material.AIR)
            return false;
        net.minecraft.server.v1_9_R1.ItemStack nmsStack = CraftItemStack.asNMSCopy(item);
        NBTTagCompound nbt = nmsStack.getTag();
        if (nbt == null || !nbt.hasKey(tag)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The item's entire AttributeModifiers list is replaced by one movement-speed modifier, so
     * other modifiers are lost.
     */
    public ItemStack WeightGun(ItemStack item, double weigth) {
        net.minecraft.server.v1_9_R1.ItemStack nmsStack = CraftItemStack.asNMSCopy(item);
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
        // With operation 0, Amount is added to the base value, so weight below zero slows the
        // holder.
        nbtmodifier.set("Operation", new NBTTagInt(0));
        // Fixed UUID halves give the modifier the same identity on every call.
        nbtmodifier.set("UUIDLeast", new NBTTagLong(894654L));
        nbtmodifier.set("UUIDMost", new NBTTagLong(2872L));
        // The Slot entry makes the modifier apply only while the item is in the main hand.
        nbtmodifier.set("Slot", new NBTTagString("mainhand"));
        modifiers.add(nbtmodifier);
        nbt.set("AttributeModifiers", modifiers);
        nmsStack.setTag(nbt);
        item = CraftItemStack.asBukkitCopy(nmsStack);
        return item;
    }

    public void setItemInHand(Player player, ItemStack item) {
        // Writes only the main hand; the off hand is left as it is.
        player.getInventory().setItemInMainHand(new ItemStack(Material.AIR));
        player.getInventory().setItemInMainHand(item);
    }

    /**
     * The handle must be an EntityInsentient, or the cast throws a ClassCastException. A null
     * PathEntity for the target coordinates ends the method. Otherwise that PathEntity is passed
     * to the navigation with 1.0, followed by a(1.0).
     */
    public void entityWalk(Location loc, Entity entity) {
        net.minecraft.server.v1_9_R1.Entity nmsentity = ((CraftEntity)entity).getHandle();
        PathEntity nmspath = ((EntityInsentient)nmsentity).getNavigation().a(loc.getX(), loc.getY(), loc.getZ());
        if (nmspath == null)
            return;
        ((EntityInsentient)nmsentity).getNavigation().a(nmspath, 1.0);
        ((EntityInsentient)nmsentity).getNavigation().a(1.0);
    }

    /**
     * Runs the entityWalk sequence with the entity's own position as the target.
     */
    public void entityStopWalk(Entity entity) {
        net.minecraft.server.v1_9_R1.Entity nmsentity = ((CraftEntity)entity).getHandle();
        PathEntity nmspath = ((EntityInsentient)nmsentity).getNavigation().a(
                entity.getLocation().getX(),
                entity.getLocation().getY(),
                entity.getLocation().getZ());
        if (nmspath == null)
            return;
        ((EntityInsentient)nmsentity).getNavigation().a(nmspath, 1.0);
        ((EntityInsentient)nmsentity).getNavigation().a(1.0);
    }

    /**
     * Edits the passed item's meta and returns that same object, not a copy.
     */
    public ItemStack setUnbreakable(ItemStack i) {
        ItemMeta meta = i.getItemMeta();
        if (!meta.spigot().isUnbreakable())
            meta.spigot().setUnbreakable(true);
        i.setItemMeta(meta);
        return i;
    }
}
