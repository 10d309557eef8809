// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.scoreboard;

import java.util.LinkedHashSet;
import java.util.Set;

public class Scoreboard {
	private final Set<Team> teams = new LinkedHashSet<>();

	public Set<Team> getTeams() { return new LinkedHashSet<>(teams); }
	/**
	 * A name already taken adds a second team here, where Bukkit throws IllegalArgumentException.
	 */
	public Team registerNewTeam(String name) { Team t = new Team(name); teams.add(t); return t; }
}
