// Stand-in for the Paper/Folia server API: the global region's scheduler, on the stand-in server's clock.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;
import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class GlobalRegionScheduler {
    /** Runs the task on the next tick. */
    public void execute(Plugin plugin, Runnable run) { Bukkit.getServer().schedule(run, 1); }

    public ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, long delayTicks) {
        ScheduledTask scheduled = () -> plugin;
        Bukkit.getServer().schedule(() -> task.accept(scheduled), delayTicks);
        return scheduled;
    }
}
