// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
	private BukkitTask task;

	public void cancel() { Bukkit.getScheduler().cancelTask(getTaskId()); }
	/**
	 * False before scheduling; Bukkit throws IllegalStateException instead.
	 */
	public boolean isCancelled() { return task != null && task.cancelled; }
	public int getTaskId() {
		if (task == null) throw new IllegalStateException("Not scheduled yet");
		return task.id;
	}
	private BukkitScheduler check() {
		if (task != null) throw new IllegalStateException("Already scheduled as " + task.id);
		return Bukkit.getScheduler();
	}
	public BukkitTask runTask(Plugin p) { return task = check().runTask(p, this); }
	public BukkitTask runTaskLater(Plugin p, long delay) { return task = check().runTaskLater(p, this, delay); }
	public BukkitTask runTaskTimer(Plugin p, long delay, long period) { return task = check().runTaskTimer(p, this, delay, period); }
}
