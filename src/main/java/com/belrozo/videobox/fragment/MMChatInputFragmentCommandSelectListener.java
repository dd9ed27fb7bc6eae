/*
 * Handles a tap on a slash-command entry. For a CommandItem with both a robot command and a
 * prefix, it records the position, works out the argument text and asks the fragment to send the
 * command with the item's owner JID. Any CommandItem tap then closes the popup.
 */
package com.belrozo.videobox.fragment;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.belrozo.videobox.view.mm.SlashCommandPopupView;

final class MMChatInputFragmentCommandSelectListener implements SlashCommandPopupView.OnCommandClickListener {
    final ChatInputFragment fragment;

    MMChatInputFragmentCommandSelectListener(ChatInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCommandClick(@Nullable Object item, int position) {
        // Type 5 items keep this empty argument when their trimmed command equals their trimmed
        // prefix.
        String str = "";
        if (item instanceof SlashCommandPopupView.CommandItem) {
            SlashCommandPopupView.CommandItem commandItem = (SlashCommandPopupView.CommandItem) item;
            if (commandItem.getRobotCommand() != null && commandItem.getPrefix() != null) {
                this.fragment.selectedPosition = position;
                // Type 5 strips the prefix from the command: prefix "/p" and command "/p run "
                // trim to "/p run", which starts with "/p", so replace gives " run", trimmed to
                // "run". Note that replace removes every occurrence of the prefix, not only the
                // leading one.
                if (commandItem.getType() == 5) {
                    String trim = commandItem.getRobotCommand().getCommand().trim();
                    if (!TextUtils.equals(trim, commandItem.getPrefix().trim())) {
                        if (trim.startsWith(commandItem.getPrefix())) {
                            trim = trim.replace(commandItem.getPrefix(), str).trim();
                        }
                        str = trim;
                    }
                    ChatInputFragment.sendSlashCommand(this.fragment, commandItem.getPrefix(), str, commandItem.getOwnerJid());
                } else {
                    // Other types send the whole trimmed command, prefix included, as the
                    // argument.
                    ChatInputFragment.sendSlashCommand(this.fragment, commandItem.getPrefix(), commandItem.getRobotCommand().getCommand().trim(), commandItem.getOwnerJid());
                }
            }
            ChatInputFragment.dismissCommandPopup(this.fragment);
        }
    }
}
