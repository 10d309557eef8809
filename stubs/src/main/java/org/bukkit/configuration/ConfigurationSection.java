// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
	protected Map<String, Object> map = new LinkedHashMap<>();
	protected ConfigurationSection defaults;

	protected ConfigurationSection() {}
	ConfigurationSection(Map<String, Object> map) { this.map = map; }
	// every path in file order; with deep, the paths inside sections too
	public Set<String> getKeys(boolean deep) {
		Set<String> r = new LinkedHashSet<>();
		keys(map, "", deep, r);
		return r;
	}
	@SuppressWarnings("unchecked")
	private static void keys(Map<String, Object> m, String prefix, boolean deep, Set<String> r) {
		for (Map.Entry<String, Object> e : m.entrySet()) {
			r.add(prefix + e.getKey());
			if (deep && e.getValue() instanceof Map) keys((Map<String, Object>) e.getValue(), prefix + e.getKey() + ".", true, r);
		}
	}
	@SuppressWarnings("unchecked")
	public Object get(String path) {
		Object o = map;
		for (String k : path.split("\\.")) o = o instanceof Map ? ((Map<String, Object>) o).get(k) : null;
		if (o == null) return defaults == null ? null : defaults.get(path);
		// The section wrapper made here has no defaults, so its own lookups never reach the
		// defaults, unlike Bukkit, where a section falls back to the root's defaults.
		return o instanceof Map ? new ConfigurationSection((Map<String, Object>) o) : o;
	}
	public boolean contains(String path) { return get(path) != null; }
	public boolean isConfigurationSection(String path) { return get(path) instanceof ConfigurationSection; }
	public ConfigurationSection getConfigurationSection(String path) { Object o = get(path); return o instanceof ConfigurationSection ? (ConfigurationSection) o : null; }
	public boolean isString(String path) { return get(path) instanceof String; }
	public boolean isInt(String path) { return get(path) instanceof Integer; }
	public boolean isDouble(String path) { return get(path) instanceof Double; }
	public boolean isBoolean(String path) { return get(path) instanceof Boolean; }
	public boolean isList(String path) { return get(path) instanceof List; }
	public String getString(String path) { Object o = get(path); return o == null ? null : o.toString(); }
	public int getInt(String path) { Object o = get(path); return o instanceof Number ? ((Number) o).intValue() : 0; }
	public double getDouble(String path) { Object o = get(path); return o instanceof Number ? ((Number) o).doubleValue() : 0; }
	public boolean getBoolean(String path) { Object o = get(path); return o instanceof Boolean && (Boolean) o; }
	public List<String> getStringList(String path) {
		List<String> r = new ArrayList<>();
		Object o = get(path);
		if (o instanceof List) for (Object v : (List<?>) o) if (v != null && !(v instanceof Map) && !(v instanceof List)) r.add(v.toString());
		return r;
	}
}
