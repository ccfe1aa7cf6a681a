package cn.com.y2m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import cn.com.y2m.dao.SessioncategoryDao;
import cn.com.y2m.dao.VisitDao;
import cn.com.y2m.help.HelpDialog;
import cn.com.y2m.help.WordStudyActivity;
import cn.com.y2m.msgnotify.MsgNotifyListActivity;
import cn.com.y2m.practice.PracticeActivity;
import cn.com.y2m.simulation.SimulationActivity;
import cn.com.y2m.service.JoyInstallService;
import cn.com.y2m.service.JoyUpdateLogService;
import cn.com.y2m.service.alarm.JoyAlarmManagerService;
import cn.com.y2m.util.AlarmAction;
import cn.com.y2m.util.FileUtils;
import cn.com.y2m.util.FirstSingInOperate;
import cn.com.y2m.util.RemoteData;
import cn.com.y2m.vip.application.VIPApplicationActivity;
import cn.com.y2m.vip.application.VIPDescActivity;
import cn.com.y2m.vip.doubt.DoubtListActivity;
import cn.com.y2m.vip.register.VipRegister;
import cn.com.y2m.vip.video.VideoListActivity;
import cn.com.y2m.vip.write.WriteListActivity;
import cn.com.y2m.word.WordActivity;
import cn.com.y2m.word.WordSearching;
import java.io.File;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import standin.WebServiceStandIn;

/** The splash and the main menu: first-run setup, the modules it opens, the visit log and its upload. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Device id given to the shadow TelephonyManager; visitsAreLoggedTotalledAndUploaded expects
     * it back as the upload intent's "imei" extra.
     */
    static final String IMEI = "000000000000000";
    private final Application app = RuntimeEnvironment.getApplication();
    private WebServiceStandIn server;

    @Before
    public void freshApp() throws Exception {
        Background.deleteAppFiles();
        FirstSingInOperate.copyDefaultDBFile(app); // installed as the menu does, then pointed at the stand-in
        server = StandInSetting.start();
        // Fixes the device id the app reads, so it can be compared with the upload's imei extra.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
    }

    @After
    public void stopStandIn() {
        server.stop();
    }

    /** Databases copied, today's day row, the alarm service started, and MainActivity after two seconds. */
    @Test
    public void splashCopiesDatabasesAndOpensTheMenu() throws Exception {
        Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Background.waitFor polls until a started service has been recorded, so the checks below
        // do not run before the splash has got that far.
        Background.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent alarm = shadowOf(app).getNextStartedService();
        assertEquals(JoyAlarmManagerService.class.getName(), alarm.getComponent().getClassName());
        assertEquals(AlarmAction.SetRepeatAM, alarm.getSerializableExtra("AlarmAction"));
        for (String db : new String[] {"joyenglish.db", "joydown.db", "joyenglishnotepad.db"}) {
            assertTrue(db, new File(FileUtils.JoyEnglishDBPath + db).exists());
        }
        VisitDao visits = new VisitDao(app);
        assertEquals(1, visits.getVisitByDay(0).size()); // today's row, without visits
        visits.close();
        // Nothing opens yet; the menu comes only after the delay below.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Two seconds of real time, then the main looper's clock moved on by one more, so both a
        // timer thread and a delayed main-thread post of the splash have had time to fire.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Back on the splash ends it: MainActivity is not opened later. */
    @Test
    public void backOnTheSplashOpensNothing() throws Exception {
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // These waits, 2.5 s of real time and 3 s on the looper, are longer than the splash's two
        // seconds, so a start still pending would show up in the assertion.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    /** First run installs what the splash does not; each row opens its module, which starts. */
    @Test
    public void menuInstallsOnFirstRunAndOpensEachModule() {
        // openMenu copies joyenglish.db and joydown.db first, as the splash would have done.
        ActivityController<MainActivity> main = openMenu();
        SharedPreferences versions = app.getSharedPreferences(FileUtils.XML_DB_VERSION, 0);
        // Each database's installed version is kept in the XML_DB_VERSION preferences; 0, the
        // default, would mean it was never installed.
        assertEquals(2, versions.getInt("defaultsettings", 0));
        assertEquals(24, versions.getInt("joyenglishword", 0));
        assertEquals(5, versions.getInt("wordexperience", 0));
        assertTrue(new File(FileUtils.JoyEnglishDBPath + FileUtils.WordDBFileName).length() > 0);
        SessioncategoryDao categories = new SessioncategoryDao(app);
        assertEquals(1, categories.getCountByCode("dictation"));
        categories.close();
        // Robolectric only records startService, so the word-experience copy is run here by
        // building JoyInstallService with the recorded intent.
        Intent install = shadowOf(app).getNextStartedService();
        assertEquals(JoyInstallService.class.getName(), install.getComponent().getClassName());
        assertEquals(R.raw.wordexperience, install.getIntExtra("resid", 0));
        assertEquals("DataBase", install.getStringExtra("resourceType"));
        Robolectric.buildService(JoyInstallService.class, install).create().startCommand(0, 1);
        assertTrue(new File(FileUtils.JoyEnglishDBPath + FileUtils.WordEDBFileName).length() > 0);

        // The index is the menu row; SimulationActivity appears at rows 2 and 3, and row 3 alone
        // carries VolType 3.
        Class<?>[] modules = {WordActivity.class, WordSearching.class, SimulationActivity.class, SimulationActivity.class,
            PracticeActivity.class, VideoListActivity.class, WriteListActivity.class, DoubtListActivity.class,
            VIPDescActivity.class, VIPApplicationActivity.class, VipRegister.class, DurationActivity.class,
            MsgNotifyListActivity.class, FeedbackActivity.class, SettingActivity.class};
        for (int i = 0; i < modules.length; i++) {
            Intent opened = tap(main, i);
            assertEquals(modules[i].getName(), opened.getComponent().getClassName());
            // With a default of 2, rows that send no VolType also pass.
            assertEquals(i == 3 ? 3 : 2, opened.getIntExtra("VolType", 2)); // the sprint row
            startModule(opened);
            // Brings the menu back to the foreground between taps, as returning from each module
            // would.
            main.pause().resume();
        }

        // the last row, help: its dialog's rows open the help screens
        assertNull(tap(main, modules.length));
        // The last row, at index 15, starts no activity and shows a HelpDialog instead; its list
        // row 1 closes the dialog and starts WordStudyActivity.
        HelpDialog help = (HelpDialog) ShadowDialog.getLatestDialog();
        shadowOf((ListView) help.findViewById(R.id.dlg_help_lvw)).performItemClick(1);
        assertFalse(help.isShowing());
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(WordStudyActivity.class.getName(), opened.getComponent().getClassName());
        startModule(opened);
    }

    /**
     * The visit totals: a module's time counts for its code, the app's own ("00") only as a session;
     * each ended visit goes to JoyUpdateLogService, which sends it to the server once.
     */
    @Test
    public void visitsAreLoggedTotalledAndUploaded() throws Exception {
        ActivityController<MainActivity> main = openMenu();
        // Clears services started while the menu opened, such as JoyInstallService, so the next
        // one recorded is the upload.
        shadowOf(app).clearStartedServices();
        // Row 0 opens WordActivity, whose visit counts under model "01".
        tap(main, 0);
        // Real time passes so the word visit has a length above zero.
        Thread.sleep(1500);
        // Pausing and resuming the menu ends the word visit, and the ended visit starts the
        // upload.
        main.pause().resume();
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(JoyUpdateLogService.class.getName(), upload.getComponent().getClassName());
        assertEquals(IMEI, upload.getStringExtra("imei"));
        VisitDao visits = new VisitDao(app);
        double word = visits.getTimeLength("01");
        assertTrue(word > 0);
        // The total over all models equals the word time, so the "00" session adds nothing to it.
        assertEquals(word, visits.getTimeLength(null), 0.001);
        assertEquals(1, visits.operateCount());
        // The upload's modelLogId names the visit row just ended.
        assertEquals("01", visits.getVisit(upload.getIntExtra("modelLogId", -1)).getModelId());

        upload(upload);
        assertEquals(1, visits.getVisit(upload.getIntExtra("modelLogId", -1)).getNetFlag());
        // the seed's two word logs (30 and 10 minutes, two devices) and this one
        assertEquals((40 + word) / 3, RemoteData.getModelAvgTimeLength("01"), 0.01);

        // leaving the app ends its "00" visit and sends the backlog (0), the visits ended offline with it
        visits.insertEndTime(visits.insertStartTime("02"));
        // Finishing and destroying the menu ends the app's "00" visit, which starts the backlog
        // upload.
        main.get().finish();
        main.pause().stop().destroy();
        Intent end = shadowOf(app).getNextStartedService();
        // Id 0 asks the service for every visit not yet sent, not for one row.
        assertEquals(0, end.getIntExtra("modelLogId", -1));
        upload(end);
        // The "02" visit ended offline above has been sent with the backlog.
        assertEquals(0, visits.unNetVisitCount());
        visits.close();
    }

    /** The backlog (id 0) goes up in pages of ten until none is left: 23 visits, 23 rows at the server. */
    @Test
    public void backlogUploadSendsEveryPage() throws Exception {
        // Only the databases are needed; no activity is opened.
        copyJoyenglish();
        VisitDao visits = new VisitDao(app);
        // Each visit is started and ended at once, so all 23 are waiting to be sent.
        for (int i = 0; i < 23; i++) {
            visits.insertEndTime(visits.insertStartTime("02"));
        }
        // The server's seed data already holds rows, so only the growth is compared.
        int before = server.rows("model_log").size();
        // This is the same intent the app sends for a backlog: id 0 plus the device id.
        Intent upload = new Intent(app, JoyUpdateLogService.class).putExtra("modelLogId", 0).putExtra("imei", IMEI);
        upload(upload);
        assertEquals(0, visits.unNetVisitCount());
        // The 23 rows need three pages (10, 10, 3); a service stopping after the first page would
        // leave 13 unsent.
        assertEquals(before + 23, server.rows("model_log").size());
        visits.close();
    }

    /** While the server is silent the upload leaves the main thread at once; the service stops once the server drops. */
    @Test
    public void uploadWaitsForTheServerOffTheMainThread() throws Exception {
        copyJoyenglish();
        VisitDao visits = new VisitDao(app);
        visits.insertEndTime(visits.insertStartTime("02"));
        visits.close();
        Intent upload = new Intent(app, JoyUpdateLogService.class).putExtra("modelLogId", 0).putExtra("imei", IMEI);
        JoyUpdateLogService service;
        try (Background.Silent silent = new Background.Silent()) {
            // startCommand has already returned here while the server is kept silent, so the
            // request is not waiting on the main thread.
            service = Robolectric.buildService(JoyUpdateLogService.class, upload).create().startCommand(0, 1).get();
            silent.called();
            // The service is still running while its request is unanswered.
            assertFalse(shadowOf(service).isStoppedBySelf());
        }
        // Closing Silent ends the wait on the server; the service must then stop itself.
        Background.waitUntilStopped(service);
    }

    /** Starts JoyUpdateLogService as the app does and waits until it has stopped itself. */
    private static void upload(Intent intent) throws InterruptedException {
        // Builds and starts the service as the app's startService would, then blocks until it has
        // called stopSelf.
        Background.waitUntilStopped(Robolectric.buildService(JoyUpdateLogService.class, intent).create().startCommand(0, 1).get());
    }

    /** The databases the splash copies, then the menu. */
    private ActivityController<MainActivity> openMenu() {
        // The copies must come before setup, because the menu reads these databases as it opens.
        copyJoyenglish();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private void copyJoyenglish() {
        // joyenglish.db goes to the "SDDataBase" location and joydown.db to "DataBase", the same
        // places the splash uses.
        FileUtils.copyFile(app.getResources().openRawResource(R.raw.joyenglish), FileUtils.DBFileName, "SDDataBase");
        FileUtils.copyFile(app.getResources().openRawResource(R.raw.joydown), FileUtils.JOYDOWNDBFILENAME, "DataBase");
    }

    private Intent tap(ActivityController<MainActivity> main, int row) {
        // Expects the menu's ListView to be the first child of the content view; a different
        // layout root would break this cast.
        ListView menu = (ListView) ((android.view.ViewGroup) main.get().findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(menu).performItemClick(row);
        // Returns null when the row only opens a dialog, as the help row does.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private void startModule(Intent intent) {
        try {
            // Passing the intent hands its extras, such as VolType, to the module; setup runs it
            // through create, start and resume, so a crash while it starts fails the test.
            Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        } catch (ClassNotFoundException e) {
            // A missing class means the menu named an activity that does not exist, so it fails
            // the test.
            throw new AssertionError(e);
        }
    }
}
