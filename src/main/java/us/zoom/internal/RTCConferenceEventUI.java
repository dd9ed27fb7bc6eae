/*
 * Fans out audio raw-data callbacks to registered listeners. Each public event method wraps its
 * arguments in a Delivery and hands it to dispatch, which runs it on the main thread for each
 * listener registered at that time; when called from another thread, it first posts itself to the
 * main thread. Listeners are added to and removed from the shared list, and null is ignored both
 * ways.
 */
package us.zoom.internal;

import android.os.Handler;
import android.os.Looper;
import java.nio.ByteBuffer;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * The engine's raw-data event dispatcher (mixed and per-user audio frames): every registered listener
 * gets each event, on the main thread.
 */
public class RTCConferenceEventUI {

    private static RTCConferenceEventUI instance;

    private final ListenerList mListenerList = new ListenerList();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized RTCConferenceEventUI getInstance() {
        if (instance == null) {
            instance = new RTCConferenceEventUI();
        }
        return instance;
    }

    public interface IRTCConferenceEventUIListener extends IListener {
        void onMixedAudioRawDataReceived(ByteBuffer data, int sampleRate, int channelNumber, int sampleBytes, long tsSamples);

        void onOneWayAudioRawDataReceivedImpl(ByteBuffer data, int sampleRate, int channelNumber, int sampleBytes, int nodeId, long tsSamples);
    }

    /** Every callback does nothing. */
    public static class SimpleRTCConferenceEventUIListener implements IRTCConferenceEventUIListener {
        @Override
        public void onMixedAudioRawDataReceived(ByteBuffer data, int sampleRate, int channelNumber, int sampleBytes, long tsSamples) {
        }

        @Override
        public void onOneWayAudioRawDataReceivedImpl(ByteBuffer data, int sampleRate, int channelNumber, int sampleBytes, int nodeId, long tsSamples) {
        }
    }

    /** A listener already registered is moved to the end rather than added twice. */
    public void addListener(IRTCConferenceEventUIListener listener) {
        if (listener == null) {
            return;
        }
        // Removing first keeps a listener from being called twice for one event.
        mListenerList.remove(listener);
        mListenerList.add(listener);
    }

    public void removeListener(IRTCConferenceEventUIListener listener) {
        if (listener != null) {
            mListenerList.remove(listener);
        }
    }

    private interface Delivery {
        void deliver(IRTCConferenceEventUIListener listener);
    }

    /** Runs now on the main thread, else posts there; every listener of the moment gets it. */
    private void dispatch(final Delivery delivery) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The cast assumes each entry implements IRTCConferenceEventUIListener, which is the
            // only type addListener accepts.
            for (IListener l : mListenerList.getAll()) {
                delivery.deliver((IRTCConferenceEventUIListener) l);
            }
        } else {
            // From another thread the delivery is posted, and dispatch runs again on the main
            // thread. The listener set is therefore read when the post runs, not when the event
            // arrived, so a listener removed in between is skipped.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(delivery);
                }
            });
        }
    }

    /**
     * Listeners get the same ByteBuffer object passed in, possibly after this method has returned
     * when it is called off the main thread.
     */
    public void onMixedAudioRawDataReceived(final ByteBuffer data, final int sampleRate, final int channelNumber, final int sampleBytes, final long tsSamples) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IRTCConferenceEventUIListener l) {
                l.onMixedAudioRawDataReceived(data, sampleRate, channelNumber, sampleBytes, tsSamples);
            }
        });
    }

    /**
     * nodeId passes through unchanged, along with the same audio format fields as the mixed event.
     */
    public void onOneWayAudioRawDataReceivedImpl(final ByteBuffer data, final int sampleRate, final int channelNumber, final int sampleBytes, final int nodeId, final long tsSamples) {
        dispatch(new Delivery() {
            @Override
            public void deliver(IRTCConferenceEventUIListener l) {
                l.onOneWayAudioRawDataReceivedImpl(data, sampleRate, channelNumber, sampleBytes, nodeId, tsSamples);
            }
        });
    }
}
