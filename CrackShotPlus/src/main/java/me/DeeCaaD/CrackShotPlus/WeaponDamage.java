package me.DeeCaaD.CrackShotPlus;

import com.shampaggon.crackshot.events.WeaponDamageEntityEvent;

import me.DeeCaaD.CrackShotPlus.Events.WeaponNoKnockbackEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class WeaponDamage implements Listener {

	@EventHandler
	void DamageEvent(WeaponDamageEntityEvent e) {
		// A cancelled hit changes nothing: no damage change, no kill record and no knockback
		// handling.
		if (e.isCancelled())
			return;
		Player player = e.getPlayer();
		String weapon = e.getWeaponTitle();
		Entity victim = e.getVictim();

		if (!API.CheckGunExistance(weapon))
			return;
		if (!API.checkUsagePermissions(player, weapon))
			return;

		e.setDamage(AttachmentDamage(player, e.getDamage(), e.isHeadshot(), e.isBackstab(), e.isCritical()));
		KillRecord(weapon, player, victim, e.isHeadshot(), e.isBackstab(), e.isCritical());
		NoKnockback(weapon, victim);
	}

	/**
	 * The held gun's attachments as ChangeVariables shows them: HEADSHOT, BACKSTAB and
	 * CRITICAL_HIT add on their kind of hit, HIT on every hit, SILENCER takes off every hit. For
	 * example 9 with a 4.0 headshot attachment on a headshot gives 13; the result is never below 0.
	 */
	double AttachmentDamage(Player player, double damage, boolean headshot, boolean backstab, boolean critical) {
		// Attachments come from what the player holds at the moment of the hit, not from the
		// weapon the event names.
		ItemStack item = API.getNMS().getHand(player);
		if (API.CheckIfItemIsGun(item) && API.getNMS().hasNBT(item, "Attachments")) {
			for (String attachment : API.getNMS().getNBT(item, "Attachments").split(",")) {
				String type = API.getS(attachment + ".Attachment_Type");
				if (type == null)
					continue;
				Double increase = API.getD(attachment + ".Increase_Damage");
				if (increase != null && (type.equalsIgnoreCase("HIT") || (headshot && type.equalsIgnoreCase("HEADSHOT"))
						|| (backstab && type.equalsIgnoreCase("BACKSTAB")) || (critical && type.equalsIgnoreCase("CRITICAL_HIT"))))
					damage += increase;
				if (type.equalsIgnoreCase("SILENCER") && API.getD(attachment + ".Reduce_Damage") != null)
					damage -= API.getD(attachment + ".Reduce_Damage");
			}
		}
		// For example, 5 with a silencer reducing 8 would be -3, so it becomes 0.
		if (damage < 0)
			damage = 0;
		return damage;
	}

	/**
	 * Who hit the victim last, with which weapon and how; EntityDeath reads it when the victim
	 * dies.
	 */
	void KillRecord(String weapon, Player player, Entity victim, boolean headshot, boolean backstab, boolean critical) {
		// Each hit replaces the values that an earlier hit stored, so only the last hit is
		// recorded.
		victim.setMetadata("CSP_HIT_BY", new FixedMetadataValue(API.getPlugin(), player));
		victim.setMetadata("CSP_HIT_WEAPON", new FixedMetadataValue(API.getPlugin(), weapon));
		victim.setMetadata("CSP_HIT_HEADSHOT", new FixedMetadataValue(API.getPlugin(), headshot));
		victim.setMetadata("CSP_HIT_BACKSTAB", new FixedMetadataValue(API.getPlugin(), backstab));
		victim.setMetadata("CSP_HIT_CRITICAL", new FixedMetadataValue(API.getPlugin(), critical));
	}

	/**
	 * A player victim is marked for PlayerVelocity, which cancels its next velocity change; a mob
	 * gets the velocity it had before the hit back on the next tick.
	 */
	void NoKnockback(String weapon, final Entity victim) {
		boolean players = API.getB(weapon + ".Damage.No_Knockback.Players") != null
				&& API.getB(weapon + ".Damage.No_Knockback.Players");
		boolean mobs = API.getB(weapon + ".Damage.No_Knockback.Mobs") != null
				&& API.getB(weapon + ".Damage.No_Knockback.Mobs");
		// The ternary is read as follows: a player returns unless Players is on; any other entity
		// returns unless Mobs is on and it is a LivingEntity.
		if (victim instanceof Player ? !players : !mobs || !(victim instanceof LivingEntity))
			return;

		// Listeners can cancel the no-knockback; the event carries both settings.
		WeaponNoKnockbackEvent event = new WeaponNoKnockbackEvent(victim, weapon, players, mobs);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled())
			return;

		if (victim instanceof Player) {
			victim.setMetadata("CSP_NO_KNOCKBACK", new FixedMetadataValue(API.getPlugin(), true));
			return;
		}
		// The velocity is captured during the damage event; setting it back on the next tick
		// overrides what the hit gave.
		final Vector velocity = victim.getVelocity();
		new BukkitRunnable() {
			public void run() {
				victim.setVelocity(velocity);
			}
		}.runTask(API.getPlugin());
	}
}
