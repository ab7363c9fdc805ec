/*
 * Stand-in for the host: Forge 47's event bus. As Forge does, it reads each listener's event type
 * with typetools and calls it, in registration order, for events of that type and its subtypes.
 */
package net.minecraftforge.eventbus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;

public class EventBus implements IEventBus {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if (type == TypeResolver.Unknown.class) {
            throw new IllegalStateException("Failed to resolve the event type of listener " + consumer);
        }
        listeners.add(new Listener(type, consumer));
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean post(Event event) {
        for (Listener listener : listeners) {
            if (listener.type().isInstance(event)) {
                ((Consumer<Event>) listener.consumer()).accept(event);
            }
        }
        return event.isCanceled();
    }

    /**
     * Drops every listener; the stand-in server starts each run on an empty game bus.
     */
    public void shutdown() {
        listeners.clear();
    }

    private record Listener(Class<?> type, Consumer<?> consumer) {
    }
}
