/*
 * Shows a non-cancelable alert that asks the user to choose a domain for signing in with an
 * account. The URL, skip flag, account and domain travel to the fragment inside a Parcelable in
 * its arguments bundle. showChoiceDialog checks the values and shows the fragment only when
 * shouldShow allows it, and onCreateDialog reads them back. The positive button opens the URL and
 * leaves the dialog up. The negative button either records a skip or runs the sign-to-join cancel
 * handling, depending on the skip flag, and then dismisses.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.theme.AppThemeUtil;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.util.SignToJoinHelper;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * 让用户选择domain登录帐号的对话框
 */
public class DomainChoiceDialog extends ZMDialogFragment {

    /**
     * Assigned in onCreateDialog before any button exists, so the click listeners always see the
     * parsed values.
     */
    @Nullable
    private ChoiceParams params;

    public DomainChoiceDialog() {
        // Back presses cannot dismiss the dialog, so in this class only the negative button's
        // explicit dismiss() closes it.
        setCancelable(false);
    }

    /**
     * Returns without showing anything when url or account is null or empty. The domain may be
     * null; it is displayed through safeString.
     */
    public static void showChoiceDialog(@NonNull FragmentManager fm, @NonNull String tag, @Nullable String url, boolean skipShown, @Nullable String account, @Nullable String domain) {
        AppThemeUtil.log("show ZMNoticeChoiceDomainDialog");
        ChoiceParams params = new ChoiceParams(url, skipShown, account, domain);
        if (!params.isValid()) {
            return;
        }
        if (shouldShow(fm, tag, params)) {
            Bundle args = new Bundle();
            // This key must match the one read in onCreateDialog, or the dialog falls back to the
            // empty one.
            args.putParcelable("dialog_fragment_parameters", params);
            DomainChoiceDialog dialog = new DomainChoiceDialog();
            dialog.setArguments(args);
            dialog.show(fm, tag);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return createEmptyDialog();
        }
        // The values are validated again here because the arguments come back through parceling,
        // for example after the fragment is recreated.
        params = arguments.getParcelable("dialog_fragment_parameters");
        if (params == null || !params.isValid()) {
            return createEmptyDialog();
        }
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(getActivity());
        // Account and domain pass through safeString so that null values never reach the string
        // formatting.
        builder.setTitle(getString(R.string.zm_title_join_zoom_account_114850, ZmStringUtils.safeString(params.getAccount())))
                .setMessage(getString(R.string.zm_msg_notice_choose_domain_114850, ZmStringUtils.safeString(params.getAccount()), ZmStringUtils.safeString(params.getDomain())))
                .setEnableAutoClickBtnDismiss(false)
                .setPositiveButton(R.string.zm_btn_view_detail_choose_114850, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getActivity() returns null once the fragment is detached; the click is
                        // then ignored.
                        ZMActivity activity = (ZMActivity) getActivity();
                        if (activity == null) {
                            return;
                        }
                        ZmUIUtils.openURL(activity, params.getUrl());
                    }
                });
        // The skip flag selects both the negative button's label and its action: a recorded skip,
        // or the cancel handler.
        if (params.isSkipShown()) {
            builder.setNegativeButton(R.string.zm_btn_skip_this_time_114850, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PTApp.getInstance().onUserSkipSignToJoinOption();
                    dismiss();
                }
            });
        } else {
            builder.setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SignToJoinHelper.handleSignToJoinCancel(true, false);
                    dismiss();
                }
            });
        }

        ZMAlertDialog dialog = builder.create();
        // Together with setCancelable(false), this leaves the buttons as the only way to interact
        // with the dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Value object holding the dialog inputs. It is valid only when url and account are both
     * non-empty; domain is optional.
     */
    public static final class ChoiceParams implements Parcelable {
        private String url;
        private boolean skipShown;
        private String account;
        private String domain;

        public ChoiceParams(String url, boolean skipShown, String account, String domain) {
            this.url = url;
            this.skipShown = skipShown;
            this.account = account;
            this.domain = domain;
        }

        public final String getUrl() {
            return url;
        }

        public final boolean isSkipShown() {
            return skipShown;
        }

        public final String getAccount() {
            return account;
        }

        public final String getDomain() {
            return domain;
        }

        public final boolean isValid() {
            if (ZmStringUtils.isEmptyOrNull(url) || ZmStringUtils.isEmptyOrNull(account)) {
                return false;
            }
            return true;
        }

        /**
         * All four fields must match, and a null field matches only a null field.
         */
        @Override
        public final boolean equals(Object o) {
            if(this == o) {
                return true;
            }
            if(o == null || getClass() != o.getClass()) {
                return false;
            }
            ChoiceParams that = (ChoiceParams)o;
            if(skipShown != that.skipShown) {
                return false;
            } else if(url != null ? !url.equals(that.url) : that.url != null) {
                return false;
            } else if(account != null ? !account.equals(that.account) : that.account != null) {
                return false;
            }
            if(domain != null) {
                return domain.equals(that.domain);
            } else if(that.domain == null) {
                return true;
            }
            return false;
        }


        @Override
        public final int hashCode() {
            // Built from the same fields as equals, using the multiplier 31. For example, all
            // strings null with skipShown true gives 31*(31*(31*0+1)+0)+0 = 961.
            return 31 * (31 * (31 * (url != null ? url.hashCode() : 0) + (skipShown ? 1 : 0)) + (account != null ? account.hashCode() : 0)) + (domain != null ? domain.hashCode() : 0);
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        /**
         * The write order (url, flag as one byte, account, domain) must match the read order in
         * ChoiceParams(Parcel).
         */
        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeByte(this.skipShown ? (byte)1 : (byte)0);
            dest.writeString(this.account);
            dest.writeString(this.domain);
        }

        /**
         * Leaves every field null, so isValid() returns false until values are set.
         */
        public ChoiceParams() {
        }

        protected ChoiceParams(Parcel in) {
            this.url = in.readString();
            // Any non-zero byte reads as true, which mirrors the 1/0 written above.
            this.skipShown = in.readByte() != 0;
            this.account = in.readString();
            this.domain = in.readString();
        }

        /**
         * getParcelable needs this creator to rebuild ChoiceParams from the bundle.
         */
        public static final Parcelable.Creator<ChoiceParams> CREATOR = new Parcelable.Creator<ChoiceParams>() {
            @Override
            public final ChoiceParams createFromParcel(Parcel parcel) {
                return new ChoiceParams(parcel);
            }

            @Override
            public final ChoiceParams[] newArray(int size) {
                return new ChoiceParams[size];
            }
        };

    }
}
