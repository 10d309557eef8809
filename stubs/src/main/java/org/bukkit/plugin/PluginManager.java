// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import standin.Console;

public class PluginManager {
	private final Map<String, Plugin> plugins = new LinkedHashMap<>();

	public Plugin getPlugin(String name) { return plugins.get(name); }
	public Plugin[] getPlugins() { return plugins.values().toArray(new Plugin[0]); }
	public boolean isPluginEnabled(String name) { Plugin p = plugins.get(name); return p != null && p.isEnabled(); }
	/**
	 * Registers even for a disabled plugin; Bukkit throws IllegalPluginAccessException then.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method m : listener.getClass().getDeclaredMethods()) {
			if (m.getAnnotation(EventHandler.class) == null || m.getParameterCount() != 1 || m.isBridge()
					|| !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
			try {
				m.setAccessible(true);
				((HandlerList) m.getParameterTypes()[0].getMethod("getHandlerList").invoke(null)).register(plugin, listener, m);
			} catch (ReflectiveOperationException e) {
				Console.error(plugin.getName() + " could not register " + m, e);
			}
		}
	}
	public void callEvent(Event event) {
		for (Object[] h : event.getHandlers().registered()) {
			Method m = (Method) h[2];
			if (!m.getParameterTypes()[0].isInstance(event)) continue;
			try {
				m.invoke(h[1], event);
			} catch (InvocationTargetException e) {
				Console.error("Could not pass event " + event.getEventName() + " to " + ((Plugin) h[0]).getName(), e.getCause());
			} catch (IllegalAccessException e) {
				Console.error("Could not pass event " + event.getEventName(), e);
			}
		}
	}
	public void enablePlugin(Plugin p) {
		plugins.put(p.getName(), p);
		if (p.isEnabled()) return;
		Console.print("[host] Enabling " + p.getDescription().getFullName());
		((JavaPlugin) p).enabled(true);
		try {
			p.onEnable();
		} catch (Throwable e) {
			Console.error("Error occurred while enabling " + p.getDescription().getFullName(), e);
			disablePlugin(p);
		}
	}
	public void disablePlugin(Plugin p) {
		if (!p.isEnabled()) return;
		Console.print("[host] Disabling " + p.getDescription().getFullName());
		((JavaPlugin) p).enabled(false);
		try {
			p.onDisable();
		} catch (Throwable e) {
			Console.error("Error occurred while disabling " + p.getName(), e);
		}
		Bukkit.getScheduler().cancelTasks(p);
		HandlerList.unregisterAll(p);
	}
}
