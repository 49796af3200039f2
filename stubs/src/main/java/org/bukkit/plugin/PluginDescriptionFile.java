// Stand-in for the Bukkit server API: what a plug-in's plugin.yml declares.
package org.bukkit.plugin;

import java.io.Reader;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final Map<String, Object> yaml;

    public PluginDescriptionFile(Reader reader) { yaml = new Yaml().load(reader); }

    public String getName() { return String.valueOf(yaml.get("name")); }

    public String getVersion() { return String.valueOf(yaml.get("version")); }

    public String getMain() { return String.valueOf(yaml.get("main")); }

    /** Each declared command with its properties (null when it has none). */
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Object commands = yaml.get("commands");
        return commands instanceof Map ? (Map<String, Map<String, Object>>) commands : Map.of();
    }
}
