/*
 * Shows one contact that arrives in the launching intent. show() puts the item in as a
 * serializable extra, and onCreate reads it back and fills the layout from it. If the extra is
 * missing, the screen closes before any layout is set. The e-mail and phone rows hide themselves
 * when their text is empty. The phone row lists the contact's external cloud numbers plus the SIP
 * number when that number is not already among them, one number per line.
 */
package com.belrozo.videobox;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.view.AvatarView;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.PresenceStateView;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/** A contact's details: avatar, name, presence, e-mail and phone numbers. */
public class AddrBookItemDetailsActivity extends ZMActivity {
    public static final String EXTRA_CONTACT = "contact";

    public static void show(@Nullable Fragment fragment, @Nullable IMAddrBookItem item) {
        // With no item, or a fragment not attached to a context, nothing starts and the call
        // returns quietly.
        if (fragment == null || item == null || fragment.getContext() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getContext(), AddrBookItemDetailsActivity.class);
        intent.putExtra(EXTRA_CONTACT, item);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null when the extra is absent, for example when the screen was started some
        // other way than show().
        IMAddrBookItem item = (IMAddrBookItem) getIntent().getSerializableExtra(EXTRA_CONTACT);
        if (item == null) {
            finish();
            return;
        }
        setContentView(R.layout.zm_addrbook_item_details);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        ((AvatarView) findViewById(R.id.avatarView)).show(item.getAvatarParamsBuilder());
        ((PresenceStateView) findViewById(R.id.presenceStateView)).setState(item);
        ((TextView) findViewById(R.id.txtScreenName)).setText(item.getScreenName());
        setLine(R.id.txtEmail, item.getEmail());
        setLine(R.id.txtPhoneNumber, TextUtils.join("\n", numbersOf(item)));
    }

    @NonNull
    private static List<String> numbersOf(@NonNull IMAddrBookItem item) {
        // A new list is made, so the SIP number added below leaves the item's own list unchanged.
        List<String> numbers = new ArrayList<>(item.getExternalCloudNumbers());
        // Example: cloud numbers [A, B] with SIP number B stay [A, B]. With SIP number C they
        // become [A, B, C]. An empty SIP number adds nothing.
        if (!TextUtils.isEmpty(item.getSipPhoneNumber()) && !numbers.contains(item.getSipPhoneNumber())) {
            numbers.add(item.getSipPhoneNumber());
        }
        return numbers;
    }

    private void setLine(int id, @Nullable String text) {
        TextView view = findViewById(id);
        view.setText(text);
        // A null or empty text hides the row. So a contact with no numbers joins to an empty
        // string and the phone row disappears.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
