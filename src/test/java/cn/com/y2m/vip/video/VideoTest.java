/*
 * Exercises the video list, the player, the expert page and downloading as Robolectric activities,
 * against a WebServiceStandIn server that install starts before each test and stopStandIn stops
 * after it. list() builds VideoListActivity, idles so it binds to DownloadService, and polls until
 * the list adapter is set from the server's answer. play() clicks the first row and a popup
 * button, then takes the activity started next. The Downloads helpers supply the expected title,
 * URL and local file, and read rows, popups and the URI being played.
 */
package cn.com.y2m.vip.video;

import static cn.com.y2m.downmanager.Downloads.FILE;
import static cn.com.y2m.downmanager.Downloads.TITLE;
import static cn.com.y2m.downmanager.Downloads.URL;
import static cn.com.y2m.downmanager.Downloads.popup;
import static cn.com.y2m.downmanager.Downloads.row;
import static cn.com.y2m.downmanager.Downloads.text;
import static cn.com.y2m.downmanager.Downloads.videoUri;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.VideoView;
import cn.com.y2m.Background;
import cn.com.y2m.R;
import cn.com.y2m.downmanager.Downloads;
import cn.com.y2m.model.DownProperty;
import cn.com.y2m.model.MediaResource;
import cn.com.y2m.util.DownFileUtils;
import cn.com.y2m.util.RemoteData;
import cn.com.y2m.util.XMLManager;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import standin.WebServiceStandIn;

/** The video lessons as the main menu opens them: the list from the server, playing, the expert page, downloading. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * Set by install before each test and stopped after it, so no server outlives its test.
     */
    private WebServiceStandIn server;

    @Before
    public void install() throws Exception {
        server = Downloads.install();
    }

    @After
    public void stopStandIn() {
        server.stop();
    }

    /** Low quality over HTTP, stopped at two minutes for who is not VIP; high quality over RTSP; the expert's page. */
    @Test
    public void playedInEitherQualityAndExpertShown() throws Exception {
        // The server's answer holds two videos; the first row shows its title and detail text.
        VideoListActivity list = list();
        assertEquals(2, ((ListView) list.findViewById(R.id.video_list_operate)).getCount());
        assertEquals(TITLE, text(row(list, R.id.video_list_operate, 0), R.id.video_item_title));
        assertEquals("短对话的答题技巧", text(row(list, R.id.video_list_operate, 0), R.id.video_item_detail));

        ActivityController<VideoShowActivity> low = play(list, R.id.quality_low_button);
        // Low quality plays over HTTP: the RemoteData base URL for "HTTP_URL" followed by the
        // video's path.
        assertEquals(RemoteData.getURL("HTTP_URL") + URL, videoUri(low.get()));
        VideoView video = (VideoView) low.get().findViewById(R.id.videoview);
        // Robolectric never prepares a VideoView on its own, so the prepared callback is fired by
        // hand before seeking.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        // Two minutes in milliseconds, 2 * 60 * 1000 = 120000, the point where an account that is
        // not VIP is stopped.
        video.seekTo(2 * 60 * 1000);
        // The limit dialog is not shown the moment the seek returns, so the test polls until the
        // latest dialog exists and is showing.
        Background.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
        // The message is the same login status text the app builds, so it is compared with that
        // rather than written out.
        assertEquals(XMLManager.getLoginStatus(list), shadowOf(limit).getMessage().toString());
        limit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 取消 ends the playing
        shadowOf(Looper.getMainLooper()).idle();
        // The cancel finished the player; destroying it releases it before the high-quality one
        // starts.
        assertTrue(low.get().isFinishing());
        low.destroy();

        ActivityController<VideoShowActivity> high = play(list, R.id.quality_high_button);
        // High quality goes over RTSP to the "RTSP_URL" base plus a stream name ending in .sdp,
        // not the HTTP path.
        assertEquals(RemoteData.getURL("RTSP_URL") + "listening_skills.sdp", videoUri(high.get()));
        high.pause().stop().destroy();

        // The expert button inside the row, not the row itself, is what opens the expert page.
        row(list, R.id.video_list_operate, 0).findViewById(R.id.video_item_expert).performClick();
        VideoExpertActivity expert = Downloads.<VideoExpertActivity>next(list).get();
        // The WebView is the first child added to the word_help_web container, not a view declared
        // with its own id.
        WebView page = (WebView) ((ViewGroup) expert.findViewById(R.id.word_help_web)).getChildAt(0);
        // The page is loaded from the app's assets, from the expert page file numbered 1.
        assertEquals("file:///android_asset/expert/video_expert_web_1.html", shadowOf(page).getLastLoadedUrl());
        // Opening the asset proves the file is packaged; open throws if it is not.
        expert.getAssets().open("expert/video_expert_web_1.html").close();
    }

    /**
     * Download stops at the VIP check; past it (as the screen goes on for a VIP) DownloadService fetches the
     * file and records it: the list marks it downloaded and plays it from the SD card.
     */
    @Test
    public void downloadedBehindTheVipCheckThenPlayedLocally() throws Exception {
        VideoListActivity list = list();
        row(list, R.id.video_list_operate, 0).performClick();
        popup().findViewById(R.id.down_button).performClick();
        // For an account that is not VIP, the popup's download button only shows this toast and
        // starts nothing.
        assertEquals("请使用VIP账号登录，再进行下载！", ShadowToast.getTextOfLatestToast());

        // The task is sent straight to DownloadService, past the VIP check the button makes, as
        // the screen does for a VIP.
        list.sendMessageToDownloadService(DownFileUtils.ADD_TASK, new DownProperty(TITLE, "video", URL, 1, "video"));
        MediaResource mr = new MediaResource();
        mr.setUrl(URL);
        // The finished download is recorded in the app's XML; a MediaResource with only its URL
        // set is enough to look it up, and the wait ends once a file name is found.
        Background.waitFor(() -> XMLManager.getFileNameFromXML(list, mr) != null);
        // At least 256 * 1024 = 262144 bytes on disk, so an empty or barely started file fails.
        assertTrue(new File(FILE).length() >= 256 * 1024);

        // A fresh list reads the records again, so the downloaded mark only shows if it was
        // stored.
        VideoListActivity again = list();
        assertEquals(View.VISIBLE, row(again, R.id.video_list_operate, 0).findViewById(R.id.video_item_down).getVisibility());
        ActivityController<VideoShowActivity> local = play(again, R.id.local_button);
        // Played with the local button, the URI is the file path itself rather than a server URL.
        assertEquals(FILE, videoUri(local.get()));
        local.pause().stop().destroy();
    }

    /** Closed before DownloadService has connected: nothing is sent to it, and it is unbound all the same. */
    @Test
    public void closedBeforeTheServiceConnects() {
        // Destroyed right after create, before the service connection can report itself connected.
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class).create().destroy().get();
        // Exactly one unbound connection: the service is released even though it never connected.
        assertEquals(1, shadowOf(list.getApplication()).getUnboundServiceConnections().size());
    }

    /** While the server is silent the list goes on; once it drops, the alert that closes it. */
    @Test
    public void silentServerIsWaitedForOffTheMainThread() throws Exception {
        // While Silent is open the server holds its answer; closing it at the end of the block
        // drops the call.
        try (Background.Silent silent = new Background.Silent()) {
            VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class).setup().get();
            // Returns once the list's call has reached the server, so the checks below run while
            // that call hangs.
            silent.called();
            // No alert yet and the list is not finishing, so the hanging call did not hold the
            // main thread.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertFalse(list.isFinishing());
        }
        // After the drop, the network alert is the dialog that comes.
        assertEquals("亲!网络不给力哦！", shadowOf(Background.nextDialog()).getMessage().toString());
    }

    private static VideoListActivity list() throws InterruptedException {
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle(); // bound to DownloadService
        // The adapter is set only once the background call for the list has returned.
        Background.waitFor(() -> ((ListView) list.findViewById(R.id.video_list_operate)).getAdapter() != null);
        return list;
    }

    /** The first video played from its popup with the given button. */
    private static ActivityController<VideoShowActivity> play(VideoListActivity list, int button) throws Exception {
        // Clicking the row opens its popup, and the given button's click then starts
        // VideoShowActivity.
        row(list, R.id.video_list_operate, 0).performClick();
        popup().findViewById(button).performClick();
        return Downloads.next(list);
    }
}
