package cn.com.y2m.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.RadioButton;
import cn.com.y2m.Background;
import cn.com.y2m.R;
import cn.com.y2m.model.Subject;
import cn.com.y2m.practice.PracticeActivity;
import cn.com.y2m.model.Volume;
import cn.com.y2m.dao.VolumeDao;
import cn.com.y2m.util.RemoteData;
import cn.com.y2m.util.SubjectMessage;
import org.junit.Test;

/** SimulationActivity as the router between subject screens and the result, and the scoring of a submitted paper. */
public class RouterTest extends WithStandIn {
    /**
     * Previous and next move one subject and keep the answers; both stop at the ends, next on the last offers to
     * submit. A paper moved back through is still an ordinary one: its result is saved.
     */
    @Test
    public void previousAndNextToTheEndsAndTheResultSaved() throws Exception {
        ReadingActivity first = Exams.start(0);
        first.findViewById(R.id.before_subject_btn).performClick();
        assertEquals("当前已经是第一题", Exams.message());
        PaperOperateTest.choice(first, 0, 1).performClick();
        ListeningActivity second = Exams.after(first);
        assertEquals(1, second.currentSubject);
        assertEquals("[0, 1]", second.subjectMessage.getSubjectedIds().toString());

        second.findViewById(R.id.before_subject_btn).performClick();
        ReadingActivity back = Exams.routed(second);
        assertTrue(((RadioButton) PaperOperateTest.choice(back, 0, 1)).isChecked());
        assertNull(back.subjectMessage.getRequestType());

        ClozeActivity last = Exams.jump(back, 8);
        last.findViewById(R.id.after_subject_btn).performClick();
        assertEquals("当前已经是最后一题了，是否交卷", Exams.message());
        Exams.confirm();
        DisplayResult result = Exams.routed(last);
        result.onBackPressed();
        Exams.press(DialogInterface.BUTTON_NEGATIVE);
        Background.waitFor(() -> "1".equals(Exams.query("select vol_status from volume where vol_id=4").get(0)));
        Exams.assertQuery("[1]", "select count(*) from localResult");
    }

    /** Right and wrong counts over all questions: unanswered ones are wrong, letters and words match in any case. */
    @Test
    public void scoringAndTheWrongAnswersOfEachSubject() throws Exception {
        VolumeDao volumes = new VolumeDao(Exams.ctx());
        Volume paper = volumes.getVolum(4);
        volumes.close();
        SubjectMessage message = new SubjectOperate(Exams.ctx()).startSubject(paper, 2, new RemoteData());
        for (Subject subject : message.getSubjects()) {
            for (int i = 0; i < subject.getQuestion().size(); i++) {
                message.getAnswerAll().get(subject.getsId()).get(i).setAnswer(subject.getQuestion().get(i).getAnswer().toLowerCase());
            }
        }
        message.getAnswerAll().get(401).get(1).setAnswer("");
        message.getAnswerAll().get(405).get(0).setAnswer("HELPS");
        message.getAnswerAll().get(405).get(1).setAnswer("get on");
        message.getAnswerAll().get(409).get(2).setAnswer("C");
        message.setSubjectRequestType("submitSubject");
        DisplayResult result = Exams.next(Exams.list(Exams.intent(SimulationActivity.class).putExtra("subjectMessage", message)));

        assertTrue(ResultTest.shown(result.findViewById(R.id.result_volume), R.id.result_volume).endsWith("正确：16题 \t错误：3题\t正确率：84.21%"));
        ListView rows = (ListView) result.findViewById(R.id.result_error_list);
        StringBuilder errors = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) {
            errors.append(i).append(':').append(ResultTest.shown(rows.getAdapter().getView(i, null, rows),
                    R.id.result_error_item_subject_message)).append(';');
        }
        assertEquals("0:2、(D);1:;2:;3:;4:10、get on(get along);5:;6:;7:;8:19、C(B);", errors.toString());
    }

    /** A single practice that comes back with no subjects goes back to practice, and the router closes. */
    @Test
    public void singlePracticeWithoutSubjectsGoesBackToPractice() {
        SubjectMessage message = new SubjectMessage();
        message.setRequestType("SinglePracticeActiity");
        SimulationActivity router = Exams.list(Exams.intent(SimulationActivity.class).putExtra("subjectMessage", message));
        assertEquals(PracticeActivity.class.getName(), shadowOf(router).getNextStartedActivity().getComponent().getClassName());
        assertTrue(router.isFinishing());
    }
}
