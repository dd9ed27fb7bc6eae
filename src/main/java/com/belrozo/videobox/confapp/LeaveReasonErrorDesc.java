/*
 * Serializable, mutable holder for three strings that describe a leave error: a title, a
 * description and a link. The constructor sets all three, and the setters may replace any of them
 * later. None of the fields is checked, so each may be null or empty.
 */
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class LeaveReasonErrorDesc implements Serializable {

    private String errorTitle;
    private String errorDesc;
    private String errorDescLink;

    public LeaveReasonErrorDesc(String title, String desc, String link) {
        errorTitle = title;
        errorDesc = desc;
        errorDescLink = link;
    }

    public String getErrorTitle() {
        return errorTitle;
    }

    public void setErrorTitle(String errorTitle) {
        this.errorTitle = errorTitle;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public String getErrorDescLink() {
        return errorDescLink;
    }

    public void setErrorDescLink(String errorDescLink) {
        this.errorDescLink = errorDescLink;
    }

    @NonNull
    @Override
    public String toString() {
        // A null field prints as the text null, because string concatenation converts it rather
        // than throwing.
        return  "errorTitle: " + errorTitle
                + ", errorDesc: " + errorDesc
                + ", errorLink: " + errorDescLink;
    }
}
