// Stand-in for the Bukkit server API: static access to the one running stand-in server.
package org.bukkit;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import standin.StandInServer;

public final class Bukkit {
    private static final GlobalRegionScheduler GLOBAL_REGION_SCHEDULER = new GlobalRegionScheduler();
    private static final AsyncScheduler ASYNC_SCHEDULER = new AsyncScheduler();
    private static StandInServer server;

    private Bukkit() {}

    public static void setServer(StandInServer running) { server = running; }

    public static StandInServer getServer() { return server; }

    /** The version that the system property standin.version gives, by default 1.20.4-R0.1-SNAPSHOT. */
    public static String getBukkitVersion() {
        return System.getProperty("standin.version", "1.20.4-R0.1-SNAPSHOT");
    }

    public static PluginManager getPluginManager() { return server.getPluginManager(); }

    public static BukkitScheduler getScheduler() { return server.getScheduler(); }

    public static GlobalRegionScheduler getGlobalRegionScheduler() { return GLOBAL_REGION_SCHEDULER; }

    public static AsyncScheduler getAsyncScheduler() { return ASYNC_SCHEDULER; }
}
