/*
 * Lists one row for each caller ID that SipLineMatcher reports, plus a final hide row, and ticks
 * the row that matches the call manager's current setting. A tap writes the new setting to
 * CmmSIPCallManager at once and ticks the rows again. Picking hide also remembers the previous
 * line and opens HideCallerIdDialog. Its Show button restores that line with the number shown,
 * while OK leaves the number hidden.
 */
package com.belrozo.videobox.view.sip;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.dialog.HideCallerIdDialog;
import com.belrozo.videobox.ptapp.PhoneProtos;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SipLineMatcher;
import com.belrozo.videobox.view.PbxCallerIdItem;
import com.belrozo.videobox.view.SimpleListItem;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * The caller-ID setting: the numbers of the user's lines and "Hide my caller ID". Choosing hide
 * first warns that hiding may not work; Show there keeps the number shown.
 */
public class PhoneCallerIdFragment extends ZMDialogFragment implements AdapterView.OnItemClickListener,
        HideCallerIdDialog.ButtonClickListener {

    /** The "Hide my caller ID" row. */
    private static final class HideItem extends SimpleListItem {
        /**
         * Only the label is set here; this row carries no caller ID, so markSelection and
         * onItemClick tell it apart by its type.
         */
        @Override
        public void init(Context context) {
            label = context.getString(R.string.zm_sip_hide_caller_id_phonefix);
        }
    }

    /**
     * The rows in list order, so a click position indexes straight into this list; every entry
     * except the last is a PbxCallerIdItem.
     */
    @NonNull
    private final List<SimpleListItem> items = new ArrayList<>();
    @Nullable
    private PBXCallerIDListAdapter<SimpleListItem> adapter;
    /** The line chosen before hide was picked, kept again when the user asks to show the number. */
    @Nullable
    private String previousLineId;

    public static void show(@NonNull Fragment from) {
        SimpleActivity.show(from, PhoneCallerIdFragment.class.getName(), null, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        list.setId(R.id.listCallerIds);
        adapter = new PBXCallerIDListAdapter<>(inflater.getContext());
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is rebuilt each time the view is created, so a recreated view never duplicates
        // rows; init runs after all rows exist and before the first tick.
        items.clear();
        for (PhoneProtos.SipCallerIDProto callerId : SipLineMatcher.getInstance().getCallerIds()) {
            items.add(new PbxCallerIdItem(callerId));
        }
        items.add(new HideItem());
        for (SimpleListItem item : items) {
            item.init(requireContext());
        }
        markSelection();
    }

    /** Ticks the row of the caller ID in force: hide, the chosen line, or the primary line. */
    private void markSelection() {
        CmmSIPCallManager manager = CmmSIPCallManager.getInstance();
        String lineId = manager.getCallerIdLineId();
        for (SimpleListItem item : items) {
            boolean selected;
            if (item instanceof HideItem) {
                selected = manager.isCallerIdHidden();
            } else {
                PhoneProtos.SipCallerIDProto callerId = ((PbxCallerIdItem) item).getCallerId();
                // With no line chosen, the primary line is ticked: for lines A (primary) and B, an
                // empty line id ticks A and a line id of B ticks B. While the ID is hidden, no
                // line row is ticked.
                selected = !manager.isCallerIdHidden() && callerId != null
                        && (TextUtils.isEmpty(lineId) ? callerId.getIsPrimaryLine() : lineId.equals(callerId.getLineId()));
            }
            item.setSelected(selected);
        }
        if (adapter != null) {
            // The adapter may be null before onCreateView, in which case only the rows' selected
            // flags change.
            adapter.setList(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SimpleListItem item = items.get(position);
        CmmSIPCallManager manager = CmmSIPCallManager.getInstance();
        if (item instanceof HideItem) {
            previousLineId = manager.getCallerIdLineId();
            // Hiding keeps the current line id, so Show in the dialog returns to exactly that
            // line.
            manager.setCallerId(previousLineId, true);
            HideCallerIdDialog.show(requireActivity(), this);
        } else {
            PhoneProtos.SipCallerIDProto callerId = ((PbxCallerIdItem) item).getCallerId();
            manager.setCallerId(callerId == null ? null : callerId.getLineId(), false);
        }
        markSelection();
    }

    /** Show: the user keeps the number shown after all. */
    @Override
    public void onShowClick() {
        CmmSIPCallManager.getInstance().setCallerId(previousLineId, false);
        markSelection();
    }

    /**
     * OK keeps the hide that onItemClick already applied, so nothing more is needed.
     */
    @Override
    public void onOkClick() {
    }
}
