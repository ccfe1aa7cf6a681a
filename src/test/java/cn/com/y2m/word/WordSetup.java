package cn.com.y2m.word;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import cn.com.y2m.R;
import cn.com.y2m.dao.WordDao;
import cn.com.y2m.dao.WordExperienceDao;
import cn.com.y2m.model.Word;
import cn.com.y2m.model.WordExperience;
import cn.com.y2m.service.JoyInstallService;
import cn.com.y2m.util.FileUtils;
import cn.com.y2m.util.FirstSingInOperate;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** First-run setup of the word databases the way the app does it, and the steps tests repeat. */
public final class WordSetup {
    private WordSetup() {}

    public static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** Fresh folders; wordexperience.db copied by JoyInstallService, joyenglishword.db merged from the assets. */
    public static void install() {
        delete(new File(FileUtils.JoyEnglishDBPath));
        delete(new File(FileUtils.JoyEnglishLocalPath));
        Intent copy = new Intent(ctx(), JoyInstallService.class)
                .putExtra("resid", R.raw.wordexperience)
                .putExtra("resourceType", "DataBase")
                .putExtra("Fname", FileUtils.WordEDBFileName);
        Robolectric.buildService(JoyInstallService.class, copy).create().startCommand(0, 1);
        FirstSingInOperate.mergeApkAssetsFile(ctx(), FileUtils.WordDBFileName_name, FileUtils.DBFileName_ext, "DataBase");
    }

    /** install() and the library chosen as WordSettingActivity stores it (its own test drives that screen). */
    public static void installWithLibrary(int grade) {
        install();
        ctx().getSharedPreferences("wordgrade", 0).edit().putBoolean("valid", true).putInt("wordGrade", grade).commit();
        ctx().getSharedPreferences("wordunfinished", 0).edit().putBoolean("valid", false).commit();
        ctx().getSharedPreferences("wordplan", 0).edit().putBoolean("valid", false).commit();
        WordExperienceDao dao = new WordExperienceDao(ctx());
        dao.resetAll(grade);
        dao.close();
    }

    /** A plan as WordPlan saves it. */
    public static void plan(int dayWord, int order) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        ctx().getSharedPreferences("wordplan", 0).edit().putBoolean("valid", true).putString("startDate", now)
                .putString("modifyDate", now).putInt("dayWord", dayWord).putInt("wordOrder", order).commit();
    }

    /** Word id marked with a stored process at a given time, as the study screens save it (page 11 'R', 31 'T'). */
    public static void studied(int id, int process, Date when, int page) {
        WordExperienceDao dao = new WordExperienceDao(ctx());
        WordExperience we = dao.getWordExperienceById(id);
        we.setProcess(process);
        we.setFlagRT(page == 31 ? "T" : "R");
        we.setStartCnt(1);
        dao.update4View(we, page, when, true);
        dao.close();
    }

    public static WordExperience stored(int id) {
        WordExperienceDao dao = new WordExperienceDao(ctx());
        WordExperience we = dao.getWordExperienceById(id);
        dao.close();
        return we;
    }

    public static Date minutesAgo(int minutes) {
        return new Date(System.currentTimeMillis() - minutes * 60000L);
    }

    /** Taps zone n of the home menu (3 columns, 4 rows, numbered by rows). */
    public static void tap(Activity home, int n) {
        DisplayMetrics dm = home.getResources().getDisplayMetrics();
        float x = (n % 3) * (dm.widthPixels / 3) + 10, y = (n / 3) * (dm.heightPixels / 4) + 10;
        View menu = ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    public static Intent started(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Names and labels as the home menu draws them, zone by zone. */
    public static List<String> menuTexts(Activity home) {
        View menu = ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        menu.draw(canvas);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            texts.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return texts;
    }

    /** The Intent that a tap on zone n of a fresh WordActivity starts. */
    public static Intent fromHome(int n) {
        WordActivity home = Robolectric.buildActivity(WordActivity.class).setup().get();
        tap(home, n);
        return started(home);
    }

    /** _id of the word shown with this key. */
    public static int idOf(CharSequence key) {
        WordDao dao = new WordDao(ctx());
        int id = 0;
        for (Word w : dao.getQueryWordList(key.toString())) {
            if (w.getKey().equals(key.toString())) {
                id = w.get_id();
            }
        }
        dao.close();
        return id;
    }

    /** Presses a dialog button; the dialog delivers the click through the main looper. */
    public static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (worker threads post to it). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}
