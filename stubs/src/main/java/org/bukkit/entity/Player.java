// Stand-in for the Bukkit API: only the members that MyFamilyMyLife and the stand-in server call.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender, OfflinePlayer {

    UUID getUniqueId();

    boolean hasPermission(String permission);

    void playSound(Location location, Sound sound, float volume, float pitch);

    Location getLocation();

    World getWorld();
}
