/*
 * Relays language-interpretation events from the meeting engine to UI listeners. Each public On
 * method wraps its call and arguments in a Delivery and hands it to dispatch, which calls the
 * registered listeners on the main thread. The single instance from getInstance owns the listener
 * list that addListener, removeListener and dispatch share. An event raised off the main thread
 * reaches listeners only later, when the main looper runs the posted task, so listeners cannot
 * count on hearing it before the engine's call returns.
 */
package com.belrozo.videobox.confapp;

import android.os.Handler;
import android.os.Looper;
import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * The meeting engine's language-interpretation event dispatcher: every registered listener gets each
 * event, on the main thread.
 */
public class InterpretationSinkUI {

    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls still
     * share one instance.
     */
    private static InterpretationSinkUI instance;

    private final ListenerList mListenerList = new ListenerList();
    /**
     * Bound to the main looper, so posted deliveries run on the UI thread whichever thread raised
     * the event.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized InterpretationSinkUI getInstance() {
        if (instance == null) {
            instance = new InterpretationSinkUI();
        }
        return instance;
    }

    /**
     * Extending IListener lets implementations be stored in the ListenerList.
     */
    public interface IInterpretationSinkUIListener extends IListener {
        void OnInterpretationStart();

        void OnInterpretationStop();

        void OnInterpreterListChanged();

        void OnInterpreterInfoChanged(long userId, int changeType);

        void OnParticipantActiveLanChanged(long userId);

        void OnParticipantActiveLanInvalid();
    }

    /** Every callback does nothing. */
    public static class SimpleInterpretationSinkUIListener implements IInterpretationSinkUIListener {
        @Override
        public void OnInterpretationStart() {
        }

        @Override
        public void OnInterpretationStop() {
        }

        @Override
        public void OnInterpreterListChanged() {
        }

        @Override
        public void OnInterpreterInfoChanged(long userId, int changeType) {
        }

        @Override
        public void OnParticipantActiveLanChanged(long userId) {
        }

        @Override
        public void OnParticipantActiveLanInvalid() {
        }
    }

    /** A listener already registered is moved to the end rather than added twice. */
    public void addListener(IInterpretationSinkUIListener listener) {
        if (listener == null) {
            return;
        }
        // Removing before adding keeps one entry per listener, so a listener added twice still
        // hears each event once.
        mListenerList.remove(listener);
        mListenerList.add(listener);
    }

    public void removeListener(IInterpretationSinkUIListener listener) {
        if (listener != null) {
            mListenerList.remove(listener);
        }
    }

    /**
     * One event's call with its arguments bound, so dispatch can run it for each listener either
     * now or after a post.
     */
    private interface Delivery {
        void deliver(IInterpretationSinkUIListener listener);
    }

    /** Runs now on the main thread, else posts there; every listener of the moment gets it. */
    private void dispatch(final Delivery delivery) {
        // This compares loopers, not threads; a thread with no looper gets null from myLooper and
        // so takes the posting branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (IListener l : mListenerList.getAll()) {
                // The cast holds because addListener, whose parameter has this type, is the only
                // place entries are added.
                delivery.deliver((IInterpretationSinkUIListener) l);
            }
        } else {
            // The posted task calls dispatch again and then takes the direct branch, so the
            // listeners called are those registered when the task runs, not when the event
            // arrived.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(delivery);
                }
            });
        }
    }

    public void OnInterpretationStart() {
        dispatch(new Delivery() {
            @Override
            public void deliver(IInterpretationSinkUIListener l) {
                l.OnInterpretationStart();
            }
        });
    }

    public void OnInterpretationStop() {
        dispatch(new Delivery() {
            @Override
            public void deliver(IInterpretationSinkUIListener l) {
                l.OnInterpretationStop();
            }
        });
    }

    public void OnInterpreterListChanged() {
        dispatch(new Delivery() {
            @Override
            public void deliver(IInterpretationSinkUIListener l) {
                l.OnInterpreterListChanged();
            }
        });
    }

    /**
     * The parameters are final so that the anonymous Delivery can capture them for a run that may
     * come after this method returns.
     */
    public void OnInterpreterInfoChanged(final long userId, final int changeType) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IInterpretationSinkUIListener l) {
                l.OnInterpreterInfoChanged(userId, changeType);
            }
        });
    }

    public void OnParticipantActiveLanChanged(final long userId) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IInterpretationSinkUIListener l) {
                l.OnParticipantActiveLanChanged(userId);
            }
        });
    }

    public void OnParticipantActiveLanInvalid() {
        dispatch(new Delivery() {
            @Override
            public void deliver(IInterpretationSinkUIListener l) {
                l.OnParticipantActiveLanInvalid();
            }
        });
    }
}
