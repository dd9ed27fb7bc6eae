/*
 * Lets the host choose who may chat, as a single-choice list whose rows depend on the mode passed
 * in the arguments. showDialog packs the mode and current privilege into arguments. onCreateDialog
 * reads them, builds the rows through buildMenuAdapter with the matching row marked selected, and
 * titles the dialog by whether the conference is a webinar. A tap on a row goes to
 * applyChatPrivilege, which maps the row index back to a privilege value, sends it to the
 * conference status object and logs an event. The row order in buildMenuAdapter and the index
 * switch in applyChatPrivilege must stay in step.
 */
package com.belrozo.videobox.dialog.meeting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.logging.ConfUiLogger;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.ConfMgr;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.androidlib.widget.ZMChoiceAdapter;
import us.zoom.androidlib.widget.ZMSimpleMenuItem;
import us.zoom.videomeetings.R;

public class ChatPrivilegeDialog extends ZMDialogFragment {

    /**
     * Fallback when the arguments carry no privilege; in meeting mode the value 1 selects the
     * fourth row.
     */
    public static final int PRIVILEGE_DEFAULT = 1;

    /**
     * Any mode other than this value takes the branches with panelist and attendee rows.
     */
    public static final int MODE_MEETING = 0;


    private static final String MODE_KEY = "MODE";
    private static final String PRIVILEGE_KEY = "CURRENT_PRIVILEDGE";


    /**
     * Kept between builds: buildMenuAdapter clears and refills it rather than creating a new
     * adapter when it is already set.
     */
    private ZMChoiceAdapter<ZMSimpleMenuItem> choiceAdapter;

    private int mode;
    private int currentPrivilege;


    /**
     * The class name is the tag, which lets dismissDialog find this instance again.
     */
    public static void showDialog(@NonNull FragmentManager fm, int mode, int currentPrivilege) {
        Bundle args = new Bundle();
        args.putInt(MODE_KEY, mode);
        args.putInt(PRIVILEGE_KEY, currentPrivilege);

        ChatPrivilegeDialog dialog = new ChatPrivilegeDialog();
        dialog.setArguments(args);

        dialog.show(fm, ChatPrivilegeDialog.class.getName());
    }

    public static void dismissDialog(@Nullable FragmentManager fm) {
        if (fm == null) {
            return;
        }
        ChatPrivilegeDialog dialog = (ChatPrivilegeDialog)fm.findFragmentByTag(ChatPrivilegeDialog.class.getName());
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public ChatPrivilegeDialog() {
        setCancelable(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = getActivity();

        // Without arguments, mode and currentPrivilege keep their field default of 0. That equals
        // MODE_MEETING and matches no privilege case, so no row is selected.
        Bundle args = getArguments();
        if (args != null) {
            mode = args.getInt(MODE_KEY, MODE_MEETING);
            currentPrivilege = args.getInt(PRIVILEGE_KEY, PRIVILEGE_DEFAULT);
        }

        choiceAdapter = buildMenuAdapter(context);

        // The participants title is used unless a conference context exists and reports a webinar.
        int titleId = R.string.zm_mi_allow_participants_chat_75334;
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext != null && confContext.isWebinar()) {
            titleId = R.string.zm_mi_allow_attendees_chat_75334;
        }

        ZMAlertDialog dialog = new ZMAlertDialog.Builder(context)
                .setTitle(titleId).setAdapter(choiceAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row position, so it follows the same order in which
                        // buildMenuAdapter added the rows.
                        applyChatPrivilege(which);
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private ZMChoiceAdapter<ZMSimpleMenuItem> buildMenuAdapter(@NonNull Context context) {
        List<ZMSimpleMenuItem> menuItems = new ArrayList<>();
        // The fourth row is added only when a conference context exists and private chat is not
        // off, so this list has three or four rows.
        if (mode == MODE_MEETING) {
            menuItems.add(new ZMSimpleMenuItem(context.getString(R.string.zm_mi_no_one_65892), null));
            menuItems.add(new ZMSimpleMenuItem(context.getString(R.string.zm_mi_host_only_11380), null));
            menuItems.add(new ZMSimpleMenuItem(context.getString(R.string.zm_mi_host_and_public_65892), null));
            CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
            if (confContext != null) {
                if (!confContext.isPrivateChatOFF()) {
                    menuItems.add(new ZMSimpleMenuItem(context.getString(R.string.zm_mi_everyone_122046), null));
                }
            }
            // Stored privilege to row: 4 to row 0, 3 to row 1, 5 to row 2, 1 to row 3. Case 1
            // repeats the condition that added row 3, so get(3) is never reached on a three-row
            // list.
            switch (currentPrivilege) {
                case 4:
                    menuItems.get(0).setSelected(true);
                    break;
                case 3:
                    menuItems.get(1).setSelected(true);
                    break;
                case 5:
                    menuItems.get(2).setSelected(true);
                    break;
                case 1:
                    if (confContext != null && !confContext.isPrivateChatOFF()) {
                        menuItems.get(3).setSelected(true);
                    }
                    break;
                default:
                    break;
            }
        } else {
            menuItems.add(new ZMSimpleMenuItem(context.getString(R.string.zm_mi_no_one_11380), null));
            menuItems.add(new ZMSimpleMenuItem(context.getString(R.string.zm_webinar_txt_all_panelists), null));
            menuItems.add(new ZMSimpleMenuItem(context.getString(R.string.zm_mi_panelists_and_attendees_11380), null));
            ConfMgr confMgr = ConfMgr.getInstance();
            // In this branch the conference manager drives the selection: when chat is not
            // allowed, row 0 is selected. Otherwise privilege 2 selects row 1 and any other value
            // selects row 2.
            if (!confMgr.isAllowAttendeeChat()) {
                menuItems.get(0).setSelected(true);
            } else {
                if (currentPrivilege == 2) {
                    menuItems.get(1).setSelected(true);
                } else {
                    menuItems.get(2).setSelected(true);
                }
            }
        }

        // The adapter is created only on the first build; later builds reuse it with its items
        // replaced.
        if (choiceAdapter == null) {
            choiceAdapter = new ZMChoiceAdapter<>(getActivity(), R.drawable.zm_group_type_select,
                    context.getString(R.string.zm_accessibility_icon_item_selected_19247));
        } else {
            choiceAdapter.clear();
        }

        choiceAdapter.addAll(menuItems);
        return choiceAdapter;
    }

    private void applyChatPrivilege(int which) {
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfStatus confStatus = confMgr.getConfStatusObj();
        // Without a status object, nothing is changed or logged in either mode.
        if (confStatus == null) {
            return;
        }

        if (mode == MODE_MEETING) {
            // Row to privilege: 0 to 4, 1 to 3, 2 to 5, 3 to 1. This is the inverse of the
            // selection switch in buildMenuAdapter, and each row logs its own event number.
            switch (which) {
                case 0:
                    confStatus.changeAttendeeChatPriviledge(4);
                    ConfUiLogger.logEvent(53);
                    break;
                case 1:
                    confStatus.changeAttendeeChatPriviledge(3);
                    ConfUiLogger.logEvent(54);
                    break;
                case 2:
                    confStatus.changeAttendeeChatPriviledge(5);
                    ConfUiLogger.logEvent(55);
                    break;
                case 3:
                    confStatus.changeAttendeeChatPriviledge(1);
                    ConfUiLogger.logEvent(56);
                    break;
                default:
                    break;
            }
        } else {
            // Row 0 sends command 117 only while attendee chat is allowed and sets no privilege.
            // Rows 1 and 2 first send 116 when chat is not allowed, then set privilege 2 or 1.
            if (which == 0) {
                if (confMgr.isAllowAttendeeChat()) {
                    confMgr.handleConfCmd(117);
                }
                ConfUiLogger.logEvent(53);
            } else if (which == 1) {
                if (!confMgr.isAllowAttendeeChat()) {
                    confMgr.handleConfCmd(116);
                }
                confStatus.changeAttendeeChatPriviledge(2);
                ConfUiLogger.logEvent(57);
            } else {
                if (!confMgr.isAllowAttendeeChat()) {
                    confMgr.handleConfCmd(116);
                }
                confStatus.changeAttendeeChatPriviledge(1);
                ConfUiLogger.logEvent(58);
            }
        }
    }
}
