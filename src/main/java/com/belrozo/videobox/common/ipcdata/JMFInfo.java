/*
 * Mutable holder for a nullable URL, a report-problem flag and an integer extra, each read and
 * written through plain getters and setters with no checks.
 */
package com.belrozo.videobox.common.ipcdata;

import androidx.annotation.Nullable;

public class JMFInfo {

    @Nullable
    String wlsUrl;

    boolean needReportProblem;

    int extra;

    @Nullable
    public String getWlsUrl() {
        return wlsUrl;
    }

    public void setWlsUrl(@Nullable String wlsUrl) {
        this.wlsUrl = wlsUrl;
    }

    public boolean isNeedReportProblem() {
        return needReportProblem;
    }

    public void setNeedReportProblem(boolean needReportProblem) {
        this.needReportProblem = needReportProblem;
    }

    public int getExtra() {
        return extra;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }
}
