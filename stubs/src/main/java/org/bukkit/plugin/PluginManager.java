// Stand-in for the Bukkit server API: registers listeners and passes events to their handlers.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class PluginManager {
    private record Handler(Listener listener, Method method, EventHandler info, Plugin plugin) {}

    private final List<Handler> handlers = new ArrayList<>();

    /** Registers each public method of the listener that is marked @EventHandler and takes one event. */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info != null && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(listener, method, info, plugin));
            }
        }
    }

    /**
     * Runs the handlers for the event in priority order, skipping those that ignore cancelled events
     * once it is cancelled. A handler's exception is logged and the others still run.
     */
    public void callEvent(Event event) {
        for (EventPriority priority : EventPriority.values()) {
            for (Handler handler : handlers) {
                if (handler.info().priority() != priority || !handler.method().getParameterTypes()[0].isInstance(event)
                        || (handler.info().ignoreCancelled() && event.isCancelled())) {
                    continue;
                }
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (InvocationTargetException e) {
                    handler.plugin().getLogger().log(Level.SEVERE, "Could not pass event "
                        + event.getClass().getSimpleName() + " to " + handler.plugin().getName(), e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
