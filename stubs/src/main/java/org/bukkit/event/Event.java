// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.event;

public abstract class Event {
	public Event() {}
	/**
	 * The async flag is dropped, while Bukkit keeps it for isAsynchronous.
	 */
	public Event(boolean async) {}
	public abstract HandlerList getHandlers();
	public String getEventName() { return getClass().getSimpleName(); }
}
