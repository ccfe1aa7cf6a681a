/*
 * Pins two rules through the screens. The first is the process and next-review interval each
 * status button stores. The second is how unfinished task words carry over into today's count on
 * the home menu. Both tests start from library 0 and read results back from the experience table
 * or the wordunfinished preferences.
 */
package cn.com.y2m.word;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.widget.TextView;
import cn.com.y2m.R;
import cn.com.y2m.model.WordExperience;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules under the study jobs: next review per status button, today's task count from the plan. */
@RunWith(RobolectricTestRunner.class)
public class WordRulesTest {

    @Test
    public void eachStatusButtonSetsTheNextReview() {
        WordSetup.installWithLibrary(0);
        // WordRandom comes from home zone 4. Each pass maps the shown key to its _id, presses one
        // button and reads back the stored row.
        WordRandom random = Robolectric.buildActivity(WordRandom.class, WordSetup.fromHome(4)).setup().get();
        int[] buttons = {R.id.wordshow_bt_all_process_1, R.id.wordshow_bt_basic_process_2, R.id.wordshow_bt_all_process_3,
                R.id.wordshow_bt_basic_process_4, R.id.wordshow_bt_all_process_5, R.id.wordshow_bt_basic_process_6};
        StringBuilder got = new StringBuilder();
        for (int b : buttons) {
            int id = WordSetup.idOf(((TextView) random.findViewById(R.id.wordshow_tv_key)).getText());
            random.findViewById(b).performClick();
            WordExperience we = WordSetup.stored(id);
            // Interval in whole minutes from the modify date to the notify date. For example,
            // button 4 stores process 5 with 1440 minutes, one day.
            long minutes = (we.getNotifyDate().getTime() - we.getModifyDate().getTime()) / 60000;
            got.append(we.getProcess()).append(':').append(minutes).append(we.getFinishDate() == null ? " " : "! ");
        }
        // process:minutes to the next review; '!' = finished (remembered)
        assertEquals("1:10 3:50 4:240 5:1440 6:7200 8:0! ", got.toString());
    }

    @Test
    public void todaysTaskAddsTheDaysMissedAndStopsAtTheWordsLeft() {
        WordSetup.installWithLibrary(0);
        // The plan is 20 words a day. The last visit was three days ago with 5 words left
        // unfinished. Word 1 was started on that visit through the task page and word 2 today.
        WordSetup.plan(20, 0);
        Date threeDaysAgo = WordSetup.minutesAgo(3 * 24 * 60);
        SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd");
        SharedPreferences unfinished = WordSetup.ctx().getSharedPreferences("wordunfinished", 0);
        unfinished.edit().putBoolean("valid", true).putString("lastVisit", ymd.format(threeDaysAgo))
                .putInt("unfinishedCount", 5).commit();
        WordSetup.studied(1, 3, threeDaysAgo, 31);
        WordSetup.studied(2, 3, new Date(), 31);

        WordActivity home = Robolectric.buildActivity(WordActivity.class).setup().get();
        // 5 carried + 3 days x 20 - 1 started on the last visit
        assertEquals(64, unfinished.getInt("unfinishedCount", 0));
        assertEquals(ymd.format(new Date()), unfinished.getString("lastVisit", ""));
        // min(10 unstarted + 1 started today, 20 + 64)
        assertEquals("1/11", WordSetup.menuTexts(home).get(5));
        // lastVisit now holds today's date, so a second launch of home adds nothing to the carried
        // count.
        Robolectric.buildActivity(WordActivity.class).setup();
        assertEquals(64, unfinished.getInt("unfinishedCount", 0));
    }
}
