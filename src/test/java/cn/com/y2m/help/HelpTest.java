/*
 * Drives the help feature under Robolectric: it opens the topic dialog on a bare Activity and
 * checks that its five rows report their positions to the listener. It then builds each of the
 * five help screens and walks every page of its ViewFlipper. On each page it checks that the
 * loaded asset exists, swipes left, and checks which child is shown and that its flag image is the
 * checked one. web digs the WebView out of a page, and swipe feeds it a leftward gesture.
 */
package cn.com.y2m.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import cn.com.y2m.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Help: the topic dialog as the main menu shows it, and its five screens of pages. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    /**
     * Flag images by page position; eight is enough for the longest screen, word study, which has
     * 8 pages.
     */
    private static final int[] FLAGS = {R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4, R.id.iv5, R.id.iv6, R.id.iv7, R.id.iv8};

    @Test
    public void topicsOpenScreensWhosePagesSwipeWithTheirMarks() throws Exception {
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> picked = new ArrayList<String>();
        // picked::add records each value the dialog hands its listener, so the clicks below can be
        // checked in order.
        HelpDialog dialog = new HelpDialog(menu, picked::add, R.style.dlg_help);
        dialog.show();
        ListView topics = dialog.findViewById(R.id.dlg_help_lvw);
        assertEquals(5, topics.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            // Clicks by position with no row view; the id passed equals the position.
            topics.performItemClick(null, i, i);
        }
        assertEquals("[0, 1, 2, 3, 4]", picked.toString());
        // getView binds row 1 fresh from the adapter, so its text can be read without laying out
        // the list.
        View row = topics.getAdapter().getView(1, null, topics);
        assertEquals("单词学习", ((TextView) row.findViewById(R.id.list_help_value)).getText().toString());

        // the screens for "0".."4", with their number of pages
        List<Class<? extends Activity>> screens = List.of(MembershipRigesterActivity.class, WordStudyActivity.class, MemberServiceActivity.class,
                SpecialPractiseActivity.class, TrueExamActivity.class);
        // Page counts in the same order as screens; each must equal its flipper's child count.
        int[] pages = {3, 8, 6, 4, 3};
        for (int s = 0; s < 5; s++) {
            Activity help = Robolectric.buildActivity(screens.get(s)).setup().get();
            ViewFlipper flipper = help.findViewById(R.id.ViewFlipper01);
            assertEquals(pages[s], flipper.getChildCount());
            for (int p = 0; p < pages[s]; p++) {
                WebView page = web(flipper.getChildAt(p));
                String url = shadowOf(page).getLastLoadedUrl();
                // Strips the asset prefix so the path opens through AssetManager; open throws if
                // the page's file is missing, which fails the test.
                help.getAssets().open(url.substring("file:///android_asset/".length())).close();
                // a swipe to the left shows the next page and marks it; none past the last
                swipe(page);
                // The last page stays shown after its swipe: with 3 pages, p = 2 gives min(3, 2) =
                // 2.
                int shown = Math.min(p + 1, pages[s] - 1);
                assertEquals(shown, flipper.getDisplayedChild());
                assertEquals(R.drawable.help_flagchecked,
                        shadowOf(((ImageView) help.findViewById(FLAGS[shown])).getDrawable()).getCreatedFromResId());
            }
            help.findViewById(R.id.back_id).performClick();
            assertTrue(help.isFinishing());
        }
    }

    /**
     * Depth-first search that returns the first WebView in v or below it, or null; a leaf that is
     * not a ViewGroup ends the loop at once.
     */
    private static WebView web(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = web(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    /**
     * One gesture with down time 0: x goes 250, 150, 50 over 40 ms while y drifts only 4 px, a 200
     * px leftward drag.
     */
    private static void swipe(View page) {
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 100, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 150, 102, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 50, 104, 0));
    }
}
