/*
 * Declares a listener class that has no event handlers.
 */
package me.DeeCaaD.CrackShotPlus;

import org.bukkit.event.Listener;

public class CraftItem implements Listener {
}
