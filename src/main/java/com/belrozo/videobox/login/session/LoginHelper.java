/*
 * Static helpers for the login screens: predicates that sort integer login types into groups,
 * mapping of login types and server error codes to user-facing strings, and reads of the signed-in
 * account with optional masking. A second group manages SSO state in PTApp: it records the current
 * vendor, builds an https SSO URL from a domain plus a vendor postfix, and pushes that URL with
 * setSSOURL. The remaining helpers switch screens and start logins. launchLoginFromWeb finishes
 * every in-process activity except ConfActivityNormal before showing LoginActivity, and
 * startIMActivity shows IMActivity and then finishes the caller. loginWithPassword routes a
 * password login to either the phone call or the account call.
 */
package com.belrozo.videobox.login.session;

import android.content.Context;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.IMActivity;
import com.belrozo.videobox.LoginActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.common.pt.ZMNativeSsoCloudInfo;
import com.belrozo.videobox.login.LoginUtils;
import com.belrozo.videobox.ptapp.AutoLogoffChecker;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.ptapp.PTSettingHelper;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.ptapp.ZoomProductHelper;
import com.belrozo.videobox.util.SsoUrlUtil;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmLocaleUtils;
import us.zoom.androidlib.utils.ZmRegexUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.AppConfig;
import us.zoom.videomeetings.R;

public final class LoginHelper {

  private static String logTag = "ZmLoginHelper";

  /**
   * Always reports false; no input changes the result.
   */
  public static boolean isSupported() {
    return false;
  }

  /**
   * True only when BUILD_TYPE is 0, appType is neither 1 nor 2, and the locale check on the
   * application instance reports a China user; the int comparisons short-circuit, so the locale
   * check runs only when they pass.
   */
  public static boolean isChinaRegion(int appType) {
    return AppConfig.BUILD_TYPE == 0 && appType != 1 && appType != 2 && ZmLocaleUtils.isChinaUser(VideoBoxApplication.getNonNullInstance());
  }

  /**
   * Only 100 and 101 count; 100 also belongs to isZoomLoginType and isSsoLoginType, while 101
   * belongs to neither web-only group.
   */
  public static boolean isWebLoginType(int loginType) {
    switch (loginType) {
      case 100:
      case 101:
        return true;
      default:
        return false;
    }
  }

  public static boolean isZoomLoginType(int loginType) {
    switch (loginType) {
      case 100:
      case 11:
      case 22:
      case 21:
      case 23:
        return true;
      default:
        return false;
    }
  }

  /**
   * The set from isThirdPartyType plus 11; isZoomLoginType adds 100 on top of this.
   */
  public static boolean isPhoneOrThirdParty(int loginType) {
    switch (loginType) {
      case 11:
      case 22:
      case 21:
      case 23:
        return true;
      default:
        return false;
    }
  }

  public static boolean isThirdPartyType(int loginType) {
    switch (loginType) {
      case 22:
      case 21:
      case 23:
        return true;
      default:
        return false;
    }
  }

  /**
   * Accepts exactly the same eight values as isKnownLoginType; isAnyLoginType adds 98 to that set.
   */
  public static boolean isSsoLoginType(int loginType) {
    switch(loginType) {
      case 100:
      case 0:
      case 2:
      case 101:
      case 11:
      case 22:
      case 21:
      case 23:
        return true;
      default:
        return false;
    }
  }

  public static boolean isAnyLoginType(int loginType) {
    switch (loginType) {
      case 0:
      case 2:
      case 11:
      case 21:
      case 22:
      case 23:
      case 98:
      case 100:
      case 101:
        return true;
      default:
        return false;
    }
  }

  public static boolean isKnownLoginType(int loginType) {
    switch (loginType) {
      case 0:
      case 2:
      case 11:
      case 21:
      case 22:
      case 23:
      case 100:
      case 101:
        return true;
      default:
        return false;
    }
  }

  @Nullable
  public static byte[] getPasswordBytes(@Nullable EditText inputPassword) {
    // A null field or empty text yields null rather than an empty array, so callers must handle
    // null.
    if (inputPassword == null || inputPassword.length() == 0) {
      return null;
    }
    // Copies the text straight into a char array through getChars without building a String, then
    // hands the array to the UTF-8 conversion helper.
    char[] chars = new char[inputPassword.length()];
    inputPassword.getText().getChars(0, inputPassword.length(), chars, 0);
    return ZmStringUtils.charArray2UTF8ByteArrayWithClearance(chars);
  }

  public static void startIMActivity(@Nullable Context context, boolean isFromExist) {
    // The context must be a ZMActivity or the cast throws ClassCastException; a null context
    // returns without doing anything.
    ZMActivity activity = (ZMActivity) context;
    if (activity == null) {
      return;
    }
    LoginUtils.prepareStartIM(activity);
    if (isFromExist) {
      IMActivity.showFromExisting(activity);
    } else {
      IMActivity.show(activity);
    }
    // finish runs after the new screen is shown, and overridePendingTransition right after finish
    // so the slide animation applies to this switch.
    activity.finish();
    activity.overridePendingTransition(R.anim.zm_slide_in_right, R.anim.zm_slide_out_left);
  }

  /**
   * Same steps as the public overload, for a caller that already holds a non-null ZMActivity.
   */
  private static void startIMActivity(@NonNull ZMActivity activity, boolean isFromExist) {
    LoginUtils.prepareStartIM(activity);
    if (isFromExist) {
      IMActivity.showFromExisting(activity);
    } else {
      IMActivity.show(activity);
    }
    activity.finish();
    activity.overridePendingTransition(R.anim.zm_slide_in_right, R.anim.zm_slide_out_left);
  }

  public static int getErrorStringRes(int loginType) {
    // Stays 0 for any type not listed, such as 98 or 1, so callers get 0 instead of a string
    // resource id.
    int errorId = 0;
    switch (loginType) {
      case 0: {
        errorId = R.string.zm_alert_connect_facebook_failed_msg;
        break;
      }
      case 2: {
        errorId = R.string.zm_alert_connect_google_failed_msg;
        break;
      }
      case 11:
      case 21:
      case 22:
      case 23:
      case 100:
      case 101: {
        errorId = R.string.zm_alert_connect_zoomus_failed_msg;
        break;
      }
    }
    return errorId;
  }

  public static String getErrorMessage(@NonNull Context context, long err_code, int loginType) {
    // The long code is narrowed to int before matching, so only its low 32 bits count: 4294968297
    // (2^32 + 1001) matches case 1001. Codes with no case fall through to the generic message,
    // which formats the full long value.
    switch ((int) err_code) {
      case 1001:
      case 1002:
        // Type 11 gets a phone-specific text for 1001 and 1002; every other type gets the general
        // auth failure text.
        return loginType == 11
            ? context.getResources().getString(R.string.zm_alert_auth_zoom_phone_failed_msg_137212)
            : context.getResources().getString(R.string.zm_alert_auth_zoom_failed_msg);
      case 1003:
        return context.getResources().getString(R.string.zm_alert_account_inactive_or_locked_126436);
      case 1006:
        return context.getResources().getString(R.string.zm_alert_auth_token_failed_msg);
      case 1019:
        return context.getResources().getString(R.string.zm_alert_account_locked);
      case 1041:
        return context.getResources().getString(R.string.zm_input_illegal_sign_in_msg_148333);
      case 1042:
        // Only types 11, 21 and 23 have a dedicated blocked sign-up text; the others, including
        // 22, get the generic code message.
        switch (loginType) {
          case 11:
            return context.getResources().getString(R.string.zm_alert_disable_sign_up_sms_block_154471);
          case 21:
            return context.getResources().getString(R.string.zm_alert_disable_sign_up_wechat_block_154471);
          case 23:
            return context.getResources().getString(R.string.zm_alert_disable_sign_up_alipay_block_154471);
          default:
            return context.getResources().getString(R.string.zm_alert_auth_error_code_msg, err_code);
        }
      case 1049:
        return context.getResources().getString(R.string.zm_alert_auth_device_not_approved_180209);
      case 2025:
      case 2026:
        return context.getResources().getString(R.string.zm_alert_login_disable_19086);
      case 2029:
        return context.getResources().getString(R.string.zm_alert_disable_signed_in_142165);
    }
    return context.getResources().getString(R.string.zm_alert_auth_error_code_msg, err_code);
  }

  public static boolean isCloudSwitchEnabled(int loginType) {
    // Type 1, or any BUILD_TYPE other than 0, never enables the switch, and PTApp is not queried.
    if (loginType != 1 && AppConfig.BUILD_TYPE == 0) {
      PTApp ptApp = PTApp.getInstance();
      ZMNativeSsoCloudInfo ssoCloudInfo = ptApp.getSSOCloudInfo();
      // A null cloud info counts as not locked, so only an explicit isMbLocked turns the switch
      // off at this step.
      boolean cloudSwitchEnable = ptApp.isEnableCloudSwitch() && (ssoCloudInfo == null || !ssoCloudInfo.isMbLocked());
      if (cloudSwitchEnable) {
        final List cloudInfoList = new ArrayList<>();
        // The switch stays on only when getCloudSwitchList succeeds and fills in at least one
        // entry; a failed call or an empty list disables it.
        if (ptApp.getCloudSwitchList(cloudInfoList)) {
          cloudSwitchEnable = cloudInfoList.size() > 0;
        } else {
          cloudSwitchEnable = false;
        }
      }
      return cloudSwitchEnable;
    } else {
      return false;
    }
  }

  public static String getLoginAccount(int loginType) {
    String result;
    final PTUserProfile userProfile = PTApp.getInstance().getCurrentUserProfile();
    // No current profile yields an empty string for every login type.
    if (userProfile == null) {
      return "";
    }
    // Types 21, 22 and 23 show the OAuth nickname; every other type, unknown ones included, shows
    // the email.
    switch (loginType) {
      case 21:
      case 22:
      case 23: {
        result = userProfile.getOauthNickname();
        break;
      }
      default:
        result = userProfile.getEmail();
    }
    return ZmStringUtils.safeString(result);
  }

  public static String getMaskedAccount(int loginType) {
    String result = getLoginAccount(loginType);
    if (result.isEmpty()) {
      return "";
    }
    // Nickname types 21 to 23 are returned unmasked. For other types, a missing setting helper
    // gives an empty string even though an account exists, a disabled mask setting gives the raw
    // email, and otherwise the helper's masked form is returned.
    switch (loginType) {
      case 21:
      case 22:
      case 23: {
        break;
      }
      default: {
        PTSettingHelper settingHelper = PTApp.getInstance().getSettingHelper();
        if (settingHelper == null) {
          return "";
        }
        if (!settingHelper.isEnableMaskInfo()) {
          return result;
        }
        result = settingHelper.getMaskSensitiveInfo(result);
        break;
      }
    }
    return ZmStringUtils.safeString(result);
  }

  public static void setSsoVendor(String domain, int ssoVendor) {
    final ZoomProductHelper zoomProductHelper = PTApp.getInstance().getZoomProductHelper();
    if (zoomProductHelper == null) {
      return;
    }
    // The vendor is stored in every case. The SSO URL is rebuilt only when there is no cloud info
    // or the vendor differs from the cloud's own mSsoCloud, so choosing the cloud's vendor keeps
    // its existing URL.
    zoomProductHelper.setCurrentVendor(ssoVendor);
    ZMNativeSsoCloudInfo ssoInfo = PTApp.getInstance().getSSOCloudInfo();
    if (ssoInfo == null || ssoVendor != ssoInfo.getmSsoCloud()) {
      PTApp.getInstance().setSSOURL(buildSsoUrl(domain, true, ssoVendor), ssoVendor);
    }
  }

  public static String buildSsoUrl(String domain, boolean allowNull, int ssoVendor) {
    // domain must not be null. A blank domain returns an empty string only when allowNull is
    // false; spaces around a non-blank domain are kept as they are.
    if (domain.trim().length() == 0 && !allowNull) {
      return "";
    }
    final String postfix = getSsoPostfix(ssoVendor);
    String ssoUrl;
    if (domain.startsWith("https://")) {
      ssoUrl = domain + postfix;
    } else if (domain.startsWith("http://")) {
      // force https for plain http domains
      ssoUrl = "https://" + domain.substring(7) + postfix;
    } else {
      ssoUrl = "https://" + domain + postfix;
    }
    return ssoUrl;
  }

  @NonNull
  public static String getSsoPostfix(int ssoVendor) {
    String result;
    final ZMNativeSsoCloudInfo ssoInfo = PTApp.getInstance().getSSOCloudInfo();
    // Vendor 2 always takes its domain from SsoUrlUtil.getVendorDomain, whatever the cloud info
    // says.
    if (ssoVendor == 2) {
      result = SsoUrlUtil.getVendorDomain();
    } else if (ssoInfo != null && ssoVendor == ssoInfo.getmSsoCloud()) {
      String cloudPostfix = ssoInfo.getmPost_fix();
      result = ZmStringUtils.isEmptyOrNull(cloudPostfix) ? SsoUrlUtil.getPostfix(ssoVendor) : cloudPostfix;
    } else {
      result = SsoUrlUtil.getPostfix(ssoVendor);
    }
    return result;
  }

  public static int getCurrentVendor() {
    // Falls back to 0 when PTApp has no product helper; getCurrentVendor is called twice, once for
    // the log line and once for the result.
    int result = 0;
    final ZoomProductHelper zoomProductHelper = PTApp.getInstance().getZoomProductHelper();
    if (zoomProductHelper != null) {
      ZMLog.d(logTag, "zoomProductHelper.getCurrentVendor()==" + zoomProductHelper.getCurrentVendor(), new Object[0]);
      result = zoomProductHelper.getCurrentVendor();
    }
    return result;
  }

  public static void setSsoDomain(String ssoDomain) {
    final ZoomProductHelper zoomProductHelper = PTApp.getInstance().getZoomProductHelper();
    if (zoomProductHelper == null) {
      return;
    }
    // Pins the vendor to 2 and passes ssoDomain through unchanged, with no https prefix or postfix
    // added the way buildSsoUrl would add them.
    zoomProductHelper.setCurrentVendor(2);
    PTApp.getInstance().setSSOURL(ssoDomain, 2);
  }

  public static int getVendorByDomain(String ssoDomain) {
    ZMLog.d(logTag, "getSelectVendorByDomain==" + SsoUrlUtil.getSelectedDomain() + " domain==" + ssoDomain, new Object[0]);
    int result = 0;
    // An exact, case-sensitive match against SsoUrlUtil.getVendorDomain gives vendor 2, the same
    // value setSsoDomain stores; anything else gives 0. ssoDomain must not be null.
    if (ssoDomain.equals(SsoUrlUtil.getVendorDomain())) {
      result = 2;
    }
    return result;
  }

  public static void launchLoginFromWeb(PTAppProtos.WebLaunchedToLoginParam param) {
    // Type 4, the vanity URL and the SNS type taken from the web launch are all handed to
    // LoginActivity.show below.
    final AutoLogoffChecker.AutoLogoffInfo autoLogoffInfo = new AutoLogoffChecker.AutoLogoffInfo();
    autoLogoffInfo.type = 4;
    autoLogoffInfo.ssoVanityURL = param.getSsoVanityURL();
    autoLogoffInfo.snsType = param.getSnsType();
    // Walks the activity stack from the last index down to 0 and finishes each non-null entry that
    // is not a ConfActivityNormal, so a meeting screen stays open; finishOtherActivities repeats
    // this same loop.
    int cnn = ZMActivity.getInProcessActivityCountInStack();
    if (cnn > 0) {
      for (int i = cnn - 1; i >= 0; i--) {
        ZMActivity item = ZMActivity.getInProcessActivityInStackAt(i);
        if (!(item instanceof ConfActivityNormal)) {
          if (item != null) {
            item.finish();
          }
        }
      }
    }
    // Shows LoginActivity from the application context rather than from any activity in the stack.
    Context context = VideoBoxApplication.getGlobalContext();
    LoginActivity.show(context,
        false,
        -1,
        autoLogoffInfo);
  }

  private static void finishOtherActivities() {
    int cnn = ZMActivity.getInProcessActivityCountInStack();
    if (cnn > 0) {
      for (int i = cnn - 1; i >= 0; i--) {
        ZMActivity item = ZMActivity.getInProcessActivityInStackAt(i);
        if (!(item instanceof ConfActivityNormal)) {
          if (item != null) {
            item.finish();
          }
        }
      }
    }
  }

  public static boolean hasActiveCall2() {
    PTApp ptApp = PTApp.getInstance();
    // True only when PTApp reports an active call and the application also reports that the
    // conference process is running.
    return ptApp.hasActiveCall() && VideoBoxApplication.getNonNullInstance().isConfProcessRunning();
  }

  public static int loginWithPassword(String userName, byte[] passwd) {
    // mainland China mobile number: log in by phone with country code 86
    String regex = "^[1][\\d]{10}$";
    // A match means 11 digits starting with 1, and the whole user name is passed as the phone
    // number with country code 86. Anything else, such as an email or a 10-digit number, goes to
    // loginZoom. The int result of whichever call ran is returned unchanged.
    if (ZmRegexUtils.isValidForRegex(regex, userName)) {
      return PTApp.getInstance().loginWithPhonePasswd("86",
          userName, passwd, true);
    } else {
      return PTApp.getInstance().loginZoom(userName, passwd, true);
    }
  }
}
