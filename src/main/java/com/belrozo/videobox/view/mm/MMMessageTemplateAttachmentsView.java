/*
 * Renders a list of attachment blocks as rows inside one inner group, followed by a pluralised
 * count label. Every constructor calls initView, which inflates the layout and binds the group and
 * the count label, so both are ready before setData is called. setData clears the group and
 * rebuilds it on each call. A supported block becomes a card showing its name, a file-type icon,
 * its size and an optional preview image that Glide loads. Any other block becomes a single text
 * row.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.belrozo.videobox.message.AttachmentsBlock;
import com.belrozo.videobox.message.FileInfo2;
import com.belrozo.videobox.message.MessageBlock;
import com.belrozo.videobox.message.NameInfo;
import com.belrozo.videobox.message.SizeInfo;
import com.belrozo.videobox.message.TextStyle;
import com.belrozo.videobox.util.ImageLoadHelper;

import java.util.List;
import java.util.Locale;

import us.zoom.androidlib.utils.ZmFileUtils;
import us.zoom.androidlib.utils.ZmImageUtils;
import us.zoom.androidlib.utils.ZmMimeTypeUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

/**
 * 显示 message template 里 全部的附件（包括图片附件）
 */
public class MMMessageTemplateAttachmentsView extends LinearLayout {

    /**
     * Parent for every attachment row; both add methods append here rather than to this view
     * itself.
     */
    private LinearLayout attachmentsGroup;
    private TextView mAttachmentsSize;

    public MMMessageTemplateAttachmentsView(Context context) {
        super(context);
        initView(context);
    }

    public MMMessageTemplateAttachmentsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MMMessageTemplateAttachmentsView(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private MMMessageTemplateAttachmentsView(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    /**
     * Inflating with this view as the root attaches the layout's children to it, so the
     * findViewById calls that follow can resolve them.
     */
    private void initView(Context context) {
        inflate(context, R.layout.zm_mm_message_template_attachments, this);
        attachmentsGroup = findViewById(R.id.attachments_group);
        mAttachmentsSize = findViewById(R.id.attachments_size);
    }

    /**
     * 设置附件数据
     *
     * @param blocks 数据
     */
    public void setData(@Nullable List<AttachmentsBlock> blocks) {
        if (blocks == null || blocks.isEmpty()) {
            // 不显示附件
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);

            // Clearing first keeps repeated setData calls from piling up rows from earlier data.
            if (attachmentsGroup != null) {
                attachmentsGroup.removeAllViews();
            }
            for (AttachmentsBlock block : blocks) {
                //对不支持的扩展字段以文本形式展示
                if (block.isSupported()) {
                    addAttachmentItem(block);
                } else {
                    addUnsupportedItem(block);
                }
            }

            // The count covers all blocks, unsupported ones included; for example, three blocks
            // select the plural form for quantity 3 and insert 3 into it.
            mAttachmentsSize.setText(getResources().getQuantityString(R.plurals.zm_mm_template_attachments_68416,
                    blocks.size(), blocks.size()));
        }
    }

    /**
     * 添加不支持解析的blocks Item
     */
    private void addUnsupportedItem(@Nullable MessageBlock block) {
        if (block == null) {
            return;
        }
        if (!block.isSupported()) {
            View view =
                    LayoutInflater.from(getContext()).inflate(R.layout.zm_mm_message_template_unsupport, this, false);
            TextView textView = view.findViewById(R.id.unsupport);
            if (textView != null) {
                textView.setText(block.getText());
            }
            attachmentsGroup.addView(view);
        }
    }

    private void addAttachmentItem(@Nullable AttachmentsBlock block) {
        if (block == null) {
            return;
        }
        if (attachmentsGroup == null) {
            return;
        }
        View attachmentView;
        // Blocks without a preview URL get the plain file layout; those with one get the image
        // layout, which carries the extra image views.
        if (TextUtils.isEmpty(block.getPreviewUrl())) {
            attachmentView =
                    LayoutInflater.from(getContext()).inflate(R.layout.zm_mm_message_template_attachments_item, this, false);
        } else {
            attachmentView =
                    LayoutInflater.from(getContext()).inflate(R.layout.zm_mm_message_template_attachments_img_item, this, false);
            final ImageView imageView = attachmentView.findViewById(R.id.attachments_img);
            final View imageContent = attachmentView.findViewById(R.id.attachments_img_content);
            // The image is requested only when ZmImageUtils.canLoadImage allows it for this
            // context; otherwise the image layout stays without a picture.
            if (ZmImageUtils.canLoadImage(getContext())) {
                // 加载图片
                RequestOptions options = new RequestOptions().fitCenter().dontAnimate().diskCacheStrategy(DiskCacheStrategy.DATA);
                RequestBuilder<Bitmap> requestBuilder =
                        ImageLoadHelper.getLoadRequest(getContext(), options);
                // Both callbacks return false, so Glide still delivers the bitmap into imageView;
                // on success the listener also makes the image visible and gives its container a
                // background.
                requestBuilder.listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                            Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                     DataSource dataSource, boolean isFirstResource) {
                        return showImageBackground();
                    }

                    private boolean showImageBackground() {
                        imageView.setVisibility(VISIBLE);
                        imageContent.setBackgroundResource(R.drawable.zm_msg_template_attachments_img_bg);
                        return false;
                    }
                }).load(block.getPreviewUrl())
                        .into(imageView);
            }
        }
        TextView fileName = attachmentView.findViewById(R.id.attachments_file_name); // file name
        TextView fileSub = attachmentView.findViewById(R.id.attachments_file_sub); // file size
        final ImageView img_file_icon = attachmentView.findViewById(R.id.img); // icon
        final TextView description = attachmentView.findViewById(R.id.attachments_file_description);

        // A tap on any part of the row opens the block's link.
        attachmentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                ZmUIUtils.openURL(v.getContext(), block.getLink());
            }
        });

        // The declared file type is preferred; when it is empty, the extension is taken from the
        // file name below.
        String extension = block.getFileType();
        FileInfo2 fileInfo = block.getFileInfo();
        if (fileInfo != null) {
            NameInfo nameInfo = fileInfo.getName();
            if (nameInfo != null) {
                TextStyle style = nameInfo.getStyle();
                if (style != null) {
                    style.applyStyle(fileName);
                }
                StringBuilder nameText = new StringBuilder();
                if (nameInfo.getFileName() != null) {
                    nameText.append(nameInfo.getFileName());
                }
                // For a file name such as "report.final.PDF", the split yields ["report", "final",
                // "PDF"], so the extension becomes "PDF" and the name is shown as is; a name with
                // no dot leaves the extension empty.
                if (TextUtils.isEmpty(extension)) {
                    String fileNameText = nameInfo.getFileName();
                    if (!TextUtils.isEmpty(fileNameText)) {
                        String[] fileNameChar = fileNameText.split("\\.");
                        if (fileNameChar != null && fileNameChar.length > 1) {
                            extension = fileNameChar[fileNameChar.length - 1];
                        }
                    }
                } else {
                    //扩展名后面添加类型
                    extension = extension.toLowerCase(Locale.US);
                    // The earlier isEmpty check guarantees charAt(0) exists; for example, name
                    // "report" with type "PDF" becomes ".pdf" and shows as "report.pdf".
                    if (extension.charAt(0) != '.') {
                        extension = "." + extension;
                    }
                    nameText.append(extension);
                }
                fileName.setText(nameText.toString());
            }

            SizeInfo sizeInfo = fileInfo.getSize();
            // The description line appears only when the size info has non-empty text; otherwise
            // it is hidden.
            if (sizeInfo != null && !TextUtils.isEmpty(sizeInfo.getText())) {
                description.setVisibility(VISIBLE);
                TextStyle style = sizeInfo.getStyle();
                if (style != null) {
                    style.applyStyle(description);
                }
                description.setText(sizeInfo.getText());
            } else {
                description.setVisibility(GONE);
            }
        }

        // The icon is looked up from whatever extension was found, which may be dot-prefixed, bare
        // or empty depending on the branch taken.
        img_file_icon.setImageResource(ZmMimeTypeUtils.getIconByExt(extension));
        long fileSize = block.getFileSize();
        // A negative size hides the size line, while zero is still formatted and shown.
        if (fileSize >= 0) {
            fileSub.setVisibility(VISIBLE);
            fileSub.setText(ZmFileUtils.toTemplateFileSizeString(getContext(), fileSize));
        } else {
            fileSub.setVisibility(GONE);
        }

        // Every row after the first gets an 8dp top gap; the cast to LinearLayout's LayoutParams
        // holds because the row was inflated against this LinearLayout.
        if (attachmentsGroup.getChildCount() > 0) {
            LayoutParams attachmentLayoutParams = (LayoutParams) attachmentView.getLayoutParams();
            attachmentLayoutParams.topMargin = ZmUIUtils.dip2px(getContext(), 8);
            attachmentView.setLayoutParams(attachmentLayoutParams);
        }
        attachmentsGroup.addView(attachmentView);
    }

}
