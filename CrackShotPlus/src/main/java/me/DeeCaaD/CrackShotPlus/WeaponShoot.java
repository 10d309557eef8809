/*
 * Listens for CrackShot's weapon shoot event and adds the extra shot features configured under the
 * weapon's title. ShootEvent resets the reload visuals and checks that the weapon exists and that
 * the player may use it, then ShootingFeatures runs the projectile features, followed by the
 * sound, trail, skin and delay bar. Settings are read through API getters keyed by
 * "<weapon>.Shoot..." paths, and attachments listed in the held item's NBT override or adjust
 * them. Several features start repeating BukkitRunnables that capture the player and projectile
 * and cancel themselves. Per-player state, such as the climbing spread range, lives in CSPPlayer.
 */
package me.DeeCaaD.CrackShotPlus;

import com.shampaggon.crackshot.events.WeaponShootEvent;

import me.DeeCaaD.CrackShotPlus.Events.WeaponCustomBulletSpreadEvent;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * The class holds no fields, so all shared state is kept in API, CSPPlayer and projectile
 * metadata.
 */
public class WeaponShoot implements Listener
{
	/**
	 * The visual reload is cancelled and the reload skin tasks are restarted before the weapon and
	 * permission checks. This happens on every shot event, even for weapons the plugin doesn't
	 * know or that the player may not use.
	 */
	@EventHandler
	void ShootEvent(WeaponShootEvent e)
	{
		Player p = e.getPlayer();
		CSPPlayer p2 = API.getCSPPlayer(p);
		String wN = e.getWeaponTitle();
		Entity proj;
		if(e.getProjectile() != null)
			proj = e.getProjectile(); 
		else proj = null;
		
		API.CancelVisualReload(p);
		if(p2.hasReloadSkin())
		{
			API.cancelReloadSkinTasks(p, false, -1);
			API.ReloadSkin(wN, p, false);
		}
		
		if(!API.CheckGunExistance(wN))return;
		
		if(!API.checkUsagePermissions(p, wN))return;
		
		ShootingFeatures(wN, proj, p);
	}
	
	/**
	 * Projectile-bound features run only when the event carried a projectile. The sound, trail,
	 * skin and delay bar steps run either way, and Trails handles a null projectile itself.
	 */
	void ShootingFeatures(String wN, Entity proj, Player p)
	{
		if (proj != null)
		{
			InvisibleProjectiles(wN, proj);
			ProjectileControl(wN, proj, p);
			HomingProjectiles(wN, proj, p);
			BouncingProjectiles(wN, proj, p); 
			CustomBulletSpread(wN, p, proj);
			UpdateDurability(proj, p);
			BulletDrop(proj, p, wN);
		}
		
		CustomShootSound(wN, p);
		Trails(wN, proj, p);
		API.ShootSkin(wN, p);
		DelayBar(wN, p);
	}
	
	/**
	 * Only an explicit true hides the projectile; a missing key or false leaves it visible.
	 */
	void InvisibleProjectiles(String wN, Entity proj)
	{
		if(API.getB(wN+".Shoot.Invisible_Projectiles") != null)
			if (API.getB(wN+".Shoot.Invisible_Projectiles"))
				API.getNMS().InvisibleProjectile(proj);
	}
		
	/**
	 * Steers the projectile along the shooter's look direction on a timer. All five weapon keys
	 * must be present for the weapon settings to apply, and a PROJECTILE_CONTROL attachment with
	 * all five keys replaces them as a set. If neither set is complete, the method returns.
	 */
	void ProjectileControl(String wN, Entity proj, Player p)
	{
		int FVelUpdInt	=-1;
		int FConAccAft	=-1;
		int FLosConDis	=-1;
		int FLosConTim	=-1;
		String FLosConMes=null;
		
		boolean fromAttachment = false, miss =true;

		if (!fromAttachment)
		{
			if (API.getI(wN+".Shoot.Projectile_Control.Velocity_Update_Interval") != null)
			if (API.getI(wN+".Shoot.Projectile_Control.Control_Access_After") != null)
    		if (API.getI(wN+".Shoot.Projectile_Control.Lose_Control_Distance") != null)
    		if (API.getI(wN+".Shoot.Projectile_Control.Lose_Control_Time") != null)
    		if (API.getS(wN+".Shoot.Projectile_Control.Lost_Control_Message") != null)
    		{
    			miss = false;
        		FVelUpdInt =API.getI(wN+".Shoot.Projectile_Control.Velocity_Update_Interval");
        		FConAccAft =API.getI(wN+".Shoot.Projectile_Control.Control_Access_After");
        		FLosConDis =API.getI(wN+".Shoot.Projectile_Control.Lose_Control_Distance");
        		FLosConTim =API.getI(wN+".Shoot.Projectile_Control.Lose_Control_Time");
        		FLosConMes =API.getS(wN+".Shoot.Projectile_Control.Lost_Control_Message");
    		}
		}		
		
		// The attachment is checked second, so its complete set wins over the weapon's.
		if (API.CheckAttachmentType(p, "PROJECTILE_CONTROL") != null)
		{
    		String attC = API.CheckAttachmentType(p, "PROJECTILE_CONTROL");
    		if (API.getI(attC+".Velocity_Update_Interval") != null)
    		if (API.getI(attC+".Control_Access_After") != null)
    		if (API.getI(attC+".Lose_Control_Distance") != null)
    		if (API.getI(attC+".Lose_Control_Time") != null)
    		if (API.getS(attC+".Lost_Control_Message") != null)
    		{
        		fromAttachment 		= true;
        		miss = false;
        		FVelUpdInt =API.getI(attC+".Velocity_Update_Interval");
        		FConAccAft =API.getI(attC+".Control_Access_After");
        		FLosConDis =API.getI(attC+".Lose_Control_Distance");
        		FLosConTim =API.getI(attC+".Lose_Control_Time");
        		FLosConMes =API.getS(attC+".Lost_Control_Message");
    		}
		}
		if(miss)return;
		
		// These are copied to finals so the anonymous runnable can capture them.
		final int fVelUpdInt = FVelUpdInt;
		final int fConAccAft = FConAccAft;
		final int fLosConDis = FLosConDis;
		final int fLosConTim = FLosConTim;
		final String fLosConMes = FLosConMes;
		
		new BukkitRunnable()
		{
			// Counts elapsed server ticks, because it grows by the same interval the task is
			// scheduled with.
			double tick = 0;
			
			public void run()
			{				
				tick+=fVelUpdInt;
				// Until Control_Access_After ticks have passed, nothing happens, including the
				// loss checks. Example: with interval 2 and access after 10, the runs at ticks 2,
				// 4, 6 and 8 return early, and steering starts at tick 10.
				if (fConAccAft > tick)return;
				
				Vector v = p.getLocation().getDirection().normalize();
	            double x = v.getX();
	            double y = v.getY();
	            double z = v.getZ();
	            
	            // The velocity is set to unit length, so a controlled projectile moves one block
	            // per tick along the look direction, whatever its launch speed.
	            proj.setVelocity(new Vector(x,y,z).normalize());
	            
	            // Control ends when the time or distance limit is exceeded, the projectile lands,
	            // or it is no longer valid. The message is sent only if one is set and the
	            // projectile hasn't died.
	            if (tick > fLosConTim
	            || (proj.getLocation().distance(p.getLocation()) > fLosConDis) || proj.isOnGround() || !proj.isValid())
            	{
	            	if (!proj.isDead())
					if (fLosConMes != null)
	            		API.getNMS().ActionBarMessage(p, fLosConMes);
            		
	            	cancel();
            	}
			}
		}.runTaskTimer(API.getPlugin(), 0L, fVelUpdInt);		
	}
	
	/**
	 * Weapon keys are read one at a time, and each attachment key that is present overrides just
	 * that value, unlike the all-or-nothing sets of the other features. Without a radius, no
	 * homing happens.
	 */
	void HomingProjectiles(String wN, Entity proj, Player p)
	{
		int radius 			=-1;
        boolean crosshair 	=false;
        String msgToPlayer 	= null;
        String msgToVictim	= null;
        int loseControlTime	= -1;
        String lostControl	= null;
        
    	if (API.getI(wN+".Shoot.Homing_Projectiles.Radius_To_Nearest_Entity") != null)
    		radius = API.getI(wN+".Shoot.Homing_Projectiles.Radius_To_Nearest_Entity");
    	
    	if(API.getB(wN+".Shoot.Homing_Projectiles.Crosshair_To_Lock") != null)
    		if(API.getB(wN+".Shoot.Homing_Projectiles.Crosshair_To_Lock"))
    			crosshair = true;
    	
    	if(API.getS(wN+".Shoot.Homing_Projectiles.Message_To_Shooter") != null)
    		msgToPlayer = API.getS(wN+".Shoot.Homing_Projectiles.Message_To_Shooter").replaceAll("#SHOOTER#", p.getName());
    	
    	if(API.getS(wN+".Shoot.Homing_Projectiles.Message_To_Victim") != null)
    		msgToVictim = API.getS(wN+".Shoot.Homing_Projectiles.Message_To_Victim").replaceAll("#SHOOTER#", p.getName());
    	
    	if(API.getI(wN+".Shoot.Homing_Projectiles.Lose_Control_Time") != null)
    		loseControlTime = API.getI(wN+".Shoot.Homing_Projectiles.Lose_Control_Time");
    	
		if (API.getS(wN+".Shoot.Homing_Projectiles.Lost_Control_Message") != null)
			lostControl = API.getS(wN+".Shoot.Homing_Projectiles.Lost_Control_Message");

        if (API.CheckAttachmentType(p, "HOMING_PROJECTILES") != null)
        {//Override the weapon values
        	String attC = API.CheckAttachmentType(p, "HOMING_PROJECTILES");
    		if (API.getI(attC+".Radius_To_Nearest_Entity") != null)
    			radius = API.getI(attC+".Radius_To_Nearest_Entity");		
        	
        	// An attachment can switch crosshair locking on but never off.
        	if(API.getB(attC+".Crosshair_To_Lock") != null)
        		if(API.getB(attC+".Crosshair_To_Lock"))
        			crosshair = true;
        	
        	if(API.getS(attC+".Message_To_Shooter") != null)
        		msgToPlayer	= API.getS(attC+".Message_To_Shooter").replaceAll("#SHOOTER#", p.getName());
        	
        	if(API.getS(attC+".Message_To_Victim") != null)
        		msgToVictim	= API.getS(attC+".Message_To_Victim").replaceAll("#SHOOTER#", p.getName());
        	
        	if(API.getI(attC+".Lose_Control_Time") != null)
        		loseControlTime = API.getI(attC+".Lose_Control_Time");
        	
        	if(API.getS(attC+".Lost_Control_Message") != null)
        		lostControl = API.getS(attC+".Lost_Control_Message").replaceAll("#SHOOTER#", p.getName());
        }
        
        int FLosConTim = loseControlTime;
        String FLosConMes = lostControl;
        
        if (radius == -1)return;
        
        // Picks the closest living entity in the box of half-size radius around the shooter. It
        // skips armor stands, dead entities and any entity the API says the shooter can't harm. On
        // equal distances, the earlier entity in the list stays.
        Entity ent = null;
        for(Entity e : p.getNearbyEntities(radius,radius,radius))
        {
        	if (!(e instanceof LivingEntity) || e instanceof ArmorStand)
        		continue;
        	
        	if (e.isDead())
        		continue;
        	
        	if(!API.canHarm(p,e))
        		continue;
        	
        	if (ent == null)
        	{
        		ent = e;
        		continue;
        	}
        	
        	if (e.getLocation().distance(p.getLocation()) < ent.getLocation().distance(p.getLocation()))
        		ent = e;
        }
        
        // With crosshair locking, the nearest-entity choice is discarded and replaced by whatever
        // API.getEntityOnLine returns within the radius.
        if (crosshair)
        {
        	ent = API.getEntityOnLine(p, radius);
        	
        	if (ent == null)return;
        }
        
        if (ent == null)return;
        // A target outside the shooter's line of sight cancels homing.
        if (!p.hasLineOfSight(ent))return;
        
        final Entity fEnt = ent;
        
        // #VICTIM# is filled with the target's name, and the victim message is only sent to player
        // targets.
        if (msgToPlayer != null)
        	API.getNMS().ActionBarMessage(p, msgToPlayer.replaceAll("#VICTIM#", ent.getName()));
        
        if (msgToVictim != null)
        	if (ent instanceof Player)
        		API.getNMS().ActionBarMessage((Player)ent, msgToVictim.replaceAll("#VICTIM#", ent.getName()));
            
        Vector t = ent.getLocation().toVector().clone().subtract(p.getLocation().toVector());
        double angleToEntity = proj.getVelocity().angle(t);

        if (!(angleToEntity <= 6.28))return;
        
        if (fEnt == null)return;
        
        new BukkitRunnable()
        {
        	int tick = 0;
        	
            public void run()
            {
            	// tick counts runs of the task. A Lose_Control_Time of -1 means homing lasts until
            	// the projectile lands, dies or the worlds differ.
            	tick++;
            	if (FLosConTim != -1 && tick > FLosConTim)
            	{
            		if (FLosConMes != null)
            			API.getNMS().ActionBarMessage(p, FLosConMes.replaceAll("#VICTIM#", fEnt.getName()));
   
            		cancel();
            		return;
            	}
            	
            	if (proj.isOnGround() || proj.isDead() || fEnt == null)
            	{
            		cancel();
            		return;
            	}

            	// Worlds are compared by their string form; a target in another world ends homing.
            	if (!fEnt.getWorld().toString().equalsIgnoreCase(proj.getWorld().toString()))
            	{
            		cancel();
            		return;
            	}

            	// Aims half a block above the target's location.
            	Vector target = fEnt.getLocation().clone().add(new Vector(0, 0.5, 0)).subtract(proj.getLocation()).toVector();
            	Vector current = proj.getVelocity().clone().normalize();
            	Vector target2 = target.clone().normalize();

            	// Each run turns the flight toward the target by blending the current and target
            	// unit vectors. Example: at an angle of 0.6 rad, factor1 is 0.48/0.6 = 0.8 and
            	// factor2 is 0.12/0.6 = 0.2, so the new heading is 80% current and 20% target,
            	// renormalised. Below 0.12 rad, the heading is kept as it is.
            	final double maxAngleDiff = 0.12;
            	double angleBetween = current.angle(target2);
            	// Speed moves toward 1.3 on each run, since 1.3 is the fixed point of 0.9 × s +
            	// 0.13. A projectile at 3.0 drops to 2.83, and one at 0.5 rises to 0.58.
            	double newSpeed = 0.9 * proj.getVelocity().length() + 0.13;
            	
            	Vector newTarget;
            	if (angleBetween < maxAngleDiff) {
            	    newTarget = current.clone().multiply(newSpeed);
            	} else {
            	    double factor1 = (angleBetween - maxAngleDiff) / angleBetween;
            	    double factor2 = maxAngleDiff / angleBetween;
            	    newTarget = current.clone().multiply(factor1).add(target2.clone().multiply(factor2));
            	    newTarget.normalize();
            	    newTarget = newTarget.multiply(newSpeed);
            	}
            	
            	// The small upward push is added after scaling, on every run.
            	proj.setVelocity(newTarget.add(new Vector(0, 0.03, 0)));
            }
        }.runTaskTimer(API.getPlugin(), 0L, 0L);
	}
	
	/**
	 * Stores the bounce settings on the projectile as metadata. The weapon needs all three keys,
	 * and a BOUNCING_PROJECTILES attachment with all three replaces them.
	 */
	void BouncingProjectiles(String wN, Entity proj, Player p)
	{
		boolean mis = true;
		
		int bA = -1;//bounce amount
        double dVPB 	= -1;//Per Bounce
        double minVel	= -1;
        
        if (API.getD(wN+".Shoot.Bouncing_Projectiles.Decrese_Velocity_Per_Bounce") != null)
		if (API.getD(wN+".Shoot.Bouncing_Projectiles.Minium_Velocity") != null)
		if (API.getI(wN+".Shoot.Bouncing_Projectiles.Bounce_Amount") != null)
        {
        	mis = false;
        	bA = API.getI(wN+".Shoot.Bouncing_Projectiles.Bounce_Amount");
            dVPB = API.getD(wN+".Shoot.Bouncing_Projectiles.Decrese_Velocity_Per_Bounce");
            minVel = API.getD(wN+".Shoot.Bouncing_Projectiles.Minium_Velocity");
        }
		
		 if (API.CheckAttachmentType(p, "BOUNCING_PROJECTILES") != null)
		 {//Overrides the weapon values
		 	String attC = API.CheckAttachmentType(p, "BOUNCING_PROJECTILES");
		 	
			if (API.getD(attC+".Decrese_Velocity_Per_Bounce") != null)
			if (API.getD(attC+".Minium_Velocity") != null)
			if (API.getI(attC+".Bounce_Amount") != null)
			{
				mis 	= false;
				bA 		= API.getI(attC+".Bounce_Amount");
				dVPB 	= API.getD(attC+".Decrese_Velocity_Per_Bounce");
				minVel 	= API.getD(attC+".Minium_Velocity");
			}
		 }
		
		if(mis)return;

		
		// A projectile that already carries CSP_BOUNCING is not tagged again. If it is also marked
		// CSP_NOT_ANYMORE, it is removed instead.
		if(proj.hasMetadata("CSP_BOUNCING"))
		{
			if(proj.hasMetadata("CSP_NOT_ANYMORE"))
				proj.remove();
			return;
		}

		proj.setMetadata("CSP_BOUNCING", new FixedMetadataValue(API.getPlugin(), bA));
		proj.setMetadata("CSP_DEC_VEL", new FixedMetadataValue(API.getPlugin(), dVPB));
		proj.setMetadata("CSP_MIN_VEL", new FixedMetadataValue(API.getPlugin(), minVel));
	}
	
	/**
	 * Custom_Shoot_Sound is a comma-separated list that a silencer may rewrite before it is split
	 * and played.
	 */
	void CustomShootSound(String wN, Player p)
	{
		if (API.getS(wN +".Shoot.Custom_Shoot_Sound") != null)
		API.PlaySound(p, reducedVolumeSound(wN,p,API.getS(wN +".Shoot.Custom_Shoot_Sound")).split(","));
	}
	
	/**
	 * Each entry in the sound string is read as name-volume-pitch. Silencers are checked in the
	 * order listed in the Attachments NBT. The first silencer with Change_Sounds returns that
	 * string at once; otherwise each silencer with Reduce_Sound_Volume lowers every volume, and
	 * the reductions stack.
	 */
	String reducedVolumeSound(String wN, Player p, String sound)
	{
		ItemStack item = API.getNMS().getHand(p);
		if(!API.CheckIfItemIsGun(item))return sound;
		if(API.getNMS().hasNBT(item, "Attachments"))
    	{
    		String[] a = API.getNMS().getNBT(item, "Attachments").split(",");
    		for (String b : a)
    		{
    			if(API.getS(b+".Attachment_Type")!= null)
    				if(API.getS(b+".Attachment_Type").equalsIgnoreCase("SILENCER"))
					{
    					if(API.getS(b+".Change_Sounds") != null)
    						return API.getS(b+".Change_Sounds");
    						
    					if(API.getD(b+".Reduce_Sound_Volume") != null)
    					{
	    					boolean firstTime 	= true;
	    					double	dec = API.getD(b+".Reduce_Sound_Volume");
	    					String	edited = null;
	    					String[] sounds = sound.split(",");
	    					
	    					for (String e : sounds)
	    					{
	    						String[] c = e.split("-");
	    						// Example: with Reduce_Sound_Volume 0.5, "A-2.0-1.0,B-0.3-1.0"
	    						// becomes "A-1.5-1.0,B-0.0-1.0", because volumes below zero are
	    						// clamped to 0. An entry without three hyphen-separated parts
	    						// makes c[1] or c[2] throw.
	    						double volume = Double.parseDouble(c[1]) - dec;
	    						
	    						if(volume < 0)volume = 0;
	    						
	    						if(firstTime)
	    						{
	    							firstTime = false;
	    							edited = c[0] + "-" + volume + "-" + c[2];
	    							continue;
	    						}
	    						edited += "," + c[0] + "-" + volume + "-" + c[2];
	    					}
	    					if(edited != null)
	    						sound = edited;
						}
					}
    		}
    	}
		return sound;
	}
	
	/**
	 * Draws the shot's trails unless a silencer on the held gun has Hide_Trails set to true. The
	 * trail list comes first from the skin when Skin.Change_Trail is on, then from the
	 * GUI-selected trail, and last from the plain Shoot.Trails.Trail list.
	 */
	void Trails(String wN, Entity proj, Player p)
	{
		ItemStack item = API.getNMS().getHand(p);
		if(!API.CheckIfItemIsGun(item))return;
		
		boolean dis = false;
		if(API.getNMS().hasNBT(item, "Attachments"))
    	{
    		String[] a = API.getNMS().getNBT(item, "Attachments").split(",");
    		for (String b : a)
    		{
    			if(API.getS(b+".Attachment_Type")!= null)
    				if(API.getS(b+".Attachment_Type").equalsIgnoreCase("SILENCER"))
					{
    					if(API.getB(b+".Hide_Trails")!= null)
						if(API.getB(b+".Hide_Trails"))
							dis = true;
					}
    		}
    	}
		if(dis)return;
		
		String[] trail = null;

		
		if(API.getB(wN+".Skin.Change_Trail")!= null)
		if(API.getB(wN+".Skin.Change_Trail"))
		if(API.getS(wN+".Skin.Default_Skin") != null)
		{
			// A NewTrail tag already on the item is used as it is. Otherwise, the skin is turned
			// into a trail name of the form weapon_skin_Trail and stored under NewTrail with
			// setNBT. Without a csp.skin permission, the skin falls back to Default_Skin.
			if(API.getNMS().getNBT(item, "NewTrail") != null)
				trail = API.getNMS().getNBT(item, "NewTrail").split(":,:");
			
			else
			{
				String skinToUse = null;
				if(API.getNMS().getNBT(item, "Skin") != null)
				{
					skinToUse = API.getNMS().getNBT(item, "Skin");
	
					if(!p.hasPermission("csp.skin.all"))
					if(!p.hasPermission("csp.skin."+skinToUse))
						skinToUse = API.getS(wN+".Skin.Default_Skin");
				}
				else skinToUse = API.getS(wN+".Skin.Default_Skin");
				
				String a = wN+"_"+skinToUse+"_Trail";
				item = API.getNMS().setNBT(item, "NewTrail", a);
				trail = a.split(":,:");
			}
		}
		
		// NewTrail and Default_Trail entries are separated by ":,:", while the plain Trail list
		// uses ",".
		if (trail == null)
		if (API.getS(wN+".Shoot.Trails.Trail") != null)
		{
			if(API.getB(wN+".Shoot.Trails.GUI.Use_GUI_To_Select_Trails") != null
			&& API.getB(wN+".Shoot.Trails.GUI.Use_GUI_To_Select_Trails")
			&& API.getS(wN+".Shoot.Trails.GUI.Default_Trail")!= null
			&& API.getS(wN+".Shoot.Trails.GUI.GUI_Name")!= null)
			{
				if(API.getNMS().getNBT(item, "NewTrail") != null)
				{
					trail = API.getNMS().getNBT(item, "NewTrail").split(":,:");
	
					// Without csp.trail.all or the permission for the first selected trail, the
					// GUI's Default_Trail is used.
					if(!p.hasPermission("csp.trail.all"))
					if(!p.hasPermission("csp.trail."+trail[0]))
						trail = API.getS(wN+".Shoot.Trails.GUI.Default_Trail").split(":,:");
				}
				else trail = API.getS(wN+".Shoot.Trails.GUI.Default_Trail").split(":,:");
			}
			else trail = API.getS(wN+".Shoot.Trails.Trail").split(",");
		}

		if(trail == null)return;

		for(String t : trail)
		{			
			// A trail that sets both a color and a speed or particle count logs a message and
			// stops the loop, so later trails in the list are not drawn either.
			if(API.getS(t+".Trail_Color") != null)
				if(API.getD(t+".Trail_Settings.Speed") != null 
				|| API.getI(t+".Trail_Settings.Particle_Count") != null)
				{
					System.out.print("[CSP] From trail "+t+" color or settings needs to be disabled!");
					return;
				}
			
			if(API.getS(t+".Trail") != null)
			{
				// Trail must name an Effect constant exactly; Effect.valueOf throws for any other
				// string.
				Effect type = Effect.valueOf(API.getS(t+".Trail"));
				float R = 0,G = 0,B = 0;
				String GoThrough = "none";
				double Space = 0.7;
				float Speed = 1;
				int Particle = 0;
				
				if(API.getS(t+".Trail_Color") != null)
				{
					// Example: "255-0-128" gives R 1.0, G 1/255 and B about 0.502, since values
					// under 1 are raised to 1 before dividing.
					String[] colors = API.getS(t+".Trail_Color").split("-");
					//Colors are between 0 and 1.0f
					float a = Float.parseFloat(colors[0]);
					if(a < 1.0f)a = 1.0f;
					R = (a / 255);
					
					a = Float.parseFloat(colors[1]);
					if(a < 1.0f)a = 1.0f;
					G = (a / 255);
					
					a = Float.parseFloat(colors[2]);
					if(a < 1.0f)a = 1.0f;
					B = (a / 255);
				}
				
				if(API.getD(t+".Trail_Settings.Speed") != null)
					Speed = Float.parseFloat(API.getD(t+".Trail_Settings.Speed")+"");
				
				if(API.getI(t+".Trail_Settings.Particle_Count") != null)
					Particle = API.getI(t+".Trail_Settings.Particle_Count");
				
				if(API.getS(t+".Trail_Go_Through") != null)
					GoThrough = API.getS(t+".Trail_Go_Through");
				
				if(API.getD(t+".Space_Between_Trails") != null)
					Space = API.getD(t+".Space_Between_Trails");
				
				
				// A Trail_Radius makes the trail a beam from the player and skips the projectile
				// trail. Otherwise, the trail follows the projectile if there is one.
				if(API.getI(t+".Trail_Radius") != null)
				{
					int Radius = API.getI(t+".Trail_Radius");
					API.MakeBeam(p, type, R, G, B, GoThrough, Space, Speed, Particle, Radius);
					continue;
				}
				
				if(proj != null)
					API.MakeProjectileTrail(proj, type, R, G, B, Speed, Particle);
			}
		}
	}

	/**
	 * Acts only when API.isMultiText is set, the projectile is a dropped item and the player's
	 * lethal durability is not -1. The item is then made unbreakable, given that durability as its
	 * damage value and put back on the entity.
	 */
	void UpdateDurability(Entity e, Player p)
	{
		if(!API.isMultiText)return;
		CSPPlayer p2 = API.getCSPPlayer(p);
		if (e instanceof Item && p2.getLethalDurability() != -1)
		{
			ItemStack item = ((Item)e).getItemStack();
			item = API.getNMS().setUnbreakable(item);
			item.setDurability(p2.getLethalDurability());
			((Item)e).setItemStack(item);
		}
	}
	
	/**
	 * Replaces the flight with a drop onto the block the player is aiming at. All three keys are
	 * required, and if the sight line reaches only air within the maximum distance, the projectile
	 * is left alone.
	 */
	void BulletDrop(Entity proj, Player p, String wN)
	{
		if(API.getI(wN+".Shoot.Bullet_Drop.Maxium_Distance_To_Targeted_Block")== null)return;
		if(API.getI(wN+".Shoot.Bullet_Drop.Drop_Bullet_Above_Amount")== null)return;
		if(API.getI(wN+".Shooting.Projectile_Speed")== null)return;
		
		int dis = API.getI(wN+".Shoot.Bullet_Drop.Maxium_Distance_To_Targeted_Block");
		int amo = API.getI(wN+".Shoot.Bullet_Drop.Drop_Bullet_Above_Amount");
		Block block = p.getTargetBlock(null, dis);
		if(block.getType() == Material.AIR)return;
		
		// The projectile is moved Drop_Bullet_Above_Amount blocks above the block's location.
		proj.teleport(block.getLocation().add(0, amo, 0));
		int speed = API.getI(wN+".Shooting.Projectile_Speed");
		// A tenth of the speed again. With a speed of 35 the projectile is sent straight down at
		// length 3.5.
		Vector v = new Vector(0,-(speed/10.0),0);
		proj.setVelocity(v.normalize().multiply(speed/10.0));
	}
	
	/**
	 * Shows a progress bar for the shot delay every 2 ticks. It needs the four Delay_Bar keys,
	 * Delay_Between_Shots and a gun in hand. The action bar, title and subtitle templates are
	 * optional and may contain #WEAPON#, #BAR# and #TIME#.
	 */
	void DelayBar(String wN, Player p)
	{
		if (API.getS(wN+".Shoot.Delay_Bar.Left_Color")== null)return;
		if (API.getS(wN+".Shoot.Delay_Bar.Right_Color")== null)return;
		if (API.getS(wN+".Shoot.Delay_Bar.Symbol")== null)return;
		if (API.getI(wN+".Shoot.Delay_Bar.Symbol_Amount")== null)return;
		
		final String Sym = API.getS(wN+".Shoot.Delay_Bar.Symbol");
		final String LefCol = API.getS(wN+".Shoot.Delay_Bar.Left_Color");
		final String RigCol = API.getS(wN+".Shoot.Delay_Bar.Right_Color");
		final int SymAmo = API.getI(wN+".Shoot.Delay_Bar.Symbol_Amount");
		
		ItemStack item = API.getNMS().getHand(p);
		if(API.getI(wN+".Shooting.Delay_Between_Shots")== null)return;
		if(!API.CheckIfItemIsGun(item))return;
		
		final int DelayDuration = API.getI(wN+".Shooting.Delay_Between_Shots");
		
		final CSPPlayer p2 = API.getCSPPlayer(p);
		
		String actionBar = null;
		String title = null;
		String subtitle = null;
		
		if (API.getS(wN+".Shoot.Delay_Bar.Action_Bar") != null)
			actionBar = API.getS(wN+".Shoot.Delay_Bar.Action_Bar");
		
		if (API.getS(wN+".Shoot.Delay_Bar.Title") != null)
			title = API.getS(wN+".Shoot.Delay_Bar.Title");
		
		if (API.getS(wN+".Shoot.Delay_Bar.Subtitle") != null)
			subtitle = API.getS(wN+".Shoot.Delay_Bar.Subtitle");
		
		final String fActMes 	= actionBar;
		final String fTitleMes 	= title;
		final String fSubtitleMes 	= subtitle;
		
		new BukkitRunnable()
		{
			int duration = 0;
			// The slot is captured when the task is created. Switching slots pauses the updates,
			// and the end message names the original slot, shown 1-based.
			int slot = p.getInventory().getHeldItemSlot();
			
			public void run()
			{
				// Example: with Delay_Between_Shots 40, the first run has duration 2 and 1.9 s
				// remaining. The run at duration 42 is the first with negative time remaining, and
				// it ends the bar.
				duration+=2;
				StringBuilder str = new StringBuilder();
				double val = duration;
				double remaining = (DelayDuration - val) / 20;
				// Remaining seconds cut to one decimal
				double seconds = (long) (remaining * 10) / 10d;
				if (remaining < 0)
				{
					String endActionBar = null;
					String endTitle = null;
					String endSubtitle = null;
					if (API.getS(wN+".Shoot.Delay_Bar.End_Action_Bar") != null)
						endActionBar = API.getS(wN+".Shoot.Delay_Bar.End_Action_Bar");
					
					if (API.getS(wN+".Shoot.Delay_Bar.End_Title") != null)
						endTitle = API.getS(wN+".Shoot.Delay_Bar.End_Title").replaceAll("#SLOT#", (slot + 1)+"").replaceAll("#WEAPON#", wN);
					
					if (API.getS(wN+".Shoot.Delay_Bar.End_Subtitle") != null)
						endSubtitle = API.getS(wN+".Shoot.Delay_Bar.End_Subtitle").replaceAll("#SLOT#", (slot + 1)+"").replaceAll("#WEAPON#", wN);
					
					if (endActionBar != null)
						API.getNMS().ActionBarMessage(p, endActionBar.replaceAll("#SLOT#", (slot + 1)+"").replaceAll("#WEAPON#", wN));
					
					API.getNMS().sendTitleAndSubtitle(p, endTitle, endSubtitle, 5, 15);
					cancel();
					return;
				}
			
				// During a reload, after a slot change or with another weapon in hand, the update
				// is skipped. The duration has already advanced, so the task still ends on
				// schedule.
				if(p2.getReloadTaskID() != -1 && p2.getReloadDuration() != -1)return;
				
				if(slot != p.getInventory().getHeldItemSlot())return;
				
				String wNPlayer = API.CS().getWeaponTitle(API.getNMS().getHand(p));
				if(!wN.equalsIgnoreCase(wNPlayer))return;
				

				// Example: 10 symbols at duration 20 of 40 gives 5 left-colored symbols followed
				// by 5 right-colored ones.
				int leftSymbols = (int) (val / DelayDuration * SymAmo);
				for (int i = 0; i < SymAmo; i++)
				{
					String color = RigCol;
					if (i < leftSymbols)
						color = LefCol;
					
					str.append(color+Sym);
				}
			
				if(fActMes != null)
					API.getNMS().ActionBarMessage(p, fActMes.replaceAll("#WEAPON#", wN).replaceAll("#BAR#", str.toString()).replaceAll("#TIME#", seconds+""));
				
				String shownTitle = null;
				String shownSubtitle = null;
				if (fTitleMes != null)
					shownTitle = fTitleMes.replaceAll("#WEAPON#", wN).replaceAll("#BAR#", str.toString()).replaceAll("#TIME#", seconds+"");
				
				if (fSubtitleMes != null)
					shownSubtitle = fSubtitleMes.replaceAll("#WEAPON#", wN).replaceAll("#BAR#", str.toString()).replaceAll("#TIME#", seconds+"");
				
				API.getNMS().sendTitleAndSubtitle(p, shownTitle, shownSubtitle, 0, 10);
			}
		}.runTaskTimer(API.getPlugin(), 0L, 2L);
	}
				
	/**
	 * Replaces the shot direction with a spread that climbs over consecutive shots. Every listed
	 * key must be present, or the method returns and leaves the projectile untouched. The current
	 * vertical range is kept on the CSPPlayer as a "min-max" string.
	 */
	void CustomBulletSpread(String w, Player p, Entity proj)
	{
		String a = w + ".Shoot.Custom_Bullet_Spread";
		if(API.getI(a + ".Decrease_Spread_Back_to_Normal.Minium_Milliseconds") == null)return;
		if(API.getI(a + ".Decrease_Spread_Back_to_Normal.Maxium_Milliseconds") == null)return;
		
        if(API.getD(a + ".While_Zooming.ZX_Spread") == null)return;
    	if(API.getD(a + ".While_Zooming.Increase_Y_Spread_Per_Shot") == null)return;
    	
        if(API.getD(a + ".While_Sneaking.ZX_Spread") == null)return;
    	if(API.getD(a + ".While_Sneaking.Increase_Y_Spread_Per_Shot") == null)return;
    	
        if(API.getD(a + ".While_Standing_Or_Walking.ZX_Spread") == null)return;
    	if(API.getD(a + ".While_Standing_Or_Walking.Increase_Y_Spread_Per_Shot") == null)return;
    	
        if(API.getD(a + ".While_Sprinting.ZX_Spread") == null)return;
    	if(API.getD(a + ".While_Sprinting.Increase_Y_Spread_Per_Shot") == null)return;
    	
        if(API.getD(a + ".While_Not_Touching_Ground.ZX_Spread") == null)return;
    	if(API.getD(a + ".While_Not_Touching_Ground.Increase_Y_Spread_Per_Shot") == null)return;

    	if(API.getD(a + ".Maxium_Y_Spread_Lower") == null)return;
    	if(API.getD(a + ".Maxium_Y_Spread_Higher") == null)return;
    	
    	if(API.getD(a + ".Minium_Starting_Y_Spread") == null)return;
    	if(API.getD(a + ".Maxium_Starting_Y_Spread") == null)return;
    	
        if(API.getI(w + ".Shooting.Projectile_Speed") == null)return;
        
		CSPPlayer p2 = API.getCSPPlayer(p);
		boolean standing = true;
    	double maxY,minY = 0;
    	minY = API.getD(a + ".Minium_Starting_Y_Spread");
    	maxY = API.getD(a + ".Maxium_Starting_Y_Spread");
    	
    	// A player's first shot starts from the configured starting range.
    	if(p2.getCurrentCSSpread() == null)
    		p2.setCurrentCSSpread(minY + "-" + maxY);
    	
    	//==================================
    	// Remove the spread after x secs
    	//==================================
    	String aa = API.getI(a + ".Decrease_Spread_Back_to_Normal.Minium_Milliseconds").toString();
    	String ab = API.getI(a + ".Decrease_Spread_Back_to_Normal.Maxium_Milliseconds").toString();
    	// Each shot draws a fresh reset window. If more milliseconds than that have passed since
    	// the last shot, the climbing range resets.
    	long rng = (long) API.randomValue(Long.parseLong(aa), Long.parseLong(ab));
    	
    	if(p2.getCSSpreadRestore() != -1)
    	{
    		long last = p2.getCSSpreadRestore();
    		
    		if((System.currentTimeMillis() - last) > rng)
    		{
    			p2.setCurrentCSSpread(minY + "-" + maxY);
    		}
    	}
    	
    	double x = API.getD(a + ".While_Standing_Or_Walking.ZX_Spread");
    	double x1= API.getD(a + ".While_Zooming.ZX_Spread");
    	double x2= API.getD(a + ".While_Sneaking.ZX_Spread");
    	double x3= API.getD(a + ".While_Sprinting.ZX_Spread");
    	double x4 = API.getD(a + ".While_Not_Touching_Ground.ZX_Spread");
    	
    	double y = API.getD(a + ".While_Standing_Or_Walking.Increase_Y_Spread_Per_Shot");
    	double y1= API.getD(a + ".While_Zooming.Increase_Y_Spread_Per_Shot");
    	double y2= API.getD(a + ".While_Sneaking.Increase_Y_Spread_Per_Shot");
    	double y3= API.getD(a + ".While_Sprinting.Increase_Y_Spread_Per_Shot");
    	double y4= API.getD(a + ".While_Not_Touching_Ground.Increase_Y_Spread_Per_Shot");
    	
    	double ZX = 0;
    	double I_Y= 0;
    	
    	// On the ground, sprinting beats sneaking, which beats zooming, which beats plain
    	// standing, because each later check overwrites the earlier ones. In the air, only the
    	// Not_Touching_Ground values apply.
    	standing = p.isOnGround();
    	if(standing)
    	{
    		ZX = x;
    		I_Y= y;
    
    		if(API.isZooming(p))
    		{
    			ZX = x1;
    			I_Y = y1;
    		}
    		
    		if(p.isSneaking())
    		{
    			ZX = x2;
    			I_Y = y2;
    		}
    		
    		if(p.isSprinting())
    		{
    			ZX = x3;
    			I_Y = y3;
    		}
    	}
    	else
    	{
    		ZX = x4;
    		I_Y= y4;
    	}
    	
    	// Listeners of WeaponCustomBulletSpreadEvent may change both spreads before they are used.
    	WeaponCustomBulletSpreadEvent event = new WeaponCustomBulletSpreadEvent(p, w, I_Y, ZX);
    	Bukkit.getServer().getPluginManager().callEvent(event);
    	
    	ZX = event.getZXSpread();
    	I_Y= event.getYSpread();
    	
		// The horizontal spread adds two offsets, each drawn by API.randomValue between -ZX and
		// ZX, to the x and z of the look vector rebuilt from yaw and pitch.
		double ZX1 = API.randomValue(0.0-ZX, +ZX);
		double ZX2 = API.randomValue(0.0-ZX, +ZX);
		double yaw = Math.toRadians(-p.getLocation().getYaw() - 90.0F);
		double pitch = Math.toRadians(-p.getLocation().getPitch());
		
		double maxAngle = API.randomValue(API.getD(a+".Maxium_Y_Spread_Lower"), API.getD(a+".Maxium_Y_Spread_Higher"));

    	// Splitting only on a hyphen that follows a digit keeps minus signs intact: "-0.1-0.3"
    	// gives -0.1 and 0.3.
    	String[] aaa = p2.getCurrentCSSpread().split("(?<=\\d)-");
    	double min = Double.parseDouble(aaa[0]);
    	double max = Double.parseDouble(aaa[1]);
    	// The stored range moves up by I_Y for the next shot, while this shot still uses the old
    	// one. Example: a start of 0-0.1 with I_Y 0.02 gives this shot a value between 0 and 0.1,
    	// and the next shot one between 0.02 and 0.12.
    	p2.setCurrentCSSpread((min + I_Y) + "-" + (max + I_Y));
    	
    	// The vertical offset is capped by a maxAngle drawn between the lower and higher limits,
    	// and a negative result is raised to 0.000001.
    	double rnd  = API.randomValue(min, max);
    	rnd = rnd < maxAngle ? rnd : maxAngle;
    	rnd = rnd < 0 ? 0.000001 : rnd;

       	double xx = Math.cos(pitch) * Math.cos(yaw) + ZX1;
        double yy = Math.sin(pitch) + rnd;
        double zz = -Math.sin(yaw) * Math.cos(pitch) + ZX2;
        Vector v = new Vector(xx, yy, zz);
        p2.setCSGun(w);
		// Any y value from the spread is kept in direction only, because the vector is normalised
		// before being scaled to a tenth of the speed.
		int sp = API.getI(w + ".Shooting.Projectile_Speed");
		// A tenth of the configured speed. A Projectile_Speed of 25 gives a velocity length of
		// 2.5, and 5 gives 0.5.
		proj.setVelocity(v.normalize().multiply(sp / 10.0));
		// The next shot compares its reset window against the time of this shot.
		p2.setCSSpreadRestore(System.currentTimeMillis());
	}
}
