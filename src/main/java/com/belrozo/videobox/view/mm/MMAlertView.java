/*
 * A dismissible alert bar that inflates its layout into itself and shows the text passed to
 * setAlertMessage. It hides itself when that message is null or empty, or when its close button is
 * tapped.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public class MMAlertView extends LinearLayout implements View.OnClickListener {
    private TextView alertText;
    private ImageView closeButton;

    public MMAlertView(Context context) {
        super(context);
        initView();
    }

    public MMAlertView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MMAlertView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates with this view as the parent, so the layout must contain txtAlert and btnClose,
        // or the listener call below throws a null reference error.
        inflate(getContext(), R.layout.zm_alert_view, this);
        alertText = findViewById(R.id.txtAlert);
        closeButton = findViewById(R.id.btnClose);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            // The bar stays hidden until a later setAlertMessage call with non-empty text makes it
            // visible again.
            setVisibility(GONE);
        }
    }

    public void setAlertMessage(@Nullable String message) {
        if (ZmStringUtils.isEmptyOrNull(message)){
            setVisibility(GONE);
            return;
        }
        alertText.setText(message);
        setVisibility(VISIBLE);
    }
}
