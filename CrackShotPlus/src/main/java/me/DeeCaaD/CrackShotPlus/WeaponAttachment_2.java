package me.DeeCaaD.CrackShotPlus;

import org.bukkit.event.Listener;

public class WeaponAttachment_2 implements Listener {
}
