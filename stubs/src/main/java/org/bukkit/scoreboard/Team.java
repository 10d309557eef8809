// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.scoreboard;

import java.util.LinkedHashSet;
import java.util.Set;

public class Team {
	private final String name;
	private final Set<String> entries = new LinkedHashSet<>();

	Team(String name) { this.name = name; }
	public String getName() { return name; }
	/**
	 * The entry stays on any other team it is on; Bukkit moves it off its old one.
	 */
	public void addEntry(String entry) { entries.add(entry); }
	public Set<String> getEntries() { return new LinkedHashSet<>(entries); }
}
