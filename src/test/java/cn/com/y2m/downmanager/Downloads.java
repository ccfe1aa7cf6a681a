package cn.com.y2m.downmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;
import cn.com.y2m.Background;
import cn.com.y2m.R;
import cn.com.y2m.StandInSetting;
import cn.com.y2m.dao.DownManagerDao;
import cn.com.y2m.model.DownManager;
import cn.com.y2m.service.DownloadService;
import cn.com.y2m.util.DownFileUtils;
import cn.com.y2m.util.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import standin.WebServiceStandIn;

/** For the download tests: the databases as the splash copies them, the stand-in, DownloadService bound. */
public final class Downloads {
    /** The stand-in's first video (seed: media_resource 1). */
    public static final String TITLE = "四级听力技巧";
    public static final String URL = "video/listening_skills.mp4";
    public static final String FILE = FileUtils.VideoLocalPath + "listening_skills.mp4";

    /** DownloadService, as bindService hands it out. */
    static IBinder service;

    private Downloads() {
    }

    public static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** Fresh folders, joyenglish.db and joydown.db from res/raw, the SD card mounted, the stand-in, DownloadService. */
    public static WebServiceStandIn install() throws Exception {
        Background.deleteAppFiles();
        FileUtils.copyFile(ctx().getResources().openRawResource(R.raw.joyenglish), FileUtils.DBFileName, "DataBase");
        FileUtils.copyFile(ctx().getResources().openRawResource(R.raw.joydown), FileUtils.JOYDOWNDBFILENAME, "DataBase");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WebServiceStandIn server = StandInSetting.start();
        service = Robolectric.buildService(DownloadService.class).create().get().onBind(new Intent(ctx(), DownloadService.class));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(ctx(), DownloadService.class), service);
        return server;
    }

    /** A video task not started yet, as DownloadService records one it queues; its id. */
    public static int unstartedVideo(String title, String url, int fid) {
        DownManagerDao dao = new DownManagerDao(ctx());
        dao.insert(new DownManager(DownFileUtils.DOWN_MANAGER_STATUS_UNSTART, title, url, DownFileUtils.DOWN_MANAGER_TYPE_VIDEO, fid, "video"));
        int id = dao.getId(fid, "video");
        dao.close();
        return id;
    }

    /** The download manager as Settings opens it, bound to the service. */
    public static DownManagerActivity manager() {
        DownManagerActivity manager = Robolectric.buildActivity(DownManagerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    /** Row n of a list, bound to its data now. */
    public static View row(Activity screen, int listId, int n) {
        ListView rows = (ListView) screen.findViewById(listId);
        return rows.getAdapter().getView(n, null, rows);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** What a VideoShowActivity plays. */
    public static String videoUri(Activity show) {
        return shadowOf((VideoView) show.findViewById(R.id.videoview)).getVideoURIString();
    }

    /** The buttons of the popup shown last. */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The Activity the given one started, set up. */
    public static <T extends Activity> ActivityController<T> next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }
}
