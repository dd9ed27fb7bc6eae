// Stand-in for the maker's UI library (us.zoom.androidlib): the base of the app's bottom sheets, a
// Material bottom-sheet dialog fragment whose content a subclass gives in onGetContentView. The
// sheet opens fully expanded.
package us.zoom.androidlib.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public abstract class ZMBaseBottomSheetFragment extends BottomSheetDialogFragment {

    /** Same rule as ZMDialogFragment.shouldShow: no manager, saved state or sheet of the tag showing. */
    public static boolean shouldShow(@Nullable FragmentManager fragmentManager, @NonNull String tag,
                                     @Nullable Parcelable params) {
        return ZMDialogFragment.shouldShow(fragmentManager, tag, params);
    }

    /** Dismisses the sheet of this tag; false when there is none. */
    public static boolean dismiss(@Nullable FragmentManager fragmentManager, @NonNull String tag) {
        if (fragmentManager == null) {
            return false;
        }
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (!(fragment instanceof ZMBaseBottomSheetFragment)) {
            return false;
        }
        ((ZMBaseBottomSheetFragment) fragment).dismiss();
        return true;
    }

    /** The sheet's content. */
    @Nullable
    protected abstract View onGetContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                             @Nullable Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return onGetContentView(inflater, container, savedInstanceState);
    }

    /** The sheet's content sits in a vertical LinearLayout: subclasses size it with its LayoutParams. */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new BottomSheetDialog(requireContext(), getTheme()) {
            @Override
            public void setContentView(@NonNull View view) {
                android.widget.LinearLayout holder = new android.widget.LinearLayout(view.getContext());
                holder.setOrientation(android.widget.LinearLayout.VERTICAL);
                holder.addView(view);
                super.setContentView(holder);
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog instanceof BottomSheetDialog) {
            BottomSheetBehavior<?> behavior = ((BottomSheetDialog) dialog).getBehavior();
            behavior.setSkipCollapsed(true);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this fragment's context. */
    public int checkSelfPermission(@NonNull String permission) {
        Activity activity = getActivity();
        if (activity == null) {
            return PackageManager.PERMISSION_DENIED;
        }
        return ContextCompat.checkSelfPermission(activity, permission);
    }

    /** Asks for the permissions; the answer comes to onRequestPermissionsResult. */
    @SuppressWarnings("deprecation")
    public void zm_requestPermissions(@NonNull String[] permissions, int requestCode) {
        requestPermissions(permissions, requestCode);
    }
}
