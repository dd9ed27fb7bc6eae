/*
 * Builds ScheduledMeetingItem rows from the meeting helper's filtered meetings and calendar
 * events, sorts them by real start time and hands them to a private adapter. The adapter draws
 * each row's topic, time and meeting number. loadMeetings() rebuilds and replaces the whole list,
 * while updateList() only redraws the rows already held. Both constructors attach the same
 * adapter, which stays empty until loadMeetings() runs.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmTimeUtils;
import us.zoom.androidlib.widget.PullDownRefreshListView;
import us.zoom.videomeetings.R;

/**
 * The account's scheduled meetings, by start time, with its calendar's meetings and events that
 * are not in the list already; pull down to refresh.
 */
public class ScheduledMeetingsListView extends PullDownRefreshListView {
    /**
     * Built with the view, so each constructor passes a non-null adapter to setAdapter.
     */
    @NonNull
    private final MeetingsAdapter adapter = new MeetingsAdapter();

    public ScheduledMeetingsListView(@NonNull Context context) {
        super(context);
        setAdapter(adapter);
    }

    public ScheduledMeetingsListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
    }

    /**
     * Reads the meeting list and the calendar's events again; with toFirst the list shows its
     * first (soonest) meeting, else it keeps its place (a refresh from the server).
     */
    public void loadMeetings(boolean toFirst) {
        // Stays empty when PTApp gives no meeting helper, so the list then shows no rows.
        List<ScheduledMeetingItem> items = new ArrayList<>();
        MeetingHelper helper = PTApp.getInstance().getMeetingHelper();
        if (helper != null) {
            // Holds the meeting numbers already added, so calendar events pointing to one of them
            // are dropped.
            Set<Long> numbers = new HashSet<>();
            for (int i = 0; i < helper.getFilteredMeetingCount(); i++) {
                MeetingInfoProtos.MeetingInfoProto info = helper.getFilteredMeetingItemByIndex(i);
                if (info == null) {
                    continue;
                }
                ScheduledMeetingItem item = ScheduledMeetingItem.fromMeetingInfo(info);
                // Items flagged by isDisablePMIMeeting are left out and their numbers are not
                // recorded, so a calendar event with that number is still added.
                if (!item.isDisablePMIMeeting()) {
                    items.add(item);
                    numbers.add(item.getMeetingNo());
                }
            }
            PTAppProtos.GoogCalendarEventList events = helper.getCalendarEvents();
            if (events != null) {
                for (PTAppProtos.GoogCalendarEvent event : events.getGoogCalendarEventList()) {
                    // An event whose meeting number is 0 is never skipped here, even when a kept
                    // meeting also has number 0.
                    if (event.getMeetNo() != 0 && numbers.contains(event.getMeetNo())) {
                        continue;
                    }
                    // An event with a meeting number or a non-empty personal link goes through
                    // fromGoogCalendarEvent; an event with neither goes through the non-meeting
                    // factory.
                    items.add(event.getMeetNo() != 0 || !ZmStringUtils.isEmptyOrNull(event.getPersonalLink())
                            ? ScheduledMeetingItem.fromGoogCalendarEvent(event, false)
                            : ScheduledMeetingItem.fromGoogCalendarEventForNotZoomMeeting(event));
                }
            }
        }
        // Collections.sort is stable, so items with equal start times keep their order, with
        // meetings ahead of the calendar events added after them. Example: a meeting at 10:00 and
        // an event at 9:00 end up as event, then meeting.
        Collections.sort(items, new Comparator<ScheduledMeetingItem>() {
            @Override
            public int compare(ScheduledMeetingItem a, ScheduledMeetingItem b) {
                return Long.compare(a.getRealStartTime(), b.getRealStartTime());
            }
        });
        // The new list replaces the adapter's list outright and is not copied.
        adapter.items = items;
        adapter.notifyDataSetChanged();
        // With an empty list, no selection is set.
        if (toFirst && !items.isEmpty()) {
            setSelection(0);
        }
    }

    public boolean isListEmpty() {
        return adapter.isEmpty();
    }

    /** Redraws the rows (times are shown relative to today). */
    public void updateList() {
        // Keeps the same items; getView compares each start time with the current clock, so after
        // midnight a row can switch between time-only and date-and-time.
        adapter.notifyDataSetChanged();
    }

    private static final class MeetingsAdapter extends BaseAdapter {
        @NonNull
        List<ScheduledMeetingItem> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ScheduledMeetingItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so ids change whenever a reload reorders the list.
            return position;
        }

        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Reuses a recycled row when one is offered. The topic, time and meeting-ID views are
            // all reset below, so no values from the row's previous item remain.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.zm_scheduled_meeting_item, parent, false);
            ScheduledMeetingItem item = getItem(position);
            Context context = parent.getContext();
            TextView topic = view.findViewById(R.id.txtTopic);
            TextView time = view.findViewById(R.id.txtTime);
            TextView meetingId = view.findViewById(R.id.txtMeetingId);
            // An empty topic shows the calendar-event label instead.
            topic.setText(item.getTopic().isEmpty() ? context.getString(R.string.zm_lbl_calendar_event) : item.getTopic());
            long start = item.getRealStartTime();
            // A start on today's date shows the time only; any other date shows date and time.
            time.setText(ZmTimeUtils.isSameDate(start, System.currentTimeMillis())
                    ? ZmTimeUtils.formatTime(context, start) : ZmTimeUtils.formatDateTimeCap(context, start));
            // Meeting number 0 hides the ID line entirely.
            if (item.getMeetingNo() != 0) {
                meetingId.setVisibility(View.VISIBLE);
                meetingId.setText(context.getString(R.string.zm_lbl_meeting_id_format, ZmStringUtils.formatConfNumber(item.getMeetingNo())));
            } else {
                meetingId.setVisibility(View.GONE);
            }
            // The tag carries the row's item, so a click handler can read the meeting from the
            // view.
            view.setTag(item);
            return view;
        }
    }
}
