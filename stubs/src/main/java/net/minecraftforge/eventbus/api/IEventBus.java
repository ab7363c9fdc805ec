/* Stand-in for the host: Forge 47's IEventBus. */
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> consumer);

    /**
     * Returns true when a listener cancelled the event.
     */
    boolean post(Event event);
}
