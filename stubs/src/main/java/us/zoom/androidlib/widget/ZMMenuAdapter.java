// Stand-in for the maker's UI library (us.zoom.androidlib): a list adapter over menu entries, one
// row each with the label (in the entry's colour), the sub-label under it and, when asked for,
// the entry's icon before it. Used by menu dialogs and popup menus.
package us.zoom.androidlib.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ZMMenuAdapter<T extends IZMMenuItem> extends BaseAdapter {
    private final boolean showIcon;
    @DrawableRes
    private final int checkRes;
    @Nullable
    private final String checkDescription;
    private final float textSizeSp;
    @NonNull
    private final List<T> items = new ArrayList<>();

    /**
     * @param showIcon whether each row shows its entry's icon before the label.
     */
    public ZMMenuAdapter(@NonNull Context context, boolean showIcon) {
        this(context, showIcon, 0, null, 0f);
    }

    /**
     * For choice lists: a selected entry shows the check image {@code checkRes} at the row's end
     * and {@code checkDescription} is read out with its label; a text size of 0 keeps the
     * default of 16sp.
     */
    protected ZMMenuAdapter(@NonNull Context context, boolean showIcon, @DrawableRes int checkRes,
                            @Nullable String checkDescription, float textSizeSp) {
        this.showIcon = showIcon;
        this.checkRes = checkRes;
        this.checkDescription = checkDescription;
        this.textSizeSp = textSizeSp > 0 ? textSizeSp : 16f;
    }

    public void addAll(@Nullable Collection<? extends T> newItems) {
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    @Nullable
    public T getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        RowViews row;
        if (convertView != null && convertView.getTag() instanceof RowViews) {
            row = (RowViews) convertView.getTag();
        } else {
            row = new RowViews(parent.getContext());
        }
        bindRow(row, getItem(position));
        return row.root;
    }

    private void bindRow(@NonNull RowViews row, @Nullable T item) {
        String label = item == null ? null : item.getLabel();
        String subLabel = item == null ? null : item.getSubLabel();
        row.label.setText(label);
        row.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        int color = item == null ? 0 : item.getTextColor();
        if (color != 0) {
            row.label.setTextColor(color);
        } else if (row.defaultLabelColors != null) {
            row.label.setTextColor(row.defaultLabelColors);
        }

        if (TextUtils.isEmpty(subLabel)) {
            row.subLabel.setText("");
            row.subLabel.setVisibility(View.GONE);
        } else {
            row.subLabel.setText(subLabel);
            row.subLabel.setVisibility(View.VISIBLE);
        }

        Drawable icon = item == null ? null : item.getIcon();
        if (showIcon && icon != null) {
            row.icon.setImageDrawable(icon);
            row.icon.setVisibility(View.VISIBLE);
        } else {
            row.icon.setImageDrawable(null);
            row.icon.setVisibility(View.GONE);
        }

        boolean checked = item != null && item.isSelected();
        row.root.setSelected(checked);
        if (checkRes != 0 && checked) {
            row.check.setImageResource(checkRes);
            row.check.setVisibility(View.VISIBLE);
        } else {
            row.check.setImageDrawable(null);
            row.check.setVisibility(checkRes != 0 ? View.INVISIBLE : View.GONE);
        }

        StringBuilder description = new StringBuilder();
        if (label != null) {
            description.append(label);
        }
        if (!TextUtils.isEmpty(subLabel)) {
            description.append(", ").append(subLabel);
        }
        if (checked && !TextUtils.isEmpty(checkDescription)) {
            description.append(", ").append(checkDescription);
        }
        row.root.setContentDescription(description.toString());
    }

    /** The views of one row, built in code and kept in the row's tag. */
    private static final class RowViews {
        final LinearLayout root;
        final ImageView icon;
        final TextView label;
        final TextView subLabel;
        final ImageView check;
        @Nullable
        final ColorStateList defaultLabelColors;

        RowViews(@NonNull Context context) {
            int dp4 = dp(context, 4);
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setMinimumHeight(dp(context, 48));
            root.setPadding(dp4 * 4, dp4 * 2, dp4 * 4, dp4 * 2);
            root.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            icon = new ImageView(context);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp4 * 6, dp4 * 6);
            iconParams.setMarginEnd(dp4 * 4);
            root.addView(icon, iconParams);

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            label = new TextView(context);
            texts.addView(label, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            subLabel = new TextView(context);
            subLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
            subLabel.setTextColor(0xFF6E6E7E);
            texts.addView(subLabel, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            check = new ImageView(context);
            LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(dp4 * 6, dp4 * 6);
            checkParams.setMarginStart(dp4 * 4);
            root.addView(check, checkParams);

            defaultLabelColors = label.getTextColors();
            root.setTag(this);
        }

        private static int dp(@NonNull Context context, int value) {
            return Math.round(value * context.getResources().getDisplayMetrics().density);
        }
    }
}
