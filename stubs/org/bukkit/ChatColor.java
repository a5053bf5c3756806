// Stand-in for the Bukkit API, not the real one: only the members PlayTime calls.
package org.bukkit;

public enum ChatColor {
    RED("\u00a7c");

    private final String code;

    ChatColor(String code) { this.code = code; }

    @Override
    public String toString() { return code; }
}
