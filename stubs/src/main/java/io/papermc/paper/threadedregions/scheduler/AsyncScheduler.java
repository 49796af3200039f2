// Stand-in for the Paper/Folia server API: runs tasks off the server's clock, on another thread.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;
import org.bukkit.plugin.Plugin;

public class AsyncScheduler {
    public ScheduledTask runNow(Plugin plugin, Consumer<ScheduledTask> task) {
        ScheduledTask scheduled = () -> plugin;
        new Thread(() -> task.accept(scheduled)).start();
        return scheduled;
    }
}
