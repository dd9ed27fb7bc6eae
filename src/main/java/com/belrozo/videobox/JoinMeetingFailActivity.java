/*
 * Shows a join-meeting failure dialog from any Context by launching this activity in a new task.
 * showJoinFailedMessage packs the tag, error code, value and description into intent extras, and
 * onResume reads them back and hands them to JoinMeetingFailDialog. The activity finishes at once
 * when the application instance is null or the required extras are missing.
 */
package com.belrozo.videobox;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.belrozo.videobox.dialog.JoinMeetingFailDialog;
import com.belrozo.videobox.util.ActivityLauncher;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;

/**
 * 
 * 入会失败时，启动一个Activity来弹出入会失败的对话框
 *
 */
public class JoinMeetingFailActivity extends ZMActivity {
    
    private static final String TAG = "JoinMeetingFailActivity";
    
    /**
     * These keys are the only link between showJoinFailedMessage and onResume, so both sides must
     * use the same names.
     */
    private static final String EXTRA_TAG = "tag";
    private static final String EXTRA_VALUE = "value";
    private static final String EXTRA_ERROR_CODE = "errorCode";
    private static final String EXTRA_ERROR_DESC = "errorDesc";
    
    @Override
    public void onResume() {
        super.onResume();
        if (VideoBoxApplication.getInstance() == null) {
            finish();
            return;
        }
        boolean bFinish = true;
        Intent intent = getIntent();
        // Only tag and error code are required; value and description may be null here.
        if (intent.hasExtra(EXTRA_TAG) && intent.hasExtra(EXTRA_ERROR_CODE)) {
            String tag = intent.getStringExtra(EXTRA_TAG);
            int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, -1);
            String value = intent.getStringExtra(EXTRA_VALUE);
            String errorDesc = intent.getStringExtra(EXTRA_ERROR_DESC);
            JoinMeetingFailDialog.show(getSupportFragmentManager(), tag, errorCode, 
                    value, errorDesc);
            // The activity stays open while the dialog is shown.
            bFinish = false;
        }
        
        if (bFinish) {
            finish();
        }
    }    
        
    public static void showJoinFailedMessage(@NonNull Context context,
                                             @NonNull  String tag,
                                             int errorCode,
                                             String value,
                                             String errorDesc) {
        ZMLog.i(TAG, "showJoinFailedMessage  tag=%s errorCode=%d", tag, errorCode);
        Intent intent = new Intent(context, JoinMeetingFailActivity.class);
        // NEW_TASK is needed because the context passed in may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_TAG, tag);
        intent.putExtra(EXTRA_ERROR_CODE, errorCode);
        intent.putExtra(EXTRA_VALUE, value);
        // A null or empty description is stored as "".
        intent.putExtra(EXTRA_ERROR_DESC, ZmStringUtils.isEmptyOrNull(errorDesc) ? "" : errorDesc);
        // Launch failures are logged and not rethrown, so callers never see them.
        try {
            ActivityLauncher.startActivity(context, intent);
        } catch (Exception e) {
            ZMLog.e(TAG, e, "showJoinFailedMessage exception");
        }
    }    
}
