/*
 * Robolectric tests read and write joyenglish.db through its DAOs. Before each test the database
 * folder is deleted and the file is copied fresh from R.raw.joyenglish. Paper content is checked
 * through VolumeDao and SubjectDao. Visit logging is checked through VisitDao, with rows written
 * by SQL on dates relative to today. Unfinished attempts are checked through LocalResultDao and
 * TempUserAnswerDao.
 */
package cn.com.y2m.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import cn.com.y2m.R;
import cn.com.y2m.model.Answer;
import cn.com.y2m.model.Cloze;
import cn.com.y2m.model.Dictation;
import cn.com.y2m.model.Listening;
import cn.com.y2m.model.Question;
import cn.com.y2m.model.Reading;
import cn.com.y2m.model.Subject;
import cn.com.y2m.model.Visit;
import cn.com.y2m.model.Volume;
import cn.com.y2m.model.WordReading;
import cn.com.y2m.util.DateUtil;
import cn.com.y2m.util.FileUtils;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** joyenglish.db as WelcomeActivity copies it from res/raw, read and written through the DAOs. */
@RunWith(RobolectricTestRunner.class)
public class ExamDataTest {
    private Context ctx;

    @Before
    public void install() {
        ctx = RuntimeEnvironment.getApplication();
        // Removes the whole folder, so no rows written by an earlier test remain.
        delete(new File(FileUtils.JoyEnglishDBPath));
        // copyFile reports success as 0.
        assertEquals(0, FileUtils.copyFile(ctx.getResources().openRawResource(R.raw.joyenglish),
                FileUtils.DBFileName, "SDDataBase"));
    }

    /** Each level lists its downloaded paper; its subjects come in order, one of each type. */
    @Test
    public void paperReadWithItsSubjectsQuestionsAndChoices() {
        VolumeDao vd = new VolumeDao(ctx);
        // The first argument selects the level, 1 for one list and 2 for the other; each level has
        // exactly one paper.
        List<Volume> cet4 = vd.getVolumesByStatus(1, 0, 0, 10, 2);
        List<Volume> cet6 = vd.getVolumesByStatus(2, 0, 0, 10, 2);
        vd.close();
        assertEquals(1, cet4.size());
        assertEquals("2012年6月四级样卷", cet4.get(0).getVolDscr());
        assertEquals(1, cet6.size());

        SubjectDao sd = new SubjectDao(ctx);
        for (Volume v : new Volume[] {cet4.get(0), cet6.get(0)}) {
            List<Subject> subjects = sd.getSubjectsByVid(v.getVolId());
            List<String> codes = new ArrayList<String>();
            for (Subject s : subjects) {
                codes.add(s.getcCode());
            }
            // Both papers have the same nine subject codes in this order, and the index checks
            // below rely on it.
            assertEquals("[fast_read, short_con, long_con, passage_listen, dictation, word_read, depth_read,"
                    + " vocabulary, cloze]", codes.toString());
            assertTrue(subjects.get(0) instanceof Reading);
            assertTrue(subjects.get(1) instanceof Listening);
            assertTrue(subjects.get(4) instanceof Dictation);
            // Index 5 is word_read, whose choices are held on the subject itself.
            assertEquals(4, ((WordReading) subjects.get(5)).getChoices().size());
            assertTrue(subjects.get(8) instanceof Cloze);
        }
        // In subject 401, the question's second choice, "B", is both the answer and the choice
        // with the text checked.
        Subject fast = sd.getSubject(401);
        Question q = fast.getQuestion().get(0);
        assertEquals("B", q.getAnswer());
        assertEquals("[A, B, C, D]", values(q));
        assertEquals("Seven to nine.", q.getChoice().get(1).getDscr());
        assertEquals(3, sd.getSubject(409).getQuestion().size());
        sd.close();
    }

    /**
     * Lists the choice values in stored order, for comparison as a string.
     */
    private static String values(Question q) {
        List<String> v = new ArrayList<String>();
        for (int i = 0; i < q.getChoice().size(); i++) {
            v.add(q.getChoice().get(i).getcValue());
        }
        return v.toString();
    }

    /** Per-day minutes over sc_day_info, totals by model, counts, and first/last visit times. */
    @Test
    public void visitDayInfoAndTotals() throws Exception {
        VisitDao v = new VisitDao(ctx);
        // Makes sure today's day row exists, so today appears in the per-day list.
        v.refreshDayInfo();
        // Dates are relative to today, so the expected sums hold whatever day the test runs.
        String today = day(0), d1 = day(-1), d2 = day(-2);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(FileUtils.JoyEnglishDBPath + FileUtils.DBFileName, null, 0);
        // Day d1 gets a row but no visits, so it is listed with 0.0 minutes.
        db.execSQL("insert into sc_day_info (day_id) values (?),(?)", new Object[] {d2, d1});
        String sql = "insert into sc_visit_log (log_id,day_id,model_id,start_time,end_time,end_flag) values (?,?,?,?,?,?)";
        db.execSQL(sql, new Object[] {1, d2, "03", d2 + " 20:00:00", d2 + " 20:20:00", 1});
        // The "00" app session spans 180 minutes, but it counts only when asked for by its own
        // code.
        db.execSQL(sql, new Object[] {2, today, "00", today + " 09:00:00", today + " 12:00:00", 1});
        db.execSQL(sql, new Object[] {3, today, "01", today + " 10:00:00", today + " 10:30:00", 1});
        db.execSQL(sql, new Object[] {4, today, "07", today + " 11:00:00", today + " 11:15:00", 1});
        // An unfinished visit (end_flag 0): its 60 minutes are left out of every total below.
        db.execSQL(sql, new Object[] {5, today, "02", today + " 13:00:00", today + " 14:00:00", 0});
        db.close();

        // a visit begun and ended now: a new id, not yet sent, of no length
        int id = v.insertStartTime("01");
        // The id comes after the five log_ids 1 to 5 inserted above.
        assertEquals(6, id);
        v.insertEndTime(id);

        List<String> days = new ArrayList<String>();
        for (Visit x : v.getVisitByDay(6)) {
            days.add(x.getDay() + "=" + x.getTimeLength());
        }
        // Days run oldest first; today is 30 minutes of "01" plus 15 of "07" = 45, while "00", the
        // unfinished "02" and the zero-length new visit add nothing.
        assertEquals("[" + d2 + "=20.0, " + d1 + "=0.0, " + today + "=45.0]", days.toString());
        assertEquals(30, v.getTimeLength("01"), 0.01);
        // The total is 20 + 30 + 15 = 65; "00" and unfinished visits are left out.
        assertEquals(65, v.getTimeLength(null), 0.01);
        assertEquals(180, v.getTimeLength("00"), 0.01);
        assertEquals(1, v.operateCount());
        // All six rows, ids 1 to 6, are still unsent; marking id 3 as sent leaves five.
        assertEquals(6, v.unNetVisitCount());
        v.updateNetFlag(3);
        assertEquals(5, v.unNetVisitCount());
        assertEquals(1, v.getVisit(3).getNetFlag());
        // The first login is the earliest start time, row 1 on d2.
        assertEquals(DateUtil.FORMAT_YMD_HMS.parse(d2 + " 20:00:00"), v.getFirstLoginTime());
        // The newest time is at least row 5's 14:00 end, whatever the clock shows, because that
        // end time is stored.
        assertTrue(!v.getLastLoginTime().before(DateUtil.FORMAT_YMD_HMS.parse(today + " 14:00:00")));
        v.close();
    }

    /** Answers saved for an unfinished attempt are read back by its result id and deleted with it. */
    @Test
    public void savedAnswersReadBackByResult() {
        LocalResultDao lr = new LocalResultDao(ctx);
        lr.insertResult(new Object[] {4, 60000, 402, 1});
        // maxResultId gives the id of the row just inserted, which keys the answers below.
        int id = lr.maxResultId();
        // The row is looked up by 4, the first value inserted, and gives back 402, the third.
        assertEquals(402, lr.selectResult(4).getCurrentSid());
        lr.close();
        TempUserAnswerDao t = new TempUserAnswerDao(ctx);
        t.insertAnswer(new Answer(4011, 1, "B"), id);
        t.insertAnswer(new Answer(4021, 3, "C"), id);
        Map<Integer, String> expected = new HashMap<Integer, String>();
        expected.put(4011, "B");
        expected.put(4021, "C");
        // Answers come back as a map from question id to the chosen value for that result.
        assertEquals(expected, t.selectAnswers(id));
        // delAnswer removes every answer of the result, so the map is empty afterwards.
        t.delAnswer(id);
        assertTrue(t.selectAnswers(id).isEmpty());
        t.close();
    }

    /**
     * Formats as yyyy-MM-dd, the same form as day_id, shifted by offset days from today.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /**
     * Children are deleted first, because File.delete fails on a directory that is not empty.
     */
    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}
