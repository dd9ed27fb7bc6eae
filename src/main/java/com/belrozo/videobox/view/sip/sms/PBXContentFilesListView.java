/*
 * Lists the attachments of one SMS session inside a swipe-to-refresh recycler, as a vertical file
 * list or as an image grid chosen by mode. Rows come from the SipMessageManager session for
 * sessionId, which must be set before any load. Messages are read by index and turned into
 * PbxFileModel rows, page by page. A refresh re-reads the first page or the page anchored on the
 * adapter's first message id, and loadMore reads the page after its last id. Clicks become a
 * clicked file id plus a list of file ids, which are passed to the SessionCallback, and the
 * session id is kept in the saved instance state.
 */
package com.belrozo.videobox.view.sip.sms;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ptapp.PhoneProtos;
import com.belrozo.videobox.sip.server.IPBXMessage;
import com.belrozo.videobox.sip.server.IPBXMessageSession;
import com.belrozo.videobox.sip.server.SipMessageManager;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.BaseRecyclerViewAdapter;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.GridDecoration;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.SwipeRefreshPinnedSectionRecyclerView;
import us.zoom.videomeetings.R;

public class PBXContentFilesListView extends SwipeRefreshPinnedSectionRecyclerView
        implements BaseRecyclerViewAdapter.OnRecyclerViewListener, SwipeRefreshPinnedSectionRecyclerView.OnLoadListener {
    private static final String TAG = "PBXContentFilesListView";
    public static final int MODE_FILE = 0;
    public static final int MODE_IMAGE = 1;
    /**
     * Starts as MODE_FILE, so the constructors build the file adapter. imagesAdapter stays null
     * until image mode is set up.
     */
    private int mode = MODE_FILE;
    private SessionListAdapter filesAdapter;
    private ImagesAdapter imagesAdapter;
    /**
     * One grid decoration is kept and reused: it is added in image mode and removed in file mode.
     */
    private RecyclerView.ItemDecoration itemDecoration;
    @Nullable
    private String sessionId;
    /**
     * The most messages read for the first page when the adapter is empty.
     */
    private static final int PAGE_SIZE = 30;
    private SessionCallback clickListener;
    private View emptyView;
    private View loadingView;
    private TextView errorView;

    private View emptyViewContainer;

    /**
     * Wraps notifyImagesChanged so that it can be posted as a Runnable.
     */
    private @NonNull Runnable refreshRunnable = () -> notifyImagesChanged();

    public PBXContentFilesListView(Context context) {
        super(context);
        init();
    }

    public PBXContentFilesListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setupAdapter();
        // Registers this view as its own load listener, so the base class's load-more events
        // arrive in loadMore.
        setOnLoadListener(this);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();

        // The keys written here must match the ones read back in onRestoreInstanceState.
        bundle.putParcelable("superState", super.onSaveInstanceState());

        bundle.putString("sessionid", this.sessionId);

        return bundle;
    }

    @Override
    public void onRestoreInstanceState(@Nullable Parcelable state) {
        Bundle bundle = null;
        // Only a Bundle made by onSaveInstanceState carries the session id. Any other state is
        // passed straight to the superclass.
        if (state instanceof Bundle) {
            bundle = (Bundle) state;
            this.sessionId = bundle.getString("sessionid");
            super.onRestoreInstanceState(bundle.getParcelable("superState"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    public void setOnPbxContentFileClickListener(SessionCallback listener) {
        this.clickListener = listener;
    }

    public final void setMode(int newMode) {
        // Setting the same mode does nothing. A change builds a fresh adapter and layout manager
        // for the new mode and reloads, dropping the previous adapter's rows.
        if (newMode == this.mode) {
            return;
        }
        this.mode = newMode;
        setupAdapter();
        refresh();
    }

    private void setupAdapter() {
        if (mode == MODE_FILE) {
            filesAdapter = new SessionListAdapter(getContext());
            getRecyclerView().setAdapter(filesAdapter);

            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            getRecyclerView().setLayoutManager(manager);

            // Removes the grid spacing left over from image mode so it doesn't apply to the linear
            // file list.
            if (itemDecoration != null) {
                getRecyclerView().removeItemDecoration(itemDecoration);
            }


            filesAdapter.setOnRecyclerViewListener(this);
        } else {
            imagesAdapter = new ImagesAdapter(getContext());
            getRecyclerView().setAdapter(imagesAdapter);

            final int spanCount = getResources().getInteger(R.integer.zm_content_max_images_each_line);

            GridLayoutManager manager = new GridLayoutManager(getContext(), spanCount);
            // Pinned section headers take a whole row, and so does the footer, when present, at
            // the last position; every image takes one cell. With a span count of 3, a header
            // spans 3 and each image spans 1.
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (imagesAdapter != null) {
                        boolean fullSpaned = (imagesAdapter.isPinnedSection(position))
                                || (imagesAdapter.hasFooter() && position == imagesAdapter.getItemCount() - 1);
                        return fullSpaned ? spanCount : 1;
                    }
                    return 1;
                }
            });

            getRecyclerView().setLayoutManager(manager);

            if (itemDecoration == null) {
                itemDecoration = new GridDecoration(10, 10);
            }
            getRecyclerView().addItemDecoration(itemDecoration);


            imagesAdapter.setOnRecyclerViewListener(this);
        }
    }

    public void setupEmptyView(@Nullable View parent) {
        // A null parent is ignored and any earlier views are kept. Otherwise the loading, empty
        // and error views are looked up inside that parent.
        if (parent == null) {
            return;
        }
        this.emptyViewContainer = parent;

        loadingView = parent.findViewById(R.id.txtContentLoading);
        emptyView = parent.findViewById(R.id.txtEmptyView);
        errorView = parent.findViewById(R.id.txtLoadingError);
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Shows the session's files (MODE_FILE) or images (MODE_IMAGE): a change of mode rebuilds the
     * list, the same mode reloads the rows it holds.
     */
    public void loadFiles(int newMode) {
        if (newMode != this.mode) {
            setMode(newMode);
        } else {
            refresh();
        }
    }

    public void reloadFiles() {
        refresh();
    }


    public final void notifyImagesChanged() {
        // Does nothing in file mode. In image mode imagesAdapter is non-null because setupAdapter
        // built it.
        if (mode == MODE_IMAGE) {
            imagesAdapter.notifyDataSetChanged();
        }
    }


    public final void loadInitialPage() {
        // Skipped when isInEditMode is true, which is the case in a layout editor preview.
        if (isInEditMode()) {
            return;
        }

        if (mode == MODE_IMAGE) {
            loadImages(true);
        } else {
            // Calls the private paging loadFiles(boolean), not the public loadFiles(int) that
            // switches mode.
            loadFiles(true);
        }
    }

    public void refresh() {
        // Image mode clears the adapter's images before reloading. File mode only calls
        // hideLoading and keeps its rows, so a file refresh with rows present re-reads the settled
        // page around its first message id. The swipe indicator is stopped afterwards.
        if (mode == MODE_IMAGE) {
            imagesAdapter.clearImages();
            loadImages(true);
        } else {
            filesAdapter.hideLoading();
            loadFiles(true);
        }
        setRefreshing(false);
    }

    @Override
    public void loadMore() {
        if (mode == MODE_IMAGE) {
            loadImages(false);
        } else {
            loadFiles(false);
        }
    }

    /**
     * An empty session id, an unknown session or a session with no messages returns without
     * touching the adapter. With doRefresh and an empty adapter, it reads indices from 0, at most
     * PAGE_SIZE of them: 45 messages give indices 0 to 29, and 12 give 0 to 11. With rows present,
     * it asks the session for the settled page around the first id. Without doRefresh, it asks for
     * the next page after the last id. A missing anchor id or page info also ends the call with no
     * change.
     */
    private void loadImages(boolean doRefresh) {
        ZMLog.d(TAG, "loadImages, [isForceLoad:%s] [doRefresh:%s]", true, doRefresh);

        if (ZmStringUtils.isEmptyOrNull(sessionId)) {
            return;
        }

        SipMessageManager sipMessageManager = SipMessageManager.getInstance();
        IPBXMessageSession session = sipMessageManager.getSession(sessionId);
        if (session == null) {
            return;
        }

        List<PbxFileModel> pbxTextMessageList = null;
        int totalCount = session.getMessageCount();

        ZMLog.d(TAG, "loadImages, totalCount :" + totalCount);

        if (totalCount == 0) {
            return;
        }

        if (doRefresh) {
            String refMessageId;

            if (this.imagesAdapter.getItemCount() == 0) {
                int count = totalCount > PAGE_SIZE ? PAGE_SIZE : totalCount;
                pbxTextMessageList = getPageItems(0, count);
            } else {
                refMessageId = this.imagesAdapter.getFirstId();
                if (ZmStringUtils.isEmptyOrNull(refMessageId)) {
                    return;
                }

                PhoneProtos.MessagesPageInfo settledPageInfo = session.getSettledPageInfo(refMessageId);
                if (settledPageInfo == null) {
                    return;
                }

                pbxTextMessageList = getPageItems(settledPageInfo.getBeginIndex(), settledPageInfo.getActualCountLoaded());
            }
        } else {
            String refMessageId = this.imagesAdapter.getLastId();
            if (ZmStringUtils.isEmptyOrNull(refMessageId)) {
                return;
            }

            PhoneProtos.MessagesPageInfo nextPageInfo = session.getNextPageInfo(refMessageId);
            if (nextPageInfo == null) {
                return;
            }

            pbxTextMessageList = getPageItems(nextPageInfo.getBeginIndex(), nextPageInfo.getActualCountLoaded());
        }

        // A null list means getPageItems had nothing to read. Otherwise the rows go to the adapter
        // and the whole list is redrawn.
        if (pbxTextMessageList != null) {
            imagesAdapter.updateImages(pbxTextMessageList);
            imagesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Follows the same paging steps as loadImages, but reads its anchor ids from the file adapter
     * and hands the rows to updateSessions.
     */
    private void loadFiles(boolean doRefresh) {
        ZMLog.d(TAG, "loadFiles, [isForceLoad:%s] [doRefresh:%s]", true, doRefresh);

        if (ZmStringUtils.isEmptyOrNull(sessionId)) {
            return;
        }

        SipMessageManager sipMessageManager = SipMessageManager.getInstance();
        IPBXMessageSession session = sipMessageManager.getSession(sessionId);
        if (session == null) {
            return;
        }

        List<PbxFileModel> pbxTextMessageList = null;
        int totalCount = session.getMessageCount();
        ZMLog.d(TAG, "loadFiles, totalCount :" + totalCount);

        if (totalCount == 0) {
            return;
        }

        if (doRefresh) {
            String refMessageId;
            if (this.filesAdapter.getItemCount() == 0) {
                int count = totalCount > PAGE_SIZE ? PAGE_SIZE : totalCount;
                pbxTextMessageList = getPageItems(0, count);
            } else {
                refMessageId = this.filesAdapter.getFirstMessageId();
                if (ZmStringUtils.isEmptyOrNull(refMessageId)) {
                    return;
                }


                PhoneProtos.MessagesPageInfo settledPageInfo = session.getSettledPageInfo(refMessageId);
                if (settledPageInfo == null) {
                    return;
                }

                pbxTextMessageList = getPageItems(settledPageInfo.getBeginIndex(), settledPageInfo.getActualCountLoaded());
            }
        } else {
            String refMessageId = this.filesAdapter.getLastMessageId();
            if (ZmStringUtils.isEmptyOrNull(refMessageId)) {
                return;
            }

            PhoneProtos.MessagesPageInfo nextPageInfo = session.getNextPageInfo(refMessageId);
            if (nextPageInfo == null) {
                return;
            }

            pbxTextMessageList = getPageItems(nextPageInfo.getBeginIndex(), nextPageInfo.getActualCountLoaded());
        }

        if (pbxTextMessageList != null) {
            this.filesAdapter.updateSessions(pbxTextMessageList);
            this.filesAdapter.notifyDataSetChanged();
        }
    }

    private List<PbxFileModel> getPageItems(int startIndex, int count) {
        // Returns null for an empty session id, a non-positive count or an unknown session. Each
        // index from startIndex to startIndex + count - 1 is read. Messages that
        // PbxFileModel.fromFile maps to null are dropped, so a page of 30 messages can yield fewer
        // rows.
        if (ZmStringUtils.isEmptyOrNull(sessionId) || count <= 0) {
            return null;
        }

        SipMessageManager sipMessageManager = SipMessageManager.getInstance();
        IPBXMessageSession session = sipMessageManager.getSession(sessionId);
        if (session == null) {
            return null;
        }

        List<PbxFileModel> pbxTextMessageList = new ArrayList<>();
        for (int i = 0; i < count; ++i) {
            int index = startIndex + i;
            IPBXMessage pbxMessage = session.getMessageByIndex(index);
            PbxFileModel pbxTextMessage = PbxFileModel.fromFile(pbxMessage);
            if (pbxTextMessage != null) {
                pbxTextMessageList.add(pbxTextMessage);
            }
        }
        return pbxTextMessageList;
    }

    @Override
    public void onItemClick(View view, int position) {
        // An image click passes every file id in the grid, skipping rows without a file, so the
        // callback gets the whole set along with the clicked id. A file click passes a one-item
        // list holding only the clicked id.
        if (mode == MODE_IMAGE) {
            ImagesAdapter.ImageRow item = imagesAdapter.getRowAt(position);
            if (item == null || item.file == null) {
                return;
            }

            ArrayList<String> fileIds = new ArrayList<>();
            for (ImagesAdapter.ImageRow row : imagesAdapter.getData()) {
                if (row == null || row.file == null) {
                    continue;
                }
                fileIds.add(row.file.getFileId());
            }

            // Without a registered callback, the click has no effect.
            if (clickListener != null) {
                clickListener.onMembersChanged(item.file.getFileId(), fileIds);
            }

        } else {
            SessionListAdapter.ListRow item = filesAdapter.getRow(position);
            if (item == null || item.session == null) {
                return;
            }

            ArrayList<String> fileIds = new ArrayList<>();
            fileIds.add(item.session.getFileId());

            if (clickListener != null) {
                clickListener.onMembersChanged(item.session.getFileId(), fileIds);
            }

        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // Returns false on every path, so the long click is never consumed.
        if (mode == MODE_IMAGE) {
            ImagesAdapter.ImageRow item = imagesAdapter.getRowAt(position);

        } else {
            SessionListAdapter.ListRow item = filesAdapter.getRow(position);
            if (item == null || item.session == null) {
                return false;
            }

            ArrayList<String> fileIds = new ArrayList<>();
            for (SessionListAdapter.ListRow row : filesAdapter.getData()) {
                if (row == null || row.session == null) {
                    continue;
                }
                fileIds.add(row.session.getFileId());
            }

        }

        return false;
    }
}
