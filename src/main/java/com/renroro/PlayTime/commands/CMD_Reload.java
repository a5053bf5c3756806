/*
 * Handles the reload command. A sender holding either the reload or the admin permission gets the
 * config re-read from disk and the plugin's enable routine run again; anyone else gets a red error
 * message.
 */
package com.renroro.PlayTime.commands;

import com.renroro.PlayTime.PlayTime;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class CMD_Reload implements CommandExecutor {
    private PlayTime instance;

    public CMD_Reload(PlayTime instance) {
        this.instance = instance;
        // Binding the executor in the constructor means creating this object is what activates the
        // command.
        this.instance.getCommand("reload").setExecutor(this);
    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        String prefix = this.instance.getConfig().getString("plugin-prefix");
        if (!sender.hasPermission("ecoHook.reload") && (!sender.hasPermission("ecoHook.admin"))) {
            sender.sendMessage(prefix + ChatColor.RED + "Error! Insufficient permissions");
            return true;
        }
        // The config is reloaded before onEnable, so the re-run setup reads the fresh values.
        this.instance.reloadConfig();
        this.instance.onEnable();
        return true;
    }
}
