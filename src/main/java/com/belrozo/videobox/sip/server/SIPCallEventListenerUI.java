/*
 * A single shared instance, made on first use, holds the listeners, and the engine drives it
 * through the On* methods. Each On* method walks the registered listeners, casts each one to
 * CallEventListener and calls the matching method with the same arguments. addListener only takes
 * CallEventListener, which keeps that cast valid. CallEventListener2 and SimpleCallEventListener
 * let a listener override only the events it handles.
 */
package com.belrozo.videobox.sip.server;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.ptapp.PhoneProtos;

import java.util.List;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

/**
 * Dispatcher of the phone engine's call events: the engine calls the On* methods, and each event
 * goes to every registered listener in the order they were added.
 */
public class SIPCallEventListenerUI {

    /**
     * The contract every registered listener meets; each dispatch method below forwards to the
     * method of the same name.
     */
    public interface CallEventListener extends IListener {
        void OnCallTerminate(String callId, int reason);

        void OnCallStatusUpdate(String callId, int status);

        void OnNewCallGenerate(String callId, int status);

        void OnCallActionResult(String callId, int actionType, boolean success);

        void OnMonitorCallItemResult(String callId, int monitorType, int result);

        void OnCallRemoteMonitorEvent(PhoneProtos.CmmSIPCallRemoteMonitorInfoProto remoteMonitorInfo);

        void OnChangeBargeEmergencyCallStatus(String callId, long startTime, int emType);

        void OnPBXFeatureOptionsChanged(List<PTAppProtos.CmmPBXFeatureOptionBit> optionBits);

        void OnUpdateIndicatorStatus(String callId, PhoneProtos.CmmIndicatorStatus status);

        void OnMergeCallResult(boolean success, String callId, String otherCallId);
    }

    /** Does nothing for every event; listeners override the ones they need. */
    public static class CallEventListener2 implements CallEventListener {
        @Override
        public void OnCallTerminate(String callId, int reason) {
        }

        @Override
        public void OnCallStatusUpdate(String callId, int status) {
        }

        @Override
        public void OnNewCallGenerate(String callId, int status) {
        }

        @Override
        public void OnCallActionResult(String callId, int actionType, boolean success) {
        }

        @Override
        public void OnMonitorCallItemResult(String callId, int monitorType, int result) {
        }

        @Override
        public void OnCallRemoteMonitorEvent(PhoneProtos.CmmSIPCallRemoteMonitorInfoProto remoteMonitorInfo) {
        }

        @Override
        public void OnChangeBargeEmergencyCallStatus(String callId, long startTime, int emType) {
        }

        @Override
        public void OnPBXFeatureOptionsChanged(List<PTAppProtos.CmmPBXFeatureOptionBit> optionBits) {
        }

        @Override
        public void OnUpdateIndicatorStatus(String callId, PhoneProtos.CmmIndicatorStatus status) {
        }

        @Override
        public void OnMergeCallResult(boolean success, String callId, String otherCallId) {
        }
    }

    /** The same empty listener under the name other callers use. */
    public static class SimpleCallEventListener extends CallEventListener2 {
    }

    /**
     * Null until the first getInstance call; after that the same instance is kept for the life of
     * the process.
     */
    @Nullable
    private static SIPCallEventListenerUI instance;

    @NonNull
    private final ListenerList listeners = new ListenerList();

    /**
     * Synchronized on the class, so two threads calling for the first time at once still get one
     * shared instance.
     */
    @NonNull
    public static synchronized SIPCallEventListenerUI getInstance() {
        if (instance == null) {
            instance = new SIPCallEventListenerUI();
        }
        return instance;
    }

    /**
     * The parameter type guarantees that every entry is a CallEventListener, which the casts in
     * the dispatch loops rely on.
     */
    public void addListener(@Nullable CallEventListener listener) {
        listeners.add(listener);
    }

    /**
     * Removal only affects dispatches that start after this call.
     */
    public void removeListener(@Nullable CallEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * If a listener throws, the exception leaves the loop, and the listeners after it do not get
     * this event.
     */
    public void OnCallTerminate(String callId, int reason) {
        for (IListener l : listeners.getAll()) {
            ((CallEventListener) l).OnCallTerminate(callId, reason);
        }
    }

    /**
     * Status codes pass through unchanged; listeners interpret them, for example SipCallBookkeeper
     * treats 27 as hold and 28 as resumed.
     */
    public void OnCallStatusUpdate(String callId, int status) {
        for (IListener l : listeners.getAll()) {
            ((CallEventListener) l).OnCallStatusUpdate(callId, status);
        }
    }

    public void OnNewCallGenerate(String callId, int status) {
        for (IListener l : listeners.getAll()) {
            ((CallEventListener) l).OnNewCallGenerate(callId, status);
        }
    }

    public void OnCallActionResult(String callId, int actionType, boolean success) {
        for (IListener l : listeners.getAll()) {
            ((CallEventListener) l).OnCallActionResult(callId, actionType, success);
        }
    }

    public void OnMonitorCallItemResult(String callId, int monitorType, int result) {
        for (IListener l : listeners.getAll()) {
            ((CallEventListener) l).OnMonitorCallItemResult(callId, monitorType, result);
        }
    }

    /**
     * Every listener gets the same proto object, so a listener should read it and not depend on it
     * being its own.
     */
    public void OnCallRemoteMonitorEvent(PhoneProtos.CmmSIPCallRemoteMonitorInfoProto remoteMonitorInfo) {
        for (IListener l : listeners.getAll()) {
            ((CallEventListener) l).OnCallRemoteMonitorEvent(remoteMonitorInfo);
        }
    }

    public void OnChangeBargeEmergencyCallStatus(String callId, long startTime, int emType) {
        for (IListener l : listeners.getAll()) {
            ((CallEventListener) l).OnChangeBargeEmergencyCallStatus(callId, startTime, emType);
        }
    }

    /**
     * The same list instance goes to each listener in turn, so a listener that changed it would
     * change what the later listeners see.
     */
    public void OnPBXFeatureOptionsChanged(List<PTAppProtos.CmmPBXFeatureOptionBit> optionBits) {
        for (IListener l : listeners.getAll()) {
            ((CallEventListener) l).OnPBXFeatureOptionsChanged(optionBits);
        }
    }

    public void OnUpdateIndicatorStatus(String callId, PhoneProtos.CmmIndicatorStatus status) {
        for (IListener l : listeners.getAll()) {
            ((CallEventListener) l).OnUpdateIndicatorStatus(callId, status);
        }
    }

    /**
     * Unlike the other events, the success flag comes first, followed by the two call ids.
     */
    public void OnMergeCallResult(boolean success, String callId, String otherCallId) {
        for (IListener l : listeners.getAll()) {
            ((CallEventListener) l).OnMergeCallResult(success, callId, otherCallId);
        }
    }
}
