/*
 * Shows a paged viewer over a session's files. start packs the session id, current file id and
 * file id list into a bundle, and onCreateView reads them back. When the list is non-empty and the
 * session id is set, it builds one PbxContentPreviewFragment per id. The pages live in the
 * fragments list, which FilePagerAdapter reads by position, so the list is filled before the
 * adapter is notified. The current file id and id list are also written to and read back from
 * instance state.
 */
package com.belrozo.videobox.view.sip.sms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belrozo.videobox.SimpleActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public class PbxFileViewerFragment extends ZMDialogFragment {

    private static final String ARG_SESSION_ID = "arg_session_id";
    private static final String ARG_FILE_IDS = "arg_file_ids";
    private static final String ARG_CURRENT_FILE_ID = "arg_current_file_id";

    @Nullable
    private String sessionId;
    @Nullable
    private String currentFileId;
    @Nullable
    private List<String> fileIds;

    private ViewPager viewPager;
    private FilePagerAdapter adapter;
    @NonNull
    private List<Fragment> fragments = new ArrayList<>();

    public static void start(Fragment f, String sid, String fid, List<String> fids) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_SESSION_ID, sid);
        bundle.putString(ARG_CURRENT_FILE_ID, fid);
        // The list is cast to Serializable, so fids must be a serializable implementation such as
        // ArrayList, or this cast throws ClassCastException.
        bundle.putSerializable(ARG_FILE_IDS, (Serializable) fids);
        int requestViewer = 1000;
        SimpleActivity.a(f, PbxFileViewerFragment.class.getName(), bundle, requestViewer);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.zm_pbx_contents_viewer, container, false);
        viewPager = root.findViewById(R.id.zm_mm_content_view_pager);
        adapter = new FilePagerAdapter(getFragmentManager());
        viewPager.setAdapter(adapter);
        ZMActivity activity = (ZMActivity) getActivity();
        if (activity != null) {
            activity.disableFinishActivityByGesture(true);
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            sessionId = arguments.getString(ARG_SESSION_ID);
            currentFileId = arguments.getString(ARG_CURRENT_FILE_ID);
            fileIds = (List<String>) arguments.getSerializable(ARG_FILE_IDS);
        }
        // A null or empty id list, or a null or empty session id, leads to finishFragment(false)
        // with no pages built, so the pager's adapter keeps a count of 0.
        if (fileIds == null || fileIds.isEmpty() || ZmStringUtils.isEmptyOrNull(sessionId)) {
            finishFragment(false);
        } else {
            loadFragments();
        }
        return root;
    }

    // One preview page per file id, starting at the current file.
    private void loadFragments() {
        for (String fileId : fileIds) {
            Bundle bundle = new Bundle();
            bundle.putString(ARG_SESSION_ID, sessionId);
            bundle.putString("arg_file_id", fileId);
            PbxContentPreviewFragment fragment = new PbxContentPreviewFragment();
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        // notifyDataSetChanged follows the loop so the pager sees the new page count before
        // setCurrentItem. indexOf returns -1 when the current id is not in the list, and ViewPager
        // clamps a negative index to the first page.
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(fileIds.indexOf(currentFileId));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the current file id and the id list go into the saved state; the session id is not
        // saved here.
        outState.putString(ARG_CURRENT_FILE_ID, currentFileId);
        outState.putSerializable(ARG_FILE_IDS, (Serializable) fileIds);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            currentFileId = savedInstanceState.getString(ARG_CURRENT_FILE_ID);
            fileIds = (List<String>) savedInstanceState.getSerializable(ARG_FILE_IDS);
        }
    }

    /**
     * A non-static inner adapter that shares the fragment's fragments list: getItem and getCount
     * read it directly, so the count is 0 before loading and equals the number of file ids
     * afterwards.
     */
    final class FilePagerAdapter extends FragmentPagerAdapter {

        public FilePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public final Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }
    }
}
