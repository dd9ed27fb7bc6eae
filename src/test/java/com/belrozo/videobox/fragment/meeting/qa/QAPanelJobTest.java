/*
 * Checks the host side of a webinar's Q&A panel against MeetingServer. Meeting 2002 is scheduled
 * and joined as Ann, Carl is added and asks a question, and the panel is then shown on a bare
 * meeting screen. The test finds the question row by view id and text, compares its time with the
 * moment the question was asked, and dismisses it. The dismissal is verified on the server's copy
 * of the question.
 */
package com.belrozo.videobox.fragment.meeting.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.confapp.ConfMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;

import java.text.DateFormat;
import java.util.Date;

import standin.MeetingServer;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/** The webinar host sees an attendee's question and its time in the Q&A panel and dismisses it. */
@RunWith(RobolectricTestRunner.class)
public class QAPanelJobTest {

    @Before
    public void setUp() {
        MeetingServer.reset();
        // The meeting is scheduled rather than started, and Ann joins it; the asker, Carl, is
        // added inside the test.
        MeetingServer.get().scheduleMeeting(2002L, "", "Launch webinar", true, false);
        assertTrue(ConfMgr.getInstance().joinMeeting(2002L, "", "Ann"));
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        ConfMgr.getInstance().leaveConference();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search returning the first view whose id matches; when text is non-null, that
     * view is cast to TextView and must also contain text, and when it is null any view with the
     * id matches; null when none is found.
     */
    private static View find(View v, int id, String text) {
        if (v.getId() == id && (text == null || ((TextView) v).getText().toString().contains(text))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void questionShownAndDismissed() {
        MeetingServer.Participant carl = MeetingServer.get().addParticipant(2002L, "Carl");
        // The clock is read just before the question is posted, so formatting this value in the
        // short time format gives the time the row should show.
        long asked = ShadowSystem.currentTimeMillis();
        MeetingServer.Question q = MeetingServer.get().askQuestion(2002L, carl.nodeId, "When is lunch?", false);
        ShadowLooper.idleMainLooper();

        ZMActivity meetingScreen = Robolectric.buildActivity(ZMActivity.class).setup().get();
        QAPanelFragment.show(meetingScreen);
        ShadowLooper.idleMainLooper();
        // The panel is looked up under its class name as the fragment tag.
        Fragment panel = meetingScreen.getSupportFragmentManager().findFragmentByTag(QAPanelFragment.class.getName());
        RecyclerView list = panel.requireView().findViewById(R.id.qaListView);
        // Laying the RecyclerView out at 1080x1920 makes it bind its rows, so the question and
        // time views exist to be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertTrue(find(list, R.id.txtQuestion, "When is lunch?") != null);
        // Android's formats put a narrow no-break space before AM/PM, the JDK's a plain one.
        assertEquals(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(asked)),
                ((TextView) find(list, R.id.txtQuestionTime, null)).getText().toString().replace('\u202f', ' '));

        // The negative button on the question row dismisses the question.
        find(list, R.id.txtNegative, null).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(MeetingServer.get().meeting(2002L).question(q.id).dismissed);
    }
}
