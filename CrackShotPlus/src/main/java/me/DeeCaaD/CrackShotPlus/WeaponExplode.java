/*
 * Handles CrackShot weapon explosions for weapons this plugin accepts: runs the monkey-bomb
 * handling at the blast, then breaks nearby blocks. ExplodeEvent does the checks and calls the two
 * steps in that order. BreakBlocks reads the weapon's Hit_Block.Break_Blocks settings and walks
 * the blocks within the configured radius. Each block that passes the list test and
 * API.canBreakBlock fires a cancellable WeaponBreakBlockEvent. If that event is not cancelled, the
 * block is recorded in API.BloLocations and API.RegBlocks, then set to air.
 */
package me.DeeCaaD.CrackShotPlus;

import com.shampaggon.crackshot.events.WeaponExplodeEvent;

import java.util.List;

import me.DeeCaaD.CrackShotPlus.Events.WeaponBreakBlockEvent;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class WeaponExplode implements Listener {

	@EventHandler
	void ExplodeEvent(WeaponExplodeEvent e) {
		Player player = e.getPlayer();
		String weapon = e.getWeaponTitle();
		Location location = e.getLocation();

		// Both checks return early, so MonkeyBomb and BreakBlocks run only when the weapon passes
		// API.CheckGunExistance and the player passes API.checkUsagePermissions.
		if (!API.CheckGunExistance(weapon))
			return;
		if (!API.checkUsagePermissions(player, weapon))
			return;

		API.MonkeyBomb(weapon, true, null, location, player);
		BreakBlocks(weapon, location, player);
	}

	/**
	 * The explosion form of WeaponHitBlock.BreakBlocks: every block within Explosion.Radius that
	 * is not yet waiting to come back and that the list allows (a blacklist names the blocks that
	 * stay, a whitelist those that break; an entry is "id" or "id:data") is announced, then broken
	 * and recorded for regeneration.
	 */
	void BreakBlocks(String weapon, Location location, Player player) {
		String key = weapon + ".Hit_Block.Break_Blocks.";
		// All four settings must be present, or no block breaks at all; this also keeps the
		// unboxing assignments below from meeting null.
		if (API.getB(key + "Blacklist") == null || API.getI(key + "Regen_Blocks_After_Milliseconds") == null
				|| API.getL(key + "Blocks_List") == null || API.getI(key + "Explosion.Radius") == null)
			return;

		boolean blacklist = API.getB(key + "Blacklist");
		int regen_after = API.getI(key + "Regen_Blocks_After_Milliseconds");
		List<String> blocks = API.getL(key + "Blocks_List");
		for (Block block : API.getNearbyBlocksCircle(location, API.getI(key + "Explosion.Radius"))) {
			// A location already in BloLocations is still waiting to come back. Skipping it keeps
			// its recorded original type from being overwritten with air.
			if (API.BloLocations.contains(API.fromLocationStringToReadableString(block.getLocation().toString())))
				continue;
			int materialInt = block.getTypeId();
			byte data = block.getData();
			boolean listed = false;
			// An entry matches on the id alone or on id and data. For example, "1" matches type 1
			// with any data, while "1:0" matches only data 0. Integer.parseInt throws on a
			// non-numeric entry.
			for (String entry : blocks) {
				String[] placeholder = entry.split(":");
				if (Integer.parseInt(placeholder[0]) == materialInt
						&& (placeholder.length == 1 || Integer.parseInt(placeholder[1]) == data))
					listed = true;
			}
			// With blacklist true, a listed block stays and an unlisted one breaks; with blacklist
			// false it is the reverse.
			if (listed == blacklist || !API.canBreakBlock(block, player))
				continue;

			// A listener that cancels this event keeps this one block and lets the loop go on.
			WeaponBreakBlockEvent event = new WeaponBreakBlockEvent(block, weapon, player);
			Bukkit.getPluginManager().callEvent(event);
			if (event.isCancelled())
				continue;

			Location locationBlock = block.getLocation();
			API.BloLocations.add(API.fromLocationStringToReadableString(locationBlock.toString()));
			// The record has the form "delay,time broken,id:data", e.g. "100,<millis>,1:0" in the
			// tests.
			API.RegBlocks.put(locationBlock,
					regen_after + "," + System.currentTimeMillis() + "," + materialInt + ":" + data);
			// The effect uses the id and data saved before the block becomes air.
			locationBlock.getWorld().spigot().playEffect(locationBlock, Effect.STEP_SOUND, materialInt, data, 0, 0, 0,
					0, 6, 26);
			block.setTypeId(0);
		}
	}
}
