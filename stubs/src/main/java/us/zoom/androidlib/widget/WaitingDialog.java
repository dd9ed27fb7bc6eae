// Stand-in for the maker's UI library (us.zoom.androidlib): a "please wait" dialog fragment.
package us.zoom.androidlib.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.widget.TextViewCompat;

import us.zoom.androidlib.app.ZMDialogFragment;

/**
 * A dialog fragment showing a spinning progress bar beside a message, kept in its arguments so
 * that it survives recreation.
 */
public class WaitingDialog extends ZMDialogFragment {

    private static final String ARG_MESSAGE_RES_ID = "messageResId";

    public WaitingDialog() {
    }

    @NonNull
    public static WaitingDialog newInstance(int messageResId) {
        WaitingDialog dialog = new WaitingDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE_RES_ID, messageResId);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        AppCompatDialog dialog = new AppCompatDialog(context);
        Context ctx = dialog.getContext();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                ctx.getResources().getDisplayMetrics());

        LinearLayout content = new LinearLayout(ctx);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(pad, pad, pad, pad);

        ProgressBar progress = new ProgressBar(ctx);
        progress.setIndeterminate(true);
        content.addView(progress, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView message = new TextView(ctx);
        TextViewCompat.setTextAppearance(message, androidx.appcompat.R.style.TextAppearance_AppCompat_Subhead);
        message.setPadding(pad, 0, 0, 0);
        Bundle args = getArguments();
        int messageResId = args == null ? 0 : args.getInt(ARG_MESSAGE_RES_ID, 0);
        if (messageResId != 0) {
            message.setText(messageResId);
        }
        content.addView(message, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
