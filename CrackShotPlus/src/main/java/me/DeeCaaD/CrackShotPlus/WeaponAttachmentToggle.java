/*
 * Declares a listener type but defines no handlers at all.
 */
package me.DeeCaaD.CrackShotPlus;

import org.bukkit.event.Listener;

public class WeaponAttachmentToggle implements Listener {
}
