/*
 * Fans out question-and-answer and webinar-attendee events to the registered listeners. A caller
 * calls one of the public on* methods, which wraps the matching callback in a Delivery and passes
 * it to dispatch. Dispatch runs the callback for each listener right away when already on the main
 * thread, and otherwise posts itself to the main-thread handler and repeats there, so listeners
 * only ever run on the main thread. The lazily built singleton owns the one ListenerList that
 * registration and dispatch share.
 */
package com.belrozo.videobox.confapp.qa;

import android.os.Handler;
import android.os.Looper;

import com.belrozo.videobox.confapp.SdkConfUIBridge;

import java.util.List;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * The meeting engine's Q&A event dispatcher (webinar questions, answers and attendees): every
 * registered listener gets each event, on the main thread. The SDK's bridge is registered from the start.
 */
public class ZoomQAUI {

    /**
     * Built on the first getInstance call and never reset by this class.
     */
    private static ZoomQAUI instance;

    /**
     * The registered listeners: addListener and removeListener change this list, and dispatch
     * reads it.
     */
    private final ListenerList mListenerList = new ListenerList();
    /**
     * Bound to the main looper, so a Runnable posted from any thread runs on the main thread, in
     * the order it was posted.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that two threads calling at once cannot both see null and each build an
     * instance with its own listener list.
     */
    public static synchronized ZoomQAUI getInstance() {
        if (instance == null) {
            instance = new ZoomQAUI();
            // The SDK bridge is registered once, when the instance is built, so it receives events
            // without anyone calling addListener for it.
            instance.addListener(SdkConfUIBridge.getInstance());
        }
        return instance;
    }

    /**
     * One callback for each public on* method with the same name and parameters; dispatch calls
     * each callback on the main thread.
     */
    public interface IZoomQAUIListener extends IListener {
        void onRefreshQAUI();

        void onAddQuestion(String questionId, boolean success);

        void onAddAnswer(String answerId, boolean success);

        void onReceiveQuestion(String questionId);

        void onReceiveAnswer(String answerId);

        void onQuestionMarkedAsAnswered(String questionId);

        void onUserComposing(String jid);

        void onUserEndComposing(String jid);

        void onUserLivingReply(String jid);

        void onUserEndLiving(String jid);

        void onUserDeleteQuestions(List<String> questionIds);

        void onUserDeleteAnswers(List<String> answerIds);

        void onUserListUpdated();

        void onUserListInitialized();

        void onUserAdded(String jid);

        void onUserRemoved(String jid);

        void onWebinarAttendeeRaisedHand(long userId);

        void onWebinarAttendeeLowerHand(long userId);

        void onChattedAttendeeUpdated(long userId);

        void onWebinarAttendeeGuestStatusChanged(long userId, boolean isGuest);

        void onAnswerSenderNameChanged(String answerId, String name);

        void onQuestionMarkedAsDismissed(String questionId);

        void onReopenQuestion(String questionId);

        void onUpvoteQuestion(String questionId, boolean bIsUpvote);

        void onRevokeUpvoteQuestion(String questionId, boolean bIsRevoke);
    }

    /** Every callback does nothing. */
    public static class SimpleZoomQAUIListener implements IZoomQAUIListener {
        /**
         * A subclass can override only the events it needs and leave the others as they are.
         */
        @Override
        public void onRefreshQAUI() {
        }

        @Override
        public void onAddQuestion(String questionId, boolean success) {
        }

        @Override
        public void onAddAnswer(String answerId, boolean success) {
        }

        @Override
        public void onReceiveQuestion(String questionId) {
        }

        @Override
        public void onReceiveAnswer(String answerId) {
        }

        @Override
        public void onQuestionMarkedAsAnswered(String questionId) {
        }

        @Override
        public void onUserComposing(String jid) {
        }

        @Override
        public void onUserEndComposing(String jid) {
        }

        @Override
        public void onUserLivingReply(String jid) {
        }

        @Override
        public void onUserEndLiving(String jid) {
        }

        @Override
        public void onUserDeleteQuestions(List<String> questionIds) {
        }

        @Override
        public void onUserDeleteAnswers(List<String> answerIds) {
        }

        @Override
        public void onUserListUpdated() {
        }

        @Override
        public void onUserListInitialized() {
        }

        @Override
        public void onUserAdded(String jid) {
        }

        @Override
        public void onUserRemoved(String jid) {
        }

        @Override
        public void onWebinarAttendeeRaisedHand(long userId) {
        }

        @Override
        public void onWebinarAttendeeLowerHand(long userId) {
        }

        @Override
        public void onChattedAttendeeUpdated(long userId) {
        }

        @Override
        public void onWebinarAttendeeGuestStatusChanged(long userId, boolean isGuest) {
        }

        @Override
        public void onAnswerSenderNameChanged(String answerId, String name) {
        }

        @Override
        public void onQuestionMarkedAsDismissed(String questionId) {
        }

        @Override
        public void onReopenQuestion(String questionId) {
        }

        @Override
        public void onUpvoteQuestion(String questionId, boolean bIsUpvote) {
        }

        @Override
        public void onRevokeUpvoteQuestion(String questionId, boolean bIsRevoke) {
        }
    }

    /** A listener already registered is moved to the end rather than added twice. */
    public void addListener(IZoomQAUIListener listener) {
        // Null is ignored here, so this method never puts a null entry into the list that dispatch
        // would then call.
        if (listener == null) {
            return;
        }
        // Removing first keeps a second addListener call with the same listener from leaving two
        // entries, so that listener gets each event once.
        mListenerList.remove(listener);
        mListenerList.add(listener);
    }

    /**
     * An event posted from another thread before this call but run after it does not reach the
     * removed listener, because the list is read only when delivery happens on the main thread.
     */
    public void removeListener(IZoomQAUIListener listener) {
        if (listener != null) {
            mListenerList.remove(listener);
        }
    }

    /**
     * One event with its arguments already captured, applied to a single listener, so that
     * dispatch handles the threading once for every kind of event.
     */
    private interface Delivery {
        void deliver(IZoomQAUIListener listener);
    }

    /** Runs now on the main thread, else posts there; every listener of the moment gets it. */
    private void dispatch(final Delivery delivery) {
        // On a background thread without a looper, myLooper returns null, which also fails this
        // test and takes the post path.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The cast holds because only addListener adds entries to this private list, and it
            // accepts only this interface.
            for (IListener l : mListenerList.getAll()) {
                delivery.deliver((IZoomQAUIListener) l);
            }
        } else {
            // Off the main thread nothing is delivered yet: the same Delivery is queued, so the
            // caller returns before any listener runs.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // This call runs on the main thread, so it takes the direct branch and never
                    // posts again. An event raised directly on the main thread can therefore reach
                    // listeners before an event that was posted earlier from another thread.
                    dispatch(delivery);
                }
            });
        }
    }

    /**
     * Every event method below follows this pattern: its parameters are final so that the
     * anonymous Delivery can capture them, and the matching callback is called with those values
     * once for each listener.
     */
    public void onRefreshQAUI() {
        dispatch(new Delivery() {
            @Override
            public void deliver(IZoomQAUIListener l) {
                l.onRefreshQAUI();
            }
        });
    }

    public void onAddQuestion(final String questionId, final boolean success) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IZoomQAUIListener l) {
                l.onAddQuestion(questionId, success);
            }
        });
    }

    public void onAddAnswer(final String answerId, final boolean success) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IZoomQAUIListener l) {
                l.onAddAnswer(answerId, success);
            }
        });
    }

    public void onReceiveQuestion(final String questionId) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IZoomQAUIListener l) {
                l.onReceiveQuestion(questionId);
            }
        });
    }

    public void onReceiveAnswer(final String answerId) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IZoomQAUIListener l) {
                l.onReceiveAnswer(answerId);
            }
        });
    }

    public void onQuestionMarkedAsAnswered(final String questionId) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IZoomQAUIListener l) {
                l.onQuestionMarkedAsAnswered(questionId);
            }
        });
    }

    public void onUserComposing(final String jid) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IZoomQAUIListener l) {
                l.onUserComposing(jid);
            }
        });
    }

    public void onUserEndComposing(final String jid) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IZoomQAUIListener l) {
                l.onUserEndComposing(jid);
            }
        });
    }

    public void onUserLivingReply(final String jid) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IZoomQAUIListener l) {
                l.onUserLivingReply(jid);
            }
        });
    }

    public void onUserEndLiving(final String jid) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IZoomQAUIListener l) {
                l.onUserEndLiving(jid);
            }
        });
    }

    /**
     * Every listener gets the same list object the caller passed, and on the posted path the
     * listeners read it only later on the main thread, so changes the caller makes to it in the
     * meantime are what the listeners see.
     */
    public void onUserDeleteQuestions(final List<String> questionIds) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IZoomQAUIListener l) {
                l.onUserDeleteQuestions(questionIds);
            }
        });
    }

    public void onUserDeleteAnswers(final List<String> answerIds) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IZoomQAUIListener l) {
                l.onUserDeleteAnswers(answerIds);
            }
        });
    }

    public void onUserListUpdated() {
        dispatch(new Delivery() {
            @Override
            public void deliver(IZoomQAUIListener l) {
                l.onUserListUpdated();
            }
        });
    }

    public void onUserListInitialized() {
        dispatch(new Delivery() {
            @Override
            public void deliver(IZoomQAUIListener l) {
                l.onUserListInitialized();
            }
        });
    }

    public void onUserAdded(final String jid) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IZoomQAUIListener l) {
                l.onUserAdded(jid);
            }
        });
    }

    public void onUserRemoved(final String jid) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IZoomQAUIListener l) {
                l.onUserRemoved(jid);
            }
        });
    }

    public void onWebinarAttendeeRaisedHand(final long userId) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IZoomQAUIListener l) {
                l.onWebinarAttendeeRaisedHand(userId);
            }
        });
    }

    public void onWebinarAttendeeLowerHand(final long userId) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IZoomQAUIListener l) {
                l.onWebinarAttendeeLowerHand(userId);
            }
        });
    }

    public void onChattedAttendeeUpdated(final long userId) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IZoomQAUIListener l) {
                l.onChattedAttendeeUpdated(userId);
            }
        });
    }

    /**
     * The user id and the guest flag are captured together at call time, so even on the posted
     * path listeners get the pair as it was sent.
     */
    public void onWebinarAttendeeGuestStatusChanged(final long userId, final boolean isGuest) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IZoomQAUIListener l) {
                l.onWebinarAttendeeGuestStatusChanged(userId, isGuest);
            }
        });
    }

    public void onAnswerSenderNameChanged(final String answerId, final String name) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IZoomQAUIListener l) {
                l.onAnswerSenderNameChanged(answerId, name);
            }
        });
    }

    public void onQuestionMarkedAsDismissed(final String questionId) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IZoomQAUIListener l) {
                l.onQuestionMarkedAsDismissed(questionId);
            }
        });
    }

    public void onReopenQuestion(final String questionId) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IZoomQAUIListener l) {
                l.onReopenQuestion(questionId);
            }
        });
    }

    public void onUpvoteQuestion(final String questionId, final boolean bIsUpvote) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IZoomQAUIListener l) {
                l.onUpvoteQuestion(questionId, bIsUpvote);
            }
        });
    }

    /**
     * Nothing here catches what a listener throws: on the direct path the exception leaves
     * dispatch, and listeners later in that loop do not get this event.
     */
    public void onRevokeUpvoteQuestion(final String questionId, final boolean bIsRevoke) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IZoomQAUIListener l) {
                l.onRevokeUpvoteQuestion(questionId, bIsRevoke);
            }
        });
    }
}
