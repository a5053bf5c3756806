/*
 * Enable sequence: loads the configuration, then has MYSQLFunctions check the database, then
 * builds the reload and sync command objects and, on the first call only, creates the player
 * listener.
 */
package com.renroro.PlayTime;

import com.renroro.PlayTime.commands.CMD_Reload;
import com.renroro.PlayTime.commands.CMD_Sync;
import com.renroro.PlayTime.listeners.PlayerListener;
import com.renroro.PlayTime.utils.ConfigManager;
import com.renroro.PlayTime.utils.MYSQLFunctions;

import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

public class PlayTime extends JavaPlugin {
    public Logger log = Logger.getLogger("Minecraft");
    private PlayerListener playerListener;

    @Override
    public void onEnable() {
        // Runs on every call, including the reload command's, so an edited config.yml takes effect
        // before the database check that follows.
        new ConfigManager(this).loadConfiguration();
        new MYSQLFunctions(this).CheckDatabase();
        new CMD_Reload(this);
        new CMD_Sync(this);
        // CMD_Reload calls onEnable again: one listener, or each session counts twice
        if (playerListener == null) {
            playerListener = new PlayerListener(this);
        }
    }
}
