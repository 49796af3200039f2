// Stand-in for the Bukkit server API: a configuration read from a YAML file with snakeyaml.
package org.bukkit.configuration.file;

import java.io.Reader;
import java.util.Map;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {
    private FileConfiguration(Map<?, ?> values, FileConfiguration defaults) {
        super(values, defaults);
    }

    /** Parses the YAML; an empty document gives an empty configuration. defaults may be null. */
    public static FileConfiguration load(Reader reader, FileConfiguration defaults) {
        Object root = new Yaml().load(reader);
        return new FileConfiguration(root instanceof Map ? (Map<?, ?>) root : Map.of(), defaults);
    }
}
