// Stand-in for the Bukkit API, not the real one: only the members PlayTime calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A YAML file whose dotted paths, such as mysql.host, are nested sections. */
public class FileConfiguration {
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private Map<String, Object> root = new LinkedHashMap<>();
    private boolean copyDefaults;

    public static FileConfiguration loadConfiguration(File file) {
        FileConfiguration config = new FileConfiguration();
        try {
            Map<String, Object> values = file.exists() ? new Yaml().load(Files.readString(file.toPath())) : null;
            if (values != null) {
                config.root = values;
            }
        } catch (IOException e) {
            // A read failure throws here, unlike Bukkit, which logs it and returns the
            // configuration anyway.
            throw new UncheckedIOException(e);
        }
        return config;
    }

    /** The value's text, else the default's. */
    public String getString(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        value = value == null ? defaults.get(path) : value;
        return value == null ? null : value.toString();
    }

    public void addDefault(String path, Object value) { defaults.put(path, value); }

    /** Bukkit hands out an options object; here the configuration holds its one option. */
    public FileConfiguration options() { return this; }

    public FileConfiguration copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }

    @SuppressWarnings("unchecked")
    public void save(File file) throws IOException {
        if (copyDefaults) {
            defaults.forEach((path, value) -> {
                Map<String, Object> section = root;
                String[] keys = path.split("\\.");
                for (int i = 0; i < keys.length - 1; i++) {
                    section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
                }
                section.putIfAbsent(keys[keys.length - 1], value);
            });
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), new Yaml(options).dump(root));
    }
}
