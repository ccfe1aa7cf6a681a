/*
 * Checks the progress screen WordSchedule, the word list behind each status, the sequential browse
 * in WordVerify, and the path from search into WordDictionary with its pronunciation. The helpers
 * row and text build a list row straight from the adapter and read a TextView in it, so rows can
 * be checked without layout. Each test rebuilds the databases through WordSetup. Pausing and
 * resuming a controller checks whether a screen reloads its data or keeps its place.
 */
package cn.com.y2m.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import cn.com.y2m.R;
import java.io.File;
import java.util.Date;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** Progress by status with its word lists and the sequential browse; word search, dictionary, pronunciation. */
@RunWith(RobolectricTestRunner.class)
public class WordListsTest {

    /**
     * Finds the child with this id under the given view and returns its text. A child that is not
     * a TextView fails with ClassCastException.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Asks the adapter for a new view for position i (no view to recycle), so the row exists even
     * when the ListView has not laid it out.
     */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void progressByStatusListsItsWords() {
        WordSetup.installWithLibrary(0);
        // Word 1 gets process 1 and word 2 process 8, both today through page 11, taking two of
        // the 12 words out of "not started".
        WordSetup.studied(1, 1, new Date(), 11);
        WordSetup.studied(2, 8, new Date(), 11);
        // The Intent comes from zone 7 of a fresh home screen, the middle zone of the third row.
        WordSchedule schedule = Robolectric.buildActivity(WordSchedule.class, WordSetup.fromHome(7)).setup().get();
        ListView statuses = schedule.findViewById(R.id.wordschedule_list);
        // There are eight rows: seven statuses and a total. Row 0 (not started) shows 12 - 2 = 10,
        // row 6 (remembered) shows 1 for word 2 at process 8, and row 7 (total) shows 12.
        assertEquals(8, statuses.getAdapter().getCount());
        assertEquals("未开始 10", text(row(statuses, 0), R.id.wordschedule_item_process) + " "
                + text(row(statuses, 0), R.id.wordschedule_item_wordnum));
        assertEquals("已记住 1", text(row(statuses, 6), R.id.wordschedule_item_process) + " "
                + text(row(statuses, 6), R.id.wordschedule_item_wordnum));
        assertEquals("合计 12", text(row(statuses, 7), R.id.wordschedule_item_process) + " "
                + text(row(statuses, 7), R.id.wordschedule_item_wordnum));
        row(statuses, 0).performClick();
        Intent unstarted = shadowOf(schedule).getNextStartedActivity();

        // The controller is kept so the screen can be paused and resumed below.
        ActivityController<WordScheduleWordList> c = Robolectric.buildActivity(WordScheduleWordList.class, unstarted).setup();
        ListView words = c.get().findViewById(R.id.wordschedule_list_operate);
        // The list's adapter is attached later from the main looper, so the test polls for it.
        WordSetup.waitFor(() -> words.getAdapter() != null);
        ListAdapter first = words.getAdapter();
        assertEquals(10, first.getCount());
        // Word 3, abroad, comes first, since words 1 and 2 are no longer unstarted.
        assertEquals("abroad", text(row(words, 0), R.id.wordschedule_word));
        // Resuming loads the list again: a new adapter instance with the same 10 rows.
        c.pause().resume();
        WordSetup.waitFor(() -> words.getAdapter() != first);
        assertEquals(10, words.getAdapter().getCount());
    }

    @Test
    public void sequentialBrowseKeepsItsPlace() {
        WordSetup.installWithLibrary(0);
        WordSchedule schedule = Robolectric.buildActivity(WordSchedule.class).setup().get();
        // A long press on the title starts the sequential browse, whose Intent carries wordSum 20.
        schedule.findViewById(R.id.word_schedule_title).performLongClick();
        Intent browse = shadowOf(schedule).getNextStartedActivity();
        assertEquals(20, browse.getIntExtra("wordSum", 0));
        ActivityController<WordVerify> c = Robolectric.buildActivity(WordVerify.class, browse).setup();
        WordVerify verify = c.get();
        // The browse starts at abandon, the word that WordStudyTest shows as word 1.
        assertEquals("abandon", text(verify.getWindow().getDecorView(), R.id.wordshow_tv_key));
        verify.findViewById(R.id.wordshow_bt_verify_next).performClick();
        // After pause and resume the browse still shows ability, the word it moved to.
        c.pause().resume();
        assertEquals("ability", text(verify.getWindow().getDecorView(), R.id.wordshow_tv_key));
        ((EditText) verify.findViewById(R.id.wordshow_et_verify_go)).setText("20");
        // Going to position 20 shows accumulate. Next then toasts "already the last word", so 20
        // is the last position of the wordSum of 20.
        verify.findViewById(R.id.wordshow_bt_verify_go).performClick();
        assertEquals("accumulate", text(verify.getWindow().getDecorView(), R.id.wordshow_tv_key));
        verify.findViewById(R.id.wordshow_bt_verify_next).performClick();
        assertEquals("已经是最后一个单词", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchOpensTheDictionaryWhichPronounces() {
        // Search needs only the installed word database, not a chosen library.
        WordSetup.install();
        WordSearching search = Robolectric.buildActivity(WordSearching.class).setup().get();
        EditText input = search.findViewById(R.id.word_searching);
        ListView found = search.findViewById(R.id.searched_wordlist);
        // Results update on each text change without running the looper. "o'c" matches only
        // o'clock, so the apostrophe is matched literally.
        input.setText("o'c");
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("o'clock", text(row(found, 0), R.id.words));
        input.setText("acc");
        // "acc" matches 8 words. Tapping the first opens the dictionary with WordPageId 96.
        assertEquals(8, found.getAdapter().getCount());
        row(found, 0).performClick();
        Intent open = WordSetup.started(search);
        assertEquals(96, open.getIntExtra("WordPageId", 0));

        WordDictionary dict = Robolectric.buildActivity(WordDictionary.class, open).setup().get();
        View page = dict.getWindow().getDecorView();
        // The dictionary page shows the key, the phonetic spelling, the explanation and the
        // stem/affix notes for accent.
        assertEquals("accent", text(page, R.id.wordshow_tv_key));
        assertEquals("/ˈæksent/", text(page, R.id.wordshow_tv_pron));
        assertEquals("n. 口音；重音", text(page, R.id.wordshow_tv_explain));
        assertTrue(text(page, R.id.wordshow_tv_stemaffix).startsWith("ac- (=ad-) 向，加强"));
        View sound = dict.findViewById(R.id.wordshow_ib_sound);
        sound.performClick();
        // Before TextToSpeech reports its init, the sound button only toasts that the TTS engine
        // cannot be used.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("TTS引擎无法正常使用!"));

        // no English voice: the voice pack is offered, copied to the card and handed to the installer
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Init succeeds but no English availability has been added.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        sound.performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("单词发音需要TTS语言包,请确认安装。", shadowOf(offer).getMessage().toString());
        WordSetup.press(offer, AlertDialog.BUTTON_POSITIVE);
        Intent install = WordSetup.started(dict);
        // Confirming starts an Intent with the Android package archive MIME type. The voice pack
        // has been written, non-empty, under /sdcard/JoyEnglish/other.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File("/sdcard/JoyEnglish/other/com_svox_langpack_installer_1_0_1.apk").length() > 0);

        // Once English is available, a fresh successful init lets the sound button speak the shown
        // key.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        sound.performClick();
        assertEquals("accent", tts.getLastSpokenText());
    }
}
