// Stand-in for the Minecraft server internals of one revision (REV): only what the plugin calls.
package net.minecraft.server.REV;

import standin.HostCreature;

/** A mob's server side: its navigation walks the host creature. */
public class EntityInsentient extends Entity {
	final NavigationAbstract navigation;

	public EntityInsentient(HostCreature creature) {
		navigation = new NavigationAbstract(creature);
	}

	public NavigationAbstract getNavigation() {
		return navigation;
	}
}
