package com.belrozo.videobox;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.util.ServiceHelper;

import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The account side's service: keeps the app's "service" notification (show, remove, clear
 * actions) and serves IPTService in this process, as VideoBoxApplication.getPTService() hands it
 * out. The meeting side calls two of its members: isReady (is an account-side screen in front)
 * and isConnected (release the phone's audio for the meeting). Those whose names ask for what the
 * account side holds answer from it: signed in, the call going on and its status, the meetings
 * joined before, the user's name; the others (setters, queries the account side has no answer
 * to) have no caller and answer nothing.
 */
public class PTService extends ZMBaseService {
    public static final String ACTION_SHOW_NOTIFICATION = "com.belrozo.videobox.PTService.ACTION_SHOW_NOTIFICATION";
    public static final String ACTION_REMOVE_NOTIFICATION = "com.belrozo.videobox.PTService.ACTION_REMOVE_NOTIFICATION";
    public static final String ACTION_CLEAR_NOTIFICATION = "com.belrozo.videobox.PTService.ACTION_CLEAR_NOTIFICATION";

    /**
     * One static binder serves every bind and getBinder(). It holds no state, so all callers share
     * it.
     */
    @NonNull
    private static final PTBinder binder = new PTBinder();

    /**
     * Callers in this process get the same object that onBind returns. Their calls run directly on
     * the caller's thread, while bound callers in another process arrive on binder threads.
     */
    @NonNull
    static IPTService getBinder() {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // onStartCommand may be given a null intent. Only an intent's action is handed to
        // ServiceHelper.
        if (intent != null) {
            ServiceHelper.handleServiceAction(intent.getAction());
        }
        // If the process is killed, the system does not restart this service on its own. A
        // notification action needs a fresh start intent.
        return Service.START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    static final class PTBinder extends IPTService.Stub {
        /** "isPTAppAtFront": a screen of the account side is in front. */
        @Override
        public boolean isReady() {
            ZMActivity front = ZMActivity.getFrontActivity();
            VideoBoxApplication app = VideoBoxApplication.getInstance();
            // False while no activity is in front, while the front one is inactive, or before the
            // application object exists. The meeting screen, named by zm_config_conf_activity,
            // does not count as the account side.
            return front != null && front.isActive() && app != null
                    && !front.getClass().getName().equals(app.getString(R.string.zm_config_conf_activity));
        }

        /** "disablePhoneAudio": the phone has no audio of its own in this build to release. */
        @Override
        public boolean isConnected() {
            return false;
        }

        @Override
        public void setData(byte[] data) {
        }

        @Override
        public void setExtraData(byte[] data) {
        }

        /** Signed in. */
        @Override
        public boolean isEnabled() {
            return PTApp.getInstance().isWebSignedOn();
        }

        /** A meeting is on (joining or in it). */
        @Override
        public boolean isActive() {
            return PTApp.getInstance().hasActiveCall();
        }

        @Override
        public int startSession(String[] keys, String[] values, String owner, long ts, String token) {
            return 0;
        }

        /** The call status: 0 none, 1 joining, 2 in a meeting. */
        @Override
        public int getState() {
            return PTApp.getInstance().getCallStatus();
        }

        @Override
        public void stop() {
        }

        @Override
        public String[] queryItems(String query) {
            return null;
        }

        @Override
        public void reset() {
        }

        /** The meetings joined before. */
        @Override
        public int getCount() {
            // getNameAt indexes this same list. Valid indexes run from 0 to getCount() - 1, but
            // the list may change between the two calls.
            return PTApp.getInstance().getSavedMeetingList().size();
        }

        @Override
        public String getValue(String key) {
            return null;
        }

        @Override
        public byte[] getBytes(String key) {
            return null;
        }

        @Override
        public String[] getNames() {
            return null;
        }

        @Override
        public int findIndex(String[] list, String target) {
            return 0;
        }

        @Override
        public String[] listAll() {
            return null;
        }

        @Override
        public void removeItem(String name) {
        }

        @Override
        public void flush() {
        }

        @Override
        public void notifyChange(boolean flag, int code, String text) {
        }

        @Override
        public void release() {
        }

        @Override
        public void setFlags(boolean first, boolean second) {
        }

        @Override
        public boolean matches(String pattern, String value) {
            return false;
        }

        @Override
        public boolean isBusy() {
            return false;
        }

        @Override
        public boolean isPaused() {
            return false;
        }

        @Override
        public int getPriority() {
            return 0;
        }

        @Override
        public void setMode(int mode) {
        }

        @Override
        public String[] getKeys() {
            return null;
        }

        /** The signed-in user's name. */
        @Override
        public String getLabel() {
            return PTApp.getInstance().getMyName();
        }

        @Override
        public boolean checkToken(long time, String token) {
            return false;
        }

        @Override
        public boolean isAllowed(String name, int level) {
            return false;
        }

        @Override
        public boolean isOpen() {
            return false;
        }

        @Override
        public boolean isClosed() {
            return false;
        }

        @Override
        public void pause() {
        }

        @Override
        public boolean register(int type, String name, long ts, boolean flag) {
            return false;
        }

        @Override
        public void setEnabled(boolean enabled) {
        }

        /** The number of the meeting joined before at index. */
        @Override
        public String getNameAt(int index) {
            List<CmmSavedMeeting> saved = PTApp.getInstance().getSavedMeetingList();
            // Out-of-range indexes answer null instead of throwing. With 3 saved meetings, -1 and
            // 3 both give null.
            return index < 0 || index >= saved.size() ? null : saved.get(index).getmConfID();
        }

        @Override
        public boolean isRunning() {
            return false;
        }

        @Override
        public void setActive(boolean active) {
        }

        @Override
        public void clear() {
        }

        @Override
        public void update(int first, int second, int third) {
        }

        @Override
        public void notifyEvent(int type, int code, String text) {
        }

        @Override
        public void logEvent(int type, int code, String text, String extra) {
        }

        @Override
        public boolean isSupported() {
            return false;
        }

        @Override
        public void refresh() {
        }

        @Override
        public boolean isVisible() {
            return false;
        }

        @Override
        public String resolveName(String identifier, int id) {
            return null;
        }
    }
}
