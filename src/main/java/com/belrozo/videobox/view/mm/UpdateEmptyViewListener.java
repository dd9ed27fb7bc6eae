package com.belrozo.videobox.view.mm;

/** Told when a result list's content changed, so the host can show or hide its empty panel. */
public interface UpdateEmptyViewListener {
    void onEmptyViewUpdate(boolean isUpdate);
}
