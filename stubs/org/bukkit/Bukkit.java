// Stand-in for the Bukkit API, not the real one: only the members PlayTime calls.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    public static OfflinePlayer[] getOfflinePlayers() {
        return ConsoleServer.current.players.values().toArray(new OfflinePlayer[0]);
    }

    public static PluginManager getPluginManager() {
        return ConsoleServer.current.pluginManager;
    }
}
