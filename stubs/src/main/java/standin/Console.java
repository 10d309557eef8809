// Stand-in host: the in-memory server behind the Bukkit API stand-in.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;

public final class Console {
	public static final List<String> OUTPUT = Collections.synchronizedList(new ArrayList<>());
	static final Map<String, Consumer<String[]>> verbs = new HashMap<>();

	private Console() {}
	public static void print(String line) {
		System.out.println(line);
		OUTPUT.add(line);
	}
	public static void error(String what, Throwable t) {
		print("[error] " + what + ": " + t);
		t.printStackTrace();
	}
	public static void verb(String name, Consumer<String[]> handler) { verbs.put(name, handler); }
	public static HostPlayer player(String name) {
		HostPlayer p = Host.server.online.get(name);
		if (p == null) print("[error] " + name + " is not online");
		return p;
	}

	// [--revision v1_11_R1] [--dir run] [--plugin FILE.jar]...; then console lines from stdin until stop or the end
	public static void main(String[] args) throws Exception {
		String revision = "v1_11_R1", dir = "run";
		List<File> jars = new ArrayList<>();
		for (int i = 0; i + 1 < args.length; i += 2)
			if (args[i].equals("--revision")) revision = args[i + 1];
			else if (args[i].equals("--dir")) dir = args[i + 1];
			else if (args[i].equals("--plugin")) jars.add(new File(args[i + 1]));
		Host.start(revision, new File(dir), jars.toArray(new File[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			System.out.println("> " + line);
			run(line);
		}
		Host.stop();
		System.exit(0);
	}

	static void run(String line) {
		String[] w = line.trim().split("\\s+");
		try {
			if (verbs.containsKey(w[0])) { verbs.get(w[0]).accept(Arrays.copyOfRange(w, 1, w.length)); return; }
			HostServer s = Host.server;
			HostPlayer p = w.length > 1 && !w[0].matches("join|console|spawn|block|tick|stop") ? player(w[1]) : null;
			if (w.length > 1 && p == null && !w[0].matches("join|console|spawn|block|tick|stop")) return;
			switch (w[0]) {
				case "join":
					if (s.online.containsKey(w[1])) { print("[error] " + w[1] + " is already online"); return; }
					// a player who was here before comes back as he left, as a server keeps player data
					p = s.offline.containsKey(w[1]) ? s.offline.remove(w[1]) : s.newPlayer(w[1], Host.spawn());
					s.online.put(w[1], p);
					s.world.entities().add(p);
					print("[join] " + w[1]);
					Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(p));
					return;
				case "quit":
					p.closeInventory();
					Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(p));
					s.online.remove(p.name);
					s.offline.put(p.name, p);
					s.world.entities().remove(p);
					print("[quit] " + p.name);
					return;
				case "op": p.setOp(true); return;
				case "perm": p.permission(w[2], true); return;
				case "unperm": p.permission(w[2], false); return;
				case "item": {
					String[] t = w[2].split(":");
					ItemStack i = new ItemStack(Integer.parseInt(t[0]), w.length > 3 ? Integer.parseInt(w[3]) : 1, t.length > 1 ? Short.parseShort(t[1]) : 0);
					for (ItemStack left : p.inventory.addItem(i).values()) p.getWorld().dropItem(p.getLocation(), left);
					return;
				}
				case "slot": {
					int n = Integer.parseInt(w[2]);
					PlayerItemHeldEvent ev = new PlayerItemHeldEvent(p, p.inventory.getHeldItemSlot(), n);
					Bukkit.getPluginManager().callEvent(ev);
					if (!ev.isCancelled()) p.inventory.setHeldItemSlot(n);
					return;
				}
				case "cmd": dispatch(p, line.trim().split("\\s+", 3)[2]); return;
				case "console": dispatch(s.console, line.trim().split("\\s+", 2)[1]); return;
				case "click": click(p, Integer.parseInt(w[2])); return;
				case "close": p.closeInventory(); return;
				case "inv": inv(p); return;
				case "drop": drop(p); return;
				case "leftclick": {
					ItemStack i = p.inventory.getItem(p.inventory.getHeldItemSlot());
					Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(p, Action.LEFT_CLICK_AIR, i, null));
					return;
				}
				case "tp":
					p.teleport(new Location(s.world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]),
							w.length > 6 ? Float.parseFloat(w[5]) : p.loc.getYaw(), w.length > 6 ? Float.parseFloat(w[6]) : p.loc.getPitch()));
					return;
				case "spawn": {
					Entity e = s.world.spawnEntity(new Location(s.world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])),
							EntityType.valueOf(w[1].toUpperCase()));
					print("[spawn] " + e.getType() + " " + e.getEntityId());
					return;
				}
				case "block": {
					Block b = s.world.getBlockAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
					if (w.length < 5) { print("[block] " + w[1] + " " + w[2] + " " + w[3] + " " + b.getTypeId() + ":" + b.getData()); return; }
					String[] t = w[4].split(":");
					b.setTypeIdAndData(Integer.parseInt(t[0]), t.length > 1 ? Byte.parseByte(t[1]) : 0, false);
					return;
				}
				case "tick": Host.tick(w.length > 1 ? Integer.parseInt(w[1]) : 1); return;
				case "stop": Host.stop(); return;
				default: print("[error] unknown console line: " + line);
			}
		} catch (RuntimeException e) {
			error("console line '" + line + "' failed", e);
		}
	}

	// a command goes to the plugin whose plugin.yml names it (or one of its aliases)
	static void dispatch(CommandSender sender, String line) {
		String[] w = line.replaceFirst("^/", "").split("\\s+");
		String label = w[0].toLowerCase();
		for (Plugin pl : Bukkit.getPluginManager().getPlugins())
			for (Map.Entry<String, Map<String, Object>> c : pl.getDescription().getCommands().entrySet()) {
				Object aliases = c.getValue().get("aliases");
				// An alias with a capital letter never matches here, nor does a label with a
				// plugin prefix; Bukkit lower-cases aliases and registers each command under its
				// plugin's prefix too.
				if (!c.getKey().equalsIgnoreCase(label) && !(aliases instanceof List ? ((List<?>) aliases).contains(label) : label.equals(aliases))) continue;
				if (!pl.isEnabled()) { sender.sendMessage("Cannot execute command '" + label + "' in plugin " + pl.getName() + " - plugin is disabled."); return; }
				Object perm = c.getValue().get("permission"), usage = c.getValue().get("usage");
				if (perm != null && !sender.hasPermission(perm.toString())) {
					Object m = c.getValue().get("permission-message");
					// A custom permission-message goes out as one unchanged line; Bukkit replaces
					// <permission> in it and splits it at line breaks.
					sender.sendMessage(m != null ? m.toString() : "§cI'm sorry, but you do not have permission to perform this command. Please contact the server administrators if you believe that this is in error.");
					return;
				}
				try {
					if (!((JavaPlugin) pl).onCommand(sender, new Command(c.getKey()), label, Arrays.copyOfRange(w, 1, w.length)))
						for (String u : (usage == null ? "/" + c.getKey() : usage.toString()).replace("<command>", label).split("\n")) sender.sendMessage(u);
				} catch (Throwable e) {
					error("Unhandled exception executing command '" + label + "' in plugin " + pl.getName(), e);
					sender.sendMessage("An internal error occurred while attempting to perform this command");
				}
				return;
			}
		sender.sendMessage("Unknown command. Type \"/help\" for help.");
	}

	// Bukkit's default left click when no listener cancelled it: pick up, put down, merge or swap with the cursor
	static void click(HostPlayer p, int raw) {
		InventoryView v = p.getOpenInventory();
		if (raw < 0 || raw >= v.countSlots()) { print("[error] no raw slot " + raw); return; }
		InventoryClickEvent ev = new InventoryClickEvent(v, raw);
		Bukkit.getPluginManager().callEvent(ev);
		if (ev.isCancelled()) return;
		// raw slot 5 of the player's own view is the helmet: it swaps with the cursor
		if (p.view == null && raw == 5) {
			ItemStack h = p.inventory.getHelmet();
			p.inventory.setHelmet(p.getItemOnCursor());
			p.cursor = h;
			return;
		}
		if (v.getInventory(raw) == null) return;
		ItemStack slot = v.getItem(raw), cur = p.getItemOnCursor();
		if (cur == null) {
			p.cursor = slot;
			v.setItem(raw, null);
		} else if (slot == null) {
			v.setItem(raw, cur);
			p.cursor = null;
		} else if (slot.isSimilar(cur)) {
			int k = Math.max(0, Math.min(cur.getAmount(), slot.getMaxStackSize() - slot.getAmount()));
			slot.setAmount(slot.getAmount() + k);
			cur.setAmount(cur.getAmount() - k);
		} else {
			v.setItem(raw, cur);
			p.cursor = slot;
		}
	}

	// Q: one item of the held stack leaves as an item entity; cancelled, it comes back
	static void drop(HostPlayer p) {
		int held = p.inventory.getHeldItemSlot();
		ItemStack s = p.inventory.getItem(held);
		if (s == null) return;
		ItemStack one = s.clone();
		one.setAmount(1);
		s.setAmount(s.getAmount() - 1);
		Item e = (Item) HostEntity.drop(p.getEyeLocation().add(0, -0.3, 0), one, 40);
		PlayerDropItemEvent ev = new PlayerDropItemEvent(p, e);
		Bukkit.getPluginManager().callEvent(ev);
		if (!ev.isCancelled()) return;
		e.remove();
		ItemStack now = p.inventory.getItem(held);
		if (now == null) p.inventory.setItem(held, e.getItemStack());
		else if (now.isSimilar(e.getItemStack())) now.setAmount(now.getAmount() + 1);
		else p.inventory.addItem(e.getItemStack());
	}

	static void inv(HostPlayer p) {
		String t = "[inv " + p.name + "] ";
		if (p.view != null) {
			Inventory top = p.view.getTopInventory();
			print(t + "open \"" + top.getTitle() + "\" " + top.getSize() + " slots");
			for (int i = 0; i < top.getSize(); i++) if (top.getItem(i) != null) print(t + "top " + i + " " + describe(top.getItem(i)));
		}
		if (p.getItemOnCursor() != null) print(t + "cursor " + describe(p.cursor));
		print(t + "held " + p.inventory.getHeldItemSlot());
		for (int i = 0; i < 36; i++) if (p.inventory.getItem(i) != null) print(t + "slot " + i + " " + describe(p.inventory.getItem(i)));
		if (p.inventory.getHelmet() != null) print(t + "helmet " + describe(p.inventory.getHelmet()));
		for (PotionEffect e : p.effects.values()) print(t + "effect " + e.getType() + " level " + e.getAmplifier() + " ticks " + e.getDuration());
	}
	static String describe(ItemStack s) {
		ItemMeta m = s.getItemMeta();
		return s.getTypeId() + ":" + s.getData().getData() + " x" + s.getAmount() + " durability " + s.getDurability()
				+ (m.hasDisplayName() ? " name \"" + m.getDisplayName() + "\"" : "") + (m.hasLore() ? " lore " + m.getLore() : "")
				+ (m.isUnbreakable() ? " unbreakable" : "") + (s.nbt() != null && !s.nbt().isEmpty() ? " nbt " + s.nbt() : "");
	}
}
