/*
 * Exercises the message services and the screens their notifications open, against the server of
 * the StandInSetting.Running rule. A typical test runs a service with run until it stops itself
 * and fetches its notification by the drawable id it was posted under. It then builds the target
 * screen from the notification's saved intent with open and reads list rows with firstRow. Server
 * data is changed and inspected through standIn.server.rows, both to add broadcasts and to read
 * what the app sent. Network state is switched through network, which captures the connected
 * NetworkInfo the first time it is called so it can restore it later.
 */
package cn.com.y2m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import cn.com.y2m.dao.BroadcastMessageDao;
import cn.com.y2m.msgnotify.MsgNotifyActivity;
import cn.com.y2m.msgnotify.MsgNotifyListActivity;
import cn.com.y2m.service.alarm.JoyGetBroadFeedService;
import cn.com.y2m.service.alarm.JoyGetBroadcastService;
import cn.com.y2m.service.alarm.JoyGetFeedBackService;
import cn.com.y2m.service.alarm.JoyGetQuestionnaireService;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The server's messages: each notification from the stand-in's data, the screen it opens and what is sent from there. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final StandInSetting.Running standIn = new StandInSetting.Running();
    /**
     * Holds the original active network, captured on the first network call and put back by
     * network(true).
     */
    private NetworkInfo connected;

    @Before
    public void startStandIn() throws Exception {
        // Runs after the rule has started the server; questionnaireIsAnsweredAndSent expects this
        // device id in every row it sends.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(StartTest.IMEI);
    }

    @Test
    public void feedbackReplyOpensOnesFeedback() throws Exception {
        // The service posts its notification and stops itself before run returns, so the
        // notification can be read at once.
        run(JoyGetFeedBackService.class);
        Notification n = notification(R.drawable.feedback_logo);
        assertEquals("英语四六级  有新的意见反馈回复", shadowOf(n).getContentTitle());
        FeedbackActivity mine = open(n, FeedbackActivity.class);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.myfeedback_layout).getVisibility());
        // firstRow waits for the adapter, because the feedback list is filled after the screen
        // opens.
        View row = firstRow(mine, R.id.myfeedback_list);
        assertEquals("希望增加六级听力。", text(row, R.id.myfeedback_content));
        assertEquals("六级听力已在计划中，谢谢！", text(row, R.id.myfeedback_isback));
    }

    /** The server asks for feedback; the form sends it, and it is listed, not yet replied. */
    @Test
    public void feedbackPromptOpensTheFormThatSends() throws Exception {
        run(JoyGetBroadFeedService.class);
        Notification n = notification(R.drawable.back1);
        assertEquals("英语四六级  请您提出宝贵的意见！", shadowOf(n).getContentTitle());
        FeedbackActivity form = open(n, FeedbackActivity.class);
        assertEquals(View.VISIBLE, form.findViewById(R.id.feedback_layout).getVisibility());
        ((EditText) form.findViewById(R.id.feedback_cont)).setText("希望增加写作范文。");
        form.findViewById(R.id.submit).performClick();
        // nextDialog waits for the dialog the send produces, since the send finishes after the
        // click returns.
        assertEquals("反馈成功", shadowOf(Background.nextDialog()).getTitle());

        // Opening tab 2 directly shows the user's own feedback, where the entry just sent must be
        // the first row.
        Intent tab2 = new Intent(app, FeedbackActivity.class).putExtra("FEEDBACK_TAB", 2);
        View row = firstRow(Robolectric.buildActivity(FeedbackActivity.class, tab2).setup().get(), R.id.myfeedback_list);
        assertEquals("希望增加写作范文。", text(row, R.id.myfeedback_content));
        assertEquals("示例应用未回复", text(row, R.id.myfeedback_isback));
    }

    /** Without a network the form's dialog says so and has a button. */
    @Test
    public void offlineFeedbackDialogHasAButton() {
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The network is switched off only after setup, so the offline check happens at the click
        // and not while the screen opens.
        network(false);
        form.findViewById(R.id.submit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络异常", shadowOf(dialog).getTitle());
        // Both visibility and label are checked, so a dialog with no usable button fails the test.
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertEquals("确认", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
    }

    /** New broadcasts kept in joynormal.db and announced; the list marks them seen, a row opens in full. */
    @Test
    public void broadcastsAreAnnouncedListedAndShown() throws Exception {
        run(JoyGetBroadcastService.class);
        Notification n = notification(R.drawable.note);
        // Three new messages in the title, matching the three stored rows: with nothing seen yet,
        // every stored broadcast counts.
        assertEquals("英语四六级  有3条新消息", shadowOf(n).getContentTitle());
        assertEquals("考前冲刺 等", shadowOf(n).getContentText());
        BroadcastMessageDao stored = new BroadcastMessageDao(app);
        assertEquals(3, stored.getCount());
        // Closed at once so the list screen opened next works on the same database without this
        // handle open.
        stored.close();

        MsgNotifyListActivity list = open(n, MsgNotifyListActivity.class);
        // The list loads after setup; the header title is polled until it shows the first message.
        Background.waitFor(() -> "考前冲刺".equals(text(list.getWindow().getDecorView(), R.id.new_msg_notiy_title)));
        // Showing the list records 3 as the highest id seen; newMessageCountIsOfUnseenOnes writes
        // the same value by hand.
        assertEquals(3, app.getSharedPreferences("broadcast", 0).getInt("broadcast_view_max_id", 0));
        firstRow(list, R.id.msg_notiy_list).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(MsgNotifyActivity.class.getName(), detail.getComponent().getClassName());
        // Built from the very intent the row click started, so the extras the list put in it
        // decide what the detail screen shows.
        Activity shown = Robolectric.buildActivity(MsgNotifyActivity.class, detail).setup().get();
        assertEquals("听力练习更新", text(shown.getWindow().getDecorView(), R.id.new_msg_notiy_title));
    }

    /** Only messages after the last one seen count as new. */
    @Test
    public void newMessageCountIsOfUnseenOnes() throws Exception {
        run(JoyGetBroadcastService.class);
        // Marking id 3 as seen and then adding id 20 leaves exactly one unseen message. Unlike the
        // three-message case, the text is then that title alone, with no suffix.
        app.getSharedPreferences("broadcast", 0).edit().putInt("broadcast_view_max_id", 3).commit();
        broadcast(20, "六级报名开始");
        run(JoyGetBroadcastService.class);
        Notification n = notification(R.drawable.note);
        assertEquals("英语四六级  有1条新消息", shadowOf(n).getContentTitle());
        assertEquals("六级报名开始", shadowOf(n).getContentText());
    }

    /** A page that could not load offline loads at the list's end once the network is back. */
    @Test
    public void nextPageLoadsAfterAnOfflineTry() throws Exception {
        // Adds ten broadcasts, ids 5 to 14, to the server's table.
        for (int id = 5; id < 15; id++) {
            broadcast(id, "消息" + id);
        }
        MsgNotifyListActivity screen = Robolectric.buildActivity(MsgNotifyListActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.msg_notiy_list);
        Background.waitFor(() -> list.getAdapter() != null);
        // The first page shows 9 rows.
        assertEquals(9, list.getAdapter().getCount());
        // The listener is called directly with the numbers of a scroll at the end: first visible 0
        // plus 9 visible equals the 9 items in total.
        AbsListView.OnScrollListener atEnd = shadowOf(list).getOnScrollListener();
        network(false);
        // Offline, this end-of-list scroll only shows the toast below and loads nothing.
        atEnd.onScroll(list, 0, 9, 9);
        assertEquals("未开启wifi或3G，不能获取服务端数据", ShadowToast.getTextOfLatestToast());
        network(true);
        atEnd.onScroll(list, 0, 9, 9);
        // Back online, the same end-of-list call loads the next page, growing the list from 9 to
        // 12 rows.
        Background.waitFor(() -> list.getAdapter().getCount() == 12);
    }

    /** The questionnaire opens from its notification; the answers left chosen are sent. */
    @Test
    public void questionnaireIsAnsweredAndSent() throws Exception {
        run(JoyGetQuestionnaireService.class);
        Notification n = notification(R.drawable.settings);
        assertEquals("学习习惯调查", shadowOf(n).getContentText());
        QuestionnaireActivity q = open(n, QuestionnaireActivity.class);
        LinearLayout questions = (LinearLayout) q.findViewById(R.id.questionnaire_layout);
        ((RadioGroup) questions.getChildAt(1)).getChildAt(1).performClick(); // one answer: c_id 2
        LinearLayout several = (LinearLayout) questions.getChildAt(3); // several answers: c_id 4 and 5, then 4 unchecked
        several.getChildAt(0).performClick();
        several.getChildAt(1).performClick();
        several.getChildAt(0).performClick();
        // The fifth child sends the answers; the screen then finishes, and the test waits for that
        // before reading the server.
        questions.getChildAt(4).performClick();
        Background.waitFor(q::isFinishing);
        // Rows the app posted to the server's questionnaire_result table.
        List<Map<String, Object>> sent = standIn.server.rows("questionnaire_result");
        // Two rows, one for each question answered; for the second question only c_id 5 is left
        // after 4 was checked and then unchecked.
        assertEquals(2, sent.size());
        // Keyed by q_id, so the check below does not depend on the order in which the rows were
        // sent.
        Map<String, String> answers = new HashMap<String, String>();
        for (Map<String, Object> r : sent) {
            assertEquals("1", r.get("n_id"));
            assertEquals(StartTest.IMEI, r.get("imei"));
            answers.put((String) r.get("q_id"), (String) r.get("c_id"));
        }
        assertEquals("2", answers.get("1"));
        assertEquals("5", answers.get("2"));
    }

    /** While the server is silent the services and the feedback screen go on; each call fails once it drops. */
    @Test
    public void silentServerIsWaitedForOffTheMainThread() throws Exception {
        List<Service> services = new ArrayList<Service>();
        // While this block is open the server holds every call. The assertions inside show the app
        // waiting rather than failing or stopping.
        try (Background.Silent silent = new Background.Silent()) {
            for (Class<? extends Service> type : Arrays.asList(JoyGetBroadcastService.class, JoyGetFeedBackService.class,
                    JoyGetBroadFeedService.class, JoyGetQuestionnaireService.class)) {
                Service service = Robolectric.buildService(type).create().get();
                // Still running after create shows the service waits for the server without
                // blocking create on the main thread.
                assertFalse(type.getSimpleName(), shadowOf(service).isStoppedBySelf());
                services.add(service);
            }
            FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
            ((EditText) form.findViewById(R.id.feedback_cont)).setText("希望增加写作范文。");
            form.findViewById(R.id.submit).performClick();
            // Waits until the feedback send has reached the server, so the null check below covers
            // a call in progress, not one not yet made.
            silent.called();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        // Only after the block closes do the held calls fail; the feedback screen then shows its
        // connection error dialog.
        assertEquals("连接异常", shadowOf(Background.nextDialog()).getTitle());
        for (Service service : services) {
            // Each service is expected to stop itself once its failed call returns.
            Background.waitUntilStopped(service);
        }
    }

    /**
     * Adds a row to the server's broadcast table with a fixed type, time and flag; the content is
     * the title followed by a full stop.
     */
    private void broadcast(int id, String title) {
        Map<String, Object> row = new HashMap<String, Object>();
        row.put("id", id);
        row.put("msg_type", "10");
        row.put("title", title);
        row.put("content", title + "。");
        row.put("add_time", "2012-06-01 09:00:00");
        row.put("is_flag", "0");
        standIn.server.rows("broadcast").add(row);
    }

    private void network(boolean on) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Captured only once, so later calls made while offline do not overwrite the connected
        // value with null.
        if (connected == null) {
            connected = cm.getActiveNetworkInfo();
        }
        // Null as the active network is how offline is simulated; true restores the captured one.
        shadowOf(cm).setActiveNetworkInfo(on ? connected : null);
    }

    /** Starts a one-shot service and waits until it has stopped itself. */
    private static void run(Class<? extends Service> type) throws InterruptedException {
        // create() starts the service's work; waitUntilStopped blocks until the service has
        // stopped itself.
        Background.waitUntilStopped(Robolectric.buildService(type).create().get());
    }

    private Notification notification(int id) {
        // The drawable id doubles as the notification id, so each service's notification is found
        // by its icon.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    private <T extends Activity> T open(Notification n, Class<T> screen) {
        // Reads the intent wrapped in the notification's PendingIntent, checks that it targets the
        // expected screen, then builds that screen from it as a tap would.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(screen.getName(), tap.getComponent().getClassName());
        return Robolectric.buildActivity(screen, tap).setup().get();
    }

    private static View firstRow(Activity screen, int listId) throws InterruptedException {
        ListView list = (ListView) screen.findViewById(listId);
        // The adapter is set only once loading ends, so its presence is the sign that rows exist.
        Background.waitFor(() -> list.getAdapter() != null);
        // Builds row 0's view with no recycled view, so its text comes straight from the adapter's
        // data.
        return list.getAdapter().getView(0, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
