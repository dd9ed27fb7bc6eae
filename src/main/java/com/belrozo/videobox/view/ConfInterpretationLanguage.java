/*
 * Shows a small badge with the icon and shortened name of the interpretation language the
 * participant is listening to, and opens the language dialog when tapped. On construction, init
 * hides the badge and registers a status listener and a lifecycle listener with the float-panel
 * manager singleton. Driver-mode switches rebuild the badge at once. Interpretation changes go
 * through requestRefresh, which queues the rebuild as a deferred activity event. Each rebuild
 * hides the view first and shows it again only after every check on the interpretation manager
 * passes, so any early exit leaves it hidden.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.InterpretationMgr;
import com.belrozo.videobox.confapp.component.sink.common.ZmFloatPanelLifeMgr;
import com.belrozo.videobox.dataregion.MeetingUtils;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.IUIElement;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public class ConfInterpretationLanguage extends LinearLayout {

    /**
     * Looked up again on each rebuild rather than once at inflation, so they are only valid after
     * a successful refresh.
     */
    TextView languageImg;

    TextView languageName;

    /**
     * Created once in init and handed to the float-panel manager; it carries both the driver-mode
     * callback and the interpretation-change callback.
     */
    @Nullable
    private ZmFloatPanelLifeMgr.ZmConfFlexBoxStatusListener statusListener;
    /**
     * Set to null, along with statusListener, when the hosting activity is destroyed.
     */
    @Nullable
    private ZmFloatPanelLifeMgr.ZmFloatPanelLifeCycle lifeCycle;


    public ConfInterpretationLanguage(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    public ConfInterpretationLanguage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public ConfInterpretationLanguage(Context context) {
        super(context);
        init();
    }


    /**
     * Called from every constructor, so the badge is hidden and both listeners are registered
     * however the view is created.
     */
    private void init() {
        setFocusable(false);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast straight to ZMActivity, so this view must be hosted in one
                // or the click throws a ClassCastException.
                LanguageInterpretationDialog.showInActivity((ZMActivity)getContext());
            }
        });
        setVisibility(View.GONE);
        // The null checks keep any existing listener instance, so repeated setup passes the same
        // object to the manager again.
        if(statusListener == null){
            statusListener = new ZmFloatPanelLifeMgr.ZmConfFlexBoxStatusListener() {
                @Override
                public void onSwitchToOrOutDriverMode(boolean isML2Mode) {

                    // In driver mode the badge is always hidden, whatever the interpretation
                    // state.
                    if(isML2Mode){
                        setVisibility(View.GONE);
                        return;
                    }

                    // Hiding before the checks means each return below leaves the badge invisible.
                    setVisibility(View.GONE);

                    InterpretationMgr interpretationMgr = ConfMgr.getInstance().getInterpretationObj();
                    if (interpretationMgr == null) {
                        return;
                    }
                    // The badge appears only for a listener: interpretation must be running and
                    // the local user must not be an interpreter.
                    if (MeetingUtils.isInterpretationActive(interpretationMgr) && !MeetingUtils.isInterpreterActive(interpretationMgr)) {
                        int lan = interpretationMgr.getParticipantActiveLan();
                        // A value of -1 from the manager leaves the badge hidden; no lookup is
                        // attempted.
                        if (lan == -1) {
                            return;
                        }

                        languageImg = findViewById(R.id.showLanguageImg);
                        languageName = findViewById(R.id.showLanguageName);
                        ConfAppProtos.CustomInterpreteLanInfo language = interpretationMgr.getInterpreteLanDetailByIntID(lan);
                        if (null == language) {
                            return;
                        }
                        interpretationMgr.setIcon(languageImg, language.getIconContent());
                        String displayName = language.getDisplayName();
                        if (!ZmStringUtils.isEmptyOrNull(displayName)) {
                            // Shorten long names to keep the badge compact
                            if (displayName.length() > 8) {
                                // Names over 8 characters keep their first 5 plus an ellipsis, so
                                // "Portuguese" (10 chars) becomes "Portu..."; an 8-character name
                                // such as "Japanese" is kept whole.
                                displayName = displayName.substring(0, 5) + "...";
                            }

                            languageName.setText(displayName);
                        }
                        // The accessibility text uses the truncated name, or the raw value if it
                        // was empty or null.
                        setContentDescription(getResources().getString(R.string.zm_accessibility_language_interpretation_88102, displayName));
                        setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onInterpretationChange() {
                    // Interpretation changes do not rebuild inline; they are queued through the
                    // activity's event manager.
                    requestRefresh();
                }
            };
        }
        ZmFloatPanelLifeMgr.getmInstance().addConfViewStatusListener(statusListener);
        if(lifeCycle == null){
            lifeCycle = new ZmFloatPanelLifeMgr.ZmFloatPanelLifeCycle() {
                @Override
                public void onActivityDestroy() {
                    clearListeners();
                }
            };
        }
        ZmFloatPanelLifeMgr.getmInstance().addConfViewLifeListener(lifeCycle);
    }

    /**
     * Runs the same rebuild as the listener and the refresh, but with neither the driver-mode nor
     * the audio gate in front of it.
     */
    private void updateLanguage() {

        setVisibility(View.GONE);

        InterpretationMgr interpretationMgr = ConfMgr.getInstance().getInterpretationObj();
        if (interpretationMgr == null) {
            return;
        }
        if (MeetingUtils.isInterpretationActive(interpretationMgr) && !MeetingUtils.isInterpreterActive(interpretationMgr)) {
            int lan = interpretationMgr.getParticipantActiveLan();
            if (lan == -1) {
                return;
            }

            languageImg = findViewById(R.id.showLanguageImg);
            languageName = findViewById(R.id.showLanguageName);
            ConfAppProtos.CustomInterpreteLanInfo language = interpretationMgr.getInterpreteLanDetailByIntID(lan);
            if (null == language) {
                return;
            }
            interpretationMgr.setIcon(languageImg, language.getIconContent());
            String displayName = language.getDisplayName();
            if (!ZmStringUtils.isEmptyOrNull(displayName)) {
                // Shorten long names to keep the badge compact
                if (displayName.length() > 8) {
                    displayName = displayName.substring(0, 5) + "...";
                }

                languageName.setText(displayName);
            }
            setContentDescription(getResources().getString(R.string.zm_accessibility_language_interpretation_88102, displayName));
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Drops only this view's references; the manager is not told to remove them here.
     */
    private void clearListeners() {
        statusListener = null;
        lifeCycle = null;
    }

    private void requestRefresh() {
        // Refreshes only run inside ConfActivity; in any other ZMActivity this returns and the
        // badge keeps its current state.
        ZMActivity activity = (ZMActivity)getContext();
        if (!(activity instanceof ConfActivity)) {
            return;
        }
        // The event is queued under the name "sinkRefresh" and runs later on the activity's task
        // manager instead of on the caller's stack.
        activity.getNonNullEventTaskManagerOrThrowException().pushLater("sinkRefresh", new EventAction() {
            @Override
            public void run(IUIElement listener) {
                // The badge is shown only when MeetingUtils reports computer audio only; otherwise
                // it stays hidden and no lookup is done.
                if(!MeetingUtils.isComputerAudioOnly()){
                    setVisibility(View.GONE);
                    return;
                }
                setVisibility(View.GONE);

                InterpretationMgr interpretationMgr = ConfMgr.getInstance().getInterpretationObj();
                if (interpretationMgr == null) {
                    return;
                }
                if (MeetingUtils.isInterpretationActive(interpretationMgr) && !MeetingUtils.isInterpreterActive(interpretationMgr)) {
                    int lan = interpretationMgr.getParticipantActiveLan();
                    if (lan == -1) {
                        return;
                    }

                    languageImg = findViewById(R.id.showLanguageImg);
                    languageName = findViewById(R.id.showLanguageName);
                    ConfAppProtos.CustomInterpreteLanInfo language = interpretationMgr.getInterpreteLanDetailByIntID(lan);
                    if (null == language) {
                        return;
                    }
                    interpretationMgr.setIcon(languageImg, language.getIconContent());
                    String displayName = language.getDisplayName();
                    if (!ZmStringUtils.isEmptyOrNull(displayName)) {
                        // Shorten long names to keep the badge compact
                        if (displayName.length() > 8) {
                            displayName = displayName.substring(0, 5) + "...";
                        }

                        languageName.setText(displayName);
                    }
                    setContentDescription(getResources().getString(R.string.zm_accessibility_language_interpretation_88102, displayName));
                    setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
