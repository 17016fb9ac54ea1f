/*
 * Listeners are kept in per-name lists under the instance's lock; dispatchEvent copies the list
 * under that lock and calls the listeners outside it. A listener may therefore add or remove
 * listeners, or dispatch again, without a ConcurrentModificationException, and those changes only
 * affect later dispatches.
 */
package com.melrevia.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An in-process bus keyed by event name: listeners added under a name receive every event
 * dispatched under it, on the dispatching thread, in the order they were added.
 */
public class EventCenter {

    public interface EventListener {
        void onEvent(Object object);
    }

    private static final EventCenter instance = new EventCenter();

    private final Map<String, List<EventListener>> listeners = new HashMap<>();

    public static EventCenter getInstance() {
        return instance;
    }

    public synchronized void addListener(String event, EventListener listener) {
        List<EventListener> list = listeners.get(event);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(event, list);
        }
        // A listener added twice is called twice, and each remove takes out one copy.
        list.add(listener);
    }

    public synchronized void removeListener(String event, EventListener listener) {
        List<EventListener> list = listeners.get(event);
        if (list != null) {
            list.remove(listener);
        }
    }

    public synchronized void clearListeners(String event) {
        // An empty list stays in the map after its last listener is removed; only this call drops
        // the name.
        listeners.remove(event);
    }

    public void dispatchEmptyEvent(String event) {
        dispatchEvent(event, null);
    }

    public void dispatchEvent(String event, Object data) {
        List<EventListener> list;
        synchronized (this) {
            list = listeners.containsKey(event) ? new ArrayList<>(listeners.get(event)) : new ArrayList<EventListener>();
        }
        for (EventListener listener : list) {
            listener.onEvent(data);
        }
    }
}
