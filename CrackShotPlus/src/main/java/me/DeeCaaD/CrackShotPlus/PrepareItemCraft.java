/*
 * A listener class with no handlers, so it reacts to nothing.
 */
package me.DeeCaaD.CrackShotPlus;

import org.bukkit.event.Listener;

public class PrepareItemCraft implements Listener {
}
