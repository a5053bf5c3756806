/*
 * Checks whether config.yml exists under plugins/Playtime_Manager. If it does not, it writes one
 * filled with MySQL connection defaults and a chat prefix and returns false. It returns true when
 * the file is already there, leaving that file unread and unchanged.
 */
package com.renroro.PlayTime.utils;

import com.renroro.PlayTime.PlayTime;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {
    private PlayTime instance;

    public ConfigManager(PlayTime instance) {
        this.instance = instance;
    }

    public boolean loadConfiguration() {
        FileConfiguration config = this.instance.getConfig();
        // The path is relative to the process's working directory.
        File configFile = new File("plugins" + File.separator + "Playtime_Manager" + File.separator + "config.yml");
        if (!configFile.exists()) {
            this.instance.log.warning(String.format("[%s] Config File Doesn't exist, Generating now!", this.instance.getDescription().getName()));

            config.addDefault("mysql.host", "127.0.0.1");
            config.addDefault("mysql.port", "3306");
            config.addDefault("mysql.username", "root");
            config.addDefault("mysql.password", "");
            config.addDefault("mysql.database", "playtime");
            config.addDefault("plugin-prefix", "&a&l[PlayTime]&r");

            // copyDefaults makes saveConfig write the added defaults into the file instead of
            // keeping them only in memory.
            config.options().copyDefaults(true);
            this.instance.saveConfig();
            return false;
        }
        return true;
    }
}
