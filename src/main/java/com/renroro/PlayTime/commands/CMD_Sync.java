/*
 * Handles the sync command for a player with the sync or admin permission. It inserts a users row
 * with zero playtime for every offline player Bukkit knows of whose UUID is not yet stored. Each
 * player gets its own MySQL connection built from the mysql.* config keys. The first SQL error
 * ends the loop.
 */
package com.renroro.PlayTime.commands;

import com.renroro.PlayTime.PlayTime;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.libs.jline.internal.Log;
import org.bukkit.entity.Player;

public class CMD_Sync implements CommandExecutor {
    private PlayTime instance;

    public CMD_Sync(PlayTime instance) {
        this.instance = instance;
        this.instance.getCommand("sync").setExecutor(this);
    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        String prefix = this.instance.getConfig().getString("plugin-prefix");
        // Console and other non-player senders are turned away with only a log line.
        if (!(sender instanceof Player)) {
            Log.info("");
            return true;
        }
        if ((!sender.hasPermission("ecoHook.sync")) && (!sender.hasPermission("ecoHook.admin"))) {
            sender.sendMessage(prefix + ChatColor.RED + "Error! Insufficient permissions");
            return true;
        }
        this.instance.log.info(String.format("[%s] Starting Player Sync", this.instance.getDescription().getName()));
        for (OfflinePlayer player : Bukkit.getOfflinePlayers()) {
            // Settings are read inside the loop, and try-with-resources opens and closes a fresh
            // connection for each player.
            String host = this.instance.getConfig().getString("mysql.host");
            String port = this.instance.getConfig().getString("mysql.port");
            String username = this.instance.getConfig().getString("mysql.username");
            String password = this.instance.getConfig().getString("mysql.password");
            String database = this.instance.getConfig().getString("mysql.database");
            try (Connection connection = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database, username, password)) {
                // The INSERT with SELECT FROM DUAL WHERE NOT EXISTS does the insert only when no
                // row has this UUID. Running sync twice therefore adds no duplicate rows. The UUID
                // is bound twice, once as the value and once in the existence check.
                PreparedStatement st = connection.prepareStatement("INSERT INTO `users` (`uuid`, `name`, `playtime`) SELECT ?,?,0.0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM `users` WHERE `uuid` = ?)");
                st.setString(1, player.getUniqueId().toString());
                st.setString(2, player.getName());
                st.setString(3, player.getUniqueId().toString());
                st.executeUpdate();
            } catch (SQLException sqle) {
                // Returning false makes Bukkit show the command's usage text, and the players
                // after this one are left unsynced.
                return false;
            }
        }
        this.instance.log.info(String.format("[%s] All Player Info synced!", this.instance.getDescription().getName()));
        return true;
    }
}
