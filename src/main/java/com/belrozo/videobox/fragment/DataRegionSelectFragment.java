/*
 * Shows a full-screen list of custom data regions that the user can tick or untick, starting from
 * the regions already chosen in the passed item. show() attaches the fragment with the item as an
 * argument, and onViewCreated reads it back and builds the list. loadDataRegions merges the region
 * list from DataRegionManager with that choice into the dataRegions field, which the adapter
 * displays and onItemClick toggles. The back button writes the ticked region codes into
 * selectedItem and returns it as the result of the hosting DataRegionsOptionActivity.
 */
package com.belrozo.videobox.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.DataRegionsOptionActivity;
import com.belrozo.videobox.confapp.meeting.DataRegionsParcelItem;
import com.belrozo.videobox.dataregion.DataRegionManager;
import com.belrozo.videobox.ptapp.CustomDCInfo;
import com.belrozo.videobox.view.adapter.DataRegionAdapter;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public class DataRegionSelectFragment extends ZMDialogFragment implements
        View.OnClickListener,
        DataRegionAdapter.OnItemClickListener {

    /**
     * Replaced in onViewCreated by the item from the arguments; holds the chosen region codes that
     * go in and come back out.
     */
    @NonNull
    private DataRegionsParcelItem selectedItem = new DataRegionsParcelItem();
    /**
     * Backing list shared with the adapter, so an adapter position indexes straight into it in
     * onItemClick.
     */
    @NonNull
    private List<CustomDCInfo> dataRegions = new ArrayList<>();

    private DataRegionAdapter adapter;

    /**
     * Show fragment
     *
     * @param activity activity
     * @param item     选择的数据中心
     */
    public static void show(@NonNull ZMActivity activity, @NonNull DataRegionsParcelItem item) {
        // The argument key must match the one read in onViewCreated, or the fragment starts with
        // an empty selection.
        DataRegionSelectFragment fragment = new DataRegionSelectFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("ARG_SELECT_DATA_REGIONS_ITEM", item);
        fragment.setArguments(arguments);
        // The fragment is added over the activity's content view, tagged with the class name so it
        // can be found later.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, DataRegionSelectFragment.class.getName())
                .commit();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zm_data_regions_option, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // If there are no arguments at all, the field keeps its initial empty item.
        if (arguments != null) {
            DataRegionsParcelItem item = arguments.getParcelable("ARG_SELECT_DATA_REGIONS_ITEM");
            if (item != null) {
                selectedItem = item;
            } else {
                selectedItem = new DataRegionsParcelItem();
            }
        }
        RecyclerView mRecyclerView = view.findViewById(R.id.recyclerView);
        Button mButton = view.findViewById(R.id.btnBack);
        mButton.setOnClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With spoken feedback on, the adapter shows checkboxes, and stable ids with no item
        // animator keep focus on the toggled row when the list refreshes.
        boolean isShowCheckBox = ZmAccessibilityUtils.isSpokenFeedbackEnabled(getContext());
        adapter = new DataRegionAdapter(isShowCheckBox);
        if (isShowCheckBox) {
            mRecyclerView.setItemAnimator(null);
            adapter.setHasStableIds(true);
        }
        mRecyclerView.setAdapter(adapter);
        adapter.setmOnItemClickListener(this);
        loadDataRegions();
    }

    /**
     * Only non-null entries with a non-empty dc code are listed, in the order DataRegionManager
     * gives them.
     */
    private void loadDataRegions() {
        List<String> selectDataRegions = selectedItem.getmSelectDataRegions();
        List<CustomDCInfo> ccInfoList = DataRegionManager.getCustomDCInfoList();
        for (CustomDCInfo info : ccInfoList) {
            if (info == null) {
                continue;
            }
            String dc = info.getDc();
            if (ZmStringUtils.isEmptyOrNull(dc)) {
                continue;
            }
            // An entry is ticked when its dc code is in the incoming selection, for example ["EU"]
            // ticks only the entry whose dc is "EU".
            info.setSelect(selectDataRegions.contains(dc));
            String name = info.getName();
            if (!ZmStringUtils.isEmptyOrNull(name)) {
                info.setName(name);
            } else if (!ZmStringUtils.isEmptyOrNull(dc)) {
                //默认显示dc
                info.setName(dc);
            }
            // The list is appended to and never cleared here.
            dataRegions.add(info);
        }
        adapter.setItems(dataRegions);
    }

    @Override
    public void onClick(@NonNull View v) {
        // Selected dc codes are gathered in list order, for example ticked "US" and "EU" give
        // ["US", "EU"], and they replace the item's previous selection.
        if (v.getId() == R.id.btnBack) {
            FragmentActivity activity = getActivity();
            // Nothing is returned, and the screen stays open, unless the host is
            // DataRegionsOptionActivity.
            if (!(activity instanceof DataRegionsOptionActivity)) {
                return;
            }
            List<String> list = new ArrayList<>();
            for (CustomDCInfo info : dataRegions) {
                if (info == null) {
                    continue;
                }
                if (info.isSelect()) {
                    list.add(ZmStringUtils.safeString(info.getDc()));
                }
            }
            selectedItem.setmSelectDataRegions(list);
            DataRegionsOptionActivity optionActivity = (DataRegionsOptionActivity) activity;
            Intent intent = new Intent();
            intent.putExtra("RESULT_SELECT_DATA_REGIONS_ITEM", selectedItem);
            // The caller gets RESULT_OK with the updated item under
            // "RESULT_SELECT_DATA_REGIONS_ITEM".
            optionActivity.setResult(Activity.RESULT_OK, intent);
            optionActivity.finish();
        }
    }

    /**
     * Submits the selection and finishes the activity
     */
    private void submitSelection() {
        // Performs the same collection and result delivery as the back button.
        FragmentActivity activity = getActivity();
        if (!(activity instanceof DataRegionsOptionActivity)) {
            return;
        }
        List<String> list = new ArrayList<>();
        for (CustomDCInfo info : dataRegions) {
            if (info == null) {
                continue;
            }
            if (info.isSelect()) {
                list.add(ZmStringUtils.safeString(info.getDc()));
            }
        }
        selectedItem.setmSelectDataRegions(list);
        DataRegionsOptionActivity optionActivity = (DataRegionsOptionActivity) activity;
        Intent intent = new Intent();
        intent.putExtra("RESULT_SELECT_DATA_REGIONS_ITEM", selectedItem);
        optionActivity.setResult(Activity.RESULT_OK, intent);
        optionActivity.finish();
    }

    @Override
    public final void onItemClick(View view, int position) {
        // Toggles the entry at the tapped position, then hands the whole list back to the adapter
        // to redraw.
        CustomDCInfo item = dataRegions.get(position);
        if (item == null) {
            return;
        }
        item.setSelect(!item.isSelect());
        adapter.setItems(dataRegions);
        announceSelection(view, item);
    }

    private void announceSelection(View view, @NonNull CustomDCInfo item) {
        Context context = getContext();
        // Speaks only when a view exists and spoken feedback is on.
        if (view == null || !ZmAccessibilityUtils.isSpokenFeedbackEnabled(context)) {
            return;
        }
        String content = "";
        if (item.isSelect()) {
            content = context.getString(R.string.zm_accessibility_icon_item_selected_19247);
        } else {
            content = context.getString(R.string.zm_accessibility_icon_item_unselected_151495);
        }
        // The region name is prefixed to the localized state text, for example "EU" plus the
        // selected string.
        content = item.getName() + content;
        ZmAccessibilityUtils.announceForAccessibilityCompat(view, content);
    }
}
