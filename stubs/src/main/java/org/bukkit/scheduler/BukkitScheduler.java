// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.bukkit.plugin.Plugin;
import standin.Console;

public class BukkitScheduler {
	private final List<BukkitTask> tasks = new ArrayList<>();
	private int ids;
	private long tick;

	public BukkitTask runTask(Plugin p, Runnable r) { return runTaskLater(p, r, 0); }
	public BukkitTask runTaskLater(Plugin p, Runnable r, long delay) { return add(p, r, delay, -1); }
	/**
	 * Any period below one becomes one; Bukkit makes only 0 into 1 and runs a negative period
	 * once.
	 */
	public BukkitTask runTaskTimer(Plugin p, Runnable r, long delay, long period) { return add(p, r, delay, Math.max(1, period)); }
	/**
	 * Accepts a disabled plugin; Bukkit throws IllegalPluginAccessException.
	 */
	private BukkitTask add(Plugin p, Runnable r, long delay, long period) {
		BukkitTask t = new BukkitTask(++ids, p, r, tick + Math.max(1, delay), period);
		tasks.add(t);
		return t;
	}
	public void cancelTask(int id) {
		for (BukkitTask t : tasks) if (t.id == id) t.cancelled = true;
		tasks.removeIf(t -> t.cancelled);
	}
	public void cancelTasks(Plugin p) {
		for (BukkitTask t : tasks) if (t.owner == p) t.cancelled = true;
		tasks.removeIf(t -> t.cancelled);
	}
	public boolean isQueued(int id) {
		for (BukkitTask t : tasks) if (t.id == id) return true;
		return false;
	}
	// host-only: the ticks run so far; one tick of the clock, running the due tasks in order
	public long currentTick() { return tick; }
	public void tick() {
		tick++;
		List<BukkitTask> due = new ArrayList<>();
		for (BukkitTask t : tasks) if (t.next <= tick) due.add(t);
		due.sort(Comparator.comparingLong((BukkitTask t) -> t.next).thenComparingInt(t -> t.id));
		for (BukkitTask t : due) {
			if (t.cancelled) continue;
			if (t.period < 0) tasks.remove(t);
			else t.next = tick + t.period;
			try {
				t.task.run();
			} catch (Throwable e) {
				Console.error("task " + t.id + " of " + (t.owner == null ? "?" : t.owner.getName()), e);
			}
		}
	}
}
