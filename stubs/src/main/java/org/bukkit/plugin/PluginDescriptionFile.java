// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final String name, version, main;
	private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
	private final List<String> depend = new ArrayList<>();

	public PluginDescriptionFile(String name, String version, String main) { this.name = name; this.version = version; this.main = main; }
	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(InputStream in) {
		Map<String, Object> m = new Yaml().load(in);
		// A missing name, version or main becomes the text null, where Bukkit throws
		// InvalidDescriptionException.
		name = String.valueOf(m.get("name"));
		version = String.valueOf(m.get("version"));
		main = String.valueOf(m.get("main"));
		if (m.get("commands") instanceof Map)
			for (Map.Entry<String, Object> e : ((Map<String, Object>) m.get("commands")).entrySet())
				commands.put(e.getKey(), e.getValue() instanceof Map ? (Map<String, Object>) e.getValue() : new LinkedHashMap<>());
		if (m.get("depend") instanceof List) for (Object d : (List<?>) m.get("depend")) depend.add(String.valueOf(d));
	}
	public String getName() { return name; }
	public String getVersion() { return version; }
	public String getMain() { return main; }
	public Map<String, Map<String, Object>> getCommands() { return commands; }
	public List<String> getDepend() { return depend; }
	public String getFullName() { return name + " v" + version; }
}
