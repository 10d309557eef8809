// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.event;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import org.bukkit.plugin.Plugin;

public class HandlerList {
	private static final List<HandlerList> ALL = new ArrayList<>();
	private final List<Object[]> handlers = new ArrayList<>();

	public HandlerList() { synchronized (ALL) { ALL.add(this); } }

	public static void unregisterAll(Plugin plugin) {
		for (HandlerList l : ALL) l.handlers.removeIf(h -> h[0] == plugin);
	}
	// host-only: {plugin, listener, method} in registration order
	public void register(Plugin plugin, Listener listener, Method method) { handlers.add(new Object[] {plugin, listener, method}); }
	public List<Object[]> registered() { return new ArrayList<>(handlers); }
}
