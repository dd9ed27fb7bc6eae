/*
 * Callbacks about a share unit: its creation with a native handle, its destruction, the receiving
 * user, the source size, the destination area and unit updates.
 */
package com.belrozo.videobox.sdk;

import com.belrozo.videobox.confapp.RendererUnitInfo;

import us.zoom.androidlib.util.IListener;

public interface ShareListener extends IListener{
    public void onShareUnitCreated(long shareUnitHandle);

    public void onShareUnitDestoryed();

    void onShareUserReceivingStatus(long userId);

    void onShareSourceDataSizeChanged(int width, int height);

    void onDestAreaChangedChanged(float x, float y, float width, float height);

    void onUpdateUnitShare(RendererUnitInfo pUnitInfo, long hDragonwellInst);
}
