// Stand-in for the Bukkit API, not the real one: only the members PlayTime calls.
package org.bukkit.command;

public interface CommandSender {
    boolean hasPermission(String permission);

    void sendMessage(String message);
}
