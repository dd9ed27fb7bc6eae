/*
 * An AutoCompleteTextView whose drop-down lists room devices that PTApp loads into two lists when
 * the view is built. A recent list is filled by getAllRoomSystemList(2, ...). A full list is
 * filled either by getAllRoomSystemList(3, ...) or by MeetingHelper, as picked by the
 * data_source_type attribute. DeviceAdapter draws each entry as a header row (an entry with a
 * title) or a plain row. Its DeviceFilter picks what is shown: an empty query gives the recent
 * list, the allDevicesMode text gives the full list, and any other text matches display names
 * ignoring case. filterDevices runs that filter on the calling thread and then opens the
 * drop-down.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.RoomDevice;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.utils.ZmLocaleUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public class RoomDeviceAutoCompleteTextView extends AutoCompleteTextView{
    private static final int MODE_ROOM_SYSTEM = 0;
    private static final int MODE_MEETING_HELPER = 1;

    // All devices
    private ArrayList<RoomDevice> devices = new ArrayList<>();
    // Recent calls
    private ArrayList<RoomDevice> recentDevices = new ArrayList<>();
    /**
     * Query text that, matched ignoring case, makes the filter return the whole full list under a
     * header instead of substring matches.
     */
    public static final String allDevicesMode = "all_devices_mode";

    /**
     * Set from the data_source_type attribute. Only 0 and 1 pick a source in loadDevices; the
     * default -1, which the one-argument constructor always keeps, loads nothing into the full
     * list.
     */
    private int dataSourceType = -1;

    /**
     * Stays null when loadDevices returns false outside edit mode, and filterDevices then does
     * nothing.
     */
    private DeviceAdapter adapter;

    public RoomDeviceAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoomDeviceAutoCompleteTextView);
        dataSourceType = a.getInt(R.styleable.RoomDeviceAutoCompleteTextView_data_source_type, -1);
        a.recycle();
        setUpAdapter();
    }

    /**
     * Always fills recentDevices first. The adapter is created only when the full list loaded with
     * at least one device, or in edit mode, where loadDevices is skipped by the short-circuit and
     * the empty list is used.
     */
    private void setUpAdapter() {
        PTApp.getInstance().getAllRoomSystemList(2, recentDevices);
        if (!isInEditMode() && !loadDevices(devices)) {
            return;
        }
        adapter = new DeviceAdapter(getContext(), devices);
        setAdapter(adapter);
    }

    public RoomDeviceAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoomDeviceAutoCompleteTextView, defStyleAttr, 0);
        dataSourceType = a.getInt(R.styleable.RoomDeviceAutoCompleteTextView_data_source_type, -1);
        a.recycle();
        setUpAdapter();
    }

    public RoomDeviceAutoCompleteTextView(Context context) {
        super(context);
        setUpAdapter();
    }
    
    /**
     * Calls performFiltering and publishResults directly instead of Filter.filter, so the
     * adapter's list is already updated when showDropDown runs. For example, filterDevices("")
     * shows the recent-calls header followed by recentDevices.
     */
    public final void filterDevices(String filter) {
        if (adapter == null) {
            return;
        }
        Filter filterable = adapter.getFilter();
        if (filterable instanceof DeviceAdapter.DeviceFilter) {
            DeviceAdapter.DeviceFilter deviceFilter = (DeviceAdapter.DeviceFilter) filterable;
            deviceFilter.publishResults(filter, deviceFilter.performFiltering(filter));
        }
        showDropDown();
    }

    /**
     * Devices are appended to the given list. The result is false when MeetingHelper is null, when
     * getRoomDevices returns false, or when the list is still empty afterwards; for any
     * dataSourceType other than 0 or 1 nothing is appended.
     */
    private boolean loadDevices(@NonNull ArrayList<RoomDevice> devices) {
        if (dataSourceType == MODE_ROOM_SYSTEM) {
            PTApp.getInstance().getAllRoomSystemList(3, devices);
        } else if (dataSourceType == MODE_MEETING_HELPER) {
            MeetingHelper meetingHelper = PTApp.getInstance().getMeetingHelper();
            if (meetingHelper == null) {
                return false;
            }
            if (!meetingHelper.getRoomDevices(devices)) {
                return false;
            }
        }
        if (devices.size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Rows come from whatever list the devices field currently refers to: first the outer devices
     * list, then each list the filter publishes.
     */
    private final class DeviceAdapter extends BaseAdapter implements Filterable {

        /**
         * Held while copying devices, allDevices and recentDevices during filtering.
         */
        private final Object lock = new Object();

        private Context   context;

        private List<RoomDevice> devices;

        /**
         * Null until the first filter pass copies the list into it.
         */
        private ArrayList<RoomDevice> allDevices;

        private DeviceFilter filter;

        public DeviceAdapter(Context context, List<RoomDevice> devices) {
            this.context = context;
            this.devices = devices;
        }

        private void setContextAndDevices(Context context, List<RoomDevice> devices) {
            this.context = context;
            this.devices = devices;
        }

        /**
         * Mutates the current list in place and does nothing while no list is set. Callers must
         * hold lock.
         */
        public final void replaceDevices(List<RoomDevice> devices) {
            if (this.devices != null) {
                this.devices.clear();
                this.devices.addAll(devices);
            }
        }

        @Override
        public final int getCount() {
            return devices.size();
        }

        /**
         * Returns "" rather than null for a position outside the list.
         */
        @Nullable
        private String getDisplayNameAt(int position) {
            RoomDevice roomDevice = getDeviceAt(position);
            if (roomDevice == null) {
                return "";
            }
            return roomDevice.getDisplayName();
        }

        @Nullable
        private RoomDevice getDeviceAt(int position) {
            // Positions outside the current list give null; after a filter publishes a shorter
            // list, positions past its end fall into this case.
            if ((position >= 0) && (position < getCount())) {
                return (RoomDevice) devices.get(position);
            }
            return null;
        }

        /**
         * Returns the display name string rather than the RoomDevice, and "" for a position
         * outside the list.
         */
        @Override
        @Nullable
        public final Object getItem(int position) {
            RoomDevice device = getDeviceAt(position);
            if (device == null) {
                return "";
            }
            return device.getDisplayName();
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }
        
        /**
         * Two row kinds: an entry with a non-empty title is a header that shows the title in
         * txtTitle, and any other entry shows its display name in txtTopic. For a position outside
         * the list, convertView is returned as given, which may be null.
         */
        @Override
        @Nullable
        public final View getView(int pos, @Nullable View convertView, ViewGroup parent) {
            RoomDevice topSearchBean = getDeviceAt(pos);
            if (topSearchBean == null) { return convertView; }
            if (!ZmStringUtils.isEmptyOrNull(topSearchBean.getTitle())) {
                // The tag check stops a recycled header view from being reused for a plain row,
                // and the same check at 187 stops the reverse.
                if (convertView == null || !"title".equals(convertView.getTag())) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.zm_select_room_item_title, parent, false);
                    convertView.setTag("title");
                }
            } else {
                if (convertView == null || !"content".equals(convertView.getTag())) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.zm_select_room_item, parent, false);
                    convertView.setTag("content");
                }
            }
            Editable editable = null;
            TextView textView = null;
            if (!ZmStringUtils.isEmptyOrNull(topSearchBean.getTitle())) {
                editable = Editable.Factory.getInstance().newEditable(topSearchBean.getTitle());
                textView = (TextView) convertView.findViewById(R.id.txtTitle);
            } else {
                editable = Editable.Factory.getInstance().newEditable(topSearchBean.getDisplayName());
                textView = (TextView) convertView.findViewById(R.id.txtTopic);
            }
            if (textView != null) {
                textView.setText(editable.toString());
            }
            return convertView;
        }
    
        /**
         * Created on first request and then reused, so the same DeviceFilter serves every pass.
         */
        public final Filter getFilter() {
            if (filter == null) {
                filter = new DeviceFilter();
            }
            return filter;
        }

        private final class DeviceFilter extends Filter {

            /**
             * With results, observers are told the data changed. With none, the adapter is
             * invalidated instead, which happens for an empty query when recentDevices is empty.
             */
            protected final void publishResults(CharSequence constraint, @NonNull FilterResults filterResults) {
                // The published list replaces the adapter's list reference.
                DeviceAdapter.this.devices = (List) filterResults.values;
                if (filterResults.count > 0) {
                    DeviceAdapter.this.notifyDataSetChanged();
                    if (TextUtils.isEmpty(constraint)) {
                        // Posted to the view's message queue, so the drop-down opens on a later
                        // turn of the UI thread, after this publish pass has returned.
                        post(new Runnable() {
                            @Override
                            public final void run() {
                                showDropDown();
                            }
                        });
                    }
                    return;
                }
                DeviceAdapter.this.notifyDataSetInvalidated();
            }

            @NonNull
            protected final FilterResults performFiltering(@Nullable CharSequence filter) {
                FilterResults results = new FilterResults();
                ArrayList<RoomDevice> originValues = null;
                // Snapshot the full list once, on the first filter pass, before any published
                // result replaces the adapter's list. Every later pass works from this copy, so
                // devices loaded after the first pass are not seen.
                if (allDevices == null) {
                    synchronized (lock) {
                        allDevices = new ArrayList<>(devices);
                    }
                }

                // A null or empty query gives a header row built from zm_lbl_recent_calls_103311
                // followed by recentDevices. When there are no recent devices, even the header is
                // left out and the count is 0.
                if (filter == null || filter.length() == 0) {
                    synchronized (lock) {
                        originValues = new ArrayList<>();
                        if (recentDevices.size() > 0) {
                            originValues.add(new RoomDevice(getContext().getResources().getString(R.string.zm_lbl_recent_calls_103311)));
                            originValues.addAll(recentDevices);
                        }
                    }
                    results.values = originValues;
                    results.count = originValues.size();
                    return results;
                } else if (allDevicesMode.equalsIgnoreCase(filter.toString())){
                    synchronized (lock) {
                        originValues = new ArrayList<>();
                        if (allDevices.size() > 0) {
                            originValues.add(new RoomDevice(getContext().getResources().getString(R.string.zm_lbl_all_calls_103311)));
                            originValues.addAll(allDevices);
                        }
                    }
                    results.values = originValues;
                    results.count = originValues.size();
                    return results;
                } else {
                    // Both the query and each display name are lowercased with the same locale, so
                    // the substring test ignores case.
                    String lowerCase = filter.toString().toLowerCase(ZmLocaleUtils.getLocalDefault());
                    synchronized (lock) {
                        originValues = new ArrayList<>(allDevices);
                    }
                    int size = originValues.size();
                    ArrayList<RoomDevice> newValues = new ArrayList<>();

                    for (int i = 0; i < size; i++) {
                        RoomDevice value = (RoomDevice) originValues.get(i);
                        String displayName = value.getDisplayName();
                        // An entry is skipped only when its name is missing or doesn't contain the
                        // query and it has no title, so titled entries always pass. For example,
                        // with query "con", "Board Conference" is kept, "Lobby" is dropped, and an
                        // entry with a title is kept whatever its name.
                        if ((ZmStringUtils.isEmptyOrNull(displayName)
                                || !displayName.toLowerCase(ZmLocaleUtils.getLocalDefault()).contains(lowerCase))
                                && ZmStringUtils.isEmptyOrNull(value.getTitle())) {
                            continue;
                        }
                        newValues.add(value);
                    }
                    results.values = newValues;
                    results.count = newValues.size();
                    return results;
                }
            }
        }
    }
}
