// Stand-in for the Bukkit API: only the members that MyFamilyMyLife and the stand-in server call.
package org.bukkit;

public enum Particle {
    HEART
}
