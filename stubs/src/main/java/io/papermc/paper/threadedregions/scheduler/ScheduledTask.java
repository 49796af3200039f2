// Stand-in for the Paper/Folia server API: a task handed to a Folia scheduler.
package io.papermc.paper.threadedregions.scheduler;

import org.bukkit.plugin.Plugin;

public interface ScheduledTask {
    Plugin getOwningPlugin();
}
