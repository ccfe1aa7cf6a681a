package cn.com.y2m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.chart.series.SingleSeries;
import ad.chart.view.combination.Combination2DChart;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import cn.com.y2m.dao.VisitDao;
import cn.com.y2m.util.FileUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import standin.WebServiceStandIn;

/** Study time (DurationActivity) on visit logs made as the main menu makes them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class DurationActivityTest {
    private Context ctx;

    @Before
    public void install() {
        Background.deleteAppFiles();
        ctx = RuntimeEnvironment.getApplication();
        FileUtils.copyFile(ctx.getResources().openRawResource(R.raw.joyenglish), FileUtils.DBFileName, "SDDataBase");
    }

    @Test
    public void studyTimeAgainstAllUsersAndLegendTaps() throws Exception {
        WebServiceStandIn server = StandInSetting.start();
        try {
            ctx.getSharedPreferences("login", 0).edit().putString("UserName", "13800000001").commit();
            VisitDao dao = new VisitDao(ctx);
            dao.refreshDayInfo();
            visit(dao, day(0), "00", 60);
            visit(dao, day(0), "01", 40);
            visit(dao, day(0), "07", 20);
            visit(dao, day(0), "03", 20);
            dao.close();

            DurationActivity a = Robolectric.buildActivity(DurationActivity.class).setup().get();
            assertEquals("13800000001", text(a, R.id.user_name));
            assertEquals("您的总学习时间80分钟，学习次数1次", text(a, R.id.duration_status_txt));
            // against the users' averages (seed): word 40 minutes, twice their 20; listening 20, their 20;
            // the rank from their 60 minutes and 2 users
            ProgressBar word = a.findViewById(R.id.word_duration_status_progress);
            Background.waitFor(() -> word.getProgress() == 75);
            assertEquals("总时长40分钟，你已经很棒了", text(a, R.id.word_duration_status_txt));
            assertEquals(50, ((ProgressBar) a.findViewById(R.id.listen_duration_status_progress)).getProgress());
            assertEquals("总时长20分钟，建议继续保持", text(a, R.id.listen_duration_status_txt));
            assertEquals("勤奋排名13637(共50002)名", text(a, R.id.duration_sort_txt));

            // the columns are blue, so is the column entry of the legend below them: tapping it hides
            // the columns and greys the entry, a redraw leaves them hidden, a second tap shows them
            Combination2DChart chart = (Combination2DChart) ((ViewGroup) a.findViewById(R.id.duration_chart_layout)).getChildAt(0);
            Bitmap shown = draw(chart);
            int legendX = -1, legendY = -1;
            for (int y = 0; y < shown.getHeight(); y++) {
                for (int x = 0; x < shown.getWidth(); x++) {
                    if (shown.getPixel(x, y) == Color.BLUE) {
                        legendX = x;
                        legendY = y;
                    }
                }
            }
            assertTrue(legendY > chart.getHeight() - 30);
            tap(a, chart, legendX, legendY);
            assertEquals(0, blue(draw(chart)));
            assertEquals(0, blue(draw(chart)));
            tap(a, chart, legendX, legendY);
            assertEquals(blue(shown), blue(draw(chart)));
        } finally {
            server.stop();
        }
    }

    /** Totals and the 7-day moving average, first over 4 days of visits, then over 18 (more than the 16 charted). */
    @Test
    public void totalsAndMovingAverageFromAKnownLog() {
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // day k (17 days ago .. today) has a session with 10 * k minutes of words, k = 1..18
        SQLiteDatabase db = open();
        db.execSQL("insert into sc_day_info (day_id) values (?)", new Object[] {day(-3)});
        VisitDao dao = new VisitDao(ctx);
        dao.refreshDayInfo();
        for (int k = 15; k <= 18; k++) {
            visit(dao, day(k - 18), "00", 200);
            visit(dao, day(k - 18), "01", 10 * k);
        }
        DurationActivity a = Robolectric.buildActivity(DurationActivity.class).setup().get();
        assertEquals("您的总学习时间660分钟，学习次数4次", text(a, R.id.duration_status_txt));
        assertEquals("[150, 160, 170, 180]", values(a, 0));
        assertEquals("[150, 155, 160, 165]", values(a, 1));

        for (int k = 1; k <= 14; k++) {
            db.execSQL("insert into sc_day_info (day_id) values (?)", new Object[] {day(k - 18)});
            visit(dao, day(k - 18), "00", 200);
            visit(dao, day(k - 18), "01", 10 * k);
        }
        dao.close();
        db.close();
        a = Robolectric.buildActivity(DurationActivity.class).setup().get();
        assertEquals("您的总学习时间1710分钟，学习次数18次", text(a, R.id.duration_status_txt));
        assertEquals("[30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140, 150, 160, 170, 180]", values(a, 0));
        // each point averages its day and up to 6 days before it
        assertEquals("[20, 25, 30, 35, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140, 150]", values(a, 1));
    }

    /** Every day of the range is charted, at 0 without a finished module visit: only the app's session, or a visit still open. */
    @Test
    public void daysWithoutAFinishedModuleVisitAtZero() {
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SQLiteDatabase db = open();
        db.execSQL("insert into sc_day_info (day_id) values (?)", new Object[] {day(-2)});
        db.close();
        VisitDao dao = new VisitDao(ctx);
        dao.refreshDayInfo();
        visit(dao, day(-2), "01", 30);
        visit(dao, day(-1), "00", 60);
        dao.insertStartTime("00");
        dao.insertStartTime("01");
        dao.close();
        DurationActivity a = Robolectric.buildActivity(DurationActivity.class).setup().get();
        assertEquals("[30, 0, 0]", values(a, 0));
        assertEquals("[30, 15, 10]", values(a, 1));
    }

    /** A new day is added by the local date, also while UTC's date is another one (UTC+8 before 08:00). */
    @Test
    public void dayInfoFollowsTheLocalDate() {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int now = utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE);
        // a zone where it is now 23:00 of UTC's day before, or 01:00 of its day after
        int offset = now < 720 ? -(now + 60) : 1500 - now;
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(new SimpleTimeZone(offset * 60000, "local"));
        try {
            SQLiteDatabase db = open();
            db.execSQL("insert into sc_day_info (day_id) values (?)", new Object[] {day(-1)});
            VisitDao dao = new VisitDao(ctx);
            dao.refreshDayInfo();
            dao.close();
            List<String> days = new ArrayList<String>();
            Cursor c = db.rawQuery("select day_id from sc_day_info order by day_id", null);
            while (c.moveToNext()) {
                days.add(c.getString(0));
            }
            c.close();
            db.close();
            assertEquals("[" + day(-1) + ", " + day(0) + "]", days.toString());
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    /** A visit made as the main menu makes it, then placed on its day with its length. */
    private void visit(VisitDao dao, String day, String model, int minutes) {
        int id = dao.insertStartTime(model);
        dao.insertEndTime(id);
        SQLiteDatabase db = open();
        db.execSQL("update sc_visit_log set day_id = ?1, start_time = ?1 || ' 08:00:00',"
                + " end_time = datetime(?1 || ' 08:00:00', ?2) where log_id = ?3", new Object[] {day, "+" + minutes + " minutes", id});
        db.close();
    }

    private static SQLiteDatabase open() {
        return SQLiteDatabase.openDatabase(FileUtils.JoyEnglishDBPath + FileUtils.DBFileName, null, 0);
    }

    private static String text(DurationActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The chart's series (0 columns, 1 moving average), as whole minutes. */
    private static String values(DurationActivity a, int series) {
        Combination2DChart chart = (Combination2DChart) ((ViewGroup) a.findViewById(R.id.duration_chart_layout)).getChildAt(0);
        List<Long> v = new ArrayList<Long>();
        for (SingleSeries.SingleObject o : chart.getMultipleSeries().getListSingleSeries().get(series).getSingleObjects()) {
            v.add(Math.round(o.getValue()));
        }
        return v.toString();
    }

    private static Bitmap draw(Combination2DChart chart) {
        Bitmap b = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(b));
        return b;
    }

    private static int blue(Bitmap b) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                n += b.getPixel(x, y) == Color.BLUE ? 1 : 0;
            }
        }
        return n;
    }

    /** A tap on the screen at the chart's point (x, y). */
    private static void tap(DurationActivity a, Combination2DChart chart, int x, int y) {
        int[] at = new int[2];
        chart.getLocationOnScreen(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(0, 0, action, at[0] + x, at[1] + y, 0);
            a.getWindow().getDecorView().dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
