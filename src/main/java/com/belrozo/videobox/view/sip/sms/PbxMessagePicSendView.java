package com.belrozo.videobox.view.sip.sms;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import java.util.List;

import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.videomeetings.R;

public class PbxMessagePicSendView extends PbxMessagePicView {

    public PbxMessagePicSendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PbxMessagePicSendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PbxMessagePicSendView(Context context) {
        super(context);
    }

    @Override
    protected final void inflateLayout() {
        inflate(getContext(), R.layout.zm_pbx_message_pic_send, this);
    }

    @Override
    public void setSmsItem(@NonNull SmsMessageItem smsItem) {
        super.setSmsItem(smsItem);

        List<PbxFileModel> fileInfos = smsItem.getFiles();
        // With no files, or a null first file, the ratio is left as the previous bind set it.
        if (ZmCollectionsUtils.isCollectionEmpty(fileInfos)) {
            return;
        }
        PbxFileModel info = fileInfos.get(0);
        if (null == info) {
            return;
        }

        // A ratio is shown only while the file status is 1 and the position value is within 0 to
        // 100, which is treated as a percentage. Any other state, or an out-of-range value, clears
        // it.
        if (info.getFileStatus() == 1
                && info.getPosition() >=0
                && info.getPosition() <= 100) {
            setRatio(info.getPosition());
        } else {
            clearRatio();
        }
    }
}
