/*
 * Reacts to a CrackShot projectile hitting a block. Events with no player, an air block, an
 * unknown weapon or a missing permission are ignored. Otherwise it bounces the projectile, shows a
 * crack stage, transforms the block, breaks it, and runs MonkeyBomb on the air block, in that
 * order. Because transform runs before break, BreakBlocks reads the already-transformed type.
 * Bounce state travels between projectiles in CSP_* metadata. Broken blocks are recorded in
 * API.BloLocations and API.RegBlocks so they are not broken twice while waiting to regenerate.
 */
package me.DeeCaaD.CrackShotPlus;

import com.shampaggon.crackshot.events.WeaponHitBlockEvent;
import com.shampaggon.crackshot.events.WeaponShootEvent;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.util.BlockIterator;
import org.bukkit.util.Vector;

public class WeaponHitBlock implements Listener {

	@EventHandler
	void HitBlockEvent(WeaponHitBlockEvent e) {
		Player player = e.getPlayer();
		String weapon = e.getWeaponTitle();
		Block block = e.getBlock();
		Block airblock = e.getAirBlock();
		Entity projectile = e.getProjectile();

		if (player == null) {
			return;
		}
		if (block.getType() == Material.AIR) {
			return;
		}
		if (!API.CheckGunExistance(weapon)) {
			return;
		}
		if (!API.checkUsagePermissions(player, weapon)) {
			return;
		}

		HitBlockFeatures(weapon, block, player, projectile, airblock);
	}

	void HitBlockFeatures(String weapon, Block block, Player player, Entity projectile, Block airblock) {
		BouncingProjectiles(projectile, weapon, player, block);
		BlockCrackAnimation(weapon, block);
		BlockTransform(weapon, block, player);
		BreakBlocks(weapon, block, player);
		API.MonkeyBomb(weapon, false, airblock, null, player);
	}

	/**
	 * A bounce needs a Projectile carrying all three settings and lacking the CSP_NOT_ANYMORE
	 * marker; projectiles slower than the minimum speed (0.6 if the metadata list is empty) are
	 * left alone.
	 */
	void BouncingProjectiles(Entity projectile, String weapon, Player p, Block b) {
		if (projectile != null) {
			if (projectile instanceof Projectile && projectile.hasMetadata("CSP_MIN_VEL")
					&& projectile.hasMetadata("CSP_DEC_VEL") && projectile.hasMetadata("CSP_BOUNCING")
					&& !projectile.hasMetadata("CSP_NOT_ANYMORE")) {
				Vector vel = projectile.getVelocity();
				double speed = Math.sqrt(Math.pow(vel.getX(), 2) + Math.pow(vel.getY(), 2) + Math.pow(vel.getZ(), 2));
				List<MetadataValue> getMin_Vel = projectile.getMetadata("CSP_MIN_VEL");
				double default_min_bounce = 0.6;
				if (getMin_Vel.size() > 0)
					default_min_bounce = getMin_Vel.get(0).asDouble();

				if (speed < default_min_bounce)
					return;

				// Trace along the velocity to the first non-air block
				Location l = projectile.getLocation();
				// The iterator walks at most 3 blocks from the projectile along its velocity. b
				// trails one step behind, so it ends as the last air block before the solid one.
				BlockIterator bi = new BlockIterator(l.getWorld(), l.toVector(), vel, 0.0D, 3);
				Block hit = bi.next();
				while (bi.hasNext() && hit.getType() == Material.AIR) {
					b = hit;
					hit = bi.next();
				}
				// getFace yields the side of hit that touches b; it is null when the two are not
				// adjacent, which cancels the bounce. SELF, where hit and b are the same block, is
				// treated as an upward face.
				BlockFace blockFace = hit.getFace(b);
				if (blockFace != null) {
					if (blockFace == BlockFace.SELF) {
						blockFace = BlockFace.UP;
					}
					Vector hitVec = new Vector(blockFace.getModX(), blockFace.getModY(), blockFace.getModZ());
					// newVec is 2(v·n)n, so v minus newVec reflects v off the face. Example:
					// v=(1,-1,0) on an UP face n=(0,1,0) gives a dot of -1, newVec=(0,-2,0), and a
					// result of (1,1,0).
					Vector newVec = hitVec.multiply(vel.dot(hitVec)).multiply(2);
					float finalVel = (float) speed;
					List<MetadataValue> decrease_Vel = projectile.getMetadata("CSP_DEC_VEL");
					double decrease_default = 0.6;
					if (decrease_Vel.size() > 0)
						decrease_default = decrease_Vel.get(0).asDouble();

					// The new speed is the old magnitude times the decrease factor: a speed of √2
					// ≈ 1.414 with 0.6 gives about 0.85.
					finalVel = (float) (finalVel * decrease_default);

					// A fresh projectile of the same type replaces the old one instead of
					// redirecting it.
					Projectile proj = (Projectile) projectile.getWorld().spawnEntity(projectile.getLocation(),
							projectile.getType());

					// The remaining bounce count drops by one. At 1, the new projectile gets only
					// the stop marker. If the list is empty, it gets no CSP metadata, and either
					// way it will not bounce again.
					List<MetadataValue> bouncing = projectile.getMetadata("CSP_BOUNCING");
					if (bouncing.size() > 0) {
						int current = bouncing.get(0).asInt();
						if (current - 1 == 0) {
							proj.setMetadata("CSP_NOT_ANYMORE",
									new FixedMetadataValue(API.getPlugin(), "diiie"));
						} else {
							proj.setMetadata("CSP_BOUNCING", new FixedMetadataValue(API.getPlugin(), current - 1));
							proj.setMetadata("CSP_MIN_VEL", new FixedMetadataValue(API.getPlugin(), default_min_bounce));
							proj.setMetadata("CSP_DEC_VEL", new FixedMetadataValue(API.getPlugin(), decrease_default));
						}
					}

					// Vector.subtract changes vel in place; vel is not read afterwards. The
					// normalized direction is scaled to finalVel.
					proj.setVelocity(vel.subtract(newVec).normalize().multiply(finalVel));
					proj.setFireTicks(projectile.getFireTicks());
					// The replacement is registered with CrackShot under the same shooter and
					// weapon, and a shoot event is fired for it before the old projectile is
					// removed.
					API.CS().setProjectile(p, proj, weapon);
					WeaponShootEvent event = new WeaponShootEvent(p, proj, weapon);
					Bukkit.getPluginManager().callEvent(event);
					projectile.remove();
				}
			}
		}
	}

	/**
	 * Both crack keys are required; a random stage between them is sent to the NMS block-break
	 * animation.
	 */
	void BlockCrackAnimation(String weapon, Block block) {
		if (API.getI(weapon + ".Hit_Block.Block_Crack_Animation.Minium_Crack") == null
				|| API.getI(weapon + ".Hit_Block.Block_Crack_Animation.Maxium_Crack") == null)
			return;

		int value = API.randomValue(API.getI(weapon + ".Hit_Block.Block_Crack_Animation.Minium_Crack"),
				API.getI(weapon + ".Hit_Block.Block_Crack_Animation.Maxium_Crack"));
		API.getNMS().BlockBreakAnimation(block, value);
	}

	/**
	 * Each list entry has the form "from -> to", where each side is "id" or "id:data". The first
	 * entry whose left side matches ends the method even when the player may not break the block.
	 * The empty else; branches pair each inner if with its own else, so the outer else-if chain
	 * tests the part count.
	 */
	void BlockTransform(String weapon, Block block, Player player) {
		if (API.getL(weapon + ".Hit_Block.Block_Transform.Transform_From_Block_To_Block") != null) {
			List<String> blocks = API.getL(weapon + ".Hit_Block.Block_Transform.Transform_From_Block_To_Block");
			for (String data : blocks) {
				String[] placeholder = data.split(" -> ");
				if (placeholder.length == 2) {
					String[] data_one = placeholder[0].split(":");
					boolean matches = false;
					if (data_one.length == 1)
						if (API.CheckBlockID(block, Integer.parseInt(data_one[0])))
							matches = true;
						else;
					else if (data_one.length == 2)
						if (API.CheckBlockIDandData(block, Integer.parseInt(data_one[0]), Byte.parseByte(data_one[1])))
							matches = true;
						else;
					else
						continue;
					if (matches) {
						String[] data_two = placeholder[1].split(":");
						if (API.canBreakBlock(block, player)) {
							if (data_two.length == 1)
								block.setTypeId(Integer.parseInt(data_two[0]), true);
							else if (data_two.length == 2)
								block.setTypeIdAndData(Integer.parseInt(data_two[0]), Byte.parseByte(data_two[1]), true);
						}
						return;
					}
				}
			}
		}
		// The single target only applies when no list entry matched or the list is absent. It is
		// also skipped, with the method still returning, when the player may not break the block.
		if (API.getS(weapon + ".Hit_Block.Block_Transform.Transform_To_Block") != null) {
			String[] placeholder = API.getS(weapon + ".Hit_Block.Block_Transform.Transform_To_Block").split(":");
			if (API.canBreakBlock(block, player)) {
				if (placeholder.length == 1)
					block.setTypeId(Integer.parseInt(placeholder[0]), true);
				else if (placeholder.length == 2)
					block.setTypeIdAndData(Integer.parseInt(placeholder[0]), Byte.parseByte(placeholder[1]), true);
			}
			return;
		}

	}

	/**
	 * All three keys are required. Blacklist selects the mode: if true, listed blocks are
	 * protected; if false, only listed blocks break.
	 */
	void BreakBlocks(String weapon, Block block, Player player) {
		if (API.getB(weapon + ".Hit_Block.Break_Blocks.Blacklist") == null
				|| API.getI(weapon + ".Hit_Block.Break_Blocks.Regen_Blocks_After_Milliseconds") == null
				|| API.getL(weapon + ".Hit_Block.Break_Blocks.Blocks_List") == null) {
			return;
		}

		// Locations already broken and waiting to regenerate are stored as readable strings, so
		// the same block is not broken twice.
		if (API.BloLocations.contains(API.fromLocationStringToReadableString(block.getLocation().toString())))
			return;

		boolean blacklist = API.getB(weapon + ".Hit_Block.Break_Blocks.Blacklist");
		int regen_after = API.getI(weapon + ".Hit_Block.Break_Blocks.Regen_Blocks_After_Milliseconds");
		List<String> blocks = API.getL(weapon + ".Hit_Block.Break_Blocks.Blocks_List");
		// Setup the Block
		Location locationBlock = block.getLocation();
		int materialInt = block.getTypeId();
		byte data = block.getData();

		// Explosion
		if (API.getI(weapon + ".Hit_Block.Break_Blocks.Explosion.Radius") != null)
			return;

		// Entries are "id" or "id:data". In blacklist mode any match returns at once. In whitelist
		// mode the first matching entry the player may break causes the break, and the method
		// returns.
		for (String entry : blocks) {
			String[] placeholder = entry.split(":");
			if (blacklist) {
				if (placeholder.length == 2 && Integer.parseInt(placeholder[0]) == materialInt
						&& Integer.parseInt(placeholder[1]) == data)
					return;
				if (placeholder.length == 1 && Integer.parseInt(placeholder[0]) == materialInt)
					return;
				continue;
			}

			if (placeholder.length == 2
					&& (Integer.parseInt(placeholder[0]) != materialInt || Integer.parseInt(placeholder[1]) != data))
				continue;
			if (placeholder.length == 1 && Integer.parseInt(placeholder[0]) != materialInt)
				continue;
			if (!API.canBreakBlock(block, player))
				continue;

			// The regen record has the form "delay,time,id:data". For example, a delay of 5000 on
			// a block of id 20 with data 0 stores "5000,<now ms>,20:0", keyed by the block's
			// Location.
			API.BloLocations.add(API.fromLocationStringToReadableString(locationBlock.toString()));
			API.RegBlocks.put(locationBlock,
					regen_after + "," + System.currentTimeMillis() + "," + materialInt + ":" + data);
			locationBlock.getWorld().spigot().playEffect(locationBlock, Effect.STEP_SOUND, materialInt, data, 0, 0, 0,
					0, 6, 26);
			block.setTypeId(0);
			return;
		}

		// Not on the blacklist
		if (blacklist && API.canBreakBlock(block, player)) {
			API.BloLocations.add(API.fromLocationStringToReadableString(locationBlock.toString()));
			API.RegBlocks.put(locationBlock,
					regen_after + "," + System.currentTimeMillis() + "," + materialInt + ":" + data);
			locationBlock.getWorld().spigot().playEffect(locationBlock, Effect.STEP_SOUND, materialInt, data, 0, 0, 0,
					0, 6, 26);
			block.setTypeId(0);
		}
	}

}
