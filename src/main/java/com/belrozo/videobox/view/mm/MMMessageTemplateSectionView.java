/*
 * Builds one section of an app's message card: a thin coloured sidebar beside a vertical list of
 * the section's content. setSectionData clears the list and sets the sidebar colour. It then turns
 * each block into views: rich text, key and value fields, or an inflated "unsupported" line. All
 * attachment blocks are collected and shown together in one attachments view at the end. Text that
 * carries a link sends taps to the template click listener with the bound item.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.markdown.MarkdownParser2;
import com.belrozo.videobox.markdown.MarkdownUtils;
import com.belrozo.videobox.message.AttachmentsBlock;
import com.belrozo.videobox.message.MessageBlock;
import com.belrozo.videobox.message.MessageBlock2;
import com.belrozo.videobox.message.MessageField;
import com.belrozo.videobox.message.MessageResultItem;
import com.belrozo.videobox.message.RichMessage;
import com.belrozo.videobox.message.SidebarSettings;
import com.belrozo.videobox.message.TextStyle;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

/**
 * One section of a card: a coloured sidebar and, beside it, the section's texts, fields and
 * attachments. Blocks this app cannot show appear as their text.
 */
public class MMMessageTemplateSectionView extends AbsMessageView {

    @NonNull
    private final View sidebar;
    @NonNull
    private final LinearLayout content;

    public MMMessageTemplateSectionView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        sidebar = new View(context);
        // A 4 dp bar that spans the section's full height.
        addView(sidebar, new LayoutParams(ZmUIUtils.dip2px(context, 4), LayoutParams.MATCH_PARENT));
        content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        // Zero width with weight 1 makes the content take the rest of the row, 8 dp from the bar.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        params.leftMargin = ZmUIUtils.dip2px(context, 8);
        addView(content, params);
        attachMessageClicks(this);
    }

    public void setSectionData(@Nullable MMMessageItem item, @Nullable MessageResultItem section,
                               @Nullable SidebarSettings settings) {
        // The item is stored even when section is null, and old views are removed first, so
        // rebinding replaces the content rather than stacking it.
        messageItem = item;
        content.removeAllViews();
        if (section == null) {
            return;
        }
        // The sidebar is set even for an unsupported section, before the early return.
        bindSidebar(section, settings);
        if (!section.isSupported()) {
            addUnsupported(section);
            return;
        }
        List<MessageBlock> blocks = section.getBlocks();
        if (blocks == null) {
            return;
        }
        // The attachments view shows unsupported attachments itself, so all of them go to it.
        List<AttachmentsBlock> attachments = new ArrayList<>();
        // Null blocks fail the instanceof check and skip to the null branch. Attachments are shown
        // after every other block, wherever they stood in the list. Supported blocks of another
        // kind add nothing.
        for (MessageBlock block : blocks) {
            if (block instanceof AttachmentsBlock) {
                attachments.add((AttachmentsBlock) block);
            } else if (block == null) {
                continue;
            } else if (!block.isSupported()) {
                addUnsupported(block);
            } else if (block instanceof RichMessage) {
                addMessage((RichMessage) block);
            } else if (block instanceof MessageBlock2) {
                addFields((MessageBlock2) block);
            }
        }
        if (!attachments.isEmpty()) {
            MMMessageTemplateAttachmentsView attachmentsView = new MMMessageTemplateAttachmentsView(getContext());
            attachmentsView.setData(attachments);
            content.addView(attachmentsView);
        }
    }

    /** A split sidebar takes each section's colour, else the card's default colour. */
    private void bindSidebar(@NonNull MessageResultItem section, @Nullable SidebarSettings settings) {
        String color = section.getSidebarColor();
        // With settings, the card's colour wins unless the sidebar is split and the section has
        // its own. A split sidebar with section "#FF0000" is red; an unsplit one takes the
        // settings colour. Without settings, the section colour is used.
        if (settings != null && (!settings.isSplitSidebar() || TextUtils.isEmpty(color))) {
            color = settings.getSidebarColor();
        }
        int parsed = Color.TRANSPARENT;
        if (!TextUtils.isEmpty(color)) {
            try {
                // An empty or unparsable colour, or one that parses to transparent, hides the bar.
                parsed = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                parsed = Color.TRANSPARENT;
            }
        }
        sidebar.setBackgroundColor(parsed);
        sidebar.setVisibility(parsed == Color.TRANSPARENT ? GONE : VISIBLE);
    }

    private void addUnsupported(@NonNull MessageBlock block) {
        // The view is inflated against content for its layout params but not attached, so addView
        // adds it exactly once.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.zm_mm_message_template_unsupport, content, false);
        TextView textView = view.findViewById(R.id.unsupport);
        if (textView != null) {
            textView.setText(block.getText());
        }
        content.addView(view);
    }

    private void addMessage(@NonNull RichMessage message) {
        TextView textView = addText(shown(message.getText(), message.isMarkdown()), message.getStyle(), message.getLink());
        // Links are made clickable after the text and style are set.
        MarkdownUtils.linkify(textView);
    }

    private void addFields(@NonNull MessageBlock2 block) {
        List<MessageField> fields = block.getItems();
        if (fields == null) {
            return;
        }
        for (MessageField field : fields) {
            if (field == null) {
                continue;
            }
            // A key line is added only when the key is non-empty, and it is made bold. The value
            // line is added either way, even when it is null.
            if (!TextUtils.isEmpty(field.getKey())) {
                TextView key = addText(field.getKey(), null, null);
                key.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            }
            addText(shown(field.getValue(), field.isMarkdown()), field.getStyle(), field.getLink());
        }
    }

    /** Text marked as markdown shows its marks as styles and links. */
    @Nullable
    private static CharSequence shown(@Nullable String text, boolean markdown) {
        return markdown && text != null ? MarkdownParser2.parseString(text) : text;
    }

    /** A text line; with a link, a tap reports the link to the template listener. */
    @NonNull
    private TextView addText(@Nullable CharSequence text, @Nullable TextStyle style, @Nullable final String link) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        if (style != null) {
            style.applyStyle(textView);
        }
        if (!TextUtils.isEmpty(link)) {
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener and messageItem are read at tap time, so a listener set after
                    // binding still receives the tap; with no listener or no item the tap does
                    // nothing.
                    OnClickTemplateListener listener = getmOnClickTemplateListener();
                    if (listener != null && messageItem != null) {
                        listener.onClickTemplate(messageItem, link);
                    }
                }
            });
        }
        content.addView(textView);
        return textView;
    }
}
