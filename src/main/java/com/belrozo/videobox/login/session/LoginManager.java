/*
 * Holds one eagerly created manager that owns two login handlers, an SSO one and a zoom one, plus
 * the activity that is currently driving login. init attaches the shared LoginCallback to both
 * handlers, then starts the zoom handler and after it the SSO one. release stops both handlers,
 * clears their callbacks and drops them. Each LoginEventHandler method asks the SSO handler first
 * and the zoom handler second, stopping at the first that returns true. It returns false when
 * neither handler claims the call, as it always does before init and after release.
 */
package com.belrozo.videobox.login.session;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.event.AnnotateUpdateListener;

import us.zoom.androidlib.app.ZMActivity;

public final class LoginManager implements LoginEventHandler {

  private static final LoginManager INSTANCE = new LoginManager();

  public static LoginManager getInstance() {
    return INSTANCE;
  }

  private LoginManager() {
  }

  @Nullable
  private LoginActionHandler ssoHandler;

  @Nullable
  public final LoginActionHandler getSsoHandler() {
    return ssoHandler;
  }

  @Nullable
  private ZMActivity activity;

  @Nullable
  public final ZMActivity getActivity() {
    return activity;
  }

  public final void setActivity(@Nullable ZMActivity activity) {
    this.activity = activity;
  }

  @Nullable
  private ZoomLoginHandler zoomHandler;

  @Nullable
  public final ZoomLoginHandler getZoomHandler() {
    return zoomHandler;
  }

  /**
   * Both handlers must be BaseLoginHandler instances or the casts throw ClassCastException; the
   * callbacks are attached before either handler starts.
   */
  public final void init(@NonNull LoginActionHandler ssoHandler, @NonNull ZoomLoginHandler zoomHandler, LoginCallback loginCallback) {
    this.ssoHandler = ssoHandler;
    this.zoomHandler = zoomHandler;
    ((BaseLoginHandler) this.ssoHandler).setCallback(loginCallback);
    ((BaseLoginHandler) this.zoomHandler).setCallback(loginCallback);
    this.zoomHandler.start();
    this.ssoHandler.start();
  }

  public final void release() {
    // Each handler is stopped before its callback is cleared; both fields are then set to null, so
    // later dispatches return false and refresh does nothing.
    if (ssoHandler != null) {
      ssoHandler.stop();
      ((BaseLoginHandler) ssoHandler).setCallback((LoginCallback) null);
    }
    if (zoomHandler != null) {
      zoomHandler.stop();
      ((BaseLoginHandler) zoomHandler).setCallback((LoginCallback) null);
    }
    ssoHandler = null;
    zoomHandler = null;
  }

  public final void refresh() {
    // clearSession is static, yet it runs only while a zoom handler is held, which is between init
    // and release.
    if (zoomHandler != null) {
      ZoomLoginHandler.clearSession();
    }
  }

  @Override
  public final boolean handleError(long err, int loginType) {
    // Order matters here: when both handlers would accept the error, only the SSO handler sees it.
    if (ssoHandler != null && ssoHandler.handleError(err, loginType)) {
      return true;
    }
    if (zoomHandler != null && zoomHandler.handleError(err, loginType)) {
      return true;
    }
    return false;
  }

  @Override
  public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    if (ssoHandler != null && ssoHandler.onActivityResult(requestCode, resultCode, data)) {
      return true;
    }
    if (zoomHandler != null && zoomHandler.onActivityResult(requestCode, resultCode, data)) {
      return true;
    }
    return false;
  }

  @Override
  public final boolean handleEvent(AnnotateUpdateListener eventType) {
    if (ssoHandler != null && ssoHandler.handleEvent(eventType)) {
      return true;
    }
    if (zoomHandler != null && zoomHandler.handleEvent(eventType)) {
      return true;
    }
    return false;
  }

  @Override
  public final boolean handleStatus(long status) {
    if (ssoHandler != null && ssoHandler.handleStatus(status)) {
      return true;
    }
    if (zoomHandler != null && ((BaseLoginHandler) zoomHandler).handleStatus(status)) {
      return true;
    }
    return false;
  }
}
