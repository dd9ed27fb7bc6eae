/*
 * Builds the sticker panel's pages and keeps per-process bookkeeping of pending download requests.
 * The instance side asks the private sticker manager for the user's stickers, sorts them by file
 * time with StickerTimeComparator, and cuts them into PrivateStickerCategoryView pages, recording
 * the page count. The static side holds two maps from file id to request id, one for preview
 * downloads and one for local-path downloads. Callers put an entry when a download starts and look
 * it up by request id when a result arrives. Static state is shared by all instances and by
 * StickerPreviewPopup.
 */
package com.belrozo.videobox.view.mm.sticker;

import android.content.Context;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.cmmlib.CmmTime;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.MMPrivateStickerMgr;
import com.belrozo.videobox.ptapp.mm.ZoomFile;
import com.belrozo.videobox.view.mm.StickerFileHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;

public final class StickerManager {

    public final static int CATEGORY_FEATURED = 1;
    public final static int CATEGORY_PRIVATE = 2;

    public final static int PREVIEW_SIZE = 70;

    public static final int MAX_FILE_SIZE = 1024 * 1024 * 8; // 8MB

    public static final int MAX_STICKERS_PER_PAGE = 50;

    private static final String TAG = "StickerManager";

    private Context context;

    private List<StickerCategoryView> categories;

    // 各分类的页数
    @NonNull
    private SparseIntArray pageCounts = new SparseIntArray();

    /**
     * File id to request id for preview downloads; keys and values are never empty because
     * putPreviewReqId filters them.
     */
    @NonNull
    private static Map<String, String> previewReqIds = new HashMap<>();

    /**
     * File id to request id for local-path downloads; StickerPreviewPopup checks it so a sticker
     * is downloaded only once.
     */
    @NonNull
    private static Map<String, String> localPathReqIds = new HashMap<>();

    public static boolean hasPreviewReqId(String reqId) {
        return previewReqIds.containsKey(reqId);
    }

    public static boolean hasLocalPathReqId(String reqId) {
        return localPathReqIds.containsKey(reqId);
    }

    @Nullable
    public static String getStickerPreviewFileIdByReqId(String reqId) {
        // Reverse lookup by value, a linear scan; with duplicate request ids, whichever entry the
        // HashMap iterates first wins.
        for (Map.Entry<String, String> fileEntity : previewReqIds.entrySet()) {
            if (fileEntity.getValue().equals(reqId)) {
                return fileEntity.getKey();
            }
        }
        ZMLog.i(TAG, "getStickerPreviewFileIdByReqId can not find zoom file id with %s", reqId);
        return null;
    }

    @Nullable
    public static String getStickerLocalPathFileIdByReqId(String reqId) {
        for (Map.Entry<String, String> fileEntity : localPathReqIds.entrySet()) {
            if (fileEntity.getValue().equals(reqId)) {
                return fileEntity.getKey();
            }
        }
        ZMLog.i(TAG, "getStickerLocalPathFileIdByReqId can not find zoom file id with %s", reqId);
        return null;
    }

    /**
     * Looks in the local-path map first and checks the preview map only if nothing was found
     * there, so at most one entry is removed per call.
     */
    public static void removeReqId(String reqId) {
        String fileId = getStickerLocalPathFileIdByReqId(reqId);
        if (!ZmStringUtils.isEmptyOrNull(fileId)) {
            localPathReqIds.remove(fileId);
        } else {
            fileId = getStickerPreviewFileIdByReqId(reqId);
            if (!ZmStringUtils.isEmptyOrNull(fileId)) {
                previewReqIds.remove(fileId);
            }
        }
    }

    /**
     * Silently ignores a null or empty key or value, so a failed request that returned no id is
     * never recorded.
     */
    public static void putPreviewReqId(@Nullable String key, @Nullable String value) {
        if (ZmStringUtils.isEmptyOrNull(key) || ZmStringUtils.isEmptyOrNull(value)) {
            return;
        }
        previewReqIds.put(key, value);
    }

    public static void putLocalPathReqId(@Nullable String key, @Nullable String value) {
        if (ZmStringUtils.isEmptyOrNull(key) || ZmStringUtils.isEmptyOrNull(value)) {
            return;
        }
        localPathReqIds.put(key, value);
    }

    /**
     * If reqId is recorded as a local-path request for exactly this fileId, starts a new download
     * into the helper's path for the file. It then replaces the mapping with the new request id.
     * It stops early if either manager or the file object is unavailable, or if the download
     * returns no id.
     */
    public static void refreshSticker(@Nullable String reqId, @Nullable String fileId) {
        if (ZmStringUtils.isEmptyOrNull(reqId) || ZmStringUtils.isEmptyOrNull(fileId)) {
            return;
        }

        // Despite its name, this holds the file id found for reqId, compared with fileId just
        // below.
        String localPathReqId = StickerManager.getStickerLocalPathFileIdByReqId(reqId);
        if (ZmStringUtils.isSameString(localPathReqId, fileId)) {
            MMPrivateStickerMgr privateStickerMgr = PTApp.getInstance().getZoomPrivateStickerMgr();
            if (privateStickerMgr == null) {
                return;
            }
            final MMFileContentMgr fileContentMgr = PTApp.getInstance().getZoomFileContentMgr();
            if (fileContentMgr == null) {
                return;
            }
            final ZoomFile stickerFile = fileContentMgr.getFileWithWebFileID(fileId);
            if (stickerFile == null) {
                return;
            }
            String path = StickerFileHelper.getFilePath(fileId, stickerFile.getFileName());
            String stickerPath = privateStickerMgr.downloadSticker(localPathReqId, path);
            if (ZmStringUtils.isEmptyOrNull(stickerPath)) {
                return;
            }
            // Removing before putting keeps one entry per file: the old request id is dropped and
            // the file is keyed to the new one.
            StickerManager.removeReqId(reqId);
            StickerManager.putLocalPathReqId(fileId, reqId);

            // 释放资源
            fileContentMgr.destroyFileObject(stickerFile);
        }
    }

    /**
     * Pages are built at once, so the native managers must already be available when the manager
     * is constructed.
     */
    public StickerManager(Context context) {
        this.context = context;
        categories = buildCategories();
    }

    /**
     * @return 贴纸面板的高度
     */
    public int getPanelHeight() {
        return ZmUIUtils.dip2px(context, 215);
    }

    private void reloadCategories() {
        categories = buildCategories();
    }

    public List<StickerCategoryView> getCategories() {
        return categories;
    }

    /**
     * SparseIntArray returns 0 for a category that buildCategories never recorded.
     */
    public int getPageCount(int category) {
        return pageCounts.get(category);
    }

    /**
     * Returns the position of the first private page in the current list, or -1 when the list is
     * empty or has no private page.
     */
    public int getPrivateCategoryIndex() {
        if (ZmCollectionsUtils.isListEmpty(categories)) {
            return -1;
        }

        int index = -1;

        for (int i = 0; i < categories.size(); i ++) {
            if (categories.get(i).getCategory() == CATEGORY_PRIVATE) {
                index = i;
                break;
            }
        }

        return index;
    }

    public void refreshCategories() {
        this.categories = buildCategories();
    }

    @NonNull
    private List<StickerCategoryView> buildCategories() {
        List<StickerCategoryView> categories = new ArrayList<>();

        if (PTApp.getInstance().isFileTransferDisabled()) {
            return categories;
        }

        // 私有贴纸
        MMPrivateStickerMgr stickerMgr = PTApp.getInstance().getZoomPrivateStickerMgr();
        if (stickerMgr == null) {
            return categories;
        }
        IMProtos.StickerInfoList stickers = stickerMgr.getStickers();

        if (stickers == null || stickers.getStickersCount() <= 0) {
            StickerCategoryView categoryView = new PrivateStickerCategoryView(context);
            categoryView.setContent(new ArrayList<StickerItem>());
            categories.add(categoryView);
            // An empty private category still counts as one page.
            pageCounts.put(CATEGORY_PRIVATE, 1);
        } else {
            ZMLog.i(TAG, "generatorAllStickerView find private stickers %d", stickers.getStickersCount());
            int pageIndex = 0;

            StickerCategoryView categoryView = new PrivateStickerCategoryView(context);
            List<StickerItem> stickerItems = new ArrayList<>();

            for (int j = 0; j < stickers.getStickersCount(); j ++) {
                IMProtos.StickerInfo stickerInfo = stickers.getStickers(j);
                // Null entries are skipped, so fewer items than getStickersCount may be collected.
                if (stickerInfo == null) {
                    continue;
                }
                StickerItem stickerItem = new StickerItem(stickerInfo.getFileId());
                stickerItem.setUploadingPath(stickerInfo.getUploadingPath());
                stickerItem.setStatus(stickerInfo.getStatus());
                stickerItems.add(stickerItem);
            }

            // 按时间升序排序
            Collections.sort(stickerItems, new StickerTimeComparator());

            List<StickerItem> items = new ArrayList<>();
            // Each page is flushed once it holds getMaxStickerSize items or on the last index. For
            // example, with a capacity of 8 and 19 stickers, pages get 8, 8 and 3 items and
            // pageIndex ends at 3.
            for (int j = 0; j < stickerItems.size(); j ++) {
                items.add(stickerItems.get(j));
                if (items.size() >= categoryView.getMaxStickerSize() || j == stickers.getStickersCount() - 1) {
                    categoryView.setContent(items);
                    categoryView.setIndexInCategory(pageIndex);
                    categories.add(categoryView);
                    pageIndex ++;
                    // A fresh page and list are made only when more stickers follow, so no empty
                    // trailing page is created.
                    if (j != stickerItems.size() - 1) {
                        categoryView = new PrivateStickerCategoryView(context);
                        items = new ArrayList<>();
                    }
                }
            }
            pageCounts.put(CATEGORY_PRIVATE, pageIndex);
        }

        return categories;
    }

    /**
     * Orders stickers by their file timestamp, oldest first. Each file id's time is cached so
     * every comparison during one sort sees the same value, and the native file object is fetched
     * at most once per id.
     */
    public static final class StickerTimeComparator implements Comparator<StickerItem> {
        @NonNull
        private Map<String, Long> timeCache = new HashMap<>();

        @Nullable
        private MMFileContentMgr fileContentMgr;

        public StickerTimeComparator() {
            fileContentMgr = PTApp.getInstance().getZoomFileContentMgr();
        }

        @Override
        public int compare(StickerItem o1, StickerItem o2) {
            return compareItemTimes(o1, o2);
        }

        private int compareItemTimes(@Nullable StickerItem o1, @Nullable StickerItem o2) {
            if (o1 == null || o2 == null) {
                return 0;
            }

            // The long difference is reduced to -1, 0 or 1 instead of being cast to int, which
            // could overflow for large gaps.
            long time = getItemTime(o1) - getItemTime(o2);

            if (time > 0) {
                return 1;
            } else if (time == 0) {
                return 0;
            } else {
                return -1;
            }
        }

        /**
         * Returns 0 when the item has no id or the file manager is missing. A file that is not
         * found yet but has an uploading path gets the current time, cached on first use so it
         * stays fixed for the rest of the sort and such stickers sort after existing ones.
         * Anything else that is not found gets 0, which places it first.
         */
        private long getItemTime(@Nullable StickerItem item) {
            if (item == null) {
                return 0;
            }

            String fileId = item.getStickerId();
            if (ZmStringUtils.isEmptyOrNull(fileId)) {
                return 0;
            }

            Long cacheTime = timeCache.get(fileId);
            if (cacheTime != null) {
                return cacheTime;
            }

            if (fileContentMgr == null) {
                return 0;
            }
            ZoomFile file = fileContentMgr.getFileWithWebFileID(fileId);

            if (file == null) {
                if (!ZmStringUtils.isEmptyOrNull(item.getUploadingPath())) {
                    cacheTime = timeCache.get(fileId);
                    if (cacheTime == null) {
                        cacheTime = CmmTime.getMMNow();
                        timeCache.put(fileId, cacheTime);
                    }
                    return cacheTime;
                }
                return 0;
            }

            long timeStamp = file.getTimeStamp();

            // 释放资源
            fileContentMgr.destroyFileObject(file);

            timeCache.put(fileId, timeStamp);

            return timeStamp;
        }
    }
}
