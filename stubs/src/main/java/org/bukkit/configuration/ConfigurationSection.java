// Stand-in for the Bukkit server API: a section of a YAML configuration, read by dotted paths.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
    private final Map<?, ?> values;
    private final ConfigurationSection defaults;

    /** values is the parsed YAML map; defaults is the same section of the default configuration, or null. */
    protected ConfigurationSection(Map<?, ?> values, ConfigurationSection defaults) {
        this.values = values;
        this.defaults = defaults;
    }

    /** The value at the path in this configuration alone, or null. */
    private Object find(String path) {
        Object value = values;
        for (String part : path.split("\\.")) {
            if (!(value instanceof Map)) return null;
            value = ((Map<?, ?>) value).get(part);
        }
        return value;
    }

    /** Getters with no default of their own fall back on the default configuration. */
    private Object get(String path) {
        Object value = find(path);
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    public Set<String> getKeys(boolean deep) {
        if (deep) throw new UnsupportedOperationException("the stand-in lists direct keys only");
        Set<String> keys = new LinkedHashSet<>();
        values.keySet().forEach(key -> keys.add(String.valueOf(key)));
        return keys;
    }

    public String getString(String path, String def) {
        Object value = find(path);
        return value == null ? def : value.toString();
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = find(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public int getInt(String path, int def) {
        Object value = find(path);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    public double getDouble(String path, double def) {
        Object value = find(path);
        return value instanceof Number ? ((Number) value).doubleValue() : def;
    }

    /** The list's items as strings; an empty list when the path holds no list. */
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                if (item != null && !(item instanceof Map)) list.add(item.toString());
            }
        }
        return list;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = find(path);
        ConfigurationSection defaultSection = defaults == null ? null : defaults.getConfigurationSection(path);
        return value instanceof Map ? new ConfigurationSection((Map<?, ?>) value, defaultSection) : defaultSection;
    }
}
