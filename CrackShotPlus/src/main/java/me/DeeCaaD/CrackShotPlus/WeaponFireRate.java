/*
 * Adjusts the fire rate CrackShot reports for a weapon's shot before it is applied. Events for
 * weapons that fail the API existence or permission check are left alone. Otherwise the rate
 * passes through the increasing-fire-rate stage and then the rapid-fire attachment stage, each
 * taking the previous result. The increasing stage keeps per-player state on the CSPPlayer: the
 * current ramped rate and the time of the last shot, where -1 in either means unset.
 */
package me.DeeCaaD.CrackShotPlus;

import com.shampaggon.crackshot.events.WeaponFireRateEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

public class WeaponFireRate implements Listener {

	@EventHandler
	void FireRateEvent(WeaponFireRateEvent e) {
		Player player = e.getPlayer();
		String weapon = e.getWeaponTitle();
		ItemStack grip = e.getItemStack();

		if (!API.CheckGunExistance(weapon)) {
			return;
		}
		if (!API.checkUsagePermissions(player, weapon)) {
			return;
		}

		e.setFireRate(FireRateFeatures(weapon, player, e.getFireRate(), grip));
	}

	int FireRateFeatures(String weapon, Player player, int fireRate, ItemStack grip) {
		fireRate = IncreasingFireRate(weapon, player, fireRate);
		// Attachment bonuses are added after the ramp, so they stack on top of the ramped, reset
		// or clamped value rather than being clamped themselves.
		fireRate = RapidFire(player, grip, fireRate);

		return fireRate;
	}

	int IncreasingFireRate(String weapon, Player player, int fireRate) {
		// All six keys must be present, or the event's own rate is returned unchanged and no
		// player state is touched.
		if (API.getI(weapon + ".Shoot.Increasing_Fire_Rate.Starting_Rate") == null
				|| API.getI(weapon + ".Shoot.Increasing_Fire_Rate.Add_Rate_Per_Shot") == null
				|| API.getI(weapon + ".Shoot.Increasing_Fire_Rate.Minium_Rate_For_Shot") == null
				|| API.getI(weapon + ".Shoot.Increasing_Fire_Rate.Maxium_Rate_For_Shot") == null
				|| API.getI(weapon + ".Shoot.Increasing_Fire_Rate.Decrease_Back_to_Starting_Rate.Minium_Milliseconds") == null
				|| API.getI(weapon + ".Shoot.Increasing_Fire_Rate.Decrease_Back_to_Starting_Rate.Maxium_Milliseconds") == null) {
			return fireRate;
		}

		CSPPlayer csPlayer = API.getCSPPlayer(player);
		int starting_rate = API.getI(weapon + ".Shoot.Increasing_Fire_Rate.Starting_Rate");
		int add = API.getI(weapon + ".Shoot.Increasing_Fire_Rate.Add_Rate_Per_Shot");
		int min_rate = API.getI(weapon + ".Shoot.Increasing_Fire_Rate.Minium_Rate_For_Shot");
		int max_rate = API.getI(weapon + ".Shoot.Increasing_Fire_Rate.Maxium_Rate_For_Shot");

		// The seeding return happens before the last-shot time is recorded, so the reset timer
		// only starts from the second shot.
		if (csPlayer.getIncreasingFireRate() == -1) {
			// Means they never used the gun before with this.
			csPlayer.setIncreasingFireRate(starting_rate);
			return starting_rate;
		}

		String min = API.getI(
				weapon + ".Shoot.Increasing_Fire_Rate.Decrease_Back_to_Starting_Rate.Minium_Milliseconds").toString();
		String max = API.getI(
				weapon + ".Shoot.Increasing_Fire_Rate.Decrease_Back_to_Starting_Rate.Maxium_Milliseconds").toString();
		// A new delay is drawn on every shot from the configured millisecond range; the Integer
		// values are parsed back through their string form to get longs.
		long resetDelay = (long) API.randomValue(Long.parseLong(min), Long.parseLong(max));

		boolean increase = true;

		// Does this player have the remembered last shot
		if (csPlayer.getFireRateRestore() != -1) {

			// Get their last shot
			long lastShot = csPlayer.getFireRateRestore();

			// Reset to the starting rate once more than the random delay has passed since
			// their last shot.
			if (System.currentTimeMillis() - lastShot > resetDelay) {
				csPlayer.setIncreasingFireRate(starting_rate);
				increase = false;
				fireRate = starting_rate;
			}
		}

		// Worked example: stored rate 10, add 2, min 4, max 20 gives 12, which is stored and
		// returned. With max 11 the result is 11, but the stored rate stays 10 and the method
		// returns before recording the shot time.
		if (increase) {
			fireRate = csPlayer.getIncreasingFireRate() + add;
			if (fireRate > max_rate) {
				return max_rate;
			} else if (fireRate < min_rate) {
				return min_rate;
			} else
				csPlayer.setIncreasingFireRate(fireRate);
		}
		// Reached after a reset or an in-range increase, so later shots measure the reset delay
		// from this moment.
		csPlayer.setFireRateRestore(System.currentTimeMillis());
		return fireRate;
	}

	int RapidFire(Player player, ItemStack grip, int fireRate) {
		// The Attachments tag holds comma-separated names, each read as its own config section.
		// For example, a rate of 5 with two RAPID_FIRE attachments adding 2 and 3 gives 10, while
		// untyped entries and entries without a bonus are skipped.
		if (API.getNMS().hasNBT(grip, "Attachments")) {
			String getAttachments = API.getNMS().getNBT(grip, "Attachments");
			String[] attachments = getAttachments.split(",");
			for (String attachment : attachments) {
				if (API.getS(attachment + ".Attachment_Type") == null)
					// No Type found.
					continue;
				if (API.getS(attachment + ".Attachment_Type").equalsIgnoreCase("RAPID_FIRE")) {
					// Checking for rapid fire
					if (API.getI(attachment + ".Increase_Fire_Rate") == null)
						continue;
					fireRate += API.getI(attachment + ".Increase_Fire_Rate");
				}
			}
		}

		return fireRate;
	}
}
