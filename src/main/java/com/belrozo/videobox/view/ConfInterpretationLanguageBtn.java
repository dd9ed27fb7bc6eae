/*
 * A text button that stores an interpretation language id and shows the name the interpretation
 * manager gives for that id.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.InterpretationMgr;

/** One of an interpreter's two language buttons: shows the language's name and keeps its id. */
public class ConfInterpretationLanguageBtn extends AppCompatTextView {

    /**
     * Stays -1 until setInterpreterLan is called.
     */
    private int interpreterLan = -1;

    public ConfInterpretationLanguageBtn(Context context) {
        super(context);
    }

    public ConfInterpretationLanguageBtn(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfInterpretationLanguageBtn(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The id is stored before the lookup, so getInterpreterLan returns it even when no name was
     * found.
     */
    public void setInterpreterLan(int lan) {
        interpreterLan = lan;
        // Name stays null when there is no interpretation manager or it has no entry for the id;
        // the text then becomes empty and the content description is set to null.
        String name = null;
        InterpretationMgr mgr = ConfMgr.getInstance().getInterpretationObj();
        if (mgr != null) {
            ConfAppProtos.CustomInterpreteLanInfo info = mgr.getInterpreteLanDetailByIntID(lan);
            if (info != null) {
                name = info.getDisplayName();
            }
        }
        setText(name == null ? "" : name);
        setContentDescription(name);
    }

    public int getInterpreterLan() {
        return interpreterLan;
    }
}
