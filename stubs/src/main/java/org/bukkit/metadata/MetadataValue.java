// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public abstract class MetadataValue {
	private final Plugin plugin;
	private final Object value;

	protected MetadataValue(Plugin plugin, Object value) { this.plugin = plugin; this.value = value; }
	public Plugin getOwningPlugin() { return plugin; }
	public Object value() { return value; }
	/**
	 * A non-numeric string throws here and in asInt; Bukkit's adapter returns 0.
	 */
	public double asDouble() { return value instanceof Number ? ((Number) value).doubleValue() : value instanceof String ? Double.parseDouble((String) value) : 0; }
	public int asInt() { return value instanceof Number ? ((Number) value).intValue() : value instanceof String ? Integer.parseInt((String) value) : 0; }
	public String asString() { return value == null ? "" : value.toString(); }
	public boolean asBoolean() { return value instanceof Boolean ? (Boolean) value : value instanceof String && Boolean.parseBoolean((String) value); }
}
