/*
 * Sends a report off the main thread. The constructor takes a snapshot of the issue value, the
 * message, the image list and the chosen user ids. run() then copies each image into a temp file:
 * GIF files are copied unchanged and other images are compressed. Finally it posts mSendRunnable
 * to the main thread, which passes everything to ConfMgr.reportIssue. The image array keeps the
 * list's order, and a failed image leaves an empty string in its slot.
 */
package com.belrozo.videobox.confapp.meeting.report;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.cmmlib.AppUtil;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.util.FileOpenHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmFileUtils;
import us.zoom.androidlib.utils.ZmStringUtils;

public class ZmInMeetingReportSendingTask implements Runnable{
    private static final String TAG = "ZmInMeetingReportSendingTask";
    private static final String TEMP_IMAGE_PREFIX = "zoom_screenshot_";
    /**
     * 1024 * 1024 = 1,048,576, handed to compressImage as its threshold argument.
     */
    private static final int IMAGE_COMPRESS_THRESHOLD = 1024 * 1024;

    private int mIssues;
    @NonNull
    private String mMsg;
    @Nullable
    private long[] mUserIds;
    @Nullable
    private String[] mImagePaths;
    @NonNull
    private ArrayList<String> mOriginalImagePaths;

    ZmInMeetingReportSendingTask(){
        HashSet<ChooseReportParticipantItem> chosenUsers = ZmInMeetingReportMgr.getInstance().getUserCtrl().getChosenUsersSet();
        mIssues = ZmInMeetingReportMgr.getInstance().getIssueCtrl().getChosenIssues();
        // This stores the controller's own list object, not a copy. saveImages or
        // onClickDeleteImage calls made before run() reads it would show up here.
        mOriginalImagePaths = ZmInMeetingReportMgr.getInstance().getIssueCtrl().getChosenImagesList();
        mMsg = ZmInMeetingReportMgr.getInstance().getIssueCtrl().getMsgBrief();
        // With no chosen users, mUserIds stays null and null is what reportIssue receives.
        if (!chosenUsers.isEmpty()){
            mUserIds = new long[chosenUsers.size()];
            Iterator<ChooseReportParticipantItem> it = chosenUsers.iterator();
            int pos = 0;
            // Null items are skipped without advancing pos, so trailing slots stay 0. For example,
            // a set of three with one null gives [a, b, 0].
            while (it.hasNext() && pos < mUserIds.length ){
                ChooseReportParticipantItem item = it.next();
                if (item != null){
                    mUserIds[pos] = item.getUserId();
                    pos++;
                }
            }
        }
    }

    @Override
    public void run() {
        ZMLog.i(TAG, "copy image start");
        if (!mOriginalImagePaths.isEmpty()) {
            mImagePaths = new String[mOriginalImagePaths.size()];
            // An empty or null path hits continue before any assignment, so its slot stays null
            // rather than "".
            for (int i = 0; i < mImagePaths.length; i++) {
                String path = mOriginalImagePaths.get(i);
                if (ZmStringUtils.isEmptyOrNull(path)) {
                    continue;
                }

                /* GIF images are copied unchanged, other images are copied as png/jpg and compressed */

                if (path.startsWith("content:")) {
                    // Content URIs cannot be read as plain files, so the MIME type is guessed
                    // through the application context and the data is copied from the URI.
                    Uri uri = Uri.parse(path);
                    boolean flag = false;
                    String ext = "jpg";
                    String mimeType = ZmFileUtils.guessContentTypeFromUri(
                            VideoBoxApplication.getNonNullInstance(), uri);
                    // GIF sets flag so compression is skipped. PNG keeps the png extension. Any
                    // other type, or no type, falls back to jpg.
                    if (!ZmStringUtils.isEmptyOrNull(mimeType) && "image/gif".equals(mimeType)){
                        ext = "gif";
                        flag = true;
                    } else if ("image/png".equals(mimeType)){
                        ext = "png";
                    }

                    String imageFileName = AppUtil.createTempFile(TEMP_IMAGE_PREFIX,
                            ZmStringUtils.safeString(ZmFileUtils.getTempPath(VideoBoxApplication.getNonNullInstance())),
                            ext);
                    // If no temp file could be created, the slot is marked with "" and the next
                    // image is handled.
                    if (ZmStringUtils.isEmptyOrNull(imageFileName)) {
                        mImagePaths[i] = "";
                        continue;
                    }

                    // In the non-GIF case the URI is first copied, then the copy is compressed in
                    // place, since a null second argument is passed. The && skips compression when
                    // the copy fails.
                    boolean isSuccess = flag? ZmFileUtils.copyFileFromUri(VideoBoxApplication.getNonNullInstance(),
                            uri, imageFileName) :
                            ZmFileUtils.copyFileFromUri(VideoBoxApplication.getNonNullInstance(), uri, imageFileName) &&
                                    FileOpenHelper.compressImage(imageFileName, null, IMAGE_COMPRESS_THRESHOLD);
                    if (isSuccess) {
                        mImagePaths[i] = ZmStringUtils.safeString(imageFileName);
                    } else {
                        mImagePaths[i] = "";
                    }
                } else {
                    String ext = "jpg";
                    // Plain paths get their MIME type from the path itself, with the same
                    // GIF/PNG/JPG choice as above.
                    String type = FileOpenHelper.getMimeType(path);
                    boolean flag = false;
                    if ("image/gif".equals(type)){
                        ext = "gif";
                        flag = true;
                    } else if ("image/png".equals(type)){
                        ext = "png";
                    }

                    String imageFileName = AppUtil.createTempFile(TEMP_IMAGE_PREFIX,
                            ZmStringUtils.safeString(ZmFileUtils.getTempPath(VideoBoxApplication.getNonNullInstance())),
                            ext);
                    if (ZmStringUtils.isEmptyOrNull(imageFileName)) {
                        mImagePaths[i] = "";
                        continue;
                    }
                    // For non-GIF files there is no separate copy step: compressImage reads the
                    // original path and writes to the temp file.
                    boolean isSuccess = flag? ZmFileUtils.copyFile(path, imageFileName) :
                            FileOpenHelper.compressImage(path, imageFileName, IMAGE_COMPRESS_THRESHOLD);

                    if (isSuccess) {
                        mImagePaths[i] = ZmStringUtils.safeString(imageFileName);
                    } else {
                        mImagePaths[i] = "";
                    }
                }
            }
        }

        ZMLog.i(TAG, "copy image end");
        // Sending is posted to the main thread only after every image has been processed.
        VideoBoxApplication.getNonNullInstance().runOnMainThread(mSendRunnable);
    }

    @NonNull
    private Runnable mSendRunnable = new Runnable() {
        @Override
        public void run() {
            ZMLog.i(TAG, "mSelectedIssues = " + mIssues);
            ZMLog.i(TAG, "mMsgBrief = " + mMsg);
            if (mUserIds != null) {
                // Index 0 is safe because mUserIds is only created for a non-empty set.
                // mImagePaths likewise is only created for a non-empty image list.
                ZMLog.i(TAG, "userIds.length = " + mUserIds.length + ", userIds[0] = " + mUserIds[0]);
            }

            if (mImagePaths != null) {
                ZMLog.i(TAG, "imagePaths.length = " + mImagePaths.length + ", imagePaths[0] = " + mImagePaths[0]);
            }

            ConfMgr.getInstance().reportIssue(mIssues, mMsg, mUserIds, mImagePaths);
        }
    };
}
