/*
 * Entry point of the plugin. onEnable stores the instance in API and stops the plugin when
 * CrackShot, the server revision or a leak check fails. Otherwise it loads configuration and
 * starts the plugin's work, while onDisable hands cleanup to API. onCommand sends each command to
 * the right menu or info message.
 */
package me.DeeCaaD.CrackShotPlus;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	@Override
	public void onEnable() {
		// This is set first, because CreateAndFill.create reads the plugin back through
		// API.getPlugin.
		API.plugin = this;
		// Without CrackShot or a supported revision the adapter is missing, so the plugin stops.
		if (!API.CheckCrackShot() || !API.setupVer()) {
			API.NoRightVers();
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
		if (API.leakBan()) {
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
		if (API.leakMessageOnly())
			API.leakMessage = true;
		// The config maps are filled here, before EnablingStuff and StartRunnable run.
		CreateAndFill.create();
		API.EnablingStuff();
		API.StartRunnable();
	}

	@Override
	public void onDisable() {
		API.ClosingStuff();
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		String name = cmd.getName().toLowerCase();
		// An "all" first argument switches skin and attachment to the menu that shows every item.
		boolean all = args.length > 0 && args[0].equalsIgnoreCase("all");
		// Only csp works from the console; every command below it needs a player.
		if (name.equals("csp")) {
			if (args.length > 0 && args[0].equalsIgnoreCase("reload"))
				API.ReloadConfigurations(sender);
			else
				API.InfoFromPlugin(sender);
			return true;
		}
		if (!(sender instanceof Player)) {
			sender.sendMessage("[CSP] Only players can use this command.");
			return true;
		}
		Player p = (Player) sender;
		if (name.equals("skin") || name.equals("attachment")) {
			// Skins are shown by durability textures, which need 1.9 or above.
			if (!API.isMultiText && name.equals("skin"))
				API.NoMultiText(sender);
			else if (all)
				API.OpenAllInv(p, name.equals("skin"));
			else
				API.OpenChoosingGUI(p, false, name.equals("skin"), name.equals("attachment"), false, false);
		} else if (name.equals("detach_attachment"))
			API.OpenChoosingGUI(p, false, false, false, true, false);
		else if (name.equals("trail"))
			API.OpenChoosingGUI(p, true, false, false, false, false);
		else if (name.equals("visual_reload"))
			API.OpenChoosingGUI(p, false, false, false, false, true);
		else if (name.equals("ammo_remove"))
			API.openAmmoRemovingGUI(p);
		// Returning true, even when no branch matched, stops Bukkit from printing the usage text.
		return true;
	}
}
