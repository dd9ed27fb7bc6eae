/*
 * Turns a message template's body into a stack of section views. Blocks that are already sections
 * keep their order, and all other non-null blocks are gathered into one extra section placed
 * first. Each section is drawn by a new MMMessageTemplateSectionView, which receives this group's
 * click and context-menu listeners at build time. The message-item setters do nothing, and
 * getMessageItem returns null, so the group shows only what setSectionData passes in.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import com.belrozo.videobox.message.MessageBlock;
import com.belrozo.videobox.message.MessageResultItem;
import com.belrozo.videobox.message.MessageTemplate;
import com.belrozo.videobox.message.SidebarSettings;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.videomeetings.R;

/**
 * 显示message template中的一组sections
 */
public class MMMessageTemplateSectionGroupView extends AbsMessageView {
    public MMMessageTemplateSectionGroupView(Context context) {
        super(context);
    }

    public MMMessageTemplateSectionGroupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MMMessageTemplateSectionGroupView(Context context, @Nullable AttributeSet attrs,
                                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setMessageItem(MMMessageItem messageItem) {
        // do nothing
    }

    @Override
    public final void setMessageItemFinal(MMMessageItem messageItem) {
        // do nothing
    }

    /**
     * Left and top come from the on-screen position, and width and height are added for right and
     * bottom; for example, a view at (10, 200) sized 300x50 gives Rect(10, 200, 310, 250).
     */
    @Override
    public Rect getMessageLocationOnScreen() {
        int[] mAvatarLoc = new int[2];
        getLocationOnScreen(mAvatarLoc);
        return new Rect(mAvatarLoc[0], mAvatarLoc[1], mAvatarLoc[0] + getWidth(), mAvatarLoc[1] + getHeight());
    }

    private static void noOp() {
    }

    @Nullable
    @Override
    public MMMessageItem getMessageItem() {
        return null;
    }

    public final void setSectionData(@Nullable MMMessageItem messageItem, @Nullable MessageTemplate template) {
        // The transparent colour is the default background for every section view.
        setSectionDataWithBackground(messageItem, template, R.color.zm_transparent);
    }

    public final void setSectionDataWithBackground(@Nullable MMMessageItem messageItem,
                                                   @Nullable MessageTemplate template, @ColorRes int bgResId) {
        // A null template or item leaves the current children as they are, while an empty body
        // clears them.
        if (template == null || messageItem == null) {
            return;
        }
        List<MessageBlock> messageBlocks = template.getBody();
        if (ZmCollectionsUtils.isListEmpty(messageBlocks)) {
            removeAllViews();
            return;
        }
        List<MessageResultItem> sections = new ArrayList<>();
        List<MessageBlock> otherBlocks = new ArrayList<>();
        for (MessageBlock messageBlock : messageBlocks) {
            if (messageBlock == null) {
                continue;
            }
            if (messageBlock instanceof MessageResultItem) {
                MessageResultItem section = (MessageResultItem) messageBlock;
                sections.add(section);
            } else {
                otherBlocks.add(messageBlock);
            }
        }
        // For a body [text, sectionA, image, sectionB], the result is [extra{text, image},
        // sectionA, sectionB].
        if (!ZmCollectionsUtils.isListEmpty(otherBlocks)) {
            MessageResultItem _section = new MessageResultItem();
            _section.setType("section");
            _section.finishSection();
            _section.setBlocks(otherBlocks);
            sections.add(0, _section);
        }
        SidebarSettings settings = template.getSettings();
        addSectionViews(messageItem, sections, settings, bgResId);
    }

    private void addSectionViews(MMMessageItem messageItem, @Nullable List<MessageResultItem> sections,
                                 SidebarSettings settings, int bgResId) {
        if (ZmCollectionsUtils.isListEmpty(sections)) {
            return;
        }
        // Old children are removed only after the list is known to be non-empty, so every call
        // rebuilds the full set from scratch.
        removeAllViews();
        for (MessageResultItem section : sections) {
            if (section == null) {
                continue;
            }
            MMMessageTemplateSectionView _sectionView = new MMMessageTemplateSectionView(getContext());
            _sectionView.setBackgroundResource(bgResId);
            // Each child receives whatever listeners this group holds at this moment.
            _sectionView.setOnClickMessageListener(getOnClickMessageListener());
            _sectionView.setOnShowContextMenuListener(getOnShowContextMenuListener());
            _sectionView.setmOnClickTemplateListener(getmOnClickTemplateListener());
            _sectionView.setmOnClickActionMoreListener(getmOnClickActionMoreListener());
            _sectionView.setmOnClickTemplateActionMoreListener(getmOnClickTemplateActionMoreListener());
            _sectionView.setSectionData(messageItem, section, settings);
            addView(_sectionView);
        }
    }

}
