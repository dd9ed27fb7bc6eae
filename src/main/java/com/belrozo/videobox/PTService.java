package com.belrozo.videobox;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.util.ServiceHelper;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The account side's service: keeps the app's "service" notification (show, remove, clear
 * actions) and serves IPTService in this process, as VideoBoxApplication.getPTService() hands it
 * out. The meeting side calls two of its members: isReady (is an account-side screen in front)
 * and isConnected (release the phone's audio for the meeting); the other members of the
 * interface have no caller and answer nothing.
 */
public class PTService extends ZMBaseService {
    public static final String ACTION_SHOW_NOTIFICATION = "com.belrozo.videobox.PTService.ACTION_SHOW_NOTIFICATION";
    public static final String ACTION_REMOVE_NOTIFICATION = "com.belrozo.videobox.PTService.ACTION_REMOVE_NOTIFICATION";
    public static final String ACTION_CLEAR_NOTIFICATION = "com.belrozo.videobox.PTService.ACTION_CLEAR_NOTIFICATION";

    @NonNull
    private static final PTBinder binder = new PTBinder();

    @NonNull
    static IPTService getBinder() {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            ServiceHelper.handleServiceAction(intent.getAction());
        }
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

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public boolean isActive() {
            return false;
        }

        @Override
        public int startSession(String[] keys, String[] values, String owner, long ts, String token) {
            return 0;
        }

        @Override
        public int getState() {
            return 0;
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

        @Override
        public int getCount() {
            return 0;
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

        @Override
        public String getLabel() {
            return null;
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

        @Override
        public String getNameAt(int index) {
            return null;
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
