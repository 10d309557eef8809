/*
 * Holds the mutable per-player state that listeners and tasks share: zoom flags, a saved helmet,
 * reload and fire-rate timers, spread and gun titles, and three lists of scheduled task ids.
 * Creating an instance puts it into API.CSPp under the player, and callers then reach it through
 * that lookup. Numbers start at -1 and objects at null, the values callers test for. The task-id
 * lists stay private and change only through their add and remove methods.
 */
package me.DeeCaaD.CrackShotPlus;

import java.util.ArrayList;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Per-player state. -1 and null mean "nothing running" or "not set", as the callers check.
 */
public class CSPPlayer {

	private ItemStack playerHelmet = null;
	private boolean pumpkinZoom, zooming, secondZooming, nextSecondZoom, reloadSkin;
	/**
	 * The reload task id, the reload duration and the fire-rate counter all start at -1, which
	 * marks them as unset.
	 */
	private int reloadTaskID = -1, reloadDuration = -1, increasingFireRate = -1;
	/**
	 * Times are kept as long values. slotChangeCooldown is compared with System.currentTimeMillis,
	 * so its starting value of -1 blocks nothing until it is set.
	 */
	private long CSSpreadRestore = -1L, fireRateRestore = -1L, updateLoreRestore = -1L, slotChangeCooldown = -1L;
	private String currentCSSpread = null, CSGun = null;
	private short lethalDurability = -1;
	/**
	 * Each kind of scheduled task has its own list. A list may hold the same id twice, and each
	 * remove drops only the first copy.
	 */
	private final ArrayList<Integer> delayedScopeDurability = new ArrayList<Integer>();
	private final ArrayList<Integer> delayedShootDurability = new ArrayList<Integer>();
	private final ArrayList<Integer> delayedReloadDurability = new ArrayList<Integer>();

	/**
	 * The constructor keeps no reference to the player. The instance can be reached only through
	 * the API.CSPp entry made here.
	 */
	public CSPPlayer(Player player) {
		API.CSPp.put(player, this);
	}

	public ItemStack getPlayerHelmet() {
		return playerHelmet;
	}

	public void setPlayerHelmet(ItemStack playerHelmet) {
		this.playerHelmet = playerHelmet;
	}

	public boolean hasPumpkinZoom() {
		return pumpkinZoom;
	}

	public void setPumpkinZoom(boolean pumpkinZoom) {
		this.pumpkinZoom = pumpkinZoom;
	}

	public boolean isZooming() {
		return zooming;
	}

	public void setZooming(boolean zooming) {
		this.zooming = zooming;
	}

	public boolean isSecondZooming() {
		return secondZooming;
	}

	public void setSecondZooming(boolean secondZooming) {
		this.secondZooming = secondZooming;
	}

	public boolean nextIsSecondZoom() {
		return nextSecondZoom;
	}

	public void setNextSecondZoom(boolean nextSecondZoom) {
		this.nextSecondZoom = nextSecondZoom;
	}

	public boolean hasReloadSkin() {
		return reloadSkin;
	}

	public void setReloadSkin(boolean reloadSkin) {
		this.reloadSkin = reloadSkin;
	}

	public int getReloadTaskID() {
		return reloadTaskID;
	}

	public void setReloadTaskID(int reloadTaskID) {
		this.reloadTaskID = reloadTaskID;
	}

	public int getReloadDuration() {
		return reloadDuration;
	}

	public void setReloadDuration(int reloadDuration) {
		this.reloadDuration = reloadDuration;
	}

	public int getIncreasingFireRate() {
		return increasingFireRate;
	}

	public void setIncreasingFireRate(int increasingFireRate) {
		this.increasingFireRate = increasingFireRate;
	}

	public long getFireRateRestore() {
		return fireRateRestore;
	}

	public void setFireRateRestore(long fireRateRestore) {
		this.fireRateRestore = fireRateRestore;
	}

	public long getCSSpreadRestore() {
		return CSSpreadRestore;
	}

	public void setCSSpreadRestore(long CSSpreadRestore) {
		this.CSSpreadRestore = CSSpreadRestore;
	}

	public String getCurrentCSSpread() {
		return currentCSSpread;
	}

	public void setCurrentCSSpread(String currentCSSpread) {
		this.currentCSSpread = currentCSSpread;
	}

	public String getCSGun() {
		return CSGun;
	}

	public void setCSGun(String CSGun) {
		this.CSGun = CSGun;
	}

	public long getUpdateLoreRestore() {
		return updateLoreRestore;
	}

	public void setUpdateLoreRestore(long updateLoreRestore) {
		this.updateLoreRestore = updateLoreRestore;
	}

	public short getLethalDurability() {
		return lethalDurability;
	}

	public void setLethalDurability(short lethalDurability) {
		this.lethalDurability = lethalDurability;
	}

	/**
	 * The held-slot listener sets the time (System.currentTimeMillis) until which shooting is blocked.
	 */
	public void setSlotChangeCooldown(long untilMillis) {
		this.slotChangeCooldown = untilMillis;
	}

	public boolean hasSlotChangeCooldown() {
		// This is true only while now is before the stored instant. After
		// setSlotChangeCooldown(now + 300), shooting stays blocked for 300 ms; the starting -1
		// never blocks.
		return System.currentTimeMillis() < slotChangeCooldown;
	}

	// The getters hand out copies, so API.cancel*SkinTasks can remove ids while iterating.
	public ArrayList<Integer> getDelayedScopeDurability() {
		return new ArrayList<Integer>(delayedScopeDurability);
	}

	public void addDelayedScopeDurability(int taskId) {
		delayedScopeDurability.add(taskId);
	}

	public void removeDelayedScopeDurability(int taskId) {
		// Integer.valueOf selects remove(Object), which deletes the first entry equal to the id. A
		// bare int would call remove(int index) instead and drop whatever sits at that position.
		delayedScopeDurability.remove(Integer.valueOf(taskId));
	}

	public ArrayList<Integer> getDelayedShootDurability() {
		return new ArrayList<Integer>(delayedShootDurability);
	}

	public void addDelayedShootDurability(int taskId) {
		delayedShootDurability.add(taskId);
	}

	public void removeDelayedShootDurability(int taskId) {
		delayedShootDurability.remove(Integer.valueOf(taskId));
	}

	public ArrayList<Integer> getDelayedReloadDurability() {
		return new ArrayList<Integer>(delayedReloadDurability);
	}

	public void addDelayedReloadDurability(int taskId) {
		delayedReloadDurability.add(taskId);
	}

	public void removeDelayedReloadDurability(int taskId) {
		delayedReloadDurability.remove(Integer.valueOf(taskId));
	}
}
