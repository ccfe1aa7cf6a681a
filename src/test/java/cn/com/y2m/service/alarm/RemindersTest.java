package cn.com.y2m.service.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import cn.com.y2m.Background;
import cn.com.y2m.R;
import cn.com.y2m.WelcomeActivity;
import cn.com.y2m.util.AlarmAction;
import cn.com.y2m.util.DateUtil;
import cn.com.y2m.util.FileUtils;
import cn.com.y2m.word.WordReviewNow;
import cn.com.y2m.word.WordSetup;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

/** The alarm, the starter it runs every five minutes, and the two local reminders with their taps. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshApp() {
        Background.deleteAppFiles();
    }

    @Test
    public void alarmRunsTheStarterEveryFiveMinutes() {
        int before = Calendar.getInstance().get(Calendar.MINUTE);
        Intent set = new Intent(app, JoyAlarmManagerService.class).putExtra("AlarmAction", AlarmAction.SetRepeatAM);
        Robolectric.buildService(JoyAlarmManagerService.class, set).create().startCommand(0, 1);
        ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(5 * 60 * 1000, alarm.interval);
        Intent starter = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(JoyStarterService.class.getName(), starter.getComponent().getClassName());
        int minute = starter.getIntExtra("MINUTE", -1);
        assertTrue(minute == before || minute == Calendar.getInstance().get(Calendar.MINUTE));
    }

    /** Reviews due: the notification, whose tap opens WordReviewNow, which clears it. */
    @Test
    public void wordReviewReminderOpensTheReview() {
        WordSetup.installWithLibrary(0);
        WordSetup.studied(1, 1, WordSetup.minutesAgo(2 * 24 * 60), 11);
        WordSetup.studied(2, 1, WordSetup.minutesAgo(2 * 24 * 60), 11);
        app.getSharedPreferences("set.notifymode", 0).edit().putString("NOTIFY_MODE_NEW", "111").commit(); // night too
        Robolectric.buildService(JoyNotifyWordService.class).create();
        Notification n = notification(R.drawable.icon);
        assertEquals("您现在共有2个单词复习任务", shadowOf(n).getContentTitle());

        Robolectric.buildService(JoyStartReviewService.class, shadowOf(n.contentIntent).getSavedIntent()).create().startCommand(0, 1);
        assertEquals("您现在共有2个单词复习任务", ShadowToast.getTextOfLatestToast());
        Intent review = shadowOf(app).getNextStartedActivity();
        assertEquals(WordReviewNow.class.getName(), review.getComponent().getClassName());
        Robolectric.buildActivity(WordReviewNow.class, review).setup();
        assertNull(notification(R.drawable.icon));
    }

    /** Unused for three days: the notification, whose tap starts the app (not running). */
    @Test
    public void comeBackReminderStartsTheApp() {
        visitMinutesAgo(4 * 24 * 60);
        Robolectric.buildService(JoyNotifyUseService.class).create();
        Notification n = notification(R.drawable.logo);
        assertEquals("您已经超过3天没有使用优明英语了", shadowOf(n).getContentText());
        Robolectric.buildService(JoyStartAPPService.class, shadowOf(n.contentIntent).getSavedIntent()).create().startCommand(0, 1);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Only after 4320 minutes without a visit, and at most once in 1435 minutes. */
    @Test
    public void comeBackReminderAfterThreeDaysOnceADay() {
        visitMinutesAgo(4300);
        assertEquals(0, comeBackReminders());
        visitMinutesAgo(4340);
        assertEquals(1, comeBackReminders());
        assertEquals(0, comeBackReminders());
        app.getSharedPreferences("notifyadvise", 0).edit()
                .putString("advisedate", DateUtil.FORMAT_YMD_HMS.format(WordSetup.minutesAgo(1440))).commit();
        assertEquals(1, comeBackReminders());
    }

    /**
     * Every run: the word reminder (unless switched off); near the alarm's minute of every ten minutes the
     * feedback check; near its minute of the hours 7, 12, 17, 18, 21 and 22 the server messages and the
     * come-back reminder. The hour is set through the default time zone, which the starter's Calendar reads.
     */
    @Test
    public void starterStartsByMinuteAndHour() {
        visitMinutesAgo(0);
        List<String> each10 = Arrays.asList("JoyNotifyWordService", "JoyGetFeedBackService");
        List<String> all = Arrays.asList("JoyNotifyWordService", "JoyGetFeedBackService", "JoyGetBroadcastService",
                "JoyGetBroadFeedService", "JoyGetQuestionnaireService", "JoyNotifyUseService");
        TimeZone zone = TimeZone.getDefault();
        try {
            atHour(21); // 22, should the hour turn meanwhile, is listed too
            int minute = Calendar.getInstance().get(Calendar.MINUTE);
            assertEquals(all, started(minute));
            assertEquals(each10, started((minute + 10) % 60));
            assertEquals(each10.subList(0, 1), started((minute + 5) % 60));
            atHour(8); // 9 is not listed either
            assertEquals(each10, started(minute));
            app.getSharedPreferences("set.notifymode", 0).edit().putString("NOTIFY_MODE_NEW", "010").commit();
            assertEquals(each10.subList(1, 2), started((minute + 10) % 60));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** A default time zone in which it is now that hour (whole hours off UTC, so the minute stays). */
    private static void atHour(int hour) {
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(new SimpleTimeZone((hour - utc) * 3600000, "UTC" + (hour - utc)));
    }

    private List<String> started(int alarmMinute) {
        Robolectric.buildService(JoyStarterService.class, new Intent().putExtra("MINUTE", alarmMinute)).create().startCommand(0, 1);
        List<String> names = new ArrayList<String>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
            names.add(i.getComponent().getShortClassName().replace(".service.alarm.", ""));
        }
        return names;
    }

    private int comeBackReminders() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        nm.cancelAll();
        Robolectric.buildService(JoyNotifyUseService.class).create();
        return shadowOf(nm).size();
    }

    /** joyenglish.db as the splash copies it, its only visit (the app's own) ended that long ago. */
    private void visitMinutesAgo(int minutes) {
        String path = FileUtils.JoyEnglishDBPath + FileUtils.DBFileName;
        new java.io.File(path).delete();
        FileUtils.copyFile(app.getResources().openRawResource(R.raw.joyenglish), FileUtils.DBFileName, "SDDataBase");
        String time = DateUtil.FORMAT_YMD_HMS.format(new Date(System.currentTimeMillis() - minutes * 60000L));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("insert into sc_visit_log (log_id, day_id, model_id, start_time, end_time, end_flag) values (1, ?, '00', ?, ?, 1)",
                new Object[] {time.substring(0, 10), time, time});
        db.close();
    }

    private Notification notification(int id) {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }
}
