// Stand-in for the Bukkit API, not the real one: only the members PlayTime calls.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();
}
