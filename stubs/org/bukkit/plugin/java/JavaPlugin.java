// Stand-in for the Bukkit API, not the real one: only the members PlayTime calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
    private final PluginDescriptionFile description =
            new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private FileConfiguration config;

    public void onEnable() {
    }

    public PluginDescriptionFile getDescription() { return description; }

    /** The command of that name in plugin.yml, or null when plugin.yml declares none. */
    public PluginCommand getCommand(String name) {
        return description.getCommands().containsKey(name) ? commands.computeIfAbsent(name, n -> new PluginCommand()) : null;
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() { config = FileConfiguration.loadConfiguration(configFile()); }

    public void saveConfig() {
        try {
            config.save(configFile());
        } catch (IOException e) {
            // A save failure throws here, unlike Bukkit, which logs it and carries on.
            throw new UncheckedIOException(e);
        }
    }

    private File configFile() { return new File("plugins" + File.separator + description.getName(), "config.yml"); }
}
