/*
 * Drives the home screen WordActivity and the screens around it under Robolectric, each test
 * starting from databases rebuilt by WordSetup. One test follows a first run from the
 * missing-library dialog into WordSettingActivity, where picking the first grade fills the
 * experience table. Another stores the reminder mode and play count in the set.notifymode
 * preferences. One saves and resets a plan in WordPlan, one reads the counts drawn on the home
 * menu and taps its zones, and the last swipes through the help pages. Dialog clicks and
 * background results only take effect after WordSetup.press or waitFor runs the main looper.
 */
package cn.com.y2m.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import cn.com.y2m.R;
import cn.com.y2m.dao.WordExperienceDao;
import cn.com.y2m.help.WordBelongsToWordActivity;
import cn.com.y2m.word.settings.WordSettingActivity;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** WordActivity's menu, the library and plan it needs, word settings and word help. */
@RunWith(RobolectricTestRunner.class)
public class WordHomeTest {

    @Test
    public void firstRunLeadsToTheLibraryChoice() {
        // Only the databases are installed and no library choice is stored, so the home screen
        // opens with the dialog saying no word library has been chosen yet.
        WordSetup.install();
        WordActivity home = Robolectric.buildActivity(WordActivity.class).setup().get();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ask).getMessage().toString().contains("还未选择单词库"));
        // The negative button is the one that leads to the settings screen, as the started Intent
        // checked next shows.
        WordSetup.press(ask, AlertDialog.BUTTON_NEGATIVE);
        Intent toSettings = WordSetup.started(home);
        assertEquals(WordSettingActivity.class.getName(), toSettings.getComponent().getClassName());

        // The settings screen is built from the Intent that home started. On creation it toasts a
        // request to choose a level or library and make a study plan.
        WordSettingActivity set = Robolectric.buildActivity(WordSettingActivity.class, toSettings).setup().get();
        assertEquals("请选择单词级别/词库并制定学习计划！", ShadowToast.getTextOfLatestToast());
        set.findViewById(R.id.word_grade_layout).performClick();
        AlertDialog grades = ShadowAlertDialog.getLatestAlertDialog();
        // The grade dialog's view nests a scroll container, then a layout, then the RadioGroup.
        // Child 0 of the group is the first grade, labelled CET4 once chosen.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) shadowOf(grades).getView()).getChildAt(0);
        RadioGroup group = (RadioGroup) ((ViewGroup) scroll.getChildAt(0)).getChildAt(0);
        group.getChildAt(0).performClick();
        WordSetup.press(grades, AlertDialog.BUTTON_POSITIVE);
        TextView desc = set.findViewById(R.id.word_grade_desc);
        // The description is filled in after the dialog's work reaches the main looper, so the
        // test polls until it reads "CET4(4544)".
        WordSetup.waitFor(() -> "CET4(4544)".equals(desc.getText().toString()));
        assertEquals("建议您制定学习计划！", ShadowToast.getTextOfLatestToast());
        WordExperienceDao dao = new WordExperienceDao(set);
        // The reset for this grade leaves 12 words not yet started. WordPlan reports the same
        // total of 12 later in this class, not the 4544 shown in the label.
        assertEquals(12, dao.getLeftCount());
        dao.close();
    }

    @Test
    public void remindersAndPlayCountAreStored() {
        // Library 0 is stored the way WordSettingActivity stores it, so this test skips the grade
        // dialog used in the first test.
        WordSetup.installWithLibrary(0);
        WordSettingActivity set = Robolectric.buildActivity(WordSettingActivity.class).setup().get();
        // Clicking the reminder row reveals the msg_sub options checked next.
        set.findViewById(R.id.smg_layout).performClick();
        assertEquals(View.VISIBLE, set.findViewById(R.id.msg_sub).getVisibility());
        set.findViewById(R.id.msg_sound).performClick();
        // The notify mode is a three-character string under NOTIFY_MODE_NEW. A sound click stores
        // "100", and a message click after it stores "000".
        assertEquals("100", set.getSharedPreferences("set.notifymode", 0).getString("NOTIFY_MODE_NEW", ""));
        set.findViewById(R.id.msg_message).performClick();
        assertEquals("000", set.getSharedPreferences("set.notifymode", 0).getString("NOTIFY_MODE_NEW", ""));

        set.findViewById(R.id.word_layout).performClick();
        AlertDialog plays = ShadowAlertDialog.getLatestAlertDialog();
        // The play-count dialog's whole view is the RadioGroup, and each button's id equals its
        // count, so id 5 ends up as WORD_PLAY 5.
        RadioGroup group = (RadioGroup) shadowOf(plays).getView();
        group.findViewById(5).performClick();
        WordSetup.press(plays, AlertDialog.BUTTON_POSITIVE);
        assertEquals(5, set.getSharedPreferences("set.notifymode", 0).getInt("WORD_PLAY", 0));
    }

    @Test
    public void planIsSavedAndResetStartsAgain() {
        WordSetup.installWithLibrary(0);
        // Word 1 is marked with process 8 through page 11, so the status line counts 11 of the 12
        // words as not started.
        WordSetup.studied(1, 8, new Date(), 11);
        WordPlan plan = Robolectric.buildActivity(WordPlan.class).setup().get();
        assertEquals("CET4(4544)", ((TextView) plan.findViewById(R.id.wordplan_tv_grade)).getText().toString());
        assertEquals("单词总计12个，还有11个未开始记忆。",
                ((TextView) plan.findViewById(R.id.wordplan_tv_status)).getText().toString());
        ((EditText) plan.findViewById(R.id.wordplan_et_word)).setText("25");
        // With 25 typed in, one press of minus leads to the dayWord of 20 saved below.
        plan.findViewById(R.id.wordplan_bt_minus).performClick();
        // The sequence option is saved as wordOrder 1.
        plan.findViewById(R.id.wordplan_rb_sequence).performClick();
        // With 11 words left at 20 a day, the day count shown is 1.
        assertEquals("1", ((TextView) plan.findViewById(R.id.wordplan_tv_day)).getText().toString());
        // Setting saves the wordplan preferences and finishes the screen.
        plan.findViewById(R.id.wordplan_bt_set).performClick();
        assertTrue(plan.isFinishing());
        assertEquals(20, plan.getSharedPreferences("wordplan", 0).getInt("dayWord", 0));
        assertEquals(1, plan.getSharedPreferences("wordplan", 0).getInt("wordOrder", 0));

        // A second WordPlan reads the saved plan. Reset asks for confirmation, and the positive
        // press clears the plan.
        WordPlan again = Robolectric.buildActivity(WordPlan.class).setup().get();
        again.findViewById(R.id.wordplan_bt_reset).performClick();
        WordSetup.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        TextView status = again.findViewById(R.id.wordplan_tv_status);
        // The status only changes after the reset's result runs on the main looper. Afterwards all
        // 12 words are unstarted again and the plan's valid flag is false.
        WordSetup.waitFor(() -> status.getText().toString().equals("单词总计12个，还有12个未开始记忆。"));
        assertEquals(false, again.getSharedPreferences("wordplan", 0).getBoolean("valid", true));
    }

    @Test
    public void menuShowsTheCountsAndOpensTheScreens() {
        WordSetup.installWithLibrary(0);
        // The plan is 20 words a day in order 1. Word 1 gets process 1 two days ago through the
        // review page. Word 2 gets process 8 now through the task page.
        WordSetup.plan(20, 1);
        WordSetup.studied(1, 1, WordSetup.minutesAgo(2 * 24 * 60), 11);
        WordSetup.studied(2, 8, new Date(), 31);
        WordActivity home = Robolectric.buildActivity(WordActivity.class).setup().get();
        // The menu draws a label and then a value for each zone. Review now shows 1 (word 1 is
        // due), today's review is empty, today's task shows 1/11, today's test 0/1 and random
        // learning 1.
        assertEquals("[现在复习, 1, 今日复习, , 今日任务, 1/11, 今日测验, 0/1, 随机学习, 1]",
                WordSetup.menuTexts(home).subList(0, 10).toString());

        // Zone numbers follow WordSetup.tap: three columns, counted row by row. Zone 1 only toasts
        // that there is no review task.
        WordSetup.tap(home, 1);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("没有复习任务"));
        WordSetup.tap(home, 0);
        Intent now = WordSetup.started(home);
        assertEquals(WordReviewNow.class.getName(), now.getComponent().getClassName());
        // Review now is opened with WordPageId 41.
        assertEquals(41, now.getIntExtra("WordPageId", 0));
        // Zone 11, the last zone of the fourth row, opens the word help. Zone 9 closes the home
        // screen.
        WordSetup.tap(home, 11);
        assertEquals(WordBelongsToWordActivity.class.getName(), WordSetup.started(home).getComponent().getClassName());
        WordSetup.tap(home, 9);
        assertTrue(home.isFinishing());
    }

    @Test
    public void helpPagesFlipWithASwipe() {
        WordBelongsToWordActivity help = Robolectric.buildActivity(WordBelongsToWordActivity.class).setup().get();
        ViewFlipper flipper = help.findViewById(R.id.ViewFlipper01);
        // The help holds seven pages. The first page's WebView loads the first help asset.
        assertEquals(7, flipper.getChildCount());
        View page1 = ((ViewGroup) help.findViewById(R.id.register_help_web)).getChildAt(0);
        assertEquals("file:///android_asset/help/help_word1.html", shadowOf((android.webkit.WebView) page1).getLastLoadedUrl());
        // A drag from x 250 to x 50 that moves only 4 pixels vertically counts as a right-to-left
        // swipe.
        page1.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 100, 0));
        page1.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 150, 102, 0));
        page1.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 50, 104, 0));
        // The swipe shows page 1 and switches the second indicator to the checked flag drawable.
        assertEquals(1, flipper.getDisplayedChild());
        assertEquals(R.drawable.help_flagchecked,
                shadowOf(((ImageView) help.findViewById(R.id.iv2)).getDrawable()).getCreatedFromResId());
    }
}
