/*
 * Shows a single-choice list of people a meeting can be hosted by and reports the tapped entry to
 * a listener. show puts the preselected person id into the fragment arguments and attaches the
 * listener directly. onCreateDialog reads that id back, falls back to a parent fragment or the
 * hosting activity as listener when none was set, and fills the shared adapter through
 * buildAdapter. The list starts with an "everyone" entry with an empty id, adds the signed-in user
 * when web sign-on is active and a profile exists, then each non-null alternative host from PTApp,
 * and marks the first entry whose id matches the preselected one, ignoring case.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.androidlib.widget.ZMChoiceAdapter;
import us.zoom.androidlib.widget.ZMSimpleMenuItem;
import us.zoom.videomeetings.R;

public class AltHostSelectDialog extends ZMDialogFragment {
    /**
     * Argument key for the preselected person id; show writes it and onCreateDialog reads it back.
     */
    private static final String PERSON_ID_KEY = "ARG_PERSON_ID";

    /**
     * Filled from the arguments in onCreateDialog before buildAdapter compares it with each
     * entry's id.
     */
    private String selectedPersonId;
    /**
     * Kept only as a field, never in the arguments, so a fragment the system recreates with the
     * no-argument constructor gets a listener back only through the parent-fragment or activity
     * fallback in onCreateDialog.
     */
    private ItemSelectedListener listener;
    /**
     * Filled by buildAdapter and read by the click handler, which maps a tapped index back to its
     * PersonItem.
     */
    private ZMChoiceAdapter<AltHostSelectDialog.PersonItem> adapter;

    public void setOnItemSelectedListener(ItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface ItemSelectedListener {
        void onItemSelected(AltHostSelectDialog.PersonItem item);
    }

    public AltHostSelectDialog() {
        this.setCancelable(true);
    }

    /**
     * The class name is the fragment tag, the same tag dismissIfShowing looks up.
     */
    public static void show(@NonNull FragmentManager fragmentManager, String newSelectedPersonId,
                            ItemSelectedListener listener) {
        Bundle args = new Bundle();
        args.putString(PERSON_ID_KEY, newSelectedPersonId);
        AltHostSelectDialog dlg = new AltHostSelectDialog();
        dlg.setArguments(args);
        dlg.setOnItemSelectedListener(listener);
        dlg.show(fragmentManager, AltHostSelectDialog.class.getName());
    }

    /**
     * Does nothing for a null manager or when no fragment carries the class-name tag.
     */
    private static void dismissIfShowing(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        AltHostSelectDialog dlg = (AltHostSelectDialog) fragmentManager.findFragmentByTag(AltHostSelectDialog.class.getName());
        if (dlg != null) {
            dlg.dismiss();
        }
    }

    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();

        Bundle args = getArguments();
        if (args != null) {
            // A missing key gives an empty string, which equals the "everyone" entry's empty id,
            // so that entry starts marked.
            this.selectedPersonId = args.getString(PERSON_ID_KEY, "");
        }

        // A listener set through show wins; otherwise the parent fragment is tried before the
        // activity, and if neither implements the interface taps report nothing.
        if (this.listener == null) {
            if (getParentFragment() instanceof ItemSelectedListener) {
                this.listener = (ItemSelectedListener) getParentFragment();
            } else if (context instanceof ItemSelectedListener) {
                this.listener = (ItemSelectedListener) context;
            }
        }

        // The adapter is stored in the field before the builder so the click listener below reads
        // items from the same instance.
        this.adapter = buildAdapter(context);
        ZMAlertDialog dlg = (new ZMAlertDialog.Builder(getActivity()))
                .setTitle(getString(R.string.zm_lbl_host_by_title_101105, new Object[]{""}))
                .setTitleFontSize(18f)
                .setAdapter(this.adapter, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int index) {
                        // The index follows buildAdapter's order: 0 is everyone, 1 is the current
                        // user when signed in, then the hosts.
                        AltHostSelectDialog.PersonItem curItem = (AltHostSelectDialog.PersonItem) AltHostSelectDialog.this.adapter.getItem(index);
                        if (curItem != null) {
                            if (AltHostSelectDialog.this.listener != null) {
                                AltHostSelectDialog.this.listener.onItemSelected(curItem);
                            }
                        }
                    }
                }).create();
        dlg.setCanceledOnTouchOutside(true);
        return dlg;
    }

    private ZMChoiceAdapter<AltHostSelectDialog.PersonItem> buildAdapter(@NonNull Context context) {
        List<AltHostSelectDialog.PersonItem> items = new ArrayList();
        // The empty id stands for everyone and matches an empty selectedPersonId.
        items.add(new AltHostSelectDialog.PersonItem(context.getString(R.string.zm_lbl_everyone_101105), ""));

        PTUserProfile userProfile;
        // The profile is fetched only when web sign-on is true; without a profile no "me" row is
        // added.
        if (PTApp.getInstance().isWebSignedOn() && (userProfile = PTApp.getInstance().getCurrentUserProfile()) != null) {
            items.add(new AltHostSelectDialog.PersonItem(context.getString(R.string.zm_lbl_content_me), userProfile.getUserID()));
        }

        PTApp ptApp = PTApp.getInstance();
        // The count is read once; a null host at some index is skipped, so a count of 3 with one
        // null entry gives two host rows.
        int altHostCount = ptApp.getAltHostCount();

        for (int i = 0; i < altHostCount; ++i) {
            MeetingInfoProtos.AlterHost alterHost = ptApp.getAltHostAt(i);
            if (alterHost != null) {
                // The display name is formatted from first and last name with the app's region
                // code for name formatting.
                items.add(new AltHostSelectDialog.PersonItem(ZmStringUtils.formatPersonName(alterHost.getFirstName(), alterHost.getLastName(), PTApp.getInstance().getRegionCodeForNameFormating()), alterHost.getHostID()));
            }
        }

        // Only the first match is marked: if the current user's id also appears as an alternative
        // host, the "me" row is selected and the host row is not.
        for (AltHostSelectDialog.PersonItem item : items) {
            if (this.selectedPersonId.equalsIgnoreCase(item.getPersonId())) {
                item.setSelected(true);
                break;
            }
        }

        // An existing adapter is cleared and refilled, so rebuilding does not stack duplicate
        // rows.
        if (this.adapter == null) {
            this.adapter = new ZMChoiceAdapter(this.getActivity(), R.drawable.zm_group_type_select, context.getString(R.string.zm_accessibility_icon_item_selected_19247), 16.0F);
        } else {
            this.adapter.clear();
        }

        this.adapter.addAll(items);
        return this.adapter;
    }

    /**
     * Same lookup as the dialog's click listener: a null item or a null listener makes the tap
     * report nothing.
     */
    private void onItemClick(int index) {
        AltHostSelectDialog.PersonItem curItem = (AltHostSelectDialog.PersonItem) this.adapter.getItem(index);
        if (curItem != null) {
            if (listener != null) {
                this.listener.onItemSelected(curItem);
            }
        }
    }

    /**
     * List row carrying the person id that is passed to the listener; the label comes from the
     * constructor and the icon is cleared.
     */
    public final class PersonItem extends ZMSimpleMenuItem {
        private String personId;

        private PersonItem() {
        }

        public PersonItem(String label, String personId) {
            this.personId = personId;
            super.setLabel(label);
            super.setIcon(null);
        }

        public final String getPersonId() {
            return this.personId;
        }

        private void setPersonId(String personId) {
            this.personId = personId;
        }
    }
}
