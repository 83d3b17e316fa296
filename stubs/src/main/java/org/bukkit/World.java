// Stand-in for the Bukkit API: only the members that MyFamilyMyLife and the stand-in server call.
package org.bukkit;

public interface World {

    void spawnParticle(Particle particle, Location location, int count);
}
