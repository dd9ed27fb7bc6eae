// Stand-in for the maker's UI library (us.zoom.androidlib): a piece of work that an
// EventTaskManager hands to its screen element when that element is active.
package us.zoom.androidlib.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class EventAction {
    @Nullable
    private final String name;

    public EventAction() {
        this(null);
    }

    public EventAction(@Nullable String name) {
        this.name = name;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public abstract void run(@NonNull IUIElement element);
}
