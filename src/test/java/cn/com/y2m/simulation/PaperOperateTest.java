/*
 * Uses the popup of a list row to start the first paper and then to delete it, with and without
 * external storage. Starting is checked through the SubjectMessage extra passed to the reading
 * screen. Deleting is checked through the list rows, counts over joyenglish.db for vol_id 4 and
 * its subjects 401 to 409, and the audio file. The static choice helper is shared with AnswerTest
 * and ProgressTest.
 */
package cn.com.y2m.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import cn.com.y2m.Background;
import cn.com.y2m.R;
import cn.com.y2m.util.SubjectMessage;
import java.io.File;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

/** A downloaded paper started and deleted from its row's popup. */
public class PaperOperateTest extends WithStandIn {
    @Test
    public void startAndDelete() throws Exception {
        SimulationActivity list = Exams.list(Exams.intent(SimulationActivity.class));
        View popup = Exams.popup(list, 0);
        // Before the paper has any progress, its popup hides simulation_con.
        assertEquals(View.GONE, popup.findViewById(R.id.simulation_con).getVisibility());
        popup.findViewById(R.id.simulation_start).performClick();
        Background.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        ReadingActivity reading = Exams.next(list);
        SubjectMessage started = (SubjectMessage) reading.getIntent().getSerializableExtra("subjectMessage");
        // Nine subjects, with category labels numbered from 第1题.
        assertEquals(9, started.getSubjects().size());
        assertEquals("第1题快速阅读", started.getSubjectCategorys().get(0));
        // The list finishes itself once it has started the paper.
        assertTrue(list.isFinishing());

        // answer the first question and leave, so the paper has progress to delete
        choice(reading, 0, 1).performClick();
        reading.findViewById(R.id.exit_btn).performClick();
        // Once leaving is confirmed, the reading screen starts the list again, which next picks
        // up.
        Exams.confirm();

        // A file is put where the paper's listening audio lives, so its removal by the delete can
        // be seen.
        File audio = new File("/sdcard/JoyEnglish/other/v4_short_con.mp3");
        audio.getParentFile().mkdirs();
        audio.createNewFile();
        SimulationActivity list2 = Exams.next(reading);
        Background.waitFor(() -> Exams.rows(list2).getCount() == 3);
        Exams.popup(list2, 0).findViewById(R.id.simulation_del).performClick();
        assertEquals("确定删除本套试题吗？", Exams.message());
        Exams.confirm();
        Background.waitFor(() -> Exams.rows(list2).getCount() == 2);
        assertEquals("[2011年12月四级真题 下载, 2011年6月四级真题 下载]", PaperListTest.shown(list2).toString());
        // Every row tied to vol_id 4 is gone, including the questions of subjects 401 to 409 and
        // its results, and the temporary answers table is empty.
        Exams.assertQuery("[0|0|0|0|0]", "select (select count(*) from volume where vol_id=4), (select count(*) from subject where vol_id=4),"
                + " (select count(*) from question where s_id between 401 and 409), (select count(*) from localResult where vol_id=4),"
                + " (select count(*) from tempuseranswer)");
        assertFalse(audio.exists());
    }

    /** Without the SD card the paper is still deleted, and the notice that its audio stays comes on the main thread. */
    @Test
    public void deletedWithoutTheSdCard() throws Exception {
        SimulationActivity list = Exams.list(Exams.intent(SimulationActivity.class));
        Background.waitFor(() -> Exams.rows(list).getCount() == 3);
        // Storage is unmounted only after the list has loaded its rows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Exams.popup(list, 0).findViewById(R.id.simulation_del).performClick();
        Exams.confirm();
        Background.waitFor(() -> Exams.rows(list).getCount() == 2);
        // The notice is read straight after the rows drop to 2, so it must already be showing by
        // then.
        assertEquals("未检测到SDcard，听力文件未能删除！", Exams.message());
        // The paper's rows are deleted even though its audio could not be.
        Exams.assertQuery("[0]", "select count(*) from subject where vol_id=4");
    }

    /** The radio button of a choice of the screen's question. */
    static View choice(ReadingActivity screen, int question, int choice) {
        LinearLayout choices = (LinearLayout) screen.findViewById(R.id.reading_choices);
        // Question q's group is child 2q+1: question index 0 is child 1, index 1 is child 3.
        return ((RadioGroup) choices.getChildAt(question * 2 + 1)).getChildAt(choice);
    }
}
