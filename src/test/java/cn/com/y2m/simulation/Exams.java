package cn.com.y2m.simulation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import cn.com.y2m.Background;
import cn.com.y2m.R;
import cn.com.y2m.StandInSetting;
import cn.com.y2m.service.DownloadService;
import cn.com.y2m.util.FileUtils;
import cn.com.y2m.view.EnglishText;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import standin.WebServiceStandIn;

/** The exam databases as WelcomeActivity copies them, the stand-in, and the steps the exam tests repeat. */
final class Exams {
    private Exams() {}

    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** Fresh folders, joyenglish.db and joydown.db from res/raw, the SD card mounted, the stand-in started. */
    static WebServiceStandIn install() throws Exception {
        Background.deleteAppFiles();
        FileUtils.copyFile(ctx().getResources().openRawResource(R.raw.joyenglish), FileUtils.DBFileName, "DataBase");
        FileUtils.copyFile(ctx().getResources().openRawResource(R.raw.joydown), FileUtils.JOYDOWNDBFILENAME, "DataBase");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return StandInSetting.start();
    }

    /** DownloadService created as Android creates a bound service, and handed to bindService. */
    static DownloadService bindDownloadService() {
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        Intent intent = new Intent(ctx(), DownloadService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(ctx(), DownloadService.class), service.onBind(intent));
        return service;
    }

    static void signIn() {
        ctx().getSharedPreferences("login", 0).edit().putString("UserId", "1").putString("UserName", "13800000001").commit();
    }

    /** The paper list as the main menu opens it. */
    static SimulationActivity list(Intent intent) {
        return Robolectric.buildActivity(SimulationActivity.class, intent).setup().get();
    }

    /** The popup of a row of the list, as a tap on the row opens it. */
    static View popup(SimulationActivity list, int position) {
        idle();
        rows(list).getChildAt(position).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A downloaded paper of the CET-4 list started from its popup: its first subject screen. */
    static <T extends Activity> T start(int position) throws Exception {
        SimulationActivity list = list(intent(SimulationActivity.class));
        popup(list, position).findViewById(R.id.simulation_start).performClick();
        Background.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        return next(list);
    }

    /** The subject at index, reached by the footer's list of subjects. */
    static <T extends Activity> T jump(Activity screen, int index) {
        Spinner subjects = (Spinner) screen.findViewById(R.id.subject_categorys);
        subjects.getOnItemSelectedListener().onItemSelected(subjects, null, index, index);
        return routed(screen);
    }

    static <T extends Activity> T after(Activity screen) {
        screen.findViewById(R.id.after_subject_btn).performClick();
        return routed(screen);
    }

    /** A tap on blank n of the passage. */
    static void tapBlank(EnglishText text, int n) {
        Layout layout = text.getLayout();
        int offset = text.getText().toString().indexOf("_(" + n + ")") + 1;
        int line = layout.getLineForOffset(offset);
        float x = layout.getPrimaryHorizontal(offset) + text.getTotalPaddingLeft();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + text.getTotalPaddingTop();
        long t = SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The radio button with this text in the latest dialog checked, and the dialog confirmed. */
    static void choose(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (View v : shadowOf(dialog).getView().getTouchables()) {
            if (v instanceof RadioButton && ((RadioButton) v).getText().toString().equals(text)) {
                v.performClick();
            }
        }
        confirm();
    }

    /** An audio file of a subject where a download puts it, and a player's view of it. */
    static void audio(String name, int millis) throws IOException {
        File file = new File(FileUtils.OtherLocalPath + name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    static Intent intent(Class<?> cls) {
        return new Intent(ctx(), cls);
    }

    static ListView rows(Activity list) {
        return (ListView) list.findViewById(R.id.simulation_list);
    }

    /** The Activity the given one started, set up. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Through the router (SimulationActivity) to the screen it opens. */
    static <T extends Activity> T routed(Activity from) {
        return next(next(from));
    }

    static void confirm() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** A button of the latest dialog pressed. */
    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Rows of a query on joyenglish.db, columns joined with '|'. */
    static List<String> query(String sql, String... args) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(FileUtils.JoyEnglishDBPath + FileUtils.DBFileName, null, 0);
        List<String> rows = new ArrayList<String>();
        Cursor c = db.rawQuery(sql, args);
        while (c.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) {
                row.append(i > 0 ? "|" : "").append(c.getString(i));
            }
            rows.add(row.toString());
        }
        c.close();
        db.close();
        return rows;
    }

    static void exec(String sql, Object... args) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(FileUtils.JoyEnglishDBPath + FileUtils.DBFileName, null, 0);
        db.execSQL(sql, args);
        db.close();
    }

    static void assertQuery(String expected, String sql, String... args) {
        assertEquals(expected, query(sql, args).toString());
    }
}
