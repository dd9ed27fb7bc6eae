/*
 * Shows one SMS message whose content is a picture, as a chat bubble with a sender header, a
 * send-status icon and a download-progress panel. The constructors call init, which inflates the
 * layout, looks up the child views, saves picView's original padding and wires click and
 * long-click events to listeners fetched from the base class at event time. setSmsItem is the main
 * entry point: it sets the header, status icon and corner radius from the item, then uses only its
 * first file to choose between the progress panel and the picture. GIF files go to
 * picView.setGifResource with sizeChangeListener, and other images go to setPic, which sizes
 * picView and hands loading to ImageLoader2. setRatio and clearRatio update the download
 * percentage while a file loads.
 */
package com.belrozo.videobox.view.sip.sms;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.util.FileOpenHelper;
import com.belrozo.videobox.util.ImageLoader2;
import com.belrozo.videobox.view.ZMGifView;
import com.belrozo.videobox.view.mm.MessageBackgroundDrawable;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

public class PbxMessagePicView extends AbsSmsView {
   private static final String TAG = "PbxMessagePicView";
   @Nullable
   protected TextView newMessageView;
   protected LinearLayout progressPanel;
   @Nullable
   protected ProgressBar progressBar;
   @Nullable
   protected TextView screenNameView;
   @Nullable
   protected LinearLayout textMessagePanel;
   protected TextView ratioView;
   @Nullable
   protected ImageView statusImage;
   protected ZMGifView picView;
   @Nullable
   protected SmsMessageItem smsItem;
   private int picMaxSize;
   private int paddingLeft = 0;
   private int paddingRight = 0;
   private int paddingTop = 0;
   private int paddingBottom = 0;
   /**
    * Fits a GIF's reported size inside picView's max width and height minus its padding, never
    * enlarging it. Example with max 400x400 and no padding: 800x200 gives scales 0.5 and 2, keeps
    * 0.5 and sets 400x100; 100x50 gives scales 4 and 8, keeps 4, clamps it to 1 and leaves 100x50.
    */
   private ZMGifView.OnSizeChangeListener sizeChangeListener = new ZMGifView.OnSizeChangeListener() {
      @Override
      public final void onSizeChange(int width, int height) {
         if (PbxMessagePicView.this.picView == null || PbxMessagePicView.this.picView.getLayoutParams() == null) {
            return;
         }

         int maxWidth = PbxMessagePicView.this.picView.getMaxWidth();
         int maxHeight = PbxMessagePicView.this.picView.getMaxHeight();
         int left = PbxMessagePicView.this.picView.getPaddingLeft();
         int top = PbxMessagePicView.this.picView.getPaddingTop();
         int right = PbxMessagePicView.this.picView.getPaddingRight();
         int bottom = PbxMessagePicView.this.picView.getPaddingBottom();
         float widthScale = (float)(maxWidth - left - right) / ((float)width * 1.0F);
         float heightScale = (float)(maxHeight - top - bottom) / ((float)height * 1.0F);
         if (widthScale > heightScale) {
            widthScale = heightScale;
         }

         // fit inside the max size, never enlarge
         float scale = widthScale;
         if (widthScale > 1.0F) {
            scale = 1.0F;
         }

         // The padding is added back so that the content area inside the padding matches the
         // scaled size.
         PbxMessagePicView.this.picView.getLayoutParams().width = right + ((int)((float)width * scale) + left);
         PbxMessagePicView.this.picView.getLayoutParams().height = bottom + ((int)((float)height * scale) + top);
      }
   };

   public PbxMessagePicView(Context context) {
      super(context);
      this.init();
   }

   public PbxMessagePicView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.init();
   }

   public PbxMessagePicView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.init();
   }

   private void init() {
      // 200dp in pixels, used by setPic both for shrinking large pictures and as the limit for
      // computeSampleSize's enlarging.
      this.picMaxSize = ZmUIUtils.dip2px(this.getContext(), 200.0F);
      this.inflateLayout();
      // Layer type 1 is software rendering, and it is set only when the view isn't already using
      // it.
      if (this.getLayerType() != 1) {
         this.setLayerType(1, null);
      }

      this.statusImage = (ImageView)this.findViewById(R.id.imgStatus);
      this.progressPanel = (LinearLayout)this.findViewById(R.id.panelProgress);
      this.progressBar = (ProgressBar)this.findViewById(R.id.progressBarDownload);
      this.screenNameView = (TextView)this.findViewById(R.id.txtScreenName);
      this.newMessageView = (TextView)this.findViewById(R.id.newMessage);
      this.textMessagePanel = (LinearLayout)this.findViewById(R.id.panel_textMessage);
      this.picView = (ZMGifView)this.findViewById(R.id.imgPic);
      this.ratioView = (TextView)this.findViewById(R.id.txtRatio);
      // The padding is saved here because setPic zeroes it for a real picture and restores these
      // values when it shows the placeholder.
      this.paddingLeft = this.picView.getPaddingLeft();
      this.paddingRight = this.picView.getPaddingRight();
      this.paddingTop = this.picView.getPaddingTop();
      this.paddingBottom = this.picView.getPaddingBottom();
      this.updateStatusImage();
      if (this.picView != null) {
         this.picView.setOnLongClickListener(new OnLongClickListener() {
            public final boolean onLongClick(View view) {
               // When no listener is set this returns false, so the long click is not consumed.
               OnShowContextMenuListener listener = PbxMessagePicView.this.getOnShowContextMenuListener();
               return listener != null ? listener.onShowContextMenu(view, PbxMessagePicView.this.smsItem) : false;
            }
         });
         this.picView.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
               OnClickMessageListener listener = PbxMessagePicView.this.getOnClickMessageListener();
               if (listener != null) {
                  listener.onClickMessage(PbxMessagePicView.this.smsItem);
               }

            }
         });
      }

      if (this.statusImage != null) {
         this.statusImage.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
               OnClickStatusImageListener listener = PbxMessagePicView.this.getOnClickStatusImageListener();
               if (listener != null) {
                  listener.onClickStatusImage(PbxMessagePicView.this.smsItem);
               }

            }
         });
      }

   }

   private void updateStatusImage() {
      if (this.statusImage != null) {
         // The failure icon appears only for direction 1 with send status 2, 6 or 9. Every other
         // case hides the icon with GONE (8).
         if (this.smsItem != null && this.smsItem.getDirection() == 1) {
            switch(this.smsItem.getSendStatus()) {
            case 2:
            case 6:
            case 9:
               this.statusImage.setVisibility(0);
               this.statusImage.setImageResource(R.drawable.zm_mm_msg_state_fail);
               return;
            default:
               this.statusImage.setVisibility(8);
               return;
            }
         } else {
            this.statusImage.setVisibility(8);
         }
      }

   }

   /**
    * Does nothing until an item is set. Own messages show the "you" label, and read status 2 turns
    * on the new-message marker.
    */
   private void updateScreenName() {
      if (this.screenNameView != null && this.smsItem != null) {
         if (this.smsItem.isFromSelf()) {
            this.screenNameView.setText(R.string.zm_lbl_content_you);
         } else {
            this.screenNameView.setText(this.smsItem.getFromName());
         }

         if (this.newMessageView != null) {
            if (this.smsItem.getReadStatus() == 2) {
               this.newMessageView.setVisibility(0);
            } else {
               this.newMessageView.setVisibility(8);
            }
         }

      }
   }

   /**
    * Four equal 10dp corner radii. A null return makes setSmsItem skip setRadius.
    */
   @Nullable
   protected int[] getImgRadius() {
      int radius = ZmUIUtils.dip2px(this.getContext(), 10.0F);
      return new int[]{radius, radius, radius, radius};
   }

   /**
    * Runs inside init before any findViewById call, so every id looked up there is searched in the
    * layout inflated here.
    */
   protected void inflateLayout() {
      inflate(this.getContext(), R.layout.zm_pbx_message_pic_receive, this);
   }

   @Override
   public void setSmsItem(@NonNull SmsMessageItem item) {
      this.smsItem = item;
      LinearLayout msgLayout = (LinearLayout)this.findViewById(R.id.panelMsgLayout);
      // A continuous message that is not in read status 2 hides its header and gets no top
      // padding. Any other message gets 8dp of top padding and a visible name line filled in by
      // updateScreenName.
      if (item.isContinuous() && item.getReadStatus() != 2) {
         if (this.screenNameView != null) {
            this.screenNameView.setVisibility(8);
         }

         if (this.newMessageView != null) {
            this.newMessageView.setVisibility(8);
         }

         msgLayout.setPadding(msgLayout.getPaddingLeft(), 0, msgLayout.getPaddingRight(), msgLayout.getPaddingBottom());
      } else {
         msgLayout.setPadding(msgLayout.getPaddingLeft(), ZmUIUtils.dip2px(this.getContext(), 8.0F), msgLayout.getPaddingRight(), msgLayout.getPaddingBottom());
         if (this.screenNameView != null) {
            this.screenNameView.setVisibility(0);
            this.updateScreenName();
         }
      }

      this.updateStatusImage();
      int[] radius = this.getImgRadius();
      if (radius != null && this.picView != null) {
         this.picView.setRadius(radius);
      }

      // Only the first file of the message is displayed.
      List files = item.getFiles();
      if (files != null && files.size() > 0) {
         PbxFileModel file = (PbxFileModel)files.get(0);
         if (file != null) {
            String path;
            // The preview picture's path is tried before the local path. Either existing file
            // counts as downloaded and hides the progress panel.
            if (!ZmStringUtils.isEmptyOrNull(file.getPicturePreviewPath()) && (new File(file.getPicturePreviewPath())).exists() || !ZmStringUtils.isEmptyOrNull(file.getLocalPath()) && (new File(file.getLocalPath())).exists()) {
               this.progressPanel.setVisibility(8);
               this.picView.setVisibility(0);
            } else {
               // setBackground only exists from API 16, so older versions use
               // setBackgroundDrawable with the same drawable.
               if (Build.VERSION.SDK_INT < 16) {
                  this.progressPanel.setBackgroundDrawable(this.getProgressBackgroundDrawable());
               } else {
                  this.progressPanel.setBackground(this.getProgressBackgroundDrawable());
               }

               this.progressPanel.setVisibility(0);
               this.picView.setVisibility(8);
               if (this.progressBar != null) {
                  byte visibility;
                  // File status 15 sets the bar to INVISIBLE (4), which hides it but keeps its
                  // space in the panel.
                  if (file.getFileStatus() == 15) {
                     visibility = 4;
                  } else {
                     visibility = 0;
                  }

                  this.progressBar.setVisibility(visibility);
               }
            }

            // This uses the same preview-first order as the check above, but it tests only for an
            // empty path, not for the file existing.
            if (ZmStringUtils.isEmptyOrNull(file.getPicturePreviewPath())) {
               path = file.getLocalPath();
            } else {
               path = file.getPicturePreviewPath();
            }

            String name = file.getName();
            this.picView.setContentDescription(name);
            // File type 5 is passed to the GIF loader whether or not the path exists. Other types
            // need an existing file that FileOpenHelper accepts as an image, and anything else
            // calls setPic(null), which shows the placeholder.
            if (file.getFileType() == 5) {
               this.picView.setGifResource(path, (String)null, this.sizeChangeListener);
            } else if (!ZmStringUtils.isEmptyOrNull(path) && (new File(path)).exists() && FileOpenHelper.isImageFile(path)) {
               this.setPic(path);
            } else {
               this.setPic((String)null);
            }
         }
      }

   }

   public void setPic(@Nullable String pic) {
      if (this.picView != null) {
         Context context = this.getContext();
         if (context != null) {
            int maxSize = this.picMaxSize;
            Uri uri = Uri.parse("file://" + pic);
            int width = 0;
            int height = 0;

            try {
               int divisor = 1;
               BitmapFactory.Options options = new BitmapFactory.Options();
               // With inJustDecodeBounds set, decoding only fills outWidth and outHeight and
               // allocates no pixels.
               options.inJustDecodeBounds = true;
               InputStream input = context.getContentResolver().openInputStream(uri);
               try {
                  BitmapFactory.decodeStream(input, null, options);
               } finally {
                  input.close();
               }
               int outWidth = options.outWidth;
               int outHeight = options.outHeight;
               width = outWidth;
               height = outHeight;
               // Example with maxSize 600, which gives thresholds 450 and 900: a 4000x3000 picture
               // steps through divisors 2 to 5 to 800x600, then stops because neither side reaches
               // 900. The result can still exceed maxSize, since the loop stops once both sides
               // are under 1.5 times maxSize.
               if (outWidth > maxSize || height > maxSize) {
                  // shrink by whole-number divisors while the picture is still well over the max size
                  while ((divisor >= 3 || outWidth / (divisor + 1) >= maxSize * 3 / 4 || outHeight / (divisor + 1) >= maxSize * 3 / 4)
                        && (width >= maxSize * 3 / 2 || height >= maxSize * 3 / 2)) {
                     ++divisor;
                     width = outWidth / divisor;
                     height = outHeight / divisor;
                  }
               }
            } catch (Exception e) {
               ZMLog.w("PbxMessagePicView", "setPic, decode bitmap bounds failed. pic=%s", new Object[]{pic});
            }

            // Only a successful bounds read leads here. A picture already inside maxSize keeps its
            // original size and may then be enlarged by computeSampleSize.
            if (width > 0 && height > 0) {
               // The background and padding are cleared so the picture alone fills picView, which
               // is sized to the scaled bounds.
               this.picView.setBackgroundResource(0);
               this.picView.setPadding(0, 0, 0, 0);
               // maxScale is the screen density rounded after adding 0.5. For density 3 that gives
               // Math.round(3.5) = 4.
               int scale = computeSampleSize(width, height, maxSize, Math.round(context.getResources().getDisplayMetrics().density + 0.5F));
               this.picView.getLayoutParams().width = scale * width;
               this.picView.getLayoutParams().height = scale * height;
               // Clears the previously shown drawable before ImageLoader2 is given the path.
               this.picView.setImageResource(0);
               ImageLoader2.getInstance().displayImage(this.picView, pic);
            } else {
               if (Build.VERSION.SDK_INT < 16) {
                  this.picView.setBackgroundDrawable(this.getMesageBackgroundDrawable());
               } else {
                  this.picView.setBackground(this.getMesageBackgroundDrawable());
               }

               // Restores the padding saved in init and shows the placeholder on the message
               // background.
               this.picView.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
               this.picView.setImageResource(R.drawable.zm_image_placeholder);
               ImageLoader2.cancelLoad(this.picView);
            }
         }
      }

   }

   // doubles the scale while it stays below maxScale and both doubled sides fit in maxSize
   private static int computeSampleSize(int width, int height, int maxSize, int maxScale) {
      int scale;
      for(scale = 1; scale < maxScale; scale <<= 1) {
         int doubledWidth = width << 1;
         if (doubledWidth > maxSize) {
            break;
         }

         int doubledHeight = height << 1;
         width = doubledWidth;
         height = doubledHeight;
         if (doubledHeight > maxSize) {
            break;
         }
      }

      return scale;
   }

   @Nullable
   protected Drawable getMesageBackgroundDrawable() {
      // Returns null when no item is set. It differs from getProgressBackgroundDrawable only in
      // its second argument (0 instead of 4), and the last argument is true for messages not from
      // self.
      return this.smsItem == null ? null : new MessageBackgroundDrawable(this.getContext(), 0, this.smsItem.isContinuous(), this.smsItem.isFromSelf() ^ true);
   }

   @Nullable
   protected Drawable getProgressBackgroundDrawable() {
      return this.smsItem == null ? null : new MessageBackgroundDrawable(this.getContext(), 4, this.smsItem.isContinuous(), this.smsItem.isFromSelf() ^ true);
   }

   /**
    * Primary text color resource, read through getResources().getColor.
    */
   protected int getTextColor() {
      return this.getResources().getColor(R.color.zm_v2_txt_primary);
   }

   @Override
   public SmsMessageItem getSmsItem() {
      return this.smsItem;
   }

   /**
    * Shows the ratio as a percentage, for example 45 becomes "45%", and passes the same value on
    * to picView.
    */
   public void setRatio(int ratio) {
      if (this.ratioView != null) {
         this.ratioView.setText(ratio + "%");
      }

      if (this.picView != null) {
         this.picView.setRatio(ratio);
      }

   }

   /**
    * Empties the percentage text and clears the ratio held by picView.
    */
   public final void clearRatio() {
      if (this.ratioView != null) {
         this.ratioView.setText("");
      }

      if (this.picView != null) {
         this.picView.clearRatio();
      }

   }
}
