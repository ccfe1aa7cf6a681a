package cn.com.y2m.vip.doubt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import cn.com.y2m.Background;
import cn.com.y2m.R;
import cn.com.y2m.StandInSetting;
import cn.com.y2m.model.Doubt;
import cn.com.y2m.util.RemoteData;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Questions to teachers for the signed-in user 1 (ordinary; seed: question 1 solved with a teacher's answer, 2 open). */
@RunWith(RobolectricTestRunner.class)
public class DoubtTest {
    @Rule
    public final StandInSetting.Running standIn = new StandInSetting.Running();

    @Before
    public void signIn() throws Exception {
        // The screens take the user from the "login" preferences, so every screen here acts for
        // user 1.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("UserId", "1").putString("UserName", "13800000001").commit();
    }

    /** Ten a page, the next at the list's end; the status header sorts; asking stops at the VIP check. */
    @Test
    public void myQuestionsByPageAndStatus() throws Exception {
        // Ten more questions with the two seeded ones make twelve, more than the ten-row first
        // page.
        for (int i = 1; i <= 10; i++) {
            Doubt doubt = new Doubt();
            doubt.setUserId(1);
            doubt.setTitle("问题" + i);
            doubt.setContent("内容" + i);
            RemoteData.insertDoubt(doubt);
        }
        // The first question of a one-row page gets status -1, which the list shows as being
        // solved.
        new RemoteData().updateDoubt(RemoteData.getDoubtByUserId("1", 0, 1).get(0).getDuId(), -1);
        DoubtListActivity screen = Robolectric.setupActivity(DoubtListActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.doubt_list_operate);
        Background.waitFor(() -> list.getAdapter() != null);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("解决中", status(list, 0));
        list.setSelection(9);
        // Selecting the last row and laying the list out reaches its end, which starts loading the
        // next page.
        list.layout(0, 0, list.getWidth(), list.getHeight());
        Background.waitFor(() -> list.getAdapter().getCount() > 10);
        // The second page adds the two remaining questions: 10 + 2 = 12.
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("已解决", status(list, 11));

        screen.findViewById(R.id.doubt_status).performClick();
        // The first click on the header leaves this order as it was.
        assertEquals("解决中", status(list, 0));
        assertEquals("已解决", status(list, 11));
        screen.findViewById(R.id.doubt_status).performClick();
        // The second click puts the solved question first and the unsolved one after it.
        assertEquals("已解决", status(list, 0));
        assertEquals("未解决", status(list, 1));

        list.getAdapter().getView(0, null, list).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(DoubtActivity.class.getName(), open.getComponent().getClassName());
        // After sorting, row 0 is seeded question 1, and the click opens it by its id.
        assertEquals(1, open.getIntExtra("DuId", 0));

        screen.findViewById(R.id.create_doubt).performClick();
        // Asking needs a VIP account, so this ordinary user gets a message and no screen starts.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("非VIP账号"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** Behind the VIP check: an empty title, then an empty content, is refused on its field; a full question is sent. */
    @Test
    public void askingRefusesAnEmptyQuestion() throws Exception {
        // Started directly, the asking screen is reached without the VIP check.
        CreateDoubtActivity screen = Robolectric.setupActivity(CreateDoubtActivity.class);
        EditText title = (EditText) screen.findViewById(R.id.create_doubt_title);
        EditText content = (EditText) screen.findViewById(R.id.create_doubt_content);
        screen.findViewById(R.id.submit).performClick();
        assertEquals("标题不能为空！", title.getError().toString());
        title.setText("被动语态");
        // Content of spaces only counts as empty.
        content.setText("  ");
        screen.findViewById(R.id.submit).performClick();
        assertEquals("内容不能为空！", content.getError().toString());
        assertFalse(screen.isFinishing());
        // Only the two seeded questions exist, so neither refused attempt reached the server.
        assertEquals(2, RemoteData.getDoubtByUserId("1", 0, 10).size());

        content.setText("什么时候用被动语态？");
        screen.findViewById(R.id.submit).performClick();
        Background.waitFor(screen::isFinishing);
        Doubt asked = RemoteData.getDoubtByUserId("1", 0, 10).get(0);
        assertEquals("被动语态", asked.getTitle());
        // The new question comes first in the list and starts with status 0.
        assertEquals(0, asked.getStatus());
    }

    /** A teacher's answer on the other side; a solved question takes no reply; a reply shows as one's own; solving ends it. */
    @Test
    public void threadReplyAndSolve() throws Exception {
        DoubtActivity solved = open(1);
        // A solved question hides the reply area and the solve button.
        assertEquals(View.GONE, solved.findViewById(R.id.update_layout).getVisibility());
        assertEquals(View.GONE, solved.findViewById(R.id.doubt_solve).getVisibility());
        ListView thread = (ListView) solved.findViewById(R.id.doubt_content_list);
        View answer = thread.getAdapter().getView(1, null, thread);
        // The teacher's answer fills the other side's text and hides the user's own.
        assertEquals(View.GONE, answer.findViewById(R.id.doubt_content_i).getVisibility());
        assertEquals("与现在事实相反时，if 从句中 be 一律用 were。", text(answer, R.id.doubt_content_u));

        DoubtActivity open = open(2);
        assertEquals("快速阅读的时间分配", ((TextView) open.findViewById(R.id.doubt_title)).getText().toString());
        ((EditText) open.findViewById(R.id.continue_doute_content)).setText("十五分钟够吗？");
        open.findViewById(R.id.submit).performClick();
        // The reply is sent in the background and the thread reloaded, so the test waits for a
        // second row.
        Background.waitFor(() -> ((ListView) open.findViewById(R.id.doubt_content_list)).getAdapter().getCount() > 1);
        thread = (ListView) open.findViewById(R.id.doubt_content_list);
        assertEquals(2, thread.getAdapter().getCount());
        // The user's reply shows in the own-side view, unlike the teacher's answer.
        assertEquals("十五分钟够吗？", text(thread.getAdapter().getView(1, null, thread), R.id.doubt_content_i));
        // The server keeps the reply as the first content of question 2.
        assertEquals("十五分钟够吗？", new RemoteData().getContents(2).get(0).getContent());

        open.findViewById(R.id.doubt_solve).performClick();
        Background.waitFor(open::isFinishing);
        // Solving sets status 1 on the server and then closes the screen.
        assertEquals(1, new RemoteData().getDoubt(2).getStatus());
    }

    /** While the server is silent, my questions, a reply, solving and a new question leave the main thread at once; once it drops, the reply shows and the screens close. */
    @Test
    public void silentServerIsWaitedForOffTheMainThread() throws Exception {
        // Both screens are opened before the server goes silent, so their first loads are done.
        DoubtActivity open = open(2);
        ListView thread = (ListView) open.findViewById(R.id.doubt_content_list);
        CreateDoubtActivity asking = Robolectric.setupActivity(CreateDoubtActivity.class);
        ((EditText) asking.findViewById(R.id.create_doubt_title)).setText("被动语态");
        ((EditText) asking.findViewById(R.id.create_doubt_content)).setText("什么时候用被动语态？");
        ListView questions;
        try (Background.Silent silent = new Background.Silent()) {
            // The list screen is created while the server is silent, so its load is still pending.
            questions = (ListView) Robolectric.setupActivity(DoubtListActivity.class).findViewById(R.id.doubt_list_operate);
            ((EditText) open.findViewById(R.id.continue_doute_content)).setText("十五分钟够吗？");
            open.findViewById(R.id.submit).performClick();
            open.findViewById(R.id.doubt_solve).performClick();
            asking.findViewById(R.id.submit).performClick();
            silent.called();
            // Nothing has changed yet: the thread has one row, neither screen is closing and the
            // list has no adapter.
            assertEquals(1, thread.getAdapter().getCount());
            assertFalse(open.isFinishing() || asking.isFinishing());
            assertNull(questions.getAdapter());
        }
        // Once the server drops, the waiting reply, solve and question go through and both screens
        // close.
        Background.waitFor(() -> open.isFinishing() && asking.isFinishing());
        // The reply sent while the server was silent reaches the thread.
        assertEquals(2, thread.getAdapter().getCount());
    }

    /**
     * Returns only after the thread has loaded in the background and its adapter is set.
     */
    private static DoubtActivity open(int duId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoubtActivity.class).putExtra("DuId", duId);
        DoubtActivity screen = Robolectric.buildActivity(DoubtActivity.class, intent).setup().get();
        Background.waitFor(() -> ((ListView) screen.findViewById(R.id.doubt_content_list)).getAdapter() != null);
        return screen;
    }

    /**
     * Reads the status text of one list row, built through the adapter.
     */
    private static String status(ListView list, int row) {
        return text(list.getAdapter().getView(row, null, list), R.id.doubt_item_status);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
