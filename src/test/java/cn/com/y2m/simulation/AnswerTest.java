/*
 * Drives each subject screen of the first downloaded paper through Exams: it starts the paper,
 * moves between subjects with jump, answers by clicking radio buttons or by tapping passage blanks
 * and choosing in the dialog, then presses the answer button and confirms. The private helpers
 * read back what the screen shows: rows and colours render each row of an answer ListView, answers
 * turns Answer objects into their given strings, and colourOf reads the ForegroundColorSpan over a
 * word in a passage. Each test checks both the answers recorded and the colour each row or word
 * takes once the answers are shown.
 */
package cn.com.y2m.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import cn.com.y2m.R;
import cn.com.y2m.model.Answer;
import cn.com.y2m.view.EnglishText;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Each kind of subject of the CET-4 sample paper answered on its screen, and its answers shown:
 * right rows green, wrong ones red.
 */
public class AnswerTest extends WithStandIn {
    /**
     * Expected for right answers in lists, radio choices and passages; wrong rows and choices are
     * expected in Color.RED, and only wrong passage words use RED below.
     */
    private static final int GREEN = Color.rgb(34, 123, 61);
    /** wrong words in a passage */
    private static final int RED = 0xFFBB0000;

    @Test
    public void readingAndVocabulary() throws Exception {
        // Position 0 of the CET-4 list is the downloaded paper, and its first subject opens on the
        // reading screen, hence the cast.
        ReadingActivity reading = Exams.start(0);
        assertTrue(((TextView) reading.findViewById(R.id.reading_content)).getText().toString().startsWith("Why We Need Sleep"));
        // Question 1 gets choice index 1 (B) and question 2 gets index 0 (A), which the answer
        // list renders as "1  B" and "2  A".
        PaperOperateTest.choice(reading, 0, 1).performClick();
        PaperOperateTest.choice(reading, 1, 0).performClick();
        assertEquals("[1  B, 2  A]", rows(reading, R.id.reading_answers).toString());
        showAnswers(reading);
        // Once shown, question 1 (B) is right and green, question 2 (A) is wrong and red.
        assertEquals("[" + GREEN + ", " + Color.RED + "]", colours(reading, R.id.reading_answers).toString());
        // The choices themselves are coloured too: index 3 of question 2 is the right one and
        // turns green, while the wrongly chosen index 0 turns red.
        assertEquals(GREEN, ((TextView) PaperOperateTest.choice(reading, 1, 3)).getCurrentTextColor());
        assertEquals(Color.RED, ((TextView) PaperOperateTest.choice(reading, 1, 0)).getCurrentTextColor());

        // jump picks spinner index 7 and follows two started activities, the router and then the
        // vocabulary screen it opens.
        VocabularyActivity vocabulary = Exams.jump(reading, 7);
        LinearLayout choices = (LinearLayout) vocabulary.findViewById(R.id.reading_choices);
        // The layout alternates a question TextView and its RadioGroup, so the first question's
        // text is child 0 and the groups of the first two questions are children 1 and 3.
        assertEquals("15  She has been learning English ___ she was six.", ((TextView) choices.getChildAt(0)).getText());
        ((RadioGroup) choices.getChildAt(1)).getChildAt(1).performClick();
        ((RadioGroup) choices.getChildAt(3)).getChildAt(0).performClick();
        showAnswers(vocabulary);
        // Both picks, B and A, are right here, so both rows are green.
        assertEquals("[" + GREEN + ", " + GREEN + "]", colours(vocabulary, R.id.reading_answers).toString());
    }

    /** Short conversations: the audio plays and pauses, the transcript opens, right answers show green. */
    @Test
    public void listening() throws Exception {
        // The file must exist where a download puts it before the screen opens; the 60000 ms
        // registered for it is what the seek bar takes as its maximum.
        Exams.audio("v4_short_con.mp3", 60000);
        ListeningActivity listening = Exams.jump(Exams.start(0), 1);
        assertEquals(60000, ((SeekBar) listening.findViewById(R.id.sb_listen)).getMax());
        View play = listening.findViewById(R.id.bt_pb_start);
        // The button shows the pause image on opening, so playback has begun; one click pauses it
        // and swaps in the start image.
        assertEquals(R.drawable.mp_bt_pause, shadowOf(play.getBackground()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.mp_bt_start, shadowOf(play.getBackground()).getCreatedFromResId());

        // The transcript button reveals the scroll view that holds the conversation text.
        listening.findViewById(R.id.listening_content_btn).performClick();
        assertEquals(View.VISIBLE, listening.findViewById(R.id.listening_res_content_scroll).getVisibility());
        assertTrue(((TextView) listening.findViewById(R.id.listening_res_content)).getText().toString().startsWith("1. W: Are you coming"));

        LinearLayout choices = (LinearLayout) listening.findViewById(R.id.listening_choices);
        ((RadioGroup) choices.getChildAt(1)).getChildAt(1).performClick();
        ((RadioGroup) choices.getChildAt(3)).getChildAt(3).performClick();
        // The groups at children 1 and 3 are this screen's first two questions, numbered 3 and 4
        // in the paper; indices 1 and 3 give B and D.
        assertEquals("[3  B, 4  D]", rows(listening, R.id.listening_answers).toString());
        showAnswers(listening);
        assertEquals("[" + GREEN + ", " + Color.RED + "]", colours(listening, R.id.listening_answers).toString());
    }

    /** Cloze and word-bank reading: a tapped blank takes the word chosen; the answers marked in the passage. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void clozeAndWordBankReading() throws Exception {
        // Subject index 5 is the word-bank screen; native graphics give the passage a real text
        // layout, which tapBlank needs to turn a blank's offset into touch coordinates.
        WordReadingActivity words = Exams.jump(Exams.start(0), 5);
        LinearLayout bank = (LinearLayout) words.findViewById(R.id.cloze_choices);
        assertEquals("A)regularly", ((TextView) bank.getChildAt(0)).getText());
        EnglishText passage = (EnglishText) words.findViewById(R.id.txtPassage);
        // Each tap opens a dialog of words; choose checks the radio button with exactly that text
        // and confirms it.
        Exams.tapBlank(passage, 11);
        Exams.choose("C)slow");
        Exams.tapBlank(passage, 12);
        Exams.choose("B)expensive");
        // The chosen word is written into the blank without its letter, between the number and the
        // closing underscore.
        assertTrue(passage.getText().toString(), passage.getText().toString().contains("may seem _(11)slow_, and you may want to give up. But if you practise _(12)expensive_, even"));
        // Only the letters are kept as answers, one per blank, in the order of the blanks.
        assertEquals("[C, B]", answers(words.answers).toString());
        showAnswers(words);
        // Showing answers appends the right word straight after a wrong one, so blank 12 reads
        // "expensive_regularly".
        assertTrue(passage.getText().toString(), passage.getText().toString().contains("practise _(12)expensive_regularly, even"));
        assertEquals(RED, colourOf(passage, "expensive"));
        // colourOf reads the last occurrence, which is the appended right word, and that one is
        // green.
        assertEquals(GREEN, colourOf(passage, "regularly"));

        // Subject index 8 is the cloze screen.
        ClozeActivity cloze = Exams.jump(words, 8);
        EnglishText text = (EnglishText) cloze.findViewById(R.id.txtPassage);
        Exams.tapBlank(text, 18);
        Exams.choose("C)broken");
        Exams.tapBlank(text, 19);
        Exams.choose("A)early");
        // The first entry is empty because the first blank of this cloze was left unanswered;
        // blanks 18 and 19 follow it.
        assertEquals("[, C, A]", answers(cloze.answers).toString());
        assertTrue(text.getText().toString().contains("his bike was _(18)broken_, so he had to walk. He arrived _(19)early_ and"));
        showAnswers(cloze);
        // The wrong word is red; the right words, including "late" appended after "early", are
        // green.
        assertEquals(RED, colourOf(text, "early"));
        assertEquals(GREEN, colourOf(text, "rides"));
        assertEquals(GREEN, colourOf(text, "late"));
    }

    /** Dictation: typing goes into the gaps only; the words typed are the answers; the audio is back after leaving the app. */
    @Test
    public void dictation() throws Exception {
        Exams.audio("v4_dictation.mp3", 90000);
        ReadingActivity first = Exams.start(0);
        Spinner subjects = (Spinner) first.findViewById(R.id.subject_categorys);
        // The listener is called directly, not through jump, so that the dictation screen can be
        // built below with a controller kept for driving its lifecycle later.
        subjects.getOnItemSelectedListener().onItemSelected(subjects, null, 4, 4);
        // next(first) sets up the router, and the intent that the router started is then used to
        // build the dictation screen.
        ActivityController<DictationActivity> screen = Robolectric.buildActivity(DictationActivity.class,
                shadowOf(Exams.<SimulationActivity>next(first)).getNextStartedActivity()).setup();
        DictationActivity dictation = screen.get();
        EditText text = (EditText) dictation.findViewById(R.id.txtPassage);
        String shown = text.getText().toString();
        assertTrue(shown, shown.startsWith("Many students take part-time jobs while they are at college. They say the work _(9)_ them"));
        // Offset 0 lies outside any gap; the check below shows the text still begins "Many
        // students", so that typing was refused.
        text.getText().insert(0, "x");
        // Text goes in just past "_(9)" (4 characters) and "_(10)" (5 characters); the second
        // offset is searched in the current text because the first insert shifted it.
        text.getText().insert(shown.indexOf("_(9)") + 4, "helps");
        text.getText().insert(text.getText().toString().indexOf("_(10)") + 5, "get on");
        assertTrue(text.getText().toString().startsWith("Many students"));
        showAnswers(dictation);
        assertEquals("[helps, get on]", answers(dictation.answers).toString());
        // The typed "get on" is wrong and red, and the right "get along" is shown green.
        assertEquals(RED, colourOf(text, "get on"));
        assertEquals(GREEN, colourOf(text, "get along"));

        // After the app is left and reopened the player must work again: one click pauses it and
        // shows the start image.
        screen.pause().stop().restart().start().resume();
        View play = dictation.findViewById(R.id.bt_pb_start);
        play.performClick();
        assertEquals(R.drawable.mp_bt_start, shadowOf(play.getBackground()).getCreatedFromResId());
    }

    /**
     * The answer button asks first; confirm presses the dialog's positive button and idles the
     * main looper so the colours are applied before any check.
     */
    private static void showAnswers(SimulationBaseActivity screen) {
        screen.findViewById(R.id.answer_btn).performClick();
        Exams.confirm();
    }

    /**
     * Each row is rendered anew through the adapter with no view to reuse, so rows off screen are
     * read too; each row view must be a TextView.
     */
    private static List<String> rows(SimulationBaseActivity screen, int listId) {
        ListView list = (ListView) screen.findViewById(listId);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return rows;
    }

    private static List<Integer> colours(SimulationBaseActivity screen, int listId) {
        ListView list = (ListView) screen.findViewById(listId);
        List<Integer> colours = new ArrayList<Integer>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            colours.add(((TextView) list.getAdapter().getView(i, null, list)).getCurrentTextColor());
        }
        return colours;
    }

    /**
     * Also used by ProgressTest; an unanswered entry appears as an empty string in the expected
     * lists.
     */
    static List<String> answers(List<Answer> answers) {
        List<String> given = new ArrayList<String>();
        for (Answer a : answers) {
            given.add(a.getAnswer());
        }
        return given;
    }

    /** The colour a passage shows a word in (the last occurrence), 0 for none. */
    private static int colourOf(TextView text, String word) {
        Spanned shown = (Spanned) text.getText();
        // The last occurrence is taken, so a right word appended after a wrong one is read rather
        // than an earlier copy.
        int at = shown.toString().lastIndexOf(word);
        ForegroundColorSpan[] spans = shown.getSpans(at, at + word.length(), ForegroundColorSpan.class);
        // Alpha is forced to opaque so that a span colour given without alpha still equals the
        // opaque constants; with no span, 0 is returned, which no opaque colour equals.
        return spans.length == 0 ? 0 : spans[0].getForegroundColor() | 0xFF000000;
    }
}
