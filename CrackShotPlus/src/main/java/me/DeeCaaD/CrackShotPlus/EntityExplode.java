package me.DeeCaaD.CrackShotPlus;

import org.bukkit.event.Listener;

public class EntityExplode implements Listener {
}
