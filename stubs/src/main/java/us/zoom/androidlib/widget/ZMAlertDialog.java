// Stand-in for the maker's UI library (us.zoom.androidlib): the app's alert dialog and its builder.
package us.zoom.androidlib.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.TextViewCompat;

/**
 * A dialog with an optional title, message, item list, custom view and up to two buttons
 * (negative, positive), laid out in code on an AppCompat dialog window. A button click calls its
 * listener with this dialog and the button's {@link DialogInterface} constant, then dismisses the
 * dialog unless the builder turned that off; an item click calls the item listener with the
 * position and dismisses.
 */
public class ZMAlertDialog extends AppCompatDialog {

    private final LinearLayout root;
    private final TextView titleView;
    private final ScrollView messageScroll;
    private final TextView messageView;
    private final ListView listView;
    private final FrameLayout customPanel;
    private final LinearLayout buttonBar;
    @Nullable
    private Button positiveButton;
    @Nullable
    private Button negativeButton;
    private boolean autoDismissOnButton = true;

    protected ZMAlertDialog(@NonNull Context context, int theme) {
        super(context, theme);
        // The title shows in the dialog's own title view only; the window keeps it for accessibility.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        Context ctx = getContext();
        int side = dp(24);

        root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(0, 0, 0, dp(8));

        titleView = new TextView(ctx);
        TextViewCompat.setTextAppearance(titleView, androidx.appcompat.R.style.TextAppearance_AppCompat_Title);
        titleView.setPadding(side, dp(20), side, dp(4));
        titleView.setVisibility(View.GONE);
        root.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        messageScroll = new ScrollView(ctx);
        messageView = new TextView(ctx);
        TextViewCompat.setTextAppearance(messageView, androidx.appcompat.R.style.TextAppearance_AppCompat_Subhead);
        messageView.setPadding(side, dp(12), side, dp(12));
        messageScroll.addView(messageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        messageScroll.setVisibility(View.GONE);
        root.addView(messageScroll, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        listView = new ListView(ctx);
        listView.setVisibility(View.GONE);
        root.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        customPanel = new FrameLayout(ctx);
        customPanel.setVisibility(View.GONE);
        root.addView(customPanel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        buttonBar = new LinearLayout(ctx);
        buttonBar.setGravity(Gravity.END);
        buttonBar.setPadding(dp(8), dp(4), dp(8), 0);
        buttonBar.setVisibility(View.GONE);
        root.addView(buttonBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (root.getParent() == null) {
            setContentView(root);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        super.setTitle(title);
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(titleId == 0 ? null : getContext().getText(titleId));
    }

    /**
     * The button for {@link DialogInterface#BUTTON_POSITIVE} or {@link DialogInterface#BUTTON_NEGATIVE},
     * or null when the builder gave none.
     */
    @Nullable
    public Button getButton(int whichButton) {
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            return positiveButton;
        }
        if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
            return negativeButton;
        }
        return null;
    }

    private void setMessageText(@Nullable CharSequence message) {
        messageView.setText(message);
        messageScroll.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }

    private void setTitleSize(float sp) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    private void setCustomView(@NonNull View view, boolean fill) {
        int side = fill ? 0 : dp(24);
        customPanel.setPadding(side, 0, side, 0);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        customPanel.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        customPanel.setVisibility(View.VISIBLE);
    }

    private void setListAdapter(@NonNull ListAdapter adapter, @Nullable final DialogInterface.OnClickListener listener) {
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onClick(ZMAlertDialog.this, position);
                }
                dismiss();
            }
        });
        listView.setVisibility(View.VISIBLE);
    }

    private void setButtons(@Nullable CharSequence positiveText, @Nullable DialogInterface.OnClickListener positiveListener,
                            @Nullable CharSequence negativeText, @Nullable DialogInterface.OnClickListener negativeListener,
                            boolean vertical) {
        buttonBar.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        if (vertical) {
            positiveButton = addButton(positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE, true);
            negativeButton = addButton(negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE, true);
        } else {
            negativeButton = addButton(negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE, false);
            positiveButton = addButton(positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE, false);
        }
        buttonBar.setVisibility(positiveButton == null && negativeButton == null ? View.GONE : View.VISIBLE);
    }

    @Nullable
    private Button addButton(@Nullable CharSequence text, @Nullable final DialogInterface.OnClickListener listener,
                             final int which, boolean fullWidth) {
        if (text == null) {
            return null;
        }
        Button button = new AppCompatButton(getContext(), null, androidx.appcompat.R.attr.buttonBarButtonStyle);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(ZMAlertDialog.this, which);
                }
                if (autoDismissOnButton) {
                    dismiss();
                }
            }
        });
        buttonBar.addView(button, new LinearLayout.LayoutParams(
                fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    public static class Builder {
        @NonNull
        private final Context context;
        private int theme;
        @Nullable
        private CharSequence title;
        private float titleFontSize;
        @Nullable
        private CharSequence message;
        @Nullable
        private View view;
        private boolean viewFill;
        @Nullable
        private ListAdapter adapter;
        @Nullable
        private DialogInterface.OnClickListener adapterListener;
        @Nullable
        private CharSequence positiveText;
        @Nullable
        private DialogInterface.OnClickListener positiveListener;
        @Nullable
        private CharSequence negativeText;
        @Nullable
        private DialogInterface.OnClickListener negativeListener;
        private boolean cancelable = true;
        private boolean verticalOptions;
        private boolean autoClickBtnDismiss = true;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        /** A dialog theme (style resource) for the dialog's window; 0 takes the context's dialog theme. */
        @NonNull
        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        @NonNull
        public Builder setTitle(@Nullable CharSequence title) {
            this.title = title;
            return this;
        }

        @NonNull
        public Builder setTitle(int titleId) {
            this.title = titleId == 0 ? null : context.getText(titleId);
            return this;
        }

        /** The title's text size in sp. */
        @NonNull
        public Builder setTitleFontSize(float size) {
            this.titleFontSize = size;
            return this;
        }

        @NonNull
        public Builder setMessage(@Nullable CharSequence message) {
            this.message = message;
            return this;
        }

        @NonNull
        public Builder setMessage(int messageId) {
            this.message = messageId == 0 ? null : context.getText(messageId);
            return this;
        }

        /** A custom view below the title and message, inset like the message. */
        @NonNull
        public Builder setView(@Nullable View view) {
            return setView(view, false);
        }

        /** A custom view; with fill set it spans the dialog's full width, with no side inset. */
        @NonNull
        public Builder setView(@Nullable View view, boolean fill) {
            this.view = view;
            this.viewFill = fill;
            return this;
        }

        /** Items to list; a click calls the listener with the item's position and dismisses the dialog. */
        @NonNull
        public Builder setAdapter(@Nullable ListAdapter adapter, @Nullable DialogInterface.OnClickListener listener) {
            this.adapter = adapter;
            this.adapterListener = listener;
            return this;
        }

        @NonNull
        public Builder setPositiveButton(@Nullable CharSequence text, @Nullable DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        @NonNull
        public Builder setPositiveButton(int textId, @Nullable DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        @NonNull
        public Builder setNegativeButton(@Nullable CharSequence text, @Nullable DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        @NonNull
        public Builder setNegativeButton(int textId, @Nullable DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textId), listener);
        }

        @NonNull
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Stacks the buttons full width, positive on top, instead of side by side. */
        @NonNull
        public Builder setVerticalOptionStyle(boolean vertical) {
            this.verticalOptions = vertical;
            return this;
        }

        /** Whether a button click also dismisses the dialog (it does by default). */
        @NonNull
        public Builder setEnableAutoClickBtnDismiss(boolean enable) {
            this.autoClickBtnDismiss = enable;
            return this;
        }

        @NonNull
        public ZMAlertDialog create() {
            ZMAlertDialog dialog = new ZMAlertDialog(context, theme);
            dialog.setTitle(title);
            if (titleFontSize > 0) {
                dialog.setTitleSize(titleFontSize);
            }
            dialog.setMessageText(message);
            if (adapter != null) {
                dialog.setListAdapter(adapter, adapterListener);
            }
            if (view != null) {
                dialog.setCustomView(view, viewFill);
            }
            dialog.setButtons(positiveText, positiveListener, negativeText, negativeListener, verticalOptions);
            dialog.autoDismissOnButton = autoClickBtnDismiss;
            dialog.setCancelable(cancelable);
            dialog.setContentView(dialog.root);
            return dialog;
        }

        @NonNull
        public ZMAlertDialog show() {
            ZMAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
