// Stand-in for the Bukkit server API: runs tasks on the stand-in server's clock, or on another thread.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;
import standin.StandInServer;

public class BukkitScheduler {
    private final StandInServer server;

    public BukkitScheduler(StandInServer server) { this.server = server; }

    /** Runs the task on the next tick. */
    public void runTask(Plugin plugin, Runnable task) { runTaskLater(plugin, task, 1); }

    public void runTaskLater(Plugin plugin, Runnable task, long delay) {
        refuseOnFolia();
        server.schedule(task, delay);
    }

    public void runTaskAsynchronously(Plugin plugin, Runnable task) {
        refuseOnFolia();
        new Thread(task).start();
    }

    /** As on Folia, which has no Bukkit scheduler. */
    private void refuseOnFolia() {
        if (server.isFolia()) throw new UnsupportedOperationException("Folia has no Bukkit scheduler");
    }
}
