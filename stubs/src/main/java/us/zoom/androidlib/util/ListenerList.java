// Stand-in for the maker's UI library (us.zoom.androidlib): an ordered set of listeners that the
// event dispatchers copy out and call.
package us.zoom.androidlib.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public class ListenerList {
    @NonNull
    private final ArrayList<IListener> listeners = new ArrayList<>();

    /** Adds the listener once; adding it again does nothing. */
    public synchronized void add(@Nullable IListener listener) {
        if (listener == null) {
            return;
        }
        for (IListener l : listeners) {
            if (l == listener) {
                return;
            }
        }
        listeners.add(listener);
    }

    public synchronized void remove(@Nullable IListener listener) {
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i) == listener) {
                listeners.remove(i);
                return;
            }
        }
    }

    public synchronized void clear() {
        listeners.clear();
    }

    /** A copy, so that a listener may add or remove listeners while the caller walks it. */
    @NonNull
    public synchronized IListener[] getAll() {
        return listeners.toArray(new IListener[0]);
    }
}
