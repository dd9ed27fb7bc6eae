/*
 * Turns a list of menu items into RecyclerView rows for one message's context menu, and each item
 * chooses one of two row layouts. setData notes where the first multi-label item sits, then passes
 * the list to the base adapter. getItemViewType picks the layout, onCreateViewHolder inflates it,
 * and onBindViewHolder fills it. Row clicks go to the base adapter's listener. The message given
 * at construction decides, through hasHeader and canShowExtraHeader, whether a header and an extra
 * action header are allowed.
 */
package com.belrozo.videobox.view.mm.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belrozo.videobox.feature.chat.ChatActionHelper;
import com.belrozo.videobox.view.mm.MMMessageItem;

import java.util.List;

import us.zoom.androidlib.R;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.IZMMenuItem;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.BaseRecyclerViewAdapter;

public final class MessageContextMenuAdapter<T extends IZMMenuItem> extends BaseRecyclerViewAdapter<T> {
    private static final int DEFAULT_VIEW_TYPE = 1;
    private static final int NEW_STYLE_VIEW_TYPE = 2;
    
    @Nullable
    private MMMessageItem message;
    private boolean headerVisible = false;
    
    /**
     * Starts at 0 and changes only when setData finds a multi-label item, so a list without one
     * leaves the earlier value in place.
     */
    private int multiLabelPosition = 0; //position of multiLabelStyle item
    
    /**
     * Reached only through the public constructor, which then stores the message.
     */
    private MessageContextMenuAdapter(Context context) {
        super(context);
    }
    
    public MessageContextMenuAdapter(Context context, MMMessageItem messageItem) {
       this(context);
        message = messageItem;
    }
    
    @Override
    public final void setData(List<T> menuItems) {
        // A null list skips the scan and still goes to the base adapter.
        if (menuItems != null) {
            for (int i = 0; i < menuItems.size(); i++) {
                T item = menuItems.get(i);
                // The break keeps only the first match, so items [simple, multi, multi] give 1.
                if (item.isMultiLabelStyle()) {
                    multiLabelPosition = i;
                    break;
                }
            }
        }
        
        super.setData(menuItems);
    }
    
    @NonNull
    private static BaseViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == NEW_STYLE_VIEW_TYPE) {
            return new BaseRecyclerViewAdapter.BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.zm_context_menu_item_new_style, parent, false));
        }

        return new BaseRecyclerViewAdapter.BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.zm_context_menu_item, parent, false));
    }
    
    private void bindHolder(@NonNull BaseViewHolder holder, int position) {
        if (holder.getItemViewType() == NEW_STYLE_VIEW_TYPE) {
            IZMMenuItem item = getItem(position);
            boolean showDivider = position == multiLabelPosition && multiLabelPosition != 0;
            bindMultiLabelItem(holder, (T) item, showDivider);
        } else {
            IZMMenuItem item = getItem(position);
            bindSimpleItem(holder, (T) item);
        }
    }
    
    @Override
    public final int getItemViewType(int position) {
        // An item that is null, or not multi-label, gets the default layout.
        IZMMenuItem item = (IZMMenuItem) getItem(position);
        if (item != null && item.isMultiLabelStyle()) {
            return NEW_STYLE_VIEW_TYPE;
        }
        
        return DEFAULT_VIEW_TYPE;
    }
    
    public final boolean hasHeader() {
        if (message == null || !isHeaderAllowed(message)) {
            return false;
        }
        return true;
    }
    
    public final boolean canShowExtraHeader() {
        // Every check must pass. The message must exist and allow a header, chat actions must be
        // enabled, its session must be allowed and not blocked, and the message itself must permit
        // actions.
        if (message == null
                || !isHeaderAllowed(message)
                || !ChatActionHelper.isActionEnabled()
                || ChatActionHelper.isSessionBlocked(message.sessionId)
                || !ChatActionHelper.isSessionAllowed(message.sessionId)
                || !message.canShowActions()) {
            return false;
        }
        
        return true;
    }
    
    private static boolean isHeaderAllowed(@Nullable MMMessageItem message) {
        if (message == null) {
            return false;
        }
        
        // The rules run in order: two excluded types, then three excluded block types, then type
        // 41, then six more excluded types. Any other type is allowed.
        int messageType = message.messageType;
        if (messageType == 48
                || messageType == 50) {
            return false;
        }
        
        // This runs before the type 41 check, so a type 41 message with blockType 1 is refused
        // whatever showReplyHeader says.
        if (message.blockType == 4
                || message.blockType == 1
                || message.blockType == 6) {
            return false;
        }
        
        if (messageType == 41) {
            // Only this type lets a message field decide, so a type 41 message with
            // showReplyHeader false gets no header.
            return message.showReplyHeader;
        }
        
        if (messageType == 22
                || messageType == 23
                || messageType == 21
                || messageType == 43
                || messageType == 44
                || messageType == 40) {
            return false;
        }
        
        return true;
    }
    
    public final void setHeaderVisible(boolean visible) {
        headerVisible = visible;
    }
    
    private boolean isHeaderVisible() {
        return headerVisible;
    }
    
    private void bindSimpleItem(BaseViewHolder holder, T item) {
        TextView menuText = holder.itemView.findViewById(R.id.menu_text);
        if (menuText != null) {
            menuText.setText(item.getLabel());
            // A color of 0 means none was given, and the layout's own color is kept.
            if (item.getTextColor() != 0) {
                menuText.setTextColor(item.getTextColor());
            }
        }
        
        // The position is read at click time, so the listener gets the row's current adapter
        // position, not the one it was bound at.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }
    
    private void bindMultiLabelItem(BaseViewHolder holder, T item, boolean showDivider) {
        // A null item leaves the row's views and click listener as they were.
        if (item == null) {
            return;
        }
        
        TextView titleView = holder.itemView.findViewById(R.id.menu_text);
        if (titleView != null) {
            titleView.setText(item.getLabel());
        }
        
        TextView subTitleView = holder.itemView.findViewById(R.id.menu_text_right);
        // A null or empty sub-label leaves the right-hand text untouched.
        if (subTitleView != null && !ZmStringUtils.isEmptyOrNull(item.getSubLabel())) {
            subTitleView.setText(item.getSubLabel());
        }
        
        ImageView iconView = holder.itemView.findViewById(R.id.menu_icon);
        if (iconView != null) {
            // An icon path wins over an icon object, and with neither nothing is loaded into the
            // view.
            if (!ZmStringUtils.isEmptyOrNull(item.getIconPath())) {
                Glide.with(mContext).load(item.getIconPath()).into(iconView);
            } else if (item.getIcon() != null) {
                Glide.with(mContext).load(item.getIcon()).into(iconView);
            }
        }
        
        View divider = holder.itemView.findViewById(R.id.divider);
        if (divider != null) {
            // GONE takes away the divider's space as well as hiding it.
            divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        }
        
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == NEW_STYLE_VIEW_TYPE) {
            IZMMenuItem item = getItem(position);
            // The divider shows only on the first multi-label row, and only when that row is not
            // at position 0. With multiLabelPosition 2, row 2 gets it. With 0, no row does.
            boolean showDivider = position == multiLabelPosition && multiLabelPosition != 0;
            // The unchecked cast trusts that the list holds items of the adapter's type.
            bindMultiLabelItem((BaseViewHolder) holder, (T) item, showDivider);
        } else {
            IZMMenuItem item = getItem(position);
            bindSimpleItem((BaseViewHolder) holder, (T) item);
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type from getItemViewType picks the layout, and any type other than the new
        // style uses the default one.
        if (viewType == NEW_STYLE_VIEW_TYPE) {
            return new BaseRecyclerViewAdapter.BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.zm_context_menu_item_new_style, parent, false));
        }

        return new BaseRecyclerViewAdapter.BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.zm_context_menu_item, parent, false));
    }
}
