// Stand-in for the Bukkit API, not the real one: only the members PlayTime calls.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class Player implements OfflinePlayer, CommandSender {
    private final String name;
    private boolean op;

    public Player(String name) { this.name = name; }

    public String getName() { return name; }

    public String getDisplayName() { return name; }

    /** As a server in offline mode makes it from the name. */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public void setOp(boolean value) { op = value; }

    /** Ops hold every permission; nobody else holds any. */
    public boolean hasPermission(String permission) { return op; }

    public void sendMessage(String message) { System.out.println(name + " < " + message); }
}
