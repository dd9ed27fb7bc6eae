package com.belrozo.videobox;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.view.MoreActionsSheet;
import com.belrozo.videobox.view.PListView;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The participants screen of a meeting: the list, kept current as people join, leave, mute or raise
 * a hand, and the host's "more actions". Closes when the meeting is left.
 */
public class PListActivity extends ZMActivity {
    @Nullable
    private PListView plistView;
    @NonNull
    private final ConfUI.SimpleConfUIListener listener = new ConfUI.SimpleConfUIListener() {
        @Override
        public boolean onUserStatusChanged(int event, long userId, int value) {
            reload();
            return true;
        }

        @Override
        public boolean onUserEvent(int event, long userId, int value) {
            reload();
            return true;
        }

        @Override
        public boolean onConfStatusChanged2(int event, long result) {
            if (event == 1) {
                finish();
            }
            return true;
        }
    };

    public static void show(@NonNull ZMActivity activity) {
        activity.startActivity(new Intent(activity, PListActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_plist_activity);
        plistView = findViewById(R.id.plistView);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnMore).setOnClickListener(v -> MoreActionsSheet.show(getSupportFragmentManager()));
        ConfUI.getInstance().addListener(listener);
        reload();
    }

    @Override
    protected void onDestroy() {
        ConfUI.getInstance().removeListener(listener);
        super.onDestroy();
    }

    private void reload() {
        if (plistView != null) {
            plistView.reloadAllItems();
        }
    }
}
