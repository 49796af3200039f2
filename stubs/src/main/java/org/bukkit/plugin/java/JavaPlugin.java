// Stand-in for the Bukkit server API: the base class of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private PluginDescriptionFile description;
    private File dataFolder;
    private URLClassLoader loader;
    private Logger logger;
    private FileConfiguration config;

    /**
     * Called by the stand-in server once it has created the main class by name: gives the plug-in its
     * description, data folder, the loader of its jar, a logger and the commands its plugin.yml declares.
     */
    public final void init(PluginDescriptionFile pluginDescription, File folder, URLClassLoader jarLoader, PrintStream out) {
        description = pluginDescription;
        dataFolder = folder;
        loader = jarLoader;
        logger = new Logger(description.getName(), null) {};
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + getName() + "] " + (record.getLevel() == Level.INFO ? "" : record.getLevel() + ": ")
                    + record.getMessage());
                if (record.getThrown() != null) record.getThrown().printStackTrace(out);
            }

            @Override
            public void flush() {}

            @Override
            public void close() {}
        });
        description.getCommands().forEach((name, properties) -> commands.put(name, new PluginCommand(
            properties == null || properties.get("usage") == null ? "/" + name : properties.get("usage").toString())));
    }

    public void onEnable() {}

    public void onDisable() {}

    @Override
    public String getName() { return description.getName(); }

    @Override
    public Logger getLogger() { return logger; }

    public PluginDescriptionFile getDescription() { return description; }

    /** The command that plugin.yml declares under that name, or null. */
    public PluginCommand getCommand(String name) { return commands.get(name); }

    /** Copies config.yml from the plug-in's jar into its data folder, unless a file is there already. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        try (InputStream in = jarConfig().openStream()) {
            dataFolder.mkdirs();
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reads config.yml from the data folder again, with the jar's config.yml as its defaults. */
    public void reloadConfig() {
        File file = new File(dataFolder, "config.yml");
        try (Reader defaults = new InputStreamReader(jarConfig().openStream(), StandardCharsets.UTF_8);
                Reader reader = file.exists() ? Files.newBufferedReader(file.toPath()) : new StringReader("")) {
            config = FileConfiguration.load(reader, FileConfiguration.load(defaults, null));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    private URL jarConfig() {
        URL url = loader.findResource("config.yml");
        if (url == null) throw new IllegalArgumentException("The plug-in's jar holds no config.yml");
        return url;
    }
}
