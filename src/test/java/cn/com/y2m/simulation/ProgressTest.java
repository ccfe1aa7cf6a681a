/*
 * Leaves a paper partway, checks what was saved to joyenglish.db, then continues it from the list
 * popup and checks that the screen gets the same state back. Saved progress lives in localResult
 * (elapsed time and current subject id), tempuseranswer (answers keyed by question id) and volume
 * (status columns). The sprint test downloads a sprint paper, starts it and leaves, and checks
 * that no progress rows were written.
 */
package cn.com.y2m.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import cn.com.y2m.Background;
import cn.com.y2m.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** Leaving a paper keeps its answers, its subject and its time, and continuing brings them back; a sprint paper keeps none. */
public class ProgressTest extends WithStandIn {
    @Test
    public void leftPaperContinuedWhereItWasLeft() throws Exception {
        ReadingActivity reading = Exams.start(0);
        PaperOperateTest.choice(reading, 0, 1).performClick();
        ListeningActivity listening = Exams.jump(reading, 2);
        ((RadioGroup) ((LinearLayout) listening.findViewById(R.id.listening_choices)).getChildAt(1)).getChildAt(0).performClick();
        // Two seconds of idling let the timer run, so the elapsed time saved is above zero.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        listening.onBackPressed();
        // Back with one question on this screen unanswered asks for confirmation, naming the
        // count.
        assertEquals("当前题还有1问题未答，是否退出", Exams.message());
        Exams.confirm();

        // Columns come joined by '|', which is escaped in the split pattern.
        String[] saved = Exams.query("select elapsed_minutes,current_sid from localResult where vol_id=4").get(0).split("\\|");
        long elapsed = Long.parseLong(saved[0]);
        assertTrue(saved[0], elapsed > 0);
        // 403 is the subject of the listening screen reached at index 2.
        assertEquals("403", saved[1]);
        // 4011 holds the B picked on subject 401, and 4031 the A picked on subject 403.
        Exams.assertQuery("[4011|B, 4031|A]", "select q_id,user_answer from tempuseranswer order by q_id");
        assertEquals("2", Exams.query("select vol_status from volume where vol_id=4").get(0));
        assertTrue(Exams.query("select answer_status from volume where vol_id=4").get(0).endsWith("   未完成"));

        SimulationActivity list = Exams.next(listening);
        Exams.popup(list, 0).findViewById(R.id.simulation_con).performClick();
        Background.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        ListeningActivity continued = Exams.next(list);
        // The spinner index and the saved time both come back unchanged.
        assertEquals(2, continued.currentSubject);
        assertEquals(elapsed, continued.subjectMessage.getSubjectTime());
        // Both the screen's own answers and those kept for subject 401 have an empty second entry
        // for the question left unanswered.
        assertEquals("[A, ]", AnswerTest.answers(continued.answers).toString());
        assertEquals("[B, ]", AnswerTest.answers(continued.subjectMessage.getAnswerAll().get(401)).toString());

        continued.onBackPressed(); // left again within its first second: the time is kept
        Exams.confirm();
        // The newest localResult row is read, and it must hold the same time as before.
        assertEquals(saved[0], Exams.query("select elapsed_minutes from localResult where vol_id=4 order by local_result_id desc").get(0));
    }

    /** A downloaded sprint paper is answered from the server's subjects; leaving saves nothing and reopens the sprint list. */
    @Test
    public void sprintPaperLeftWithoutProgress() throws Exception {
        Intent sprints = Exams.intent(SimulationActivity.class).putExtra("VolType", 3);
        SimulationActivity list = Exams.list(sprints);
        Background.waitFor(() -> Exams.rows(list).getCount() == 1);
        Exams.rows(list).getAdapter().getView(0, null, Exams.rows(list)).findViewById(R.id.simulation_item_down).performClick();
        // The wait's default of 1 keeps it polling until the download writes 0.
        Background.waitFor(() -> Exams.ctx().getSharedPreferences("downState", 0).getInt("isDown", 1) == 0);

        SimulationActivity downloaded = Exams.list(sprints);
        assertEquals("[四级冲刺一 已下载]", PaperListTest.shown(downloaded).toString());
        Exams.popup(downloaded, 0).findViewById(R.id.simulation_start).performClick();
        Background.waitFor(() -> shadowOf(downloaded).peekNextStartedActivity() != null);
        ListeningActivity listening = Exams.next(downloaded);
        // The request type marks this screen as answering a sprint paper.
        assertEquals("SimulationSprint", listening.subjectMessage.getRequestType());
        listening.onBackPressed();
        Exams.confirm();
        // Neither localResult nor tempuseranswer has any row after leaving.
        Exams.assertQuery("[0|0]", "select count(*),(select count(*) from tempuseranswer) from localResult");
        // Leaving reopens the list with VolType 3; the default 2 would show if the extra were
        // missing.
        assertEquals(3, shadowOf(listening).getNextStartedActivity().getIntExtra("VolType", 2));
    }
}
