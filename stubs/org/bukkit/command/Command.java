// Stand-in for the Bukkit API, not the real one: only the members PlayTime calls.
package org.bukkit.command;

public abstract class Command {
    public abstract boolean execute(CommandSender sender, String label, String[] args);
}
