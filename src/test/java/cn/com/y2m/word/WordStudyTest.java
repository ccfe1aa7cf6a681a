/*
 * Walks each study screen reached from the home menu and checks what it writes to the experience
 * table. Before each test the @Before method chooses library 0. Words are pre-marked at chosen
 * times with WordSetup.studied, and each screen is built from the Intent a home zone starts.
 * Buttons are then clicked and rows read back through WordSetup.stored. The tests cover review
 * now, today's list and marking, today's task in plan order, random learning with the timed
 * slideshow and pronunciation, and the card grid's fling and flip.
 */
package cn.com.y2m.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import cn.com.y2m.R;
import cn.com.y2m.model.WordExperience;
import cn.com.y2m.word.cards.CardPanel;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** The study screens reached from WordActivity: review, today's list, today's task, random, slideshow, cards. */
@RunWith(RobolectricTestRunner.class)
public class WordStudyTest {

    /**
     * Runs before every test, so each starts with library 0 chosen and its experience rows reset.
     */
    @Before
    public void cet4() {
        WordSetup.installWithLibrary(0);
    }

    /**
     * Reads the word key shown by any of the study screens.
     */
    static String key(android.app.Activity a) {
        return ((TextView) a.findViewById(R.id.wordshow_tv_key)).getText().toString();
    }

    /**
     * Whole minutes between two dates; integer division drops any remainder.
     */
    static long minutes(Date from, Date to) {
        return (to.getTime() - from.getTime()) / 60000;
    }

    @Test
    public void reviewNowTakesTheDueWordsOldestFirst() {
        // Words 3 and 5 were marked two hours and one hour ago and are due, oldest first. Word 7,
        // at process 4 just now, has a 240-minute interval and is not due.
        WordSetup.studied(3, 1, WordSetup.minutesAgo(120), 11);
        WordSetup.studied(5, 3, WordSetup.minutesAgo(60), 11);
        WordSetup.studied(7, 4, new Date(), 11);
        WordReviewNow now = Robolectric.buildActivity(WordReviewNow.class, WordSetup.fromHome(0)).setup().get();
        assertEquals("abroad", key(now));
        // Button 4 on abroad stores process 5 with the next review 1440 minutes after the change.
        now.findViewById(R.id.wordshow_bt_all_process_4).performClick();
        WordExperience abroad = WordSetup.stored(3);
        assertEquals(5, abroad.getProcess());
        assertEquals(24 * 60, minutes(abroad.getModifyDate(), abroad.getNotifyDate()));
        assertEquals("absorb", key(now));
        // Button 6 on absorb stores process 8. With both due words done, the finish dialog reports
        // 2 words reviewed.
        now.findViewById(R.id.wordshow_bt_basic_process_6).performClick();
        assertEquals(8, WordSetup.stored(5).getProcess());
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("完成复习", shadowOf(done).getTitle().toString());
        assertEquals("复习单词:2个（次）", shadowOf(done).getMessage().toString());
    }

    @Test
    public void todayListOpensAWordToMark() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        // Takes the later of today's midnight and an hour ago, so word 4 is always marked today,
        // even just after midnight.
        Date when = new Date(Math.max(midnight.getTimeInMillis(), WordSetup.minutesAgo(60).getTime()));
        WordSetup.studied(4, 1, when, 11);
        // Word 8 was marked three days ago, so only word 4 is listed and the count reads (1).
        WordSetup.studied(8, 4, WordSetup.minutesAgo(3 * 24 * 60), 11);
        WordReviewTodayList list = Robolectric.buildActivity(WordReviewTodayList.class, WordSetup.fromHome(1))
                .setup().get();
        assertEquals("(1)", ((TextView) list.findViewById(R.id.word_review_today_cnt)).getText().toString());
        ListView rows = list.findViewById(R.id.word_review_today_list_operate);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("absence", ((TextView) row.findViewById(R.id.word_review_today_word)).getText().toString());
        // A process-1 word is shown as "review in 10 minutes", the same 10 minutes WordRulesTest
        // pins for that process.
        assertEquals("10分钟后复习", ((TextView) row.findViewById(R.id.word_review_today_interval)).getText().toString());
        row.performClick();
        Intent one = shadowOf(list).getNextStartedActivity();
        WordReviewToday mark = Robolectric.buildActivity(WordReviewToday.class, one).setup().get();
        assertEquals("absence", key(mark));
        // Button 3 stores process 4 and counts one review. The marking screen then finishes.
        mark.findViewById(R.id.wordshow_bt_all_process_3).performClick();
        assertEquals(4, WordSetup.stored(4).getProcess());
        assertEquals(1, WordSetup.stored(4).getTimes());
        assertTrue(mark.isFinishing());
    }

    @Test
    public void todayTaskStartsNewWordsInPlanOrder() {
        // Plan order 1 makes today's task start from word 1, abandon.
        WordSetup.plan(20, 1);
        WordTodayTask task = Robolectric.buildActivity(WordTodayTask.class, WordSetup.fromHome(2)).setup().get();
        assertEquals("abandon", key(task));
        // Button 2 stores process 3, flag "T" and startCnt 1, then moves on to ability.
        task.findViewById(R.id.wordshow_bt_all_process_2).performClick();
        WordExperience abandon = WordSetup.stored(1);
        assertEquals("T", abandon.getFlagRT());
        assertEquals(1, abandon.getStartCnt());
        assertEquals(3, abandon.getProcess());
        assertEquals("ability", key(task));
        // Leaving shows a summary: one new word and 11 of the 12 task words still left.
        task.onBackPressed();
        String msg = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(msg, msg.startsWith("新学单词:1个\n今天还有11个任务单词未学习"));
    }

    @Test
    public void randomLearningAndTheSlideshow() {
        // One play per word, mounted storage and English available let the slideshow speak. The
        // init callback is delivered by hand.
        WordSetup.ctx().getSharedPreferences("set.notifymode", 0).edit().putInt("WORD_PLAY", 1).commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        WordRandom random = Robolectric.buildActivity(WordRandom.class, WordSetup.fromHome(4)).setup().get();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        String first = key(random);
        // Button 1 stores process 1 with the review flag "R".
        random.findViewById(R.id.wordshow_bt_all_process_1).performClick();
        WordExperience marked = WordSetup.stored(WordSetup.idOf(first));
        assertEquals(1, marked.getProcess());
        assertEquals("R", marked.getFlagRT());

        String shown = key(random);
        // Play speaks the shown word, then the slideshow moves on by itself once the looper runs.
        random.findViewById(R.id.wordshow_bt_play).performClick();
        assertEquals(shown, tts.getLastSpokenText());
        WordSetup.waitFor(() -> !key(random).equals(shown));
        // A second click stops play. The word that was only shown keeps process 0 but counts one
        // time, and the word now showing was the last one spoken.
        random.findViewById(R.id.wordshow_bt_play).performClick();
        WordExperience browsed = WordSetup.stored(WordSetup.idOf(shown));
        assertEquals(0, browsed.getProcess());
        assertEquals(1, browsed.getTimes());
        assertEquals(key(random), tts.getLastSpokenText());
    }

    @Test
    public void cardsFlungToATargetOrMarkedOnTheBack() {
        // Cards come from home zone 5. The grid fills once the looper runs, with 12 cards.
        CardPanel cards = Robolectric.buildActivity(CardPanel.class, WordSetup.fromHome(5)).setup().get();
        GridView grid = cards.findViewById(R.id.wordlist);
        WordSetup.waitFor(() -> grid.getChildCount() == 12);
        View card = grid.getChildAt(0);
        String word = ((TextView) card.findViewById(R.id.txtWord)).getText().toString();
        float x = card.getLeft() + card.getWidth() / 2f, y = card.getTop() + card.getHeight() / 2f;
        // Four events from the card's centre, each step 30 pixels right and 30 up, make a fling
        // towards the upper right.
        for (int i = 0; i < 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            grid.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, x + i * 30, y - i * 30, 0));
        }
        // After 600 ms of looper time the toast reads "review in 50 minutes", the interval for
        // process 3. The card is hidden and stored as process 3 with flag "R".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("50分钟后复习", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, card.getVisibility());
        WordExperience flung = WordSetup.stored(WordSetup.idOf(word));
        assertEquals(3, flung.getProcess());
        assertEquals("R", flung.getFlagRT());

        View second = grid.getChildAt(1);
        String back = ((TextView) second.findViewById(R.id.txtWord)).getText().toString();
        x = second.getLeft() + 10;
        y = second.getTop() + 10;
        // Two down/up pairs 100 ms apart at the same point make a double tap on the second card.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(i < 2 ? 0 : 100, i * 50, actions[i], x, y, 0));
        }
        // After 1200 ms the back shows the description panel with the card's word as the key.
        // Button 6 there stores process 8 with flag "R".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(View.VISIBLE, cards.findViewById(R.id.description).getVisibility());
        assertEquals(back, key(cards));
        cards.findViewById(R.id.wordshow_bt_all_process_6).performClick();
        WordExperience marked = WordSetup.stored(WordSetup.idOf(back));
        assertEquals(8, marked.getProcess());
        assertEquals("R", marked.getFlagRT());
    }
}
