/*
 * Shows a warning whose custom view offers Continue and Quit. The host activity must implement
 * RootedWarningListener, since onAttach casts it. Each button notifies the listener and then
 * dismisses. showDialog adds a new copy only when no fragment with its tag is attached.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public final class RootedWarningDialog extends ZMDialogFragment {
    private static final String TAG = "RootedWarningDialog";
    RootedWarningDialog.RootedWarningListener listener;

    public RootedWarningDialog() {
        // A non-cancelable fragment keeps back presses from closing the warning, so the user has
        // to choose one of the two buttons.
        this.setCancelable(false);
    }

    public static void showDialog(@Nullable ZMActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("RootedWarningDialog");
        // A new copy is shown only if no fragment has this tag or the one found is not added.
        if (f == null || !f.isAdded()) {
            (new RootedWarningDialog()).show(activity.getSupportFragmentManager(), "RootedWarningDialog");
        }
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host context must implement RootedWarningListener, or this cast throws
        // ClassCastException when the fragment attaches.
        this.listener = (RootedWarningDialog.RootedWarningListener)context;
    }
    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        ZMAlertDialog.Builder dialog = new ZMAlertDialog.Builder(this.getActivity());
        dialog.setTheme(R.style.ZMDialog_Material_RoundRect);
        // DialogFragment later applies the fragment's own cancelable flag, set to false in the
        // constructor, so back presses still do not close it.
        dialog.setCancelable(true);
        View v = createContentView();
        dialog.setView(v);
        ZMAlertDialog fragmentDialog = dialog.create();
        // Touches outside the window are ignored as well.
        fragmentDialog.setCanceledOnTouchOutside(false);
        return fragmentDialog;
    }

    private View createContentView() {
        // The view is inflated with the same rounded style as the dialog theme, so its widgets
        // match the frame.
        ContextThemeWrapper ctx = new ContextThemeWrapper(this.getActivity(), R.style.ZMDialog_Material_RoundRect);
        View dialogView = View.inflate(ctx, R.layout.zm_rooted_warning_dialog, null);
        TextView btnContinue = dialogView.findViewById(R.id.rooted_warning_dialog_continue_btn);
        TextView btnQuit = dialogView.findViewById(R.id.rooted_warning_dialog_quit_btn);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The listener hears the choice before the dialog is dismissed; the null check
                // covers a fragment that was never attached.
                if (RootedWarningDialog.this.listener != null) {
                    RootedWarningDialog.this.listener.onContinue();
                }

                RootedWarningDialog.this.dismiss();
            }
        });
        btnQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (RootedWarningDialog.this.listener != null) {
                    RootedWarningDialog.this.listener.onQuit();
                }

                RootedWarningDialog.this.dismiss();
            }
        });
        return dialogView;
    }

    /**
     * Implemented by the host activity; each method is called once, for the button the user picks.
     */
    public interface RootedWarningListener {
        void onContinue();

        void onQuit();
    }
}
