package com.belrozo.videobox.view.sip;

import androidx.annotation.Nullable;

import us.zoom.androidlib.widget.ZMSimpleMenuItem;

/** A row of a phone contact menu: its label and the action code the menu's click handler switches on. */
public class PBXMenuItem extends ZMSimpleMenuItem {
    /**
     * The order flips here: the super constructor takes the action first and the label second.
     */
    public PBXMenuItem(@Nullable String label, int action) {
        super(action, label);
    }
}
