// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue extends MetadataValue {
	public FixedMetadataValue(Plugin plugin, Object value) { super(plugin, value); }
}
