package cn.com.y2m.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import cn.com.y2m.Background;
import cn.com.y2m.LoginRegisterActivity;
import cn.com.y2m.R;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;

/** A submitted paper's result: shown, analysed once signed in, saved on the device and sent to the server. */
public class ResultTest extends WithStandIn {
    @Test
    public void resultShownAnalysedSavedAndSent() throws Exception {
        ReadingActivity reading = Exams.start(0);
        PaperOperateTest.choice(reading, 0, 1).performClick();
        PaperOperateTest.choice(reading, 1, 0).performClick();
        reading.findViewById(R.id.submit_subject_btn).performClick();
        // Zero is reported although every later subject is untouched, so the count covers the
        // current subject only.
        assertEquals("当前题还有0问题未答，是否交卷", Exams.message());
        Exams.confirm();
        DisplayResult result = Exams.routed(reading);
        String summary = ((TextView) result.findViewById(R.id.result_volume)).getText().toString();
        // One of 19 questions is right and the 18 unanswered or wrong ones are wrong, so 1/19 =
        // 5.26%; the time pattern allows under ten seconds.
        assertTrue(summary, summary.matches("答题所用时间\t00:00:0\\d\n正确：1题 \t错误：18题\t正确率：5.26%"));
        ListView subjects = (ListView) result.findViewById(R.id.result_error_list);
        // Nine rows means one per subject of the paper, not one per wrong answer.
        assertEquals(9, subjects.getCount());
        View first = subjects.getAdapter().getView(0, null, subjects);
        assertEquals("第1题、快速阅读", ((TextView) first.findViewById(R.id.result_error_item_subject_title)).getText().toString());
        // Question 2 was answered A where D is right; question 1, the one right answer, is not
        // listed.
        assertEquals("2、A(D)", shown(first, R.id.result_error_item_subject_message));

        first.findViewById(R.id.result_subject_analysis).performClick();
        // Signed out, the analysis is refused with a message instead of opening.
        assertEquals("你还未登录，登录之后才可以查看错误解析", Exams.message());

        // leaving asks to sign in; the sign-in screen comes back to the result
        result.onBackPressed();
        // Leaving a result while signed out offers to sign in so that the result can be submitted.
        assertTrue(Exams.message().startsWith("你还未登录，登录之后系统将会把你的答题结果提交与服务"));
        Exams.confirm();
        Intent login = shadowOf(result).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), login.getComponent().getClassName());
        // The classPath extra names the screen that the sign-in screen returns to.
        assertEquals(DisplayResult.class.getName(), login.getStringExtra("classPath"));
        Exams.signIn();
        // A freshly built DisplayResult takes the place of the return from sign-in and shows the
        // same result.
        DisplayResult back = Robolectric.buildActivity(DisplayResult.class, Exams.intent(DisplayResult.class)).setup().get();
        ListView again = (ListView) back.findViewById(R.id.result_error_list);
        again.getAdapter().getView(0, null, again).findViewById(R.id.result_subject_analysis).performClick();
        AnalysisActivity analysis = Exams.next(back);
        assertEquals("第1题、快速阅读", ((TextView) analysis.findViewById(R.id.subject_dscr)).getText().toString());
        // The analysis repeats the subject title and the answer line of the row it was opened
        // from.
        assertEquals("2、A(D)", shown(analysis.findViewById(R.id.result_error), R.id.result_error));
        ListView wrong = (ListView) analysis.findViewById(R.id.result_error_analysis_list);
        View row = wrong.getAdapter().getView(0, null, wrong);
        assertEquals("2", ((TextView) row.findViewById(R.id.error_item_analysis_number)).getText().toString());
        // Each wrong question's row gives the question, its options and the explanation as one
        // text.
        assertEquals("【问题】\nWhat does the brain do during sleep?\n【选项】\nA、It stops working.\nB、It grows larger.\n"
                + "C、It forgets the day.\nD、It stores what we learned.\n【解析】\n第一段第二句：the brain stores what we learned during the day。",
                ((TextView) row.findViewById(R.id.error_item_analysis)).getText().toString());

        back.onBackPressed();
        // The upload runs off the test thread, so the test waits until the server holds one error
        // row per wrong question (18).
        Background.waitFor(() -> server.rows("error_record").size() == 18);
        // Saving leaves one volume row for paper 4 with status 1 and one local result.
        Exams.assertQuery("[1|1|4|1]", "select count(*),(select count(*) from localResult),vol_id,vol_status from volume where vol_id=4");
        assertTrue(Exams.query("select answer_status from volume where vol_id=4").get(0).endsWith("   正确率：5.26%"));
        // All 18 wrong questions are also kept on the device; the earliest is question 4012 with
        // answer A.
        Exams.assertQuery("[18|4012|A]", "select (select count(*) from errorrecord),q_id,user_answer from errorrecord order by error_id limit 1");
        Map<String, Object> sentResult = server.rows("result").get(0);
        // The sent result carries the device's newest local id, so the two records can be matched.
        assertEquals("1|4|1|" + Exams.query("select max(local_result_id) from localResult").get(0),
                sentResult.get("user_id") + "|" + sentResult.get("vol_id") + "|" + sentResult.get("result_id") + "|" + sentResult.get("local_result_id"));
        Map<String, Object> firstError = server.rows("error_record").get(0);
        // Sent error rows point at the server's result id 1, not at the local one.
        assertEquals("1|4012|A", firstError.get("globe_result_id") + "|" + firstError.get("question_id") + "|" + firstError.get("user_answer"));
        assertEquals(SimulationActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
    }

    /** A text as shown, its no-break spaces as spaces and trimmed. */
    static String shown(View view, int id) {
        // String.trim strips only characters up to U+0020, so no-break spaces are turned into
        // spaces first or the padding would stay.
        return ((TextView) view.findViewById(id)).getText().toString().replace('\u00a0', ' ').trim();
    }
}
