/*
 * Tests the writing screens for user 2, signed in before each test by writing "UserId" and
 * "UserName" into the "login" preferences, against the server the StandInSetting.Running rule
 * runs. The list test clicks rows to show a PopupWindow and follows its buttons into dialogs and
 * EvaluationErrorActivity. The essay test starts WritingActivity with the extras taken from a
 * topic row, read the way the list reads it, and checks the rows the server stored.
 * Background.waitFor polls for results that only arrive after a background call.
 */
package cn.com.y2m.vip.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import cn.com.y2m.Background;
import cn.com.y2m.R;
import cn.com.y2m.StandInSetting;
import cn.com.y2m.util.SoapObjectUtils;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Writing for the signed-in user 2 (ordinary; seed: topic 1 with a corrected essay, topic 2 unwritten). */
@RunWith(RobolectricTestRunner.class)
public class WritingTest {
    /**
     * The rule runs the server for each test; tests read its stored rows through standIn.server.
     */
    @Rule
    public final StandInSetting.Running standIn = new StandInSetting.Running();

    @Before
    public void signIn() throws Exception {
        // commit writes synchronously, so the sign-in is in place before any activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("UserId", "2").putString("UserName", "13800000002").commit();
    }

    /** The topics with their status; the popup: requirements open freely, the sample stops at the VIP check, a corrected essay opens its correction. */
    @Test
    public void topicsPopupAndCorrection() throws Exception {
        WriteListActivity screen = Robolectric.setupActivity(WriteListActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.writing_list_operate);
        // Rows appear only after the topic list has come from the server, so the test polls for
        // children before reading them.
        Background.waitFor(() -> list.getChildCount() > 0);
        // In list order: seeded topic 1 shows as corrected and topic 2 as unwritten.
        assertEquals("已批改", text(list.getChildAt(0), R.id.writing_item_status));
        assertEquals("未写", text(list.getChildAt(1), R.id.writing_item_status));

        View popup = popup(list, 0);
        // For a corrected topic the popup's write button carries a different label from the
        // unwritten case.
        assertEquals("查看", text(popup, R.id.write_text));
        popup.findViewById(R.id.account_button).performClick();
        // Requirements open freely, in a dialog whose own write button is disabled.
        AlertDialog requirements = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Write at least 120 words on why reading matters.", text(requirements.getWindow().getDecorView(), R.id.content_tv));
        assertFalse(requirements.findViewById(R.id.writing_item_write_btn).isEnabled());

        popup(list, 0).findViewById(R.id.sample_button).performClick();
        // For an ordinary account the sample is refused with the login status text in the message.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("非VIP账号"));

        // For a corrected essay the write button opens its correction in EvaluationErrorActivity
        // instead of WritingActivity.
        popup(list, 0).findViewById(R.id.write_button).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(EvaluationErrorActivity.class.getName(), open.getComponent().getClassName());
        EvaluationErrorActivity correction = Robolectric.buildActivity(EvaluationErrorActivity.class, open).setup().get();
        ListView errors = (ListView) correction.findViewById(R.id.ev_writing_list);
        // The error list adapter is set once the correction has come from the server.
        Background.waitFor(() -> errors.getAdapter() != null);
        assertEquals("The Importance of Reading", text(correction.getWindow().getDecorView(), R.id.title_tv));
        // Only the end of the grade line is fixed: the score range 8-10.
        assertTrue(text(correction.getWindow().getDecorView(), R.id.grade_tv).endsWith("8-10"));
        // The score line is matched exactly, including its two leading spaces.
        assertEquals("  最终得分：9 分", text(correction.getWindow().getDecorView(), R.id.score_tv));
        assertEquals("结构清楚，注意主谓一致。", text(correction.getWindow().getDecorView(), R.id.ev_comment_tv).trim());
        // The correction marks two errors; the essay is shown in the WebView with an error word
        // wrapped in <u> tags.
        assertEquals(2, errors.getAdapter().getCount());
        assertEquals("主谓一致", text(errors.getAdapter().getView(0, null, errors), R.id.desc_type_tv));
        assertTrue(shadowOf((android.webkit.WebView) correction.findViewById(R.id.webview)).getLastLoadData().data.contains("<u>widens</u>"));
    }

    /** Behind the VIP check: a new essay is saved as a draft of the signed-in user, continued and submitted, then read-only. */
    @Test
    public void essaySavedThenSubmitted() throws Exception {
        // Topic 2 has no essay yet, so this opens a blank WritingActivity.
        WritingActivity writing = open(topic(2));
        ((EditText) writing.findViewById(R.id.writing_content)).setText("My campus life is busy.");
        writing.findViewById(R.id.writing_save_btn).performClick();
        // The save finishes the screen once the server has answered, so finishing signals that the
        // save went through.
        Background.waitFor(writing::isFinishing);
        // The new draft is the second writing row; it belongs to user 2 and has status "-1".
        Map<String, Object> draft = standIn.server.rows("writing").get(1);
        assertEquals("2", draft.get("user_id"));
        assertEquals("-1", draft.get("status"));

        // Reading the topic again returns the draft text, and that is what open hands over to
        // continue it.
        Map<String, Object> row = topic(2);
        assertEquals("My campus life is busy.", row.get("writing"));
        writing = open(row);
        EditText essay = (EditText) writing.findViewById(R.id.writing_content);
        assertEquals("My campus life is busy.", essay.getText().toString());
        essay.setText("My campus life is busy and happy.");
        writing.findViewById(R.id.writing_submit_btn).performClick();
        Background.waitFor(writing::isFinishing);
        // Submitting sets the topic's status to "0" and files an evaluation request with the final
        // text for user 2.
        assertEquals("0", topic(2).get("status"));
        assertEquals("My campus life is busy and happy.", standIn.server.rows("evaluation_request").get(0).get("writing"));
        assertEquals("2", standIn.server.rows("evaluation_request").get(0).get("user_id"));

        // Reopened after submitting, both the essay field and the submit button are disabled.
        writing = open(topic(2));
        assertFalse(writing.findViewById(R.id.writing_content).isEnabled());
        assertFalse(writing.findViewById(R.id.writing_submit_btn).isEnabled());
    }

    /** While the server is silent the topics, a correction and a submitted essay go on; once it drops, the alerts, and the essay closes. */
    @Test
    public void silentServerIsWaitedForOffTheMainThread() throws Exception {
        // WritingActivity is opened before Silent, so its setup finishes while the server still
        // answers.
        WritingActivity writing = open(topic(2));
        try (Background.Silent silent = new Background.Silent()) {
            WriteListActivity topics = Robolectric.setupActivity(WriteListActivity.class);
            EvaluationErrorActivity correction = Robolectric.setupActivity(EvaluationErrorActivity.class);
            writing.findViewById(R.id.writing_submit_btn).performClick();
            // With the list, the correction and the submit all waiting on the silent server, none
            // shows an alert and none finishes.
            silent.called();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertFalse(topics.isFinishing() || correction.isFinishing() || writing.isFinishing());
        }
        // After the drop a connection error alert is shown, and the essay screen then closes.
        assertEquals("连接异常", shadowOf(Background.nextDialog()).getTitle());
        Background.waitFor(writing::isFinishing);
    }

    /** The row of a topic as the list reads it. */
    private static Map<String, Object> topic(int topId) {
        // The list is fetched with getWriteTopicList and no parameters, and the row whose top_id
        // matches is taken; get() throws if no such topic exists.
        List<Map<String, Object>> rows = SoapObjectUtils.getSoapList("getWriteTopicList", null);
        return rows.stream().filter(r -> r.get("top_id").toString().equals(topId + "")).findFirst().get();
    }

    /** WritingActivity with the extras WriteListActivity's write button hands over. */
    private static WritingActivity open(Map<String, Object> row) {
        // The ids, status and writing go through toString while title and content are cast, so the
        // row's values arrive as Strings under the keys WritingActivity reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WritingActivity.class)
                .putExtra("topid", row.get("top_id").toString()).putExtra("title", (String) row.get("title"))
                .putExtra("content", (String) row.get("content")).putExtra("status", row.get("status").toString())
                .putExtra("writing", row.get("writing").toString()).putExtra("writingId", row.get("wt_id").toString());
        return Robolectric.buildActivity(WritingActivity.class, intent).setup().get();
    }

    private static View popup(ListView list, int row) {
        // The row click shows the popup; the latest popup is taken from the shadow application,
        // and it must be showing.
        list.getChildAt(row).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }
}
