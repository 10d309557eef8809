// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.event;

public interface Listener {
}
