// Stand-in for the Bukkit API: only the members that MyFamilyMyLife and the stand-in server call.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {

    // Runs the task on the server's main thread (the real one also hands back the task, which nothing here uses).
    void runTask(Plugin plugin, Runnable task);
}
