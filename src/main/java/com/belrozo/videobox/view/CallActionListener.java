package com.belrozo.videobox.view;

/**
 * The listener a held-call row passes to its view; the same action callback as the other call rows.
 */
public interface CallActionListener extends CallListItem.ActionListener {
}
