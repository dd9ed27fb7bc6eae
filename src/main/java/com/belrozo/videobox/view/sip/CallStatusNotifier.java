/*
 * A single shared Observable whose notifyObservers always sets the changed flag first, so every
 * call reaches the registered observers.
 */
package com.belrozo.videobox.view.sip;

import androidx.annotation.NonNull;

import java.util.Observable;

public final class CallStatusNotifier extends Observable {
    private static final CallStatusNotifier INSTANCE = new CallStatusNotifier();

    private CallStatusNotifier() {
    }

    @NonNull
    private static CallStatusNotifier getInstance() {
        return INSTANCE;
    }

    @Override
    public void notifyObservers(Object obj) {
        // Observable delivers only while its changed flag is set and clears the flag after
        // delivering, so the flag is set again on every call.
        this.setChanged();
        super.notifyObservers(obj);
    }
}
