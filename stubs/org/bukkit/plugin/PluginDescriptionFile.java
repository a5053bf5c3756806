// Stand-in for the Bukkit API, not the real one: only the members PlayTime calls.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** A plugin's plugin.yml. */
public final class PluginDescriptionFile {
    private final Map<String, Object> values;

    /**
     * Bukkit rejects a plugin.yml lacking name or main.
     */
    public PluginDescriptionFile(InputStream stream) { values = new Yaml().load(stream); }

    public String getName() { return (String) values.get("name"); }

    public String getMain() { return (String) values.get("main"); }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getCommands() { return (Map<String, Object>) values.get("commands"); }
}
