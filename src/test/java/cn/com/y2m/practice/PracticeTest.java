package cn.com.y2m.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import cn.com.y2m.Background;
import cn.com.y2m.R;
import cn.com.y2m.StandInSetting;
import cn.com.y2m.model.Answer;
import cn.com.y2m.model.Question;
import cn.com.y2m.model.Subject;
import cn.com.y2m.simulation.AnalysisActivity;
import cn.com.y2m.simulation.ListeningActivity;
import cn.com.y2m.simulation.SimulationActivity;
import cn.com.y2m.util.RemoteData;
import cn.com.y2m.util.SubjectMessage;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Practice by type: N online subjects of the tile chosen, answered as in a paper; the tips of each type. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class PracticeTest {
    @Rule
    public final StandInSetting.Running standIn = new StandInSetting.Running();

    @Before
    public void install() throws Exception {
        // Makes Environment.getExternalStorageState report a mounted SD card in every test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Two taps on the short-conversation tile ask for two; its play button fetches them; leaving goes back to practice. */
    @Test
    public void twoShortConversationsPractisedOnline() throws Exception {
        PracticeActivity practice = Robolectric.buildActivity(PracticeActivity.class).setup().get();
        View tiles = content(practice);
        // Tile side: the width divided by 2.5, truncated, less a 3 px gap; a 480 px width gives
        // 192 - 3 = 189, so 3 + square / 2 = 97.5 is the first tile's centre.
        float square = (int) (tiles.getWidth() / 2.5) - 3;
        tap(practice, tiles, 3 + square / 2, 3 + square / 2);
        tap(practice, tiles, 3 + square / 2, 3 + square / 2);
        // This point lies 28 px inside the first tile's lower-right corner, since the tile spans 3
        // to 3 + square.
        tap(practice, tiles, square - 25, square - 25);
        // The subjects are fetched off the main thread, so the test polls until an Activity start
        // is recorded.
        Background.waitFor(() -> shadowOf(practice).peekNextStartedActivity() != null);
        assertTrue(practice.isFinishing());
        // Peek leaves the Intent queued; only its extras are read here.
        Intent routed = shadowOf(practice).peekNextStartedActivity();
        SubjectMessage message = (SubjectMessage) routed.getSerializableExtra("subjectMessage");
        assertEquals("SinglePracticeActiity", message.getRequestType());
        assertEquals("[第1题短对话, 第2题短对话]", message.getSubjectCategorys().toString());

        String url = RemoteData.getURL("HTTP_URL");
        // Gives the audio URL a 5000 ms duration, so ShadowMediaPlayer can prepare it; the seek
        // bar's maximum is expected to equal it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url + "audio/p_short.mp3"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        SimulationActivity router = Robolectric.buildActivity(SimulationActivity.class, routed).setup().get();
        ListeningActivity first = next(router);
        assertEquals(5000, ((SeekBar) first.findViewById(R.id.sb_listen)).getMax());
        first.findViewById(R.id.after_subject_btn).performClick();
        // Each move to another subject passes through one more started Activity, hence two hops.
        ListeningActivity second = next(next(first));
        second.findViewById(R.id.before_subject_btn).performClick();
        ListeningActivity back = next(next(second));
        back.onBackPressed();
        // Leaving asks for confirmation; idling the main looper runs the posted work, so the start
        // of PracticeActivity is recorded.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PracticeActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
    }

    /** The tips icon opens the tips of each type, shown when its tile is tapped. */
    @Test
    public void tipsOfAType() throws Exception {
        PracticeActivity practice = Robolectric.buildActivity(PracticeActivity.class).setup().get();
        View tiles = content(practice);
        float square = (int) (tiles.getWidth() / 2.5) - 3;
        // Icon side is square / 2.5 truncated: 189 gives 75.
        int icon = (int) (square / 2.5);
        Paint label = new Paint();
        label.setTextSize(16);
        Paint.FontMetrics fm = label.getFontMetrics();
        // Label height: the 16 px paint's descent minus ascent, rounded up.
        float text = (float) Math.ceil(fm.descent - fm.ascent);
        // Centres the icon in the strip right of the two tile columns, which take square * 2 + 6
        // px: width 480, square 189, icon 75 gives 405 - (96 - 75) / 2 = 394.5.
        float left = tiles.getWidth() - icon - ((tiles.getWidth() - (square * 2 + 6)) - icon) / 2;
        // x adds half the icon (75 / 2 = 37 in integer division); y starts at the bottom edge of
        // the fourth tile row and steps up past the label, a 6 px gap and half the icon.
        tap(practice, tiles, left + icon / 2, 3 + 4 * (square + 3) - 3 - text - 6 - icon / 2);
        PracticeAnalysisActivity tips = next(practice);
        // The tips screen uses the same tile layout, so the first tile's centre is the same point.
        tap(tips, content(tips), 3 + square / 2, 3 + square / 2);
        assertEquals("题型分析", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The dialog's custom view is a ScrollView whose first child TextView holds the tips.
        ScrollView shown = (ScrollView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertTrue(((TextView) shown.getChildAt(0)).getText().toString().startsWith("\t1 学会取舍。"));
    }

    /** A wrong conversation answer's analysis: its comment, fetched from the server off the main thread, shows when it comes. */
    @Test
    public void conversationAnalysisFetchesItsComment() throws Exception {
        RemoteData remote = new RemoteData();
        Subject subject = remote.getSubjectsByCId(remote.getVolumeByCId(2).getVolId(), 1).get(0);
        Question question = subject.getQuestion().get(0);
        // An answer "B" to that question; the extras are what AnalysisActivity reads for a single
        // practice.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnalysisActivity.class).putExtra("subject", subject)
                .putExtra("answers", new ArrayList<Answer>(Arrays.asList(new Answer(question.getqId(), 1, "B"))))
                .putExtra("subjectDscr", "第1题短对话").putExtra("requestType", "SinglePracticeActiity");
        AnalysisActivity analysis = Robolectric.buildActivity(AnalysisActivity.class, intent).setup().get();
        ListView wrong = (ListView) analysis.findViewById(R.id.result_error_analysis_list);
        // Polls until the first row's analysis ends with the comment fetched from the server.
        Background.waitFor(() -> analysisText(wrong).endsWith("【解析】\n女士表示同意。"));

        try (Background.Silent silent = new Background.Silent()) {
            ListView waiting = (ListView) Robolectric.buildActivity(AnalysisActivity.class, intent).setup().get()
                    .findViewById(R.id.result_error_analysis_list);
            silent.called();
            // Under Silent the second screen's row ends with the bare heading, with no comment
            // after it.
            assertTrue(analysisText(waiting).endsWith("【解析】\n"));
        }
    }

    /**
     * Binds row 0 fresh from the adapter and reads its analysis text.
     */
    private static String analysisText(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.error_item_analysis)).getText().toString();
    }

    /**
     * Takes the first child of the content frame and draws it once into an off-screen bitmap, so
     * whatever the view works out while drawing is in place before any tap.
     */
    private static View content(Activity activity) {
        View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        return view;
    }

    /** A tap at a point of the view, in screen coordinates as the view reads them, and the view drawn again. */
    private static void tap(Activity activity, View view, float x, float y) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Moves the y from view space to screen space by taking the view to sit at the bottom of
        // the display, below anything of height heightPixels - view height.
        float rawY = y + dm.heightPixels - view.getHeight();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, rawY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, rawY, 0));
        // Draws again so that the state the tap changed is rendered before the next tap or check.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * The cast is unchecked because the class comes from the component name in the Intent.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }
}
