/*
 * Bootstraps the plugin: on enable it detects Folia, loads settings through ConfigManager, builds
 * the AttributeHandler, registers ItemListener and the noattributes command, and logs a framed
 * startup banner. Other classes reach this shared state through the static getInstance and the
 * getters. The runTask helpers hide the scheduler difference. When Folia was detected and its
 * schedulers were found by reflection, work goes to the global region or async scheduler, and any
 * reflective failure falls back to the standard Bukkit scheduler. reloadPlugin only rereads the
 * configuration; the handler, listener and command objects are kept.
 */
package me.username.auction.noMoreAttribute;

import java.lang.reflect.Method;
import java.util.function.Consumer;

import me.username.auction.noMoreAttribute.commands.MainCommand;
import me.username.auction.noMoreAttribute.config.ConfigManager;
import me.username.auction.noMoreAttribute.handlers.AttributeHandler;
import me.username.auction.noMoreAttribute.listeners.ItemListener;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class NoMoreAttributes extends JavaPlugin {
    
    /**
     * Assigned at the very start of onEnable, so getInstance returns null until the plugin is
     * enabled.
     */
    private static NoMoreAttributes instance;
    private ConfigManager configManager;
    private AttributeHandler attributeHandler;
    
    /**
     * Ends up true only when the Folia marker class exists and the reflective scheduler lookups in
     * checkFolia succeed; otherwise it is reset to false.
     */
    private boolean isFolia = false;
    /**
     * The Folia scheduler objects and the cached execute method are held as Object and Method
     * because they are reached by reflection rather than through compiled API calls.
     */
    private Object globalRegionScheduler;
    private Method executeMethod;
    private Object asyncScheduler;
    private Method runNowMethod;
    
    @Override
    public void onEnable() {
        instance = this;
        
        // Runs first so that the scheduling helpers and getServerType see the detection result.
        checkFolia();
        
        // Inicializar componentes
        configManager = new ConfigManager(this);
        // Loads config.yml before the handler, listener and command are built, so any settings
        // they read are already populated. The scheduling helpers also read its debug flag in
        // their fallback branches.
        configManager.loadConfig();
        
        attributeHandler = new AttributeHandler(this);
        
        // Registrar listeners
        registerListeners();
        
        // Registrar comandos
        registerCommands();
        
        getLogger().info("\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2557");
        getLogger().info("║  NoMoreAttributes v" + getDescription().getVersion() + " enabled!     ║");
        // padRight pads each value to a fixed width so the closing character lines up with the
        // banner edges; a longer value is not cut, so the border shifts right.
        getLogger().info("║  Server: " + padRight(getServerType(), 29) + "║");
        getLogger().info("║  Minecraft: " + padRight(getMinecraftVersion(), 26) + "║");
        getLogger().info("\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u255d");
        
        if (configManager.isDebug()) {
            getLogger().info("[Debug] Debug mode enabled");
            getLogger().info("[Debug] hide-attributes: " + configManager.isHideAttributes());
            getLogger().info("[Debug] remove-attributes: " + configManager.isRemoveAttributes());
            getLogger().info("[Debug] limits-enabled: " + configManager.isLimitsEnabled());
        }
    }
    
    private String padRight(String s, int n) {
        // Builds a left-justified format such as "%-29s"; padRight("Paper", 29) returns "Paper"
        // followed by 24 spaces.
        return String.format("%-" + n + "s", s);
    }
    
    @Override
    public void onDisable() {
        getLogger().info("NoMoreAttributes disabled!");
    }
    
    private void checkFolia() {
        try {
            // The presence of this class is treated as the Folia marker; a ClassNotFoundException
            // means a non-Folia server.
            Class.forName("io.papermc.paper.threadedregions.RegionizedServer");
            isFolia = true;
            getLogger().info("Folia detected! Using compatible scheduler.");
            
            try {
                Method getGlobalRegionScheduler = Bukkit.class.getMethod("getGlobalRegionScheduler");
                // getGlobalRegionScheduler is static on Bukkit, so it is invoked with a null
                // receiver.
                globalRegionScheduler = getGlobalRegionScheduler.invoke(null);
                
                executeMethod = globalRegionScheduler.getClass().getMethod("execute", 
                    Plugin.class, Runnable.class);
                
                Method getAsyncScheduler = Bukkit.class.getMethod("getAsyncScheduler");
                asyncScheduler = getAsyncScheduler.invoke(null);
                
            } catch (Exception e) {
                getLogger().warning("Failed to setup Folia scheduler: " + e.getMessage());
                // Falling back to non-Folia sends every task through the Bukkit scheduler, and
                // getServerType then stops reporting Folia.
                isFolia = false;
            }
        } catch (ClassNotFoundException e) {
            isFolia = false;
        }
    }
    
    private void registerListeners() {
        Bukkit.getPluginManager().registerEvents(new ItemListener(this), this);
    }
    
    private void registerCommands() {
        MainCommand mainCommand = new MainCommand(this);
        // getCommand returns null when the command is not declared in plugin.yml; in that case no
        // executor or tab completer is set and only an error is logged.
        if (getCommand("noattributes") != null) {
            getCommand("noattributes").setExecutor(mainCommand);
            getCommand("noattributes").setTabCompleter(mainCommand);
        } else {
            getLogger().severe("Failed to register command!");
        }
    }
    
    public String getServerType() {
        if (isFolia) return "Folia";
        
        // Probes classes from most to least specific, since a Paper server also carries the Spigot
        // class; the first class found decides the label, and "Bukkit" is the default when none
        // exist.
        try {
            Class.forName("io.papermc.paper.configuration.Configuration");
            return "Paper";
        } catch (ClassNotFoundException e1) {
            try {
                Class.forName("com.destroystokyo.paper.PaperConfig");
                return "Paper (Legacy)";
            } catch (ClassNotFoundException e2) {
                try {
                    Class.forName("org.spigotmc.SpigotConfig");
                    return "Spigot";
                } catch (ClassNotFoundException e3) {
                    return "Bukkit";
                }
            }
        }
    }
    
    public String getMinecraftVersion() {
        // Keeps the part before the first dash, so a Bukkit version of the form
        // 1.N.P-R0.1-SNAPSHOT yields 1.N.P.
        return Bukkit.getBukkitVersion().split("-")[0];
    }
    
    public int getMajorVersion() {
        // The dot is regex-escaped. For 1.N.P the second part N is returned; a string with fewer
        // than two parts or a non-numeric second part yields 17.
        String[] parts = getMinecraftVersion().split("\\.");
        if (parts.length >= 2) {
            try {
                return Integer.parseInt(parts[1]);
            } catch (NumberFormatException e) {
                return 17;
            }
        }
        return 17;
    }
    
    public static NoMoreAttributes getInstance() {
        return instance;
    }
    
    public ConfigManager getConfigManager() {
        return configManager;
    }
    
    public AttributeHandler getAttributeHandler() {
        return attributeHandler;
    }
    
    public boolean isFolia() {
        return isFolia;
    }
    
    public void runTask(Runnable runnable) {
        // Needs both the scheduler and the execute method cached by checkFolia; if the reflective
        // call throws, control falls through to the Bukkit scheduler.
        if (isFolia && globalRegionScheduler != null && executeMethod != null) {
            try {
                executeMethod.invoke(globalRegionScheduler, this, runnable);
                return;
            } catch (Exception e) {
                if (configManager.isDebug()) {
                    getLogger().warning("Folia scheduler failed, using Bukkit: " + e.getMessage());
                }
            }
        }
        Bukkit.getScheduler().runTask(this, runnable);
    }
    
    public void runTaskLater(Runnable runnable, long delayTicks) {
        if (isFolia && globalRegionScheduler != null) {
            try {
                // runDelayed is looked up on each call; its Folia form takes a Consumer that
                // receives the task handle, so the lambda ignores that handle and just runs the
                // runnable after delayTicks ticks.
                Method runDelayed = globalRegionScheduler.getClass().getMethod("runDelayed",
                    Plugin.class, Consumer.class, long.class);
                runDelayed.invoke(globalRegionScheduler, this, (Consumer<Object>) task -> runnable.run(), delayTicks);
                return;
            } catch (Exception e) {
                if (configManager.isDebug()) {
                    getLogger().warning("Folia runDelayed failed: " + e.getMessage());
                }
            }
        }
        Bukkit.getScheduler().runTaskLater(this, runnable, delayTicks);
    }
    
    public void runTaskAsync(Runnable runnable) {
        if (isFolia && asyncScheduler != null) {
            try {
                Method runNow = asyncScheduler.getClass().getMethod("runNow",
                    Plugin.class, Consumer.class);
                // Same Consumer wrapping as runTaskLater, using the async scheduler's runNow so
                // the runnable starts immediately off the main thread; failure falls back to
                // Bukkit's asynchronous runner.
                runNow.invoke(asyncScheduler, this, (Consumer<Object>) task -> runnable.run());
                return;
            } catch (Exception e) {
                if (configManager.isDebug()) {
                    getLogger().warning("Folia async failed: " + e.getMessage());
                }
            }
        }
        Bukkit.getScheduler().runTaskAsynchronously(this, runnable);
    }
    
    public void reloadPlugin() {
        // Only the configuration is reread; objects built in onEnable are not recreated.
        configManager.reload();
    }
}
