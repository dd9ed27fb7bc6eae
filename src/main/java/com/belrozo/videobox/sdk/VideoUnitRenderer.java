/*
 * Drives one video tile inside a GL view. It asks the VideoSessionMgr obtained from ConfMgr to
 * show a conference user's video or the local camera preview in the native renderer named by
 * rendererHandle, and it lays bitmaps over that renderer in numbered layers: avatar, name bar,
 * muted-audio icon, network-quality icon, watermark and four border strips. setUser picks the user
 * and chooses live video or an avatar from the user's video type, while pause and resume hold that
 * choice back through pendingUserId. Each overlay is cached as a UnitInfo that keeps the handle
 * and pixel size: while it exists a redraw only repositions it with movePic2, and setting it to
 * null forces a new bitmap through removePic and addPic. Layout and status changes and onDestroy
 * all go through these show/remove helpers, which stop acting once isReleased is set, and
 * initTextMetrics has to run before any name bar is built.
 */
package com.belrozo.videobox.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.TextView;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.RendererUnitInfo;
import com.belrozo.videobox.confapp.SDKConfContext;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.util.BitmapUtils;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

public class VideoUnitRenderer implements ShareUnit {
  /**
   * Log tag, rebuilt by setUnitName so that log lines carry the unit's name when one is set.
   */
  private String tag;
  /**
   * Render-type values for setRenderType. Several names share a number (1 for active video, active
   * share and preview; 0 for avatar and none), and startVideo only branches on 0 and 1.
   */
  public static final int TYPE_ACTIVE_VIDEO = 1;
  public static final int TYPE_AVATAR = 0;
  public static final int TYPE_ACTIVE_SHARE = 1;
  public static final int TYPE_NONE = 0;
  public static final int TYPE_PREVIEW = 1;
  public static final int TYPE_SPEAKER = 2;
  /**
   * Layer indexes for addPic, removePic and movePic2. The calls below pass the same numbers as
   * literals: 0 for the avatar, 1 for the name bar, 3 for the audio icon, 4 for the watermark, 5
   * for the network icon and 6 to 9 for the border strips.
   */
  private static final int LAYER_AVATAR = 0;
  private static final int LAYER_USER_NAME = 1;
  private static final int LAYER_AUDIO_OFF = 3;
  private static final int LAYER_WATER_MARK = 4;
  private static final int LAYER_NETWORK_STATUS = 5;
  private static final int LAYER_BORDER_LEFT = 6;
  private static final int LAYER_BORDER_TOP = 7;
  private static final int LAYER_BORDER_RIGHT = 8;
  private static final int LAYER_BORDER_BOTTOM = 9;
  private static final int QUALITY_BAD = 0;
  private static final int QUALITY_NORMAL = 1;
  private static final int QUALITY_GOOD = 2;
  /**
   * Video type meaning "unknown"; also the value a negative type is clamped to in subscribeVideo,
   * and the value that makes onIdle and refreshVideoType take the avatar down.
   */
  private static final int VIDEO_TYPE_UNKNOWN = 2;
  private static final int BORDER_WIDTH_DP = 16;
  private static final int MAX_AVATAR_PIXELS = 160000;
  private boolean isReleased;
  private String unitName;
  private int left;
  private int top;
  private int width;
  private int height;
  /**
   * Native renderer handle that is passed to every VideoSessionMgr call; stopVideo and
   * stopPreviewInternal clear it only when it is nonzero.
   */
  private long rendererHandle;
  private boolean localPreview;
  private long userId;
  /**
   * User ID recorded while paused; resume hands it to setUser in preference to userId, and
   * clearUser resets it to 0.
   */
  private long pendingUserId;
  /**
   * Video type last put on screen, or -1 when nothing has been rendered; setUser and
   * updateRenderContainer compare it with the current type to skip a redundant refresh.
   */
  private long renderedVideoType;
  private boolean videoStarted;
  private boolean previewing;
  private int renderType;
  private boolean avatarShown;
  private boolean borderShown;
  private boolean isMyself;
  private boolean paused;
  private boolean visible;
  private boolean borderEnabled;
  private boolean audioStatusEnabled;
  private boolean networkStatusEnabled;
  private boolean watermarkEnabled;
  private boolean muted;
  private long audioType;
  private int videoType;
  private int videoQuality;
  private boolean audioIconShown;
  private boolean networkIconShown;
  /**
   * Where the avatar came from: 2, 1 or 0 as set in loadAvatarBitmap; showAvatar uses 2 to pick
   * the larger minimum size.
   */
  private int avatarSource;
  private int borderState;
  private String userName;
  private String smallPicPath;
  private String localPicPath;
  private boolean pureCallIn;
  private boolean h323User;
  private boolean useSmallVideo;
  /**
   * Cached overlay handles. A null handle means the bitmap has to be rebuilt and added again; a
   * non-null one lets the overlay be moved without new pixels.
   */
  private ShareUnit.UnitInfo avatarHandle;
  private ShareUnit.UnitInfo userNameHandle;
  private ShareUnit.UnitInfo borderLeftHandle;
  private ShareUnit.UnitInfo borderTopHandle;
  private ShareUnit.UnitInfo borderRightHandle;
  private ShareUnit.UnitInfo borderBottomHandle;
  private ShareUnit.UnitInfo audioOffHandle;
  private ShareUnit.UnitInfo networkHandle;
  private ShareUnit.UnitInfo watermarkHandle;
  private int backgroundColor;
  private boolean preferSmallMode;
  private static Typeface typeface;
  /**
   * Height in pixels of the name bar, shared by every instance; it also positions the audio and
   * network icons vertically.
   */
  private static int userNameBarHeight;
  private static TextPaint namePaint;
  /**
   * Icon-width caches; the getters return them when they are positive and otherwise measure the
   * drawable each time.
   */
  private static int cachedAudioIconWidth = 0;
  private static int cachedNetworkIconWidth = 0;

  /**
   * Builds the shared name paint and bar height. namePaint stays null and userNameBarHeight stays
   * 0 until this runs, and createTextBitmap reads both, so this has to be called before any name
   * bar is drawn. The bar height is the font's bottom-to-top span plus 4dp.
   */
  public static void initTextMetrics() {
    namePaint = new TextPaint();
    TextView textView = new TextView(VideoBoxApplication.getInstance());
    typeface = textView.getTypeface();
    namePaint.setTypeface(typeface);
    namePaint.setTextSize(ZmUIUtils.sp2px(VideoBoxApplication.getInstance(), 16.0F));
    namePaint.setColor(-1);
    namePaint.setAntiAlias(true);
    Paint.FontMetrics fm = namePaint.getFontMetrics();
    userNameBarHeight = (int)(fm.bottom - fm.top) + ZmUIUtils.dip2px(VideoBoxApplication.getInstance(), 4.0F);
  }

  /**
   * Sets every flag to its idle value and copies the geometry from unitInfo. A null unitInfo
   * leaves left, top, width and height at 0, so the tile has no size until updateUnitLayout
   * supplies one.
   */
  public VideoUnitRenderer(boolean isLocalPreview, long rendererHandle, RendererUnitInfo unitInfo) {
    this.tag = VideoUnitRenderer.class.getSimpleName();
    this.isReleased = false;
    this.unitName = null;
    this.userId = 0L;
    this.pendingUserId = 0L;
    // -1 marks that nothing has been rendered yet, so the first type that setUser sees counts as a
    // change.
    this.renderedVideoType = -1L;
    this.videoStarted = false;
    this.previewing = false;
    this.renderType = TYPE_NONE;
    this.avatarShown = false;
    this.borderShown = false;
    this.isMyself = false;
    this.paused = false;
    this.visible = true;
    this.borderEnabled = false;
    this.audioStatusEnabled = false;
    this.networkStatusEnabled = false;
    this.watermarkEnabled = false;
    this.muted = false;
    this.audioType = 0L;
    this.videoType = VIDEO_TYPE_UNKNOWN;
    this.videoQuality = -1;
    this.audioIconShown = false;
    this.networkIconShown = false;
    this.avatarSource = 0;
    this.borderState = 0;
    this.pureCallIn = false;
    this.h323User = false;
    this.useSmallVideo = false;
    this.backgroundColor = 0;
    this.preferSmallMode = false;
    this.localPreview = isLocalPreview;
    this.rendererHandle = rendererHandle;
    if (unitInfo != null) {
      this.left = unitInfo.left;
      this.top = unitInfo.top;
      this.width = unitInfo.width;
      this.height = unitInfo.height;
    }

  }

  @Override
  public void setUnitName(String unitName) {
    this.unitName = unitName;
    // An empty or null name falls back to the plain class name, which avoids a tag ending in ":".
    if (ZmStringUtils.isEmptyOrNull(this.unitName)) {
      this.tag = VideoUnitRenderer.class.getSimpleName();
    } else {
      this.tag = VideoUnitRenderer.class.getSimpleName() + ":" + this.unitName;
    }
  }

  @Override
  public String getUnitName() {
    return this.unitName;
  }

  private boolean isLocalPreview() {
    return this.localPreview;
  }

  @Override
  public long getRendererInfo() {
    return this.rendererHandle;
  }

  @Override
  public int getWidth() {
    return this.width;
  }

  @Override
  public int getHeight() {
    return this.height;
  }

  @Override
  public int getLeft() {
    return this.left;
  }

  @Override
  public int getTop() {
    return this.top;
  }

  @Override
  public int getRight() {
    return this.left + this.width;
  }

  @Override
  public int getBottom() {
    return this.top + this.height;
  }

  private boolean containsPoint(float x, float y) {
    // Every edge is inclusive, so a point on the border shared by two touching units matches both.
    if (x >= (float)this.getLeft() && x <= (float)this.getRight() && y >= (float)this.getTop() && y <= (float)this.getBottom()) {
      return true;
    } else {
      return false;
    }
  }

  public final boolean isMyself() {
    return this.isMyself;
  }

  @Override
  public void pause() {
    if (!this.paused) {
      this.paused = true;
      this.renderedVideoType = 0L;
      if (this.videoStarted) {
        this.stopVideo(false);
      }

    }
  }

  @Override
  public void resume() {
    // A user queued during the pause takes priority; otherwise the current user is set again and
    // its video restarted, because pause stopped it.
    if (this.paused) {
      this.paused = false;
      if (this.pendingUserId != 0L) {
        this.setUser(this.pendingUserId);
      } else if (this.userId != 0L) {
        this.setUser(this.userId);
        this.startVideo();
      }

    }
  }

  @Override
  public boolean isPaused() {
    return this.paused;
  }

  /**
   * Changes visibility while leaving the network-status setting as it is.
   */
  private void updateVisibility(boolean visible) {
    this.applyVisibility(visible, false);
  }

  /**
   * Public entry point. On a real change it also turns network status off and then refreshes it,
   * which removes the network icon.
   */
  public final void setVisible(boolean visible) {
    this.applyVisibility(visible, true);
  }

  private void applyVisibility(boolean visible, boolean updateNetworkStatus) {
    // Repeating the current value does nothing, so none of the overlays are redrawn.
    if (this.visible == visible) {
      return;
    } else {
      this.visible = visible;
      if (updateNetworkStatus) {
        this.networkStatusEnabled = false;
      }

      // The name bar only follows visibility while a user is assigned, since there is no name to
      // draw without one.
      if (this.userId != 0L) {
        if (this.visible) {
          this.showUserName();
        } else {
          this.removeUserName();
        }

        if (updateNetworkStatus) {
          this.updateNetworkStatus();
        }
      }

    }
  }

  private boolean isVisible() {
    return this.visible;
  }

  public final void setBorderEnabled(boolean enabled) {
    // Also acts when the flag already matches but the border is not on screen, so enabling again
    // retries a border whose earlier showBorder returned early.
    if (this.borderEnabled != enabled || this.borderShown != enabled) {
      this.borderEnabled = enabled;
      if (this.borderEnabled) {
        this.showBorder();
      } else {
        this.removeBorder();
      }

    }
  }

  /**
   * Changes the border color state. It drops the four strip handles so the next showBorder builds
   * bitmaps in the new color; showBorder removes each old layer before adding its replacement.
   */
  private void setBorderState(int state) {
    if (this.borderState != state) {
      this.borderLeftHandle = null;
      this.borderRightHandle = null;
      this.borderTopHandle = null;
      this.borderBottomHandle = null;
      this.borderState = state;
      if (this.borderEnabled) {
        this.showBorder();
      }

    }
  }

  public final void setBackgroundColor(int color) {
    // backgroundColor is stored only after the manager accepted it, so a call made while videoMgr
    // was null is retried by the next call with the same color.
    if (color != this.backgroundColor) {
      ZMLog.i(this.tag, "setBackgroundColor: color=0x%08x", new Object[]{color});
      VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoObj();
      if (videoMgr == null) {
        ZMLog.e(this.tag, "setBackgroundColor: videoMgr is null", new Object[0]);
      } else {
        videoMgr.setRendererBackgroudColor(this.rendererHandle, color);
        this.backgroundColor = color;
      }
    }
  }

  private boolean isBorderEnabled() {
    return this.borderEnabled;
  }

  /**
   * Stores the flag and, while a user is assigned, rereads the audio state so the muted icon
   * appears or disappears at once.
   */
  public final void setAudioStatusEnabled(boolean enabled) {
    this.audioStatusEnabled = enabled;
    if (this.userId != 0L) {
      this.updateAudioStatus();
    }
  }

  private boolean isAudioStatusEnabled() {
    return this.audioStatusEnabled;
  }

  private boolean isNetworkStatusEnabled() {
    return this.networkStatusEnabled;
  }

  private void setUseSmallVideo(boolean useSmallVideo) {
    this.useSmallVideo = useSmallVideo;
  }

  private boolean isUseSmallVideo() {
    return this.useSmallVideo;
  }

  /**
   * Moves or resizes the tile. A null unitInfo is logged and ignored, and an identical rectangle
   * does nothing.
   */
  public final void updateUnitLayout(int glWidth, int glHeight, RendererUnitInfo unitInfo) {
    if (unitInfo == null) {
      ZMLog.e(this.tag, "updateUnitInfo: unitInfo is null", new Object[0]);
    } else if (!this.isSameLayout(unitInfo)) {
      // A pure move keeps every cached bitmap and only repositions it. A size change drops the
      // handles of the overlays whose bitmaps depend on the unit size; the audio and network icons
      // keep theirs because their size comes from the drawable.
      boolean sizeChanged = this.width != unitInfo.width || this.height != unitInfo.height;
      this.left = unitInfo.left;
      this.top = unitInfo.top;
      this.width = unitInfo.width;
      this.height = unitInfo.height;
      if (sizeChanged) {
        this.userNameHandle = null;
        this.avatarHandle = null;
        this.borderLeftHandle = null;
        this.borderRightHandle = null;
        this.borderTopHandle = null;
        this.borderBottomHandle = null;
        this.watermarkHandle = null;
      }

      VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoObj();
      if (videoMgr == null) {
        ZMLog.e(this.tag, "updateUnitInfo: videoMgr is null", new Object[0]);
      } else {
        ZMLog.i(this.tag, "updateUnitInfo: [%d, %d, %d, %d]", new Object[]{this.left, this.top, this.width, this.height});
        // The avatar layer is removed before the native layout changes because its handle was just
        // dropped and showAvatar will add a rescaled one.
        if (sizeChanged && this.avatarShown) {
          videoMgr.removePic(this.rendererHandle, 0);
        }

        videoMgr.updateUnitLayout(this.rendererHandle, glWidth, glHeight, unitInfo);
        if (this.borderEnabled) {
          this.showBorder();
        }

        // Each overlay is placed again at the new size, in this order: border, audio icon, network
        // icon, name bar, avatar, watermark. The icon helpers also redraw the name bar when a user
        // is visible.
        this.showAudioOff(this.userId != 0L && this.muted && this.audioStatusEnabled);
        this.showNetworkStatus(this.userId != 0L && this.videoQuality != -1 && this.networkStatusEnabled, false);
        if (this.userId != 0L && this.visible) {
          this.showUserName();
        }

        if (this.avatarShown) {
          this.showAvatar();
        }

        this.showWaterMark(this.watermarkEnabled);
      }
    }
  }

  /**
   * Returns false for null and true only when all four of left, top, width and height match.
   */
  private boolean isSameLayout(RendererUnitInfo unitInfo) {
    if (unitInfo == null) {
      return false;
    } else if (this.left == unitInfo.left && this.top == unitInfo.top && this.width == unitInfo.width && this.height == unitInfo.height) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Stores the type that startVideo branches on; showBorder is called again while the border is
   * enabled.
   */
  public final void setRenderType(int renderType) {
    this.renderType = renderType;
    if (this.borderEnabled) {
      this.showBorder();
    }

  }

  private int getRenderType() {
    return this.renderType;
  }

  @Override
  public void setUser(long userId) {
    if (userId != 0L) {
      VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoObj();
      if (videoMgr == null) {
        ZMLog.e(this.tag, "setUser: videoMgr is null", new Object[0]);
      } else {
        ZMLog.i(this.tag, "setUser, userId=%d", new Object[]{userId});
        // Labelled block: the break below leaves only the refresh stage, so execution continues
        // with the subscription check.
        updateContainer:
        if (videoMgr.isSameVideo(this.userId, userId) && !this.isPaused()) {
          VideoSessionMgr containerMgr = ConfMgr.getInstance().getVideoObj();
          if (containerMgr == null) {
            ZMLog.e(this.tag, "updateRenderContainer: videoMgr is null", new Object[0]);
          } else {
            CmmConfStatus confStatusObj = ConfMgr.getInstance().getConfStatusObj();
            if (confStatusObj == null) {
              ZMLog.e(this.tag, "updateRenderContainer: confStatus is null", new Object[0]);
            } else {
              this.videoType = containerMgr.getVideoTypeByID(userId);
              // User ID 1 and selected users reload their name and picture paths. Any other user
              // whose type is unchanged leaves the refresh stage early.
              if (userId != 1L && !containerMgr.isSelectedUser(userId)) {
                if (this.videoType == this.renderedVideoType) {
                  break updateContainer;
                }
              } else {
                CmmUser user = ConfMgr.getInstance().getUserById(userId);
                if (user != null) {
                  this.avatarHandle = null;
                  this.userNameHandle = null;
                  this.userName = this.getDisplayName(user);
                  this.smallPicPath = user.getSmallPicPath();
                  this.localPicPath = user.getLocalPicPath();
                  this.pureCallIn = user.isPureCallInUser();
                  this.h323User = user.isH323User();
                  ZMLog.i(this.tag, "updateRenderContainer: mUserName=%s, fbid=%s, mAvatarBig=%s", new Object[]{this.userName, user.getUserFBID(), this.localPicPath});
                  if (this.visible) {
                    this.showUserName();
                  }
                }
              }

              // isMyself here is computed for the user already on the tile (this.userId), not for
              // the ID passed in.
              boolean isMyself = confStatusObj.isMyself(this.userId);
              // Type 0 is the avatar case (the log calls it CMM_SHOW_AVATAR). Own video is stopped
              // and the renderer cleared. The avatar is shown only when the ID is not this client
              // or its camera is neither started nor previewing; otherwise renderedVideoType keeps
              // its old value.
              if (this.videoType == 0) {
                if (isMyself) {
                  this.stopVideo(true);
                }

                this.clearRenderer();
                ZMLog.i(this.tag, "updateRenderContainer, CMM_SHOW_AVATAR, mIsMySelf=%b, isVideoStarted=%b, isPreviewing=%b", new Object[]{this.isMyself, containerMgr.isVideoStarted(), containerMgr.isPreviewing()});
                if (!isMyself || !containerMgr.isVideoStarted() && !containerMgr.isPreviewing()) {
                  this.renderedVideoType = (long)this.videoType;
                  this.showAvatar();
                }
              } else if (this.videoType != this.renderedVideoType) {
                this.renderedVideoType = (long)this.videoType;
                if (isMyself) {
                  this.startVideo();
                }
              }

              ZMLog.i(this.tag, "updateRenderContainer, mVideoType=%d", new Object[]{this.videoType});
            }
          }
        }

        // Subscription stage: runs when the ID changes video source or nothing has started yet.
        if (!videoMgr.isSameVideo(this.userId, userId) || !this.videoStarted) {
          ZMLog.e(this.tag, "subscribeVideo: userId=%d", new Object[]{userId});
          if (userId != 0L) {
            CmmConfStatus confStatusObj = ConfMgr.getInstance().getConfStatusObj();
            if (confStatusObj == null) {
              ZMLog.e(this.tag, "subscribeVideo: confStatus is null", new Object[0]);
            } else {
              videoMgr = ConfMgr.getInstance().getVideoObj();
              if (videoMgr != null) {
                // Switching to a different video drops the old user completely. For the same
                // video, or an empty tile, only a running preview is stopped, and the renderer is
                // cleared only if the new user is not this client.
                if (this.userId == 0L || videoMgr.isSameVideo(this.userId, userId)) {
                  if (this.previewing) {
                    this.clearUser(!confStatusObj.isMyself(userId));
                  }
                } else {
                  this.removeUser();
                }

                // While paused the ID is only queued in pendingUserId; resume applies it.
                if (this.isPaused()) {
                  this.pendingUserId = userId;
                } else {
                  this.pendingUserId = 0L;
                  // IDs other than 1 need an active subscription (querySubStatus). Without one the
                  // tile stays empty (userId 0) and nothing is drawn.
                  if (userId != 1L && !videoMgr.querySubStatus(userId)) {
                    this.userId = 0L;
                  } else {
                    this.userId = userId;
                    this.startVideo();
                    this.avatarHandle = null;
                    this.userNameHandle = null;
                    CmmUser user = ConfMgr.getInstance().getUserById(userId);
                    if (user != null) {
                      this.userName = this.getDisplayName(user);
                      this.smallPicPath = user.getSmallPicPath();
                      this.localPicPath = user.getLocalPicPath();
                      this.pureCallIn = user.isPureCallInUser();
                      this.h323User = user.isH323User();
                      ZMLog.i(this.tag, "subscribeVideo: mUserName=%s, fbid=%s, mAvatarBig=%s, mAvatarSmall=%s", new Object[]{this.userName, user.getUserFBID(), this.localPicPath, this.smallPicPath});
                    }

                    if (this.userId == 0L) {
                      this.isMyself = false;
                    } else {
                      this.isMyself = confStatusObj.isMyself(this.userId);
                    }

                    this.videoType = videoMgr.getVideoTypeByID(this.userId);
                    // A negative type from the manager is treated as unknown (2); this stops the
                    // rest of the method from acting on it as a real type.
                    if (this.videoType < 0) {
                      this.videoType = VIDEO_TYPE_UNKNOWN;
                    }

                    if (this.videoType == 0) {
                      this.clearRenderer();
                      ZMLog.i(this.tag, "subscribeVideo, CMM_SHOW_AVATAR, mIsMySelf=%b, isVideoStarted=%b, isPreviewing=%b", new Object[]{this.isMyself, videoMgr.isVideoStarted(), videoMgr.isPreviewing()});
                      if (!this.isMyself || !videoMgr.isVideoStarted() && !videoMgr.isPreviewing()) {
                        this.renderedVideoType = (long)this.videoType;
                        this.showAvatar();
                      }
                    } else {
                      this.renderedVideoType = (long)this.videoType;
                    }

                    if (this.borderEnabled) {
                      this.showBorder();
                    }

                    if (this.visible) {
                      this.showUserName();
                    }

                    ZMLog.i(this.tag, "subscribeVideo, userId=%d", new Object[]{this.userId});
                  }
                }
              }
            }
          }
        }

        this.updateAudioStatus();
        this.updateNetworkStatus();
        // The name is read again after both stages; a changed name drops the bar handle so the
        // next showUserName redraws it, but this method does not redraw it itself.
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user != null) {
          String name = this.getDisplayName(user);
          if (!ZmStringUtils.isSameString(name, this.userName)) {
            this.userNameHandle = null;
            this.userName = name;
          }
        }

      }
    }
  }

  /**
   * Returns the user's screen name, or null for a null user. With full logging on and render type
   * 1, the current resolution and frame rate are appended, e.g. a resolution holding 720 in its
   * upper bits and fps 30 give "Guest(720p@30)".
   */
  private String getDisplayName(CmmUser user) {
    if (user == null) {
      return null;
    } else {
      String name = user.getScreenName();
      if (PTApp.isEnableFullLog && this.renderType == 1) {
        ConfAppProtos.CmmVideoStatus videoStatus = user.getVideoStatusObj();
        if (videoStatus != null) {
          long resolution = videoStatus.getResolution();
          long fps = videoStatus.getFps();
          // the upper 16 bits of the resolution hold the line count
          int w = (int)(resolution & 2147418112L) >> 16;
          name = name + "(" + w + "p@" + (fps & 255L) + ")";
        }
      }

      return name;
    }
  }

  /**
   * Standalone form of setUser's refresh stage. It does nothing while paused or while the manager
   * or conference status is missing, and it uses return where setUser breaks out of its labelled
   * block.
   */
  private void updateRenderContainer(long userId) {
    if (!this.isPaused()) {
      VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoObj();
      if (videoMgr == null) {
        ZMLog.e(this.tag, "updateRenderContainer: videoMgr is null", new Object[0]);
      } else {
        CmmConfStatus confStatusObj = ConfMgr.getInstance().getConfStatusObj();
        if (confStatusObj == null) {
          ZMLog.e(this.tag, "updateRenderContainer: confStatus is null", new Object[0]);
        } else {
          this.videoType = videoMgr.getVideoTypeByID(userId);
          if (userId != 1L && !videoMgr.isSelectedUser(userId)) {
            if (this.videoType == this.renderedVideoType) {
              return;
            }
          } else {
            CmmUser user = ConfMgr.getInstance().getUserById(userId);
            if (user != null) {
              this.avatarHandle = null;
              this.userNameHandle = null;
              this.userName = this.getDisplayName(user);
              this.smallPicPath = user.getSmallPicPath();
              this.localPicPath = user.getLocalPicPath();
              this.pureCallIn = user.isPureCallInUser();
              this.h323User = user.isH323User();
              ZMLog.i(this.tag, "updateRenderContainer: mUserName=%s, fbid=%s, mAvatarBig=%s", new Object[]{this.userName, user.getUserFBID(), this.localPicPath});
              if (this.visible) {
                this.showUserName();
              }
            }
          }

          boolean isMyself = confStatusObj.isMyself(this.userId);
          if (this.videoType == 0) {
            if (isMyself) {
              this.stopVideo(true);
            }

            this.clearRenderer();
            ZMLog.i(this.tag, "updateRenderContainer, CMM_SHOW_AVATAR, mIsMySelf=%b, isVideoStarted=%b, isPreviewing=%b", new Object[]{this.isMyself, videoMgr.isVideoStarted(), videoMgr.isPreviewing()});
            if (!isMyself || !videoMgr.isVideoStarted() && !videoMgr.isPreviewing()) {
              this.renderedVideoType = (long)this.videoType;
              this.showAvatar();
            }
          } else if (this.videoType != this.renderedVideoType) {
            this.renderedVideoType = (long)this.videoType;
            if (isMyself) {
              this.startVideo();
            }
          }

          ZMLog.i(this.tag, "updateRenderContainer, mVideoType=%d", new Object[]{this.videoType});
        }
      }
    }
  }

  /**
   * Standalone form of setUser's subscription stage: drops or keeps the old user, queues the ID
   * when paused, and otherwise starts video and chooses between avatar and video from the type.
   */
  private void subscribeVideo(long userId) {
    ZMLog.e(this.tag, "subscribeVideo: userId=%d", new Object[]{userId});
    if (userId != 0L) {
      CmmConfStatus confStatusObj = ConfMgr.getInstance().getConfStatusObj();
      if (confStatusObj == null) {
        ZMLog.e(this.tag, "subscribeVideo: confStatus is null", new Object[0]);
      } else {
        VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoObj();
        if (videoMgr != null) {
          if (this.userId == 0L || videoMgr.isSameVideo(this.userId, userId)) {
            if (this.previewing) {
              this.clearUser(!confStatusObj.isMyself(userId));
            }
          } else {
            this.removeUser();
          }

          if (this.isPaused()) {
            this.pendingUserId = userId;
          } else {
            this.pendingUserId = 0L;
            if (userId != 1L && !videoMgr.querySubStatus(userId)) {
              this.userId = 0L;
            } else {
              this.userId = userId;
              this.startVideo();
              this.avatarHandle = null;
              this.userNameHandle = null;
              CmmUser user = ConfMgr.getInstance().getUserById(userId);
              if (user != null) {
                this.userName = this.getDisplayName(user);
                this.smallPicPath = user.getSmallPicPath();
                this.localPicPath = user.getLocalPicPath();
                this.pureCallIn = user.isPureCallInUser();
                this.h323User = user.isH323User();
                ZMLog.i(this.tag, "subscribeVideo: mUserName=%s, fbid=%s, mAvatarBig=%s, mAvatarSmall=%s", new Object[]{this.userName, user.getUserFBID(), this.localPicPath, this.smallPicPath});
              }

              if (this.userId == 0L) {
                this.isMyself = false;
              } else {
                this.isMyself = confStatusObj.isMyself(this.userId);
              }

              this.videoType = videoMgr.getVideoTypeByID(this.userId);
              if (this.videoType < 0) {
                this.videoType = VIDEO_TYPE_UNKNOWN;
              }

              if (this.videoType == 0) {
                this.clearRenderer();
                ZMLog.i(this.tag, "subscribeVideo, CMM_SHOW_AVATAR, mIsMySelf=%b, isVideoStarted=%b, isPreviewing=%b", new Object[]{this.isMyself, videoMgr.isVideoStarted(), videoMgr.isPreviewing()});
                if (!this.isMyself || !videoMgr.isVideoStarted() && !videoMgr.isPreviewing()) {
                  this.renderedVideoType = (long)this.videoType;
                  this.showAvatar();
                }
              } else {
                this.renderedVideoType = (long)this.videoType;
              }

              if (this.borderEnabled) {
                this.showBorder();
              }

              if (this.visible) {
                this.showUserName();
              }

              ZMLog.i(this.tag, "subscribeVideo, userId=%d", new Object[]{this.userId});
            }
          }
        }
      }
    }
  }

  /**
   * Returns the avatar bitmap and records avatarSource. Normal users load the local picture path
   * first and then the small one, and in each branch the fallback sets source 1. Phone-only and
   * H.323 users get a built-in icon drawn into a square whose side is the smaller of the unit's
   * short side and the icon's width, e.g. 120 for a 320x180 unit with a 120px icon. If every path
   * fails, the no-avatar drawable is used with source 0, and null is returned only if that
   * allocation runs out of memory.
   */
  private Bitmap loadAvatarBitmap() {
    Bitmap bitmap = null;
    if (!this.pureCallIn && !this.h323User) {
      if (!ZmStringUtils.isEmptyOrNull(this.localPicPath)) {
        // MAX_AVATAR_PIXELS is passed to BitmapUtils.decodeFile as its size argument, and a null
        // result moves on to the other path.
        bitmap = BitmapUtils.decodeFile(this.localPicPath, MAX_AVATAR_PIXELS, false, false);
        if (bitmap != null) {
          this.avatarSource = 2;
        } else if (!ZmStringUtils.isEmptyOrNull(this.smallPicPath)) {
          bitmap = BitmapUtils.decodeFile(this.smallPicPath, MAX_AVATAR_PIXELS, false, false);
          this.avatarSource = 1;
        }
      } else if (!ZmStringUtils.isEmptyOrNull(this.smallPicPath)) {
        bitmap = BitmapUtils.decodeFile(this.smallPicPath, MAX_AVATAR_PIXELS, false, false);
        if (bitmap != null) {
          this.avatarSource = 1;
        } else if (!ZmStringUtils.isEmptyOrNull(this.localPicPath)) {
          bitmap = BitmapUtils.decodeFile(this.localPicPath, MAX_AVATAR_PIXELS, false, false);
          this.avatarSource = 1;
        }
      }
    } else {
      int pictureId = this.pureCallIn ? R.drawable.zm_phone_inmeeting : R.drawable.zm_h323_inmeeting;
      Drawable avatar = VideoBoxApplication.getInstance().getResources().getDrawable(pictureId);
      int originalWidth = this.getWidth();
      int originalHeight = this.getHeight();
      int drawlen = Math.min(originalWidth, originalHeight);
      int blen = avatar.getIntrinsicWidth();
      int newlen = Math.min(drawlen, blen);
      bitmap = Bitmap.createBitmap(newlen, newlen, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      avatar.setBounds(0, 0, newlen, newlen);
      avatar.draw(canvas);
      this.avatarSource = 2;
    }

    // Last resort for missing files or failed decodes; the OutOfMemoryError is logged instead of
    // thrown, and then the method returns null.
    if (bitmap == null) {
      Drawable avatar = VideoBoxApplication.getInstance().getResources().getDrawable(R.drawable.zm_conf_no_avatar);
      int blen = avatar.getIntrinsicWidth();
      int vlen = avatar.getIntrinsicHeight();

      try {
        bitmap = Bitmap.createBitmap(blen, vlen, Bitmap.Config.ARGB_8888);
      } catch (OutOfMemoryError oom) {
        ZMLog.e(this.tag, oom, "", new Object[0]);
      }

      if (bitmap != null) {
        Canvas canvas = new Canvas(bitmap);
        avatar.setBounds(0, 0, blen, vlen);
        avatar.draw(canvas);
      }

      this.avatarSource = 0;
    }

    return bitmap;
  }

  /**
   * Builds the name bar, or returns null without a name. The text is pushed right by the width of
   * each icon that will sit on top of it. The two flags record which icons were reserved, and
   * showUserName compares them with the current state to decide whether the cached bar is still
   * valid.
   */
  private Bitmap buildUserNameBitmap() {
    if (this.userName == null) {
      return null;
    } else {
      int offsetX = 0;
      if (this.muted && this.audioStatusEnabled) {
        offsetX += this.getAudioIconWidth();
        this.audioIconShown = true;
      } else {
        this.audioIconShown = false;
      }

      if (this.videoQuality != -1 && this.networkStatusEnabled) {
        offsetX += getNetworkIconWidth();
        this.networkIconShown = true;
      } else {
        this.networkIconShown = false;
      }

      return this.createTextBitmap(this.userName, offsetX, this.width);
    }
  }

  /**
   * Width reserved for the muted icon: its intrinsic width plus 2dp. The drawable depends on
   * audioType, and the static cache is returned only when it is positive.
   */
  private int getAudioIconWidth() {
    if (cachedAudioIconWidth > 0) {
      return cachedAudioIconWidth;
    } else {
      int pictureId = this.audioType == 0L ? R.drawable.zm_btn_unmute_audio_normal_small : R.drawable.zm_btn_unmute_phone_normal_small;
      Drawable pic = VideoBoxApplication.getInstance().getResources().getDrawable(pictureId);
      int width = pic.getIntrinsicWidth();
      width += ZmUIUtils.dip2px(VideoBoxApplication.getInstance(), 2.0F);
      return width;
    }
  }

  /**
   * Same measurement for the network icon, using the "good" drawable as the reference width for
   * every quality level.
   */
  private static int getNetworkIconWidth() {
    if (cachedNetworkIconWidth > 0) {
      return cachedNetworkIconWidth;
    } else {
      Drawable pic = VideoBoxApplication.getInstance().getResources().getDrawable(R.drawable.zm_network_good);
      int width = pic.getIntrinsicWidth();
      width += ZmUIUtils.dip2px(VideoBoxApplication.getInstance(), 2.0F);
      return width;
    }
  }

  @Override
  public long getUser() {
    return this.userId;
  }

  @Override
  public void removeUser() {
    // A full removal clears the renderer as well.
    this.clearUser(true);
  }

  /**
   * Drops the queued user, stops any preview, and when a user was assigned stops its video and
   * resets the name, muted state and quality. It then removes the avatar, name bar and both icons;
   * userId was just set to 0, so the inner check passes each time.
   */
  private void clearUser(boolean clearRenderer) {
    ZMLog.i(this.tag, "removeUser, mUserId=%d, clearRenderer=%b", new Object[]{this.userId, clearRenderer});
    this.pendingUserId = 0L;
    if (this.previewing) {
      this.stopPreviewInternal(clearRenderer);
    }

    if (this.userId != 0L) {
      this.stopVideo(false);
      this.userId = 0L;
      this.userName = null;
      this.isMyself = false;
      this.muted = false;
      this.videoQuality = -1;
      if (this.userId == 0L) {
        this.removeAvatar();
        this.removeUserName();
        this.showAudioOff(false);
        this.showNetworkStatus(false, false);
      }

    }
  }

  private boolean isVideoStarted() {
    return this.videoStarted;
  }

  /**
   * Asks the manager for the user's video at a size derived from the unit height in dp. Render
   * type 0 uses the attendee stream (90 when small mode is preferred). Type 1 uses the active
   * stream: 90 for small video, otherwise 360 when small mode is preferred or 720 when the height
   * reaches 720 px. For example, a 1080px-tall unit at density 3 gives 360 dp, and the 720 px
   * check then raises it to 720. Other types only set videoStarted.
   */
  public final void startVideo() {
    ZMLog.i(this.tag, "startVideo, mUserId=%d, mType=%d", new Object[]{this.userId, this.renderType});
    VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoObj();
    if (videoMgr == null) {
      ZMLog.e(this.tag, "startVideo: videoMgr is null", new Object[0]);
    } else {
      this.videoStarted = true;
      int dp = (int)ZmUIUtils.px2dip(VideoBoxApplication.getInstance(), this.getHeight());
      switch(this.renderType) {
      case 0:
        if (this.preferSmallMode) {
          dp = 90;
        }

        videoMgr.showAttendeeVideo(this.rendererHandle, this.userId, dp, this.useSmallVideo);
        break;
      case 1:
        if (this.useSmallVideo) {
          dp = 90;
        } else {
          videoMgr.enable180p(false);
          if (this.preferSmallMode) {
            dp = 360;
          } else if (this.getHeight() >= 720) {
            dp = 720;
          }
        }

        videoMgr.showActiveVideo(this.rendererHandle, this.userId, dp);
      }

    }
  }

  /**
   * Marks video stopped and resets renderedVideoType to -1 so the next refresh counts as a change.
   * The manager is only told to stop when a user is assigned, and the renderer is cleared only on
   * request with a nonzero handle.
   */
  public final void stopVideo(boolean clearRenderer) {
    ZMLog.i(this.tag, "stopVideo, clearRenderer=%b, mUserId=%d", new Object[]{clearRenderer, this.userId});
    VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoObj();
    if (videoMgr == null) {
      ZMLog.e(this.tag, "stopVideo: videoMgr is null", new Object[0]);
    } else {
      this.videoStarted = false;
      if (this.userId != 0L) {
        videoMgr.stopShowVideo(this.rendererHandle);
      }

      this.renderedVideoType = -1L;
      if (clearRenderer && this.rendererHandle != 0L) {
        videoMgr.clearRenderer(this.rendererHandle);
      }

    }
  }

  /**
   * Stops running video before switching the preference and restarts it afterwards, because the
   * stream size is only chosen in startVideo.
   */
  private void setSmallMode(boolean preferSmall, boolean videoRunning) {
    if (videoRunning) {
      this.stopVideo(false);
    }

    this.preferSmallMode = preferSmall;
    if (videoRunning) {
      this.startVideo();
    }

  }

  /**
   * Flags preview and video as started only when the device actually started, so a failed start
   * leaves both flags false.
   */
  public final void startPreview(String deviceId) {
    VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoObj();
    if (videoMgr == null) {
      ZMLog.e(this.tag, "startPreview: videoMgr is null", new Object[0]);
    } else {
      boolean ret = videoMgr.startPreviewDevice(this.rendererHandle, deviceId);
      if (ret) {
        this.previewing = true;
        this.videoStarted = true;
      }

    }
  }

  private void stopPreview() {
    this.stopPreviewInternal(true);
  }

  /**
   * videoStarted stays true while a user is still assigned, because the same flag also tracks that
   * user's video. The border is removed along with the preview.
   */
  private void stopPreviewInternal(boolean clearRenderer) {
    VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoObj();
    if (videoMgr == null) {
      ZMLog.e(this.tag, "stopPreview: videoMgr is null", new Object[0]);
    } else {
      videoMgr.stopPreviewDevice(this.rendererHandle);
      if (this.userId == 0L) {
        this.videoStarted = false;
      }

      this.previewing = false;
      this.removeBorder();
      if (clearRenderer && this.rendererHandle != 0L) {
        videoMgr.clearRenderer(this.rendererHandle);
      }

    }
  }

  @Override
  public void clearRenderer() {
    VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoObj();
    if (videoMgr == null) {
      ZMLog.e(this.tag, "clearRenderer: videoMgr is null", new Object[0]);
    } else {
      videoMgr.clearRenderer(this.rendererHandle);
    }
  }

  @Override
  public void onIdle() {
    if (this.userId != 0L && this.videoType == VIDEO_TYPE_UNKNOWN && this.avatarShown && !this.isPaused()) {
      this.removeAvatar();
    }

    if (this.borderEnabled && !this.borderShown) {
      this.showBorder();
    }

  }

  @Override
  public void onCreate() {
    ZMLog.i(this.tag, "onCreate", new Object[0]);
    this.isReleased = false;
  }

  @Override
  public void onDestroy() {
    ZMLog.i(this.tag, "onDestroy, mUserId=%d", new Object[]{this.userId});
    this.removeAvatar();
    this.removeBorder();
    this.removeUserName();
    this.showAudioOff(false);
    this.showNetworkStatus(false, false);
    this.showWaterMark(false);
    VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoObj();
    if (videoMgr == null) {
      ZMLog.e(this.tag, "destroy: videoMgr is null", new Object[0]);
    } else {
      videoMgr.destroyVideoUnit(this);
      this.isReleased = true;
    }
  }

  @Override
  public void onGLViewSizeChanged(int glWidth, int glHeight) {
    ZMLog.i(this.tag, "onGLViewSizeChanged, mUserId=%d", new Object[]{this.userId});
    VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoObj();
    if (videoMgr == null) {
      ZMLog.e(this.tag, "onGLViewSizeChanged: videoMgr is null", new Object[0]);
    } else {
      videoMgr.glViewSizeChanged(this.rendererHandle, glWidth, glHeight);
    }
  }

  /**
   * Places the avatar in layer 0, centred in the unit. A cached handle supplies the size without
   * reloading, and a new bitmap is added, recorded and recycled. Sizes are first raised so each
   * side reaches at least 200dp (source 2) or 60dp, then shrunk to fit the unit while keeping the
   * ratio.
   */
  private void showAvatar() {
    if (!this.isReleased) {
      VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoObj();
      if (videoMgr == null) {
        ZMLog.e(this.tag, "showAvatar: videoMgr is null(2)", new Object[0]);
      } else {
        Bitmap avatar = null;
        int avatarWidth;
        int avatarHeight;
        if (this.avatarHandle != null) {
          avatarWidth = this.avatarHandle.widthPx;
          avatarHeight = this.avatarHandle.heightPx;
        } else {
          avatar = this.loadAvatarBitmap();
          if (avatar == null) {
            return;
          }

          avatarWidth = avatar.getWidth();
          avatarHeight = avatar.getHeight();
        }

        if (avatarWidth != 0 && avatarHeight != 0) {
          int minSize;
          if (this.avatarSource == 2) {
            minSize = ZmUIUtils.dip2px(VideoBoxApplication.getInstance(), 200.0F);
          } else {
            minSize = ZmUIUtils.dip2px(VideoBoxApplication.getInstance(), 60.0F);
          }

          // Worked case with a minimum of 120 px: 100x50 becomes 120x60 and then 240x120. In a
          // 200x300 unit the width limit gives 200x100, which is placed at left 0 and top 100.
          if (avatarWidth < minSize) {
            if (avatarWidth < minSize) {
              avatarHeight = avatarHeight * minSize / avatarWidth;
              avatarWidth = minSize;
            }

            if (avatarHeight < minSize) {
              avatarWidth = avatarWidth * minSize / avatarHeight;
              avatarHeight = minSize;
            }
          }

          if (avatarWidth > this.width) {
            avatarHeight = avatarHeight * this.width / avatarWidth;
            avatarWidth = this.width;
          }

          if (avatarHeight > this.height) {
            avatarWidth = avatarWidth * this.height / avatarHeight;
            avatarHeight = this.height;
          }

          int left = (this.width - avatarWidth) / 2;
          int right = left + avatarWidth;
          int top = (this.height - avatarHeight) / 2;
          int bottom = top + avatarHeight;
          // The old layer is removed before addPic so a rebuilt avatar replaces it. The handle
          // stores the bitmap's own size, not the scaled size, and that size is scaled again on
          // the next call.
          if (this.avatarHandle == null) {
            videoMgr.removePic(this.rendererHandle, 0);
            long dataHandle = videoMgr.addPic(this.rendererHandle, 0, avatar, 255, 0, left, top, right, bottom);
            if (dataHandle != 0L) {
              this.avatarHandle = new ShareUnit.UnitInfo(dataHandle, avatar.getWidth(), avatar.getHeight());
            }

            avatar.recycle();
            ZMLog.i(this.tag, "showAvatar, mUserId=%d, bounds=[%d,%d,%d,%d], dataHandle=%d", new Object[]{this.userId, left, top, right, bottom, dataHandle});
          } else {
            videoMgr.movePic2(this.rendererHandle, 0, left, top, right, bottom);
          }

          this.avatarShown = true;
        } else {
          ZMLog.e(this.tag, "showAvatar: avatar width or height is 0", new Object[0]);
        }
      }
    }
  }

  private void removeAvatar() {
    if (!this.isReleased) {
      VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoObj();
      if (videoMgr == null) {
        ZMLog.e(this.tag, "removeAvatar: videoMgr is null", new Object[0]);
      } else {
        ZMLog.i(this.tag, "removeAvatar, mUserId=%d", new Object[]{this.userId});
        boolean ret = videoMgr.removePic(this.rendererHandle, 0);
        if (ret) {
          this.avatarHandle = null;
          this.avatarShown = false;
        }

      }
    }
  }

  /**
   * Draws the name bar flush with the bottom-left corner of the unit in layer 1. A rebuild happens
   * when there is no handle or when the icons baked into the text offset no longer match the muted
   * and quality state.
   */
  private void showUserName() {
    if (!this.isReleased) {
      VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoObj();
      if (videoMgr == null) {
        ZMLog.e(this.tag, "showUserName: videoMgr is null(2)", new Object[0]);
      } else {
        Bitmap bitmap = null;
        int barWidth;
        int barHeight;
        // the cached bar is reusable only while the icons drawn into it still match
        if (this.userNameHandle != null && (!this.audioStatusEnabled || this.audioIconShown == this.muted) && (!this.networkStatusEnabled || this.networkIconShown == (this.videoQuality != -1))) {
          barWidth = this.userNameHandle.widthPx;
          barHeight = this.userNameHandle.heightPx;
        } else {
          this.userNameHandle = null;
          bitmap = this.buildUserNameBitmap();
          if (bitmap == null) {
            return;
          }

          barWidth = bitmap.getWidth();
          barHeight = bitmap.getHeight();
        }

        int left = 0;
        int right = barWidth;
        int top = this.getHeight() - barHeight;
        int bottom = this.getHeight();
        // With no handle, the bitmap built above is added and then recycled; if addPic returns 0
        // no handle is kept, and the next call builds a new bitmap.
        if (this.userNameHandle == null) {
          videoMgr.removePic(this.rendererHandle, 1);
          long dataHandle = videoMgr.addPic(this.rendererHandle, 1, bitmap, 128, 0, left, top, right, bottom);
          if (dataHandle != 0L) {
            this.userNameHandle = new ShareUnit.UnitInfo(dataHandle, bitmap.getWidth(), bitmap.getHeight());
          }

          bitmap.recycle();
          ZMLog.i(this.tag, "showUserName, mUserId=%d, dataHandle=%d", new Object[]{this.userId, dataHandle});
        } else {
          videoMgr.movePic2(this.rendererHandle, 1, left, top, right, bottom);
        }
      }
    }
  }


  /**
   * Draws text on a filled bar userNameBarHeight tall. The text is ellipsized to the width left
   * after the offset and padding, and the bar is capped at availWidth. Example with 18px padding:
   * availWidth 300 and offset 40 leave 242 px for text, and the text starts at x 49.
   */
  private Bitmap createTextBitmap(String source, int offset, int availWidth) {
    TextPaint paint = namePaint;
    Paint.FontMetrics fm = paint.getFontMetrics();
    int padding = ZmUIUtils.dip2px(VideoBoxApplication.getInstance(), 6.0F);
    String text = ellipsize(source, paint, availWidth - offset - padding);
    int width = (int)paint.measureText(text) + padding + offset;
    int height = userNameBarHeight;
    if (width > availWidth) {
      width = availWidth;
    }

    Bitmap ret;
    try {
      ret = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    } catch (Throwable t) {
      ZMLog.e(this.tag, t, null, new Object[0]);
      return null;
    }

    Canvas canvas = new Canvas(ret);
    RectF rect = new RectF(0.0F, 0.0F, (float)width, (float)height);
    Paint bkPaint = new Paint();
    bkPaint.setColor(-16777216);
    canvas.drawRect(rect, bkPaint);
    float left = (float)(offset + padding / 2);
    // Centres the font box vertically: with top -40, bottom 10 and a 58px bar, the baseline is 29
    // - (25 - 40) = 44, so the glyphs span 4 to 54.
    float top = (float)(canvas.getHeight() / 2) - ((fm.bottom - fm.top) / 2.0F + fm.top);
    canvas.drawText(text, left, top, paint);
    return ret;
  }

  private static String ellipsize(String input, TextPaint paint, int availWidth) {
    return ZmStringUtils.ellipseString(input, availWidth, paint);
  }

  private void removeUserName() {
    ZMLog.i(this.tag, "removeUserName, mUserId=%d", new Object[]{this.userId});
    // The handle is cleared only when removePic succeeds, so a failed removal keeps the cached
    // size.
    if (!this.isReleased) {
      VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoObj();
      if (videoMgr == null) {
        ZMLog.e(this.tag, "removeUserName: videoMgr is null", new Object[0]);
      } else {
        boolean ret = videoMgr.removePic(this.rendererHandle, 1);
        if (ret) {
          this.userNameHandle = null;
        }

      }
    }
  }

  /**
   * Draws four strips along the unit's edges in layers 6 to 9. The left and right strips share one
   * vertical bitmap, and the top and bottom strips share one horizontal bitmap. The vertical
   * bitmap's width sets the thickness of all four. Strips with a handle are only moved, the others
   * are added after their old layer is removed, and both bitmaps are recycled after use.
   */
  private void showBorder() {
    if (!this.isReleased) {
      VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoObj();
      if (videoMgr == null) {
        ZMLog.e(this.tag, "showBorder: videoMgr is null", new Object[0]);
      } else {
        int left = 0;
        int top = 0;
        int right = left + this.getWidth();
        int bottom = top + this.getHeight();
        Bitmap bmpVertical = null;
        int borderWidth;
        // The vertical bitmap is built whenever either side handle is missing, so a cached side
        // can keep its size while only the missing one is added.
        if (this.borderLeftHandle != null && this.borderRightHandle != null) {
          borderWidth = this.borderLeftHandle.widthPx;
        } else {
          bmpVertical = this.createVerticalBorderBitmap();
          if (bmpVertical == null) {
            return;
          }

          borderWidth = bmpVertical.getWidth();
        }

        long dataHandleLeft;
        int leftRight;
        if (this.borderLeftHandle == null) {
          videoMgr.removePic(this.rendererHandle, 6);
          leftRight = left + borderWidth;
          dataHandleLeft = videoMgr.addPic(this.rendererHandle, 6, bmpVertical, 255, 0, left, top, leftRight, bottom);
          if (dataHandleLeft != 0L) {
            this.borderLeftHandle = new ShareUnit.UnitInfo(dataHandleLeft, bmpVertical.getWidth(), bmpVertical.getHeight());
          }
        } else {
          dataHandleLeft = videoMgr.movePic2(this.rendererHandle, 6, left, top, left + borderWidth, bottom);
        }

        long dataHandleRight;
        if (this.borderRightHandle == null) {
          videoMgr.removePic(this.rendererHandle, 8);
          leftRight = right - borderWidth;
          dataHandleRight = videoMgr.addPic(this.rendererHandle, 8, bmpVertical, 255, 0, leftRight, top, right, bottom);
          if (dataHandleRight != 0L) {
            this.borderRightHandle = new ShareUnit.UnitInfo(dataHandleRight, bmpVertical.getWidth(), bmpVertical.getHeight());
          }
        } else {
          dataHandleRight = videoMgr.movePic2(this.rendererHandle, 8, right - borderWidth, top, right, bottom);
        }

        Bitmap bitmapHorizontal = null;
        if (this.borderTopHandle == null || this.borderBottomHandle == null) {
          bitmapHorizontal = this.createHorizontalBorderBitmap();
          if (bitmapHorizontal == null) {
            return;
          }
        }

        long dataHandleTop;
        int topBottom;
        // Newly added horizontal strips run from left + 1 to right - 1, while a moved one spans
        // left to right.
        if (this.borderTopHandle == null) {
          videoMgr.removePic(this.rendererHandle, 7);
          leftRight = left + 1;
          topBottom = right - 1;
          dataHandleTop = videoMgr.addPic(this.rendererHandle, 7, bitmapHorizontal, 255, 0, leftRight, top, topBottom, top + borderWidth);
          if (dataHandleTop != 0L) {
            this.borderTopHandle = new ShareUnit.UnitInfo(dataHandleTop, bitmapHorizontal.getWidth(), bitmapHorizontal.getHeight());
          }
        } else {
          dataHandleTop = videoMgr.movePic2(this.rendererHandle, 7, left, top, right, top + borderWidth);
        }

        long dataHandleBottom;
        if (this.borderBottomHandle == null) {
          videoMgr.removePic(this.rendererHandle, 9);
          leftRight = left + 1;
          topBottom = right - 1;
          dataHandleBottom = videoMgr.addPic(this.rendererHandle, 9, bitmapHorizontal, 255, 0, leftRight, bottom - borderWidth, topBottom, bottom);
          if (dataHandleBottom != 0L) {
            this.borderBottomHandle = new ShareUnit.UnitInfo(dataHandleBottom, bitmapHorizontal.getWidth(), bitmapHorizontal.getHeight());
          }
        } else {
          dataHandleBottom = videoMgr.movePic2(this.rendererHandle, 9, left, bottom - borderWidth, right, bottom);
        }

        ZMLog.i(this.tag, "showBorder, mUserId=%d, dataHandleLeft=%d, dataHandleTop=%d, dataHandleRight=%d, dataHandleBottom=%d", new Object[]{this.userId, dataHandleLeft, dataHandleTop, dataHandleRight, dataHandleBottom});
        this.borderShown = true;
        if (bmpVertical != null) {
          bmpVertical.recycle();
        }

        if (bitmapHorizontal != null) {
          bitmapHorizontal.recycle();
        }

      }
    }
  }

  /**
   * Horizontal strip: unit width by 2dp (at least 1x1), filled with the color for borderState 1, 2
   * or any other value.
   */
  private Bitmap createHorizontalBorderBitmap() {
    int width = (int)(float)ZmUIUtils.dip2px(VideoBoxApplication.getInstance(), 2.0F);
    if (width <= 0) {
      width = 1;
    }

    int length = this.getWidth();
    if (length <= 0) {
      length = 1;
    }
    Bitmap bitmap = Bitmap.createBitmap(length, width, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    int res;
    switch(this.borderState) {
    case 1:
      res = R.color.zm_video_border_active;
      break;
    case 2:
      res = R.color.zm_video_border_locked;
      break;
    default:
      res = R.color.zm_video_border_normal;
    }

    canvas.drawColor(VideoBoxApplication.getInstance().getResources().getColor(res));
    return bitmap;
  }

  /**
   * Vertical strip: 2dp by unit height (at least 1x1), using the same color choice as the
   * horizontal strip.
   */
  private Bitmap createVerticalBorderBitmap() {
    int width = (int)(float)ZmUIUtils.dip2px(VideoBoxApplication.getInstance(), 2.0F);
    if (width <= 0) {
      width = 1;
    }

    int height = this.getHeight();
    if (height <= 0) {
      height = 1;
    }
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    int color;
    switch(this.borderState) {
    case 1:
      color = R.color.zm_video_border_active;
      break;
    case 2:
      color = R.color.zm_video_border_locked;
      break;
    default:
      color = R.color.zm_video_border_normal;
    }

    canvas.drawColor(VideoBoxApplication.getInstance().getResources().getColor(color));
    return bitmap;
  }

  private void removeBorder() {
    ZMLog.i(this.tag, "removeBorder, mUserId=%d", new Object[]{this.userId});
    // Nothing to do when no border was drawn; otherwise each strip handle is dropped only if its
    // layer was actually removed.
    if (!this.borderShown) {
    } else if (!this.isReleased) {
      VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoObj();
      if (videoMgr == null) {
        ZMLog.e(this.tag, "removeBorder: videoMgr is null", new Object[0]);
      } else {
        boolean ret = videoMgr.removePic(this.rendererHandle, 6);
        if (ret) {
          this.borderLeftHandle = null;
        }

        ret = videoMgr.removePic(this.rendererHandle, 7);
        if (ret) {
          this.borderTopHandle = null;
        }

        ret = videoMgr.removePic(this.rendererHandle, 8);
        if (ret) {
          this.borderRightHandle = null;
        }

        ret = videoMgr.removePic(this.rendererHandle, 9);
        if (ret) {
          this.borderBottomHandle = null;
        }

        this.borderShown = false;
      }
    }
  }

  /**
   * Shows or hides the muted icon in layer 3, never while audio status is disabled. The name bar
   * is refreshed first so that its text offset matches the icon state.
   */
  private void showAudioOff(boolean show) {
    show = show && this.audioStatusEnabled;
    if (this.visible && this.userId != 0L) {
      this.showUserName();
    }

    if (!this.isReleased) {
      VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoObj();
      if (videoMgr == null) {
        ZMLog.e(this.tag, "showAudioOff: videoMgr is null", new Object[0]);
      } else if (!show) {
        boolean ret = videoMgr.removePic(this.rendererHandle, 3);
        if (ret) {
          this.audioOffHandle = null;
        } else {
          ZMLog.i(this.tag, "showAudioOff, removePic failed", new Object[0]);
        }

        ZMLog.i(this.tag, "showAudioOff, remove", new Object[0]);
      } else {
        Bitmap bitmap = null;
        int bitmapWidth;
        int bitmapHeight;
        if (this.audioOffHandle != null) {
          bitmapWidth = this.audioOffHandle.widthPx;
          bitmapHeight = this.audioOffHandle.heightPx;
        } else {
          bitmap = this.createAudioOffBitmap();
          if (bitmap == null) {
            return;
          }

          bitmapWidth = bitmap.getWidth();
          bitmapHeight = bitmap.getHeight();
        }

        // Vertical position centres the icon on the name bar: in a 400px-tall unit with a 62px bar
        // and a 40px icon, offsetY is 11 and the icon covers 349 to 389 inside the bar's 338 to
        // 400.
        int padding = ZmUIUtils.dip2px(VideoBoxApplication.getInstance(), 2.0F);
        // the audio icon sits to the right of the network icon when that one is shown
        if (this.networkStatusEnabled && this.videoQuality != -1) {
          padding += getNetworkIconWidth();
        }

        int offsetX = padding;
        int offsetY = (userNameBarHeight - bitmapHeight) / 2;
        int right = padding + bitmapWidth;
        int top = this.getHeight() - bitmapHeight - offsetY;
        int bottom = top + bitmapHeight;
        if (this.audioOffHandle == null) {
          videoMgr.removePic(this.rendererHandle, 3);
          long dataHandle = videoMgr.addPic(this.rendererHandle, 3, bitmap, 255, 0, offsetX, top, right, bottom);
          if (dataHandle != 0L) {
            this.audioOffHandle = new ShareUnit.UnitInfo(dataHandle, bitmap.getWidth(), bitmap.getHeight());
          }

          bitmap.recycle();
          ZMLog.i(this.tag, "showAudioOff, dataHandle=%d", new Object[]{dataHandle});
        } else {
          videoMgr.movePic2(this.rendererHandle, 3, offsetX, top, right, bottom);
        }
      }
    }
  }

  /**
   * Draws the mute drawable at its intrinsic size; audioType 0 picks the audio icon, and any other
   * value picks the phone icon.
   */
  private Bitmap createAudioOffBitmap() {
    int pictureId = this.audioType == 0L ? R.drawable.zm_btn_unmute_audio_normal_small : R.drawable.zm_btn_unmute_phone_normal_small;
    Drawable pic = VideoBoxApplication.getInstance().getResources().getDrawable(pictureId);
    int width = pic.getIntrinsicWidth();
    int height = pic.getIntrinsicHeight();
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    pic.setBounds(0, 0, width, height);
    pic.draw(canvas);
    return bitmap;
  }

  private void refreshAudioStatus() {
    if (this.audioStatusEnabled) {
      this.updateAudioStatus();
    }

  }

  /**
   * Rereads the video type and takes the avatar down once the type is unknown, unless paused.
   */
  private void refreshVideoType() {
    VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoObj();
    if (videoMgr == null) {
      ZMLog.e(this.tag, "onUserVideoStatus: videoMgr is null", new Object[0]);
    } else {
      if (this.userId != 0L) {
        this.videoType = videoMgr.getVideoTypeByID(this.userId);
        if (this.videoType == VIDEO_TYPE_UNKNOWN && this.avatarShown && !this.isPaused()) {
          this.removeAvatar();
        }
      }

    }
  }

  /**
   * Reads the user's audio type and mute flag; audio type 2 never counts as muted. A changed type
   * drops the icon handle because the drawable depends on it, and the icon is then shown or
   * removed.
   */
  private void updateAudioStatus() {
    CmmUser user = ConfMgr.getInstance().getUserById(this.userId);
    if (user != null) {
      ConfAppProtos.CmmAudioStatus audioStatus = user.getAudioStatusObj();
      if (audioStatus != null) {
        long oldType = this.audioType;
        this.audioType = audioStatus.getAudiotype();
        this.muted = audioStatus.getIsMuted() && this.audioType != 2L;
        if (this.audioType != oldType) {
          this.audioOffHandle = null;
        }

        this.showAudioOff(this.muted);
      }
    }
  }

  /**
   * Refreshes network status when it is enabled. With logging on, an active-video type and a
   * visible tile, it also rebuilds the name bar if the display name changed.
   */
  private void refreshUserNameIfLogEnabled() {
    if (this.networkStatusEnabled) {
      this.updateNetworkStatus();
    }

    CmmUser user;
    String name;
    if (ZMLog.isLogEnabled() && this.renderType == 1 && this.visible) {
      user = ConfMgr.getInstance().getUserById(this.userId);
      if (user != null) {
        name = this.getDisplayName(user);
        if (!ZmStringUtils.isSameString(name, this.userName)) {
          this.userNameHandle = null;
          this.userName = name;
          this.showUserName();
        }
      }
    }

  }

  /**
   * Same name check as above without the network refresh; it only redraws the bar when
   * getDisplayName returns a different string.
   */
  private void refreshUserNameIfChanged() {
    CmmUser user;
    String name;
    if (ZMLog.isLogEnabled() && this.renderType == 1 && this.visible) {
      user = ConfMgr.getInstance().getUserById(this.userId);
      if (user != null) {
        name = this.getDisplayName(user);
        if (!ZmStringUtils.isSameString(name, this.userName)) {
          this.userNameHandle = null;
          this.userName = name;
          this.showUserName();
        }
      }
    }

  }

  /**
   * Reads the quality and drops the icon handle when it changed so that the matching drawable is
   * used. Layout counts as dirty only when the icon appears or disappears: -1 to 2 is dirty, 1 to
   * 2 is not.
   */
  private void updateNetworkStatus() {
    CmmUser user = ConfMgr.getInstance().getUserById(this.userId);
    if (user != null) {
      ConfAppProtos.CmmVideoStatus videoStatus = user.getVideoStatusObj();
      if (videoStatus != null) {
        int oldQuality = this.videoQuality;
        this.videoQuality = videoStatus.getVideoQuality();
        if (this.videoQuality != oldQuality) {
          this.networkHandle = null;
        }

        boolean dirty = oldQuality != this.videoQuality && oldQuality == -1 || oldQuality != -1 && this.videoQuality == -1;
        this.showNetworkStatus(this.videoQuality != -1, dirty);
      }
    }
  }

  /**
   * Drops the avatar handle and reloads both picture paths, so a visible avatar is decoded again
   * from the new files.
   */
  private void refreshAvatarInfo() {
    this.avatarHandle = null;
    CmmUser user = ConfMgr.getInstance().getUserById(this.userId);
    if (user != null) {
      this.smallPicPath = user.getSmallPicPath();
      this.localPicPath = user.getLocalPicPath();
    }

    if (this.avatarShown) {
      this.showAvatar();
    }

  }

  /**
   * Shows or hides the quality icon in layer 5 at the far left of the name bar. On a dirty layout
   * the name bar and the muted icon are redrawn first, because both are offset by this icon's
   * width.
   */
  private void showNetworkStatus(boolean show, boolean layoutDirty) {
    show = show && this.networkStatusEnabled;
    if (this.visible && this.userId != 0L && layoutDirty) {
      this.showUserName();
    }

    if (this.muted && this.audioStatusEnabled && layoutDirty) {
      this.showAudioOff(true);
    }

    if (!this.isReleased) {
      VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoObj();
      if (videoMgr == null) {
        ZMLog.e(this.tag, "showNetworkStatus: videoMgr is null", new Object[0]);
      } else if (!show) {
        boolean ret = videoMgr.removePic(this.rendererHandle, 5);
        if (ret) {
          this.networkHandle = null;
        }

        ZMLog.i(this.tag, "showNetworkStatus, remove", new Object[0]);
      } else {
        Bitmap bitmap = null;
        int bitmapWidth;
        int bitmapHeight;
        if (this.networkHandle != null) {
          bitmapWidth = this.networkHandle.widthPx;
          bitmapHeight = this.networkHandle.heightPx;
        } else {
          bitmap = this.createNetworkIconBitmap();
          if (bitmap == null) {
            return;
          }

          bitmapWidth = bitmap.getWidth();
          bitmapHeight = bitmap.getHeight();
        }

        int cellHeight = userNameBarHeight;
        int padding = ZmUIUtils.dip2px(VideoBoxApplication.getInstance(), 2.0F);
        int offsetX = padding;
        int offsetY = (cellHeight - bitmapHeight) / 2;
        int right = padding + bitmapWidth;
        int top = this.getHeight() - bitmapHeight - offsetY;
        int bottom = top + bitmapHeight;
        if (this.networkHandle == null) {
          videoMgr.removePic(this.rendererHandle, 5);
          long dataHandle = videoMgr.addPic(this.rendererHandle, 5, bitmap, 255, 0, offsetX, top, right, bottom);
          if (dataHandle != 0L) {
            this.networkHandle = new ShareUnit.UnitInfo(dataHandle, bitmap.getWidth(), bitmap.getHeight());
          }

          bitmap.recycle();
          ZMLog.i(this.tag, "showNetworkStatus, dataHandle=%d", new Object[]{dataHandle});
        } else {
          videoMgr.movePic2(this.rendererHandle, 5, offsetX, top, right, bottom);
        }
      }
    }
  }

  /**
   * Quality 0 and 1 pick the bad and normal icons; any other value, including 2, picks good.
   */
  private Bitmap createNetworkIconBitmap() {
    int pictureId;
    switch(this.videoQuality) {
    case 0:
      pictureId = R.drawable.zm_network_bad;
      break;
    case 1:
      pictureId = R.drawable.zm_network_normal;
      break;
    default:
      pictureId = R.drawable.zm_network_good;
    }

    Drawable pic = VideoBoxApplication.getInstance().getResources().getDrawable(pictureId);
    int width = pic.getIntrinsicWidth();
    int height = pic.getIntrinsicHeight();
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    pic.setBounds(0, 0, width, height);
    pic.draw(canvas);
    return bitmap;
  }

  public final boolean isWatermarkEnabled() {
    return this.watermarkEnabled;
  }

  public final void setWatermarkEnabled(boolean enabled) {
    this.watermarkEnabled = enabled;
    this.showWaterMark(this.watermarkEnabled);
  }

  /**
   * Nothing happens when hiding a watermark that was never added. Shown watermarks sit in the
   * top-right corner of layer 4, inset by 1% of each dimension.
   */
  private void showWaterMark(boolean show) {
    if (show || this.watermarkHandle != null) {
      if (!this.isReleased) {
        VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoObj();
        if (videoMgr == null) {
          ZMLog.e(this.tag, "showWaterMark: videoMgr is null", new Object[0]);
        } else if (!show) {
          boolean ret = videoMgr.removePic(this.rendererHandle, 4);
          if (ret) {
            this.watermarkHandle = null;
          }

          ZMLog.i(this.tag, "showWaterMark, remove", new Object[0]);
        } else {
          Bitmap bitmap = null;
          int origWidth;
          int origHeight;
          if (this.watermarkHandle != null) {
            origWidth = this.watermarkHandle.widthPx;
            origHeight = this.watermarkHandle.heightPx;
          } else {
            bitmap = this.createWaterMarkBitmap();
            if (bitmap == null) {
              return;
            }

            origWidth = bitmap.getWidth();
            origHeight = bitmap.getHeight();
          }

          int targetWidth = origWidth;
          // limit the watermark to 1/32 of the unit area, keeping its aspect ratio
          if (origWidth * origHeight > this.getWidth() * this.getHeight() / 32) {
            targetWidth = (int)Math.sqrt((double)(this.getWidth() * this.getHeight() * origWidth / (32 * origHeight)));
          }

          int targetHeight = targetWidth * origHeight / origWidth;
          int offsetX = Math.round((float)(this.getWidth() * 0.01));
          int offsetY = Math.round((float)(this.getHeight() * 0.01));
          int left = this.getWidth() - offsetX - targetWidth;
          int right = left + targetWidth;
          int top = offsetY;
          int bottom = offsetY + targetHeight;
          if (this.watermarkHandle == null) {
            videoMgr.removePic(this.rendererHandle, 4);
            long dataHandle = videoMgr.addPic(this.rendererHandle, 4, bitmap, 255, 0, left, top, right, bottom);
            // The handle is kept only when a fresh bitmap was added, and that bitmap is recycled
            // straight after.
            if (dataHandle != 0L && bitmap != null) {
              this.watermarkHandle = new ShareUnit.UnitInfo(dataHandle, bitmap.getWidth(), bitmap.getHeight());
            }

            if (bitmap != null) {
              bitmap.recycle();
            }

            ZMLog.i(this.tag, "showWaterMark, dataHandle=%d", new Object[]{dataHandle});
          } else {
            videoMgr.movePic2(this.rendererHandle, 4, left, top, right, bottom);
          }

        }
      }
    }
  }

  /**
   * Returns null when there is no conference context, no SDK context or no watermark text;
   * otherwise the text is laid out within two thirds of the unit width.
   */
  private Bitmap createWaterMarkBitmap() {
    CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
    if (confContext == null) {
      return null;
    } else {
      SDKConfContext sdkConfContext = confContext.getSDKConfContext();
      if (sdkConfContext == null) {
        return null;
      } else {
        String watermarkText = sdkConfContext.getCustomizedWaterMarkText();
        if (ZmStringUtils.isEmptyOrNull(watermarkText)) {
          return null;
        } else {
          int availWidth = this.width * 2 / 3;
          Bitmap bitmap = this.createWaterMarkTextBitmap(watermarkText, availWidth);
          return bitmap;
        }
      }
    }
  }

  /**
   * Wraps the text in a centred StaticLayout whose width is the text's desired width plus 4dp on
   * each side, rounded, and returns null if the bitmap cannot be allocated.
   */
  private Bitmap createWaterMarkTextBitmap(String source, int availWidth) {
    SpannableString spannableString = new SpannableString(source);
    int padding = ZmUIUtils.dip2px(VideoBoxApplication.getInstance(), 4.0F);
    TextPaint paint = this.createTextPaint(spannableString, availWidth - (padding << 1));
    float textWidth = StaticLayout.getDesiredWidth(spannableString, paint);
    int width = (int)((float)(padding << 1) + textWidth + 0.5F);
    StaticLayout layout = new StaticLayout(spannableString, paint, width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
    int height = layout.getHeight();

    Bitmap bitmap;
    try {
      bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    } catch (Throwable t) {
      ZMLog.e(this.tag, t, null, new Object[0]);
      return null;
    }

    Canvas canvas = new Canvas(bitmap);
    layout.draw(canvas);
    return bitmap;
  }

  /**
   * Picks a starting size from the unit's longer side in dp: 720 or more gives 16, 480 gives 11,
   * 360 gives 9, 180 gives 8, and anything smaller gives 7, using sp * 72 / 160 rounded. For
   * example, 1920 px at density 3 is 640 dp, which gives 24 and then 11.
   */
  private TextPaint createTextPaint(SpannableString string, int availWidth) {
    float tempSp = 15.0F;
    int len = this.width > this.height ? this.width : this.height;
    float px2dip = ZmUIUtils.px2dip(VideoBoxApplication.getInstance(), len);
    if (px2dip >= 720.0F) {
      tempSp = 36.0F;
    } else if (px2dip >= 480.0F) {
      tempSp = 24.0F;
    } else if (px2dip >= 360.0F) {
      tempSp = 21.0F;
    } else if (px2dip >= 180.0F) {
      tempSp = 18.0F;
    }

    int fontSpx = (int)(tempSp * 72.0F / 160.0F + 0.5F);
    TextPaint paint = new TextPaint();
    paint.setTypeface(Typeface.DEFAULT_BOLD);
    paint.setTextSize((float)ZmUIUtils.dip2px(VideoBoxApplication.getInstance(), fontSpx));
    paint.setColor(-2130706433);
    paint.setAntiAlias(true);

    // shrink the font until the text fits into the available width
    for (; fontSpx > 1 && StaticLayout.getDesiredWidth(string, paint) > (float)availWidth; fontSpx--) {
      paint.setTextSize((float)ZmUIUtils.dip2px(VideoBoxApplication.getInstance(), fontSpx));
    }

    return paint;
  }

  /**
   * Returns the same starting font size as createTextPaint, without the fitting loop.
   */
  private int getFontSizeForSize() {
    float tempSp = 15.0F;
    int len = this.width > this.height ? this.width : this.height;
    float px2dip = ZmUIUtils.px2dip(VideoBoxApplication.getInstance(), len);
    if (px2dip >= 720.0F) {
      tempSp = 36.0F;
    } else if (px2dip >= 480.0F) {
      tempSp = 24.0F;
    } else if (px2dip >= 360.0F) {
      tempSp = 21.0F;
    } else if (px2dip >= 180.0F) {
      tempSp = 18.0F;
    }

    int fontSpx = (int)(tempSp * 72.0F / 160.0F + 0.5F);
    return fontSpx;
  }

  /**
   * Intentionally left empty; layout changes arrive through updateUnitLayout instead.
   */
  @Override
  public void updateUnitInfo(RendererUnitInfo unitInfo) {
  }
}
