/*
 * Turns the death of an entity that carries this plugin's hit metadata into a WeaponKillEvent for
 * the shooter. The five hit keys are read first and then removed, whatever happens next. The event
 * fires only for a non-decoy death whose killer is the stored player.
 */
package me.DeeCaaD.CrackShotPlus;

import me.DeeCaaD.CrackShotPlus.Events.WeaponKillEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;

public class EntityDeath implements Listener {

	@EventHandler
	void DeathEvent(EntityDeathEvent e) {
		Entity killed = e.getEntity();
		if (!killed.hasMetadata("CSP_HIT_BY"))
			return;
		// Once CSP_HIT_BY is present, the other four keys must also be set. Each is read from its
		// first value.
		Player killer = (Player) killed.getMetadata("CSP_HIT_BY").get(0).value();
		String weapon = killed.getMetadata("CSP_HIT_WEAPON").get(0).asString();
		boolean headshot = killed.getMetadata("CSP_HIT_HEADSHOT").get(0).asBoolean();
		boolean backstab = killed.getMetadata("CSP_HIT_BACKSTAB").get(0).asBoolean();
		boolean critical = killed.getMetadata("CSP_HIT_CRITICAL").get(0).asBoolean();
		// The keys are removed before the decoy and killer checks, so stale hit data never stays
		// on the entity.
		for (String key : new String[] { "CSP_HIT_BY", "CSP_HIT_WEAPON", "CSP_HIT_HEADSHOT", "CSP_HIT_BACKSTAB",
				"CSP_HIT_CRITICAL" })
			killed.removeMetadata(key, API.getPlugin());

		// The Monkey Bomb decoy is no kill, and neither is a death the recorded shooter did not
		// cause.
		if (killed.hasMetadata("This_Is_Deco") || e.getEntity().getKiller() != killer)
			return;

		// The hand item is read at the moment of death, not at the moment of the hit.
		WeaponKillEvent event = new WeaponKillEvent(killer, weapon, killed, API.getNMS().getHand(killer), headshot,
				backstab, critical);
		Bukkit.getPluginManager().callEvent(event);
	}
}
