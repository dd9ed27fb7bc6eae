/*
 * Binds a list of PBXMessageContact to rows of one layout for the conversation members list. Every
 * row uses the same holder type. Position 0 is labelled as the current user and shows no presence,
 * and the first and last rows get extra placeholders while the last row loses its divider. A row
 * tap sends the holder's current adapter position to the listener given at construction.
 */
package com.belrozo.videobox.view.sip.sms;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.view.AvatarView;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.PresenceStateView;

import java.util.List;

import us.zoom.androidlib.widget.pinnedsectionrecyclerview.BaseRecyclerViewAdapter;
import us.zoom.videomeetings.R;

/**
 * 会话成员适配器
 */
public final class ConversationMemberAdapter extends BaseRecyclerViewAdapter<PBXMessageContact> {

    /**
     * The listener may be null; rows still render, but taps are ignored.
     */
    public ConversationMemberAdapter(Context context, @NonNull List<PBXMessageContact> members,
                                     @Nullable OnRecyclerViewListener listener) {
        super(context);
        setData(members);
        setOnRecyclerViewListener(listener);
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is a single row type, so viewType is not used.
        return createMemberHolder(parent);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns a MemberViewHolder for every view
        // type.
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        bindMemberHolder(baseViewHolder);
    }

    @NonNull
    private BaseViewHolder createMemberHolder(@NonNull ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new MemberViewHolder(inflater.inflate(R.layout.zm_pbx_sms_conversation_member_item, parent, false),
                mListener);
    }

    /**
     * Reads the holder's adapter position instead of the bound position argument; the last-row
     * flag is true when it equals count minus one, so with 4 items only position 3 gets it.
     */
    private void bindMemberHolder(@NonNull BaseViewHolder holder) {
        if (holder instanceof MemberViewHolder) {
            ((MemberViewHolder) holder).bind(getItem(holder.getAdapterPosition()),
                    holder.getAdapterPosition() == getItemCount() - 1);
        }
    }

    static final class MemberViewHolder extends BaseViewHolder {

        private View firstItemPlaceholder;

        private AvatarView avatarView;
        private PresenceStateView presenceStateView;
        private TextView nameView;
        private TextView customMessageView;

        private View bottomDivider;

        private View lastItemPlaceholder;

        public MemberViewHolder(@NonNull View view, @Nullable BaseRecyclerViewAdapter.OnRecyclerViewListener listener) {
            super(view);
            firstItemPlaceholder = (View) view.findViewById(R.id.first_item_placeholder);
            avatarView = (AvatarView) view.findViewById(R.id.avatarView);
            presenceStateView = (PresenceStateView) view.findViewById(R.id.presenceStateView);
            nameView = (TextView) view.findViewById(R.id.txtScreenName);
            customMessageView = (TextView) view.findViewById(R.id.txtCustomMessage);
            bottomDivider = view.findViewById(R.id.bottom_divider);
            lastItemPlaceholder = view.findViewById(R.id.last_item_placeholder);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at tap time, so it reflects any moves made after
                        // the row was bound.
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }

        public void bind(PBXMessageContact memberItem, boolean isLastItem) {
            Context context = itemView.getContext();
            // Returns without changing the row when the context or the item is null.
            if (context == null || memberItem == null) {
                return;
            }

            // Only the first row shows the top placeholder, giving the list its leading gap.
            firstItemPlaceholder.setVisibility(getAdapterPosition() == 0 ? View.VISIBLE : View.GONE);

            // For a number type of "Work" and a display number of "100" the text is "Work: 100";
            // an empty type gives just "100".
            String phoneNumberText = TextUtils.isEmpty(memberItem.getNumberType()) ?
                    memberItem.getDisplayPhoneNumber() :
                    memberItem.getNumberType() + ": " + memberItem.getDisplayPhoneNumber();

            IMAddrBookItem item = memberItem.getItem();
            // A member with no address book item shows the number text as its name, and both
            // presence and the second line are hidden.
            if (item == null) {
                avatarView.show(null);
                presenceStateView.setVisibility(View.GONE);
                nameView.setText(phoneNumberText);
                customMessageView.setVisibility(View.GONE);

            } else {
                avatarView.show(item.getAvatarParamsBuilder());
                // Position 0 is treated as the current user: presence is hidden, and the name uses
                // the "you" string with a trailing space, matching the info screen's self label.
                if (getAdapterPosition() == 0) {
                    presenceStateView.setVisibility(View.GONE);
                    nameView.setText(context.getString(R.string.zm_pbx_you_100064,
                            memberItem.getScreenName() + " "));
                } else {
                    presenceStateView.setVisibility(View.VISIBLE);
                    // Visibility is set in both branches because holders are recycled, so a row
                    // must not keep the presence state of an earlier member.
                    presenceStateView.reset();
                    presenceStateView.setState(item);
                    nameView.setText(memberItem.getScreenName());
                }

                customMessageView.setVisibility(View.VISIBLE);
                customMessageView.setText(phoneNumberText);
            }

            // The last row hides its divider and shows the bottom placeholder; every other row
            // does the reverse.
            bottomDivider.setVisibility(isLastItem ? View.GONE : View.VISIBLE);

            lastItemPlaceholder.setVisibility(isLastItem ? View.VISIBLE : View.GONE);
        }
    }
}
