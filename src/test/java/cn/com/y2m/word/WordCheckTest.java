/*
 * Tests WordTestRandom as WordActivity starts it, on a library and plan that WordSetup prepares
 * before each test with two words already studied. test() taps a zone on WordActivity, picks a
 * method in the dialog, checks that "test_method" in "word_test_method" saved it, and builds the
 * test screen from the started Intent. answer() types into the key field and presses the function
 * button. Afterwards each word's stored WordExperience is read to check its pass, fail and test
 * counts.
 */
package cn.com.y2m.word;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import cn.com.y2m.R;
import cn.com.y2m.dao.WordDao;
import cn.com.y2m.model.WordExperience;
import java.util.Date;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Today's test and the random test: the method chosen on WordActivity, answers checked and counted. */
@RunWith(RobolectricTestRunner.class)
public class WordCheckTest {

    /**
     * Words 1 and 2 are marked studied today, so today's test has exactly these two to ask.
     */
    @Before
    public void cet4WithTwoTaskWords() {
        WordSetup.installWithLibrary(0);
        WordSetup.plan(20, 1);
        WordSetup.studied(1, 3, new Date(), 31);
        WordSetup.studied(2, 3, new Date(), 31);
    }

    /** Taps a test zone, picks the method in the dialog and returns the test screen. */
    static WordTestRandom test(int zone, int method) {
        WordActivity home = Robolectric.buildActivity(WordActivity.class).setup().get();
        WordSetup.tap(home, zone);
        AlertDialog methods = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioGroup) shadowOf(methods).getView()).findViewById(method).performClick();
        WordSetup.press(methods, AlertDialog.BUTTON_POSITIVE);
        // The chosen radio id is saved as the method; the default of -1 makes a missing save fail.
        assertEquals(method, home.getSharedPreferences("word_test_method", 0).getInt("test_method", -1));
        Intent intent = WordSetup.started(home);
        return Robolectric.buildActivity(WordTestRandom.class, intent).setup().get();
    }

    static String text(WordTestRandom t, int id) {
        return ((TextView) t.findViewById(id)).getText().toString();
    }

    static void answer(WordTestRandom t, String typed) {
        ((EditText) t.findViewById(R.id.wordshow_et_key)).setText(typed);
        t.findViewById(R.id.wordshow_bt_function).performClick();
    }

    @Test
    public void todaysTestCountsRightAndWrong() {
        WordTestRandom t = test(3, 1);
        // The method label on the screen shows which method was chosen in the dialog.
        assertEquals("汉译英", text(t, R.id.wordshow_tv_test_method));
        String first = text(t, R.id.wordshow_tv_key);
        // The key shown is typed back as the answer, which counts as right.
        answer(t, first);
        assertEquals("GOOD!", text(t, R.id.wordshow_tv_test_result));
        t.findViewById(R.id.wordshow_bt_next).performClick();
        String second = text(t, R.id.wordshow_tv_key);
        // With the second of two words up, the next button offers to finish the test.
        assertEquals("完成测验", text(t, R.id.wordshow_bt_next));
        // The key in upper case is marked wrong, so the check is case-sensitive.
        answer(t, second.toUpperCase());
        assertEquals("WRONG!", text(t, R.id.wordshow_tv_test_result));
        t.findViewById(R.id.wordshow_bt_next).performClick();
        // The summary reports 2 words tested, 1 of them right.
        assertEquals("测验了2个单词，正确1个。",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        WordExperience right = WordSetup.stored(WordSetup.idOf(first));
        WordExperience wrong = WordSetup.stored(WordSetup.idOf(second));
        // Counts as pass, fail, test: the right word is 1 0 1 and the wrong one is 0 1 1.
        assertEquals("1 0 1", right.getPassCnt() + " " + right.getFailCnt() + " " + right.getTestCnt());
        assertEquals("0 1 1", wrong.getPassCnt() + " " + wrong.getFailCnt() + " " + wrong.getTestCnt());
    }

    @Test
    public void randomTestChoosesTheExplanation() {
        WordTestRandom t = test(6, 2);
        assertEquals("选汉译", text(t, R.id.wordshow_tv_test_method));
        String key = text(t, R.id.wordshow_tv_key);
        WordDao dao = new WordDao(t);
        // The right explanation is read from the database and decrypted, so the test can find the
        // matching choice among the five.
        String explain = dao.getWordById(WordSetup.idOf(key)).decrypt(1).getExplain();
        dao.close();
        RadioGroup choices = t.findViewById(R.id.wordshow_rg_explain);
        assertEquals(5, choices.getChildCount());
        // Only the choice whose text equals the explanation is clicked.
        for (int i = 0; i < choices.getChildCount(); i++) {
            RadioButton choice = (RadioButton) choices.getChildAt(i);
            if (choice.getText().toString().equals(explain)) {
                choice.performClick();
            }
        }
        t.findViewById(R.id.wordshow_bt_function).performClick();
        assertEquals("GOOD!", text(t, R.id.wordshow_tv_test_result));
        t.findViewById(R.id.wordshow_bt_next).performClick();
        WordExperience we = WordSetup.stored(WordSetup.idOf(key));
        // After next, the word has one pass in one test, and the button still offers another word,
        // unlike today's two-word test.
        assertEquals("1 0", we.getPassCnt() + " " + we.getTestCnt());
        assertEquals("下一个", text(t, R.id.wordshow_bt_next));
    }
}
