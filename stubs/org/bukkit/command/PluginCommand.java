// Stand-in for the Bukkit API, not the real one: only the members PlayTime calls.
package org.bukkit.command;

public class PluginCommand extends Command {
    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Skips the permission check and usage message that Bukkit's execute adds.
        return executor.onCommand(sender, this, label, args);
    }
}
