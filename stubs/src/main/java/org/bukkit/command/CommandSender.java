// Stand-in for the Bukkit API: only the members that MyFamilyMyLife and the stand-in server call.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);
}
