/*
 * Holds what the issues screen collects: an int of chosen issues, a brief message and a list of
 * image paths. These values stay here until the sending task reads them. done() reports to the
 * manager, which may start sending and then shows the result dialog.
 */
package com.belrozo.videobox.confapp.meeting.report;

import android.text.Editable;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmStringUtils;

public class ZmInMeetingReportIssuesController extends ZmBaseInMeetingReportController {

    @NonNull
    private ArrayList<String> mChosenImages;
    private int mChosenIssues;
    @NonNull
    private String mMsgBrief;

    public ZmInMeetingReportIssuesController() {
        mChosenIssues = 0;
        mMsgBrief = "";
        mChosenImages = new ArrayList<>();
    }

    @Override
    public void cleanUp() {
        // The list is replaced with a new object rather than cleared. A reference taken earlier,
        // such as the one a sending task stores, keeps its contents.
        mChosenImages = new ArrayList<>();
        mMsgBrief = "";
        mChosenIssues = 0;
    }

    @Override
    public void done() {
        ZmInMeetingReportMgr.getInstance().onComplete(this);
    }

    @NonNull
    public ArrayList<String> getChosenImagesList() {
        // Returns the live list rather than a copy, so callers see later saveImages or
        // onClickDeleteImage changes.
        return mChosenImages;
    }

    /**
     * A null or empty selection is ignored and the previous images stay. Removing the images is
     * done through onClickDeleteImage.
     */
    public void saveImages(ArrayList<String> chosenImages) {
        if (ZmCollectionsUtils.isCollectionEmpty(chosenImages)) {
            return;
        }
        mChosenImages.clear();
        mChosenImages.addAll(chosenImages);
    }

    public int getChosenIssues() {
        return mChosenIssues;
    }

    public void saveIssues(int chosenIssues) {
        mChosenIssues  = chosenIssues;
    }

    @NonNull
    public String getMsgBrief(){
        return mMsgBrief;
    }

    /**
     * A null Editable keeps the previous message.
     */
    public void saveMsgBrief(Editable tmpEditable){
        if (tmpEditable != null){
            mMsgBrief = ZmStringUtils.safeString(tmpEditable.toString());
        }

    }

    public void onClickDeleteImage(){
        mChosenImages.clear();
    }

}
