package cn.com.y2m.downmanager;

import static cn.com.y2m.downmanager.Downloads.FILE;
import static cn.com.y2m.downmanager.Downloads.TITLE;
import static cn.com.y2m.downmanager.Downloads.URL;
import static cn.com.y2m.downmanager.Downloads.popup;
import static cn.com.y2m.downmanager.Downloads.row;
import static cn.com.y2m.downmanager.Downloads.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.Button;
import android.widget.ListView;
import cn.com.y2m.Background;
import cn.com.y2m.R;
import cn.com.y2m.dao.BreakpointDownDao;
import cn.com.y2m.dao.DownManagerDao;
import cn.com.y2m.model.DownProperty;
import cn.com.y2m.model.MediaResource;
import cn.com.y2m.simulation.ReadingActivity;
import cn.com.y2m.util.DownFileUtils;
import cn.com.y2m.util.RemoteData;
import cn.com.y2m.util.SubjectMessage;
import cn.com.y2m.util.XMLManager;
import cn.com.y2m.vip.video.VideoShowActivity;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import standin.WebServiceStandIn;

/** The download manager as Settings opens it: tasks started, paused, continued and deleted through DownloadService; finished ones opened. */
@RunWith(RobolectricTestRunner.class)
public class DownManagerTest {
    private WebServiceStandIn server;

    @Before
    public void install() throws Exception {
        server = Downloads.install();
    }

    @After
    public void stopStandIn() {
        server.stop();
    }

    /** Of two waiting videos the second deleted, the first started and finished; it plays, then its file is deleted with its record. */
    @Test
    public void videoTaskStartedPlayedAndDeleted() throws Exception {
        Downloads.unstartedVideo(TITLE, URL, 1);
        Downloads.unstartedVideo("四级写作入门", "video/writing_basics.mp4", 2);
        DownManagerActivity manager = Downloads.manager();
        ListView running = (ListView) manager.findViewById(R.id.down_list);
        row(manager, R.id.down_list, 1).findViewById(R.id.down_cancel).performClick();
        assertEquals("确定要删除当前任务？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Background.waitFor(() -> running.getCount() == 1);
        assertEquals("四级写作入门已经删除！", ShadowToast.getTextOfLatestToast());

        assertEquals("等待开始", text(row(manager, R.id.down_list, 0), R.id.down_status));
        row(manager, R.id.down_list, 0).findViewById(R.id.down_start).performClick();
        Background.waitFor(() -> running.getCount() == 0);
        assertEquals(TITLE + "下载完成，以转置完成列表！", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(FILE).length() >= 256 * 1024);

        manager.findViewById(R.id.down_done_list_text).performClick();
        ListView done = (ListView) manager.findViewById(R.id.down_done_list);
        assertEquals(3, done.getCount()); // the two sample papers and the video
        assertEquals("专家讲座", text(row(manager, R.id.down_done_list, 2), R.id.down_done_filetype));
        row(manager, R.id.down_done_list, 2).performClick();
        Button play = (Button) popup().findViewById(R.id.simulation_start);
        assertEquals("开始播放", play.getText().toString());
        play.performClick();
        ActivityController<VideoShowActivity> show = Downloads.next(manager);
        assertEquals("/sdcard/JoyEnglish/video//listening_skills.mp4", Downloads.videoUri(show.get()));
        show.pause().stop().destroy();

        row(manager, R.id.down_done_list, 2).performClick();
        popup().findViewById(R.id.simulation_del).performClick(); // 删除文件
        Background.waitFor(() -> done.getCount() == 2);
        assertFalse(new File(FILE).exists());
        MediaResource mr = new MediaResource();
        mr.setUrl(URL);
        assertNull(XMLManager.getFileNameFromXML(manager, mr)); // the video list lets it be downloaded again
    }

    /** A finished paper opens at its first subject; a task deleted leaves the list and joydown.db. */
    @Test
    public void donePaperOpensItsFirstSubjectAndTaskIsDeleted() throws Exception {
        DownManagerActivity manager = Downloads.manager();
        manager.findViewById(R.id.down_done_list_text).performClick();
        ListView done = (ListView) manager.findViewById(R.id.down_done_list);
        assertEquals("模拟考场", text(row(manager, R.id.down_done_list, 0), R.id.down_done_filetype));
        row(manager, R.id.down_done_list, 0).performClick();
        popup().findViewById(R.id.simulation_start).performClick(); // 开始答题
        Background.waitFor(() -> shadowOf(manager).peekNextStartedActivity() != null);
        ActivityController<ReadingActivity> first = Downloads.next(manager);
        SubjectMessage subjects = (SubjectMessage) first.getIntent().getSerializableExtra("subjectMessage");
        assertEquals(4, subjects.getVolume().getVolId());
        assertEquals(0, subjects.getCurrentSubject());

        row(manager, R.id.down_done_list, 1).performClick();
        Button delete = (Button) popup().findViewById(R.id.simulation_con);
        assertEquals("删除任务", delete.getText().toString());
        delete.performClick();
        Background.waitFor(() -> done.getCount() == 1);
        DownManagerDao dao = new DownManagerDao(manager);
        assertEquals(0, dao.getId(5, "volume"));
        dao.close();
    }

    /** Paused after its first bytes, the row shows their share of the file, and the download goes on from them: those bytes are kept, only the rest is fetched. */
    @Test
    public void pausedDownloadContinuesFromTheBytesFetched() throws Exception {
        int id = Downloads.unstartedVideo(TITLE, URL, 1);
        DownManagerActivity manager = Downloads.manager();
        Gate gate = Gate.listening();
        row(manager, R.id.down_list, 0).findViewById(R.id.down_start).performClick();
        Background.waitFor(() -> gate.reached.getCount() == 0); // the download stands at its first progress

        assertEquals("正在下载", text(row(manager, R.id.down_list, 0), R.id.down_status));
        row(manager, R.id.down_list, 0).findViewById(R.id.down_pause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        gate.release.countDown();
        Background.waitFor(() -> text(row(manager, R.id.down_list, 0), R.id.down_status).equals("等待继续"));
        long fetched = new File(FILE).length();
        BreakpointDownDao points = new BreakpointDownDao(manager);
        assertEquals(String.valueOf(fetched), points.getBreakpointDowns(id, 0).get(0).getPointer());
        points.close();
        byte[] whole;
        try (InputStream in = new java.net.URL(RemoteData.getURL("HTTP_URL") + URL).openStream()) {
            whole = in.readAllBytes();
        }
        assertTrue(fetched > 0 && fetched < whole.length);
        // the paused row's share of the whole file, also when the manager is opened again
        assertEquals(fetched * 100 / whole.length + "%", text(row(manager, R.id.down_list, 0), R.id.down_progress_text));
        assertEquals(Math.round(fetched * 100.0 / whole.length) + "%", text(row(Downloads.manager(), R.id.down_list, 0), R.id.down_progress_text));
        try (RandomAccessFile f = new RandomAccessFile(FILE, "rw")) {
            f.write("KEPT".getBytes()); // bytes fetched again would overwrite this
        }

        row(manager, R.id.down_list, 0).findViewById(R.id.down_go).performClick();
        Background.waitFor(() -> ((ListView) manager.findViewById(R.id.down_list)).getCount() == 0);
        System.arraycopy("KEPT".getBytes(), 0, whole, 0, 4);
        assertArrayEquals(whole, Files.readAllBytes(new File(FILE).toPath()));
    }

    /**
     * Two videos queued as the video list queues them; the manager opened while the first downloads. When it is done,
     * the service goes on to the second by itself, and the manager follows it on its row to the end.
     */
    @Test
    public void queuedVideoFollowedOnItsRow() throws Exception {
        Gate gate = Gate.twoVideosQueued();
        DownManagerActivity manager = Downloads.manager();
        assertEquals("正在下载", text(row(manager, R.id.down_list, 0), R.id.down_status));
        assertEquals("等待开始", text(row(manager, R.id.down_list, 1), R.id.down_status));
        gate.release.countDown();
        Background.waitFor(() -> ((ListView) manager.findViewById(R.id.down_list)).getCount() == 0);
        assertEquals("四级写作入门下载完成，以转置完成列表！", ShadowToast.getTextOfLatestToast());
    }

    /** A waiting video deleted while the first downloads: its own row goes, the running row is followed to 已完成. */
    @Test
    public void waitingTaskDeletedWhileAnotherDownloads() throws Exception {
        Gate gate = Gate.twoVideosQueued();
        DownManagerActivity manager = Downloads.manager();
        ListView running = (ListView) manager.findViewById(R.id.down_list);
        row(manager, R.id.down_list, 1).findViewById(R.id.down_cancel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Background.waitFor(() -> running.getCount() == 1);
        assertEquals("四级写作入门已经删除！", ShadowToast.getTextOfLatestToast());
        assertEquals(TITLE, text(row(manager, R.id.down_list, 0), R.id.down_title));

        gate.release.countDown();
        Background.waitFor(() -> running.getCount() == 0);
        assertEquals(TITLE + "下载完成，以转置完成列表！", ShadowToast.getTextOfLatestToast());
        manager.findViewById(R.id.down_done_list_text).performClick();
        assertEquals(TITLE, text(row(manager, R.id.down_done_list, 2), R.id.down_done_title));
    }

    /** Holds the downloading thread at its first progress reply until released. */
    static class Gate extends Handler {
        final CountDownLatch reached = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);

        Gate() {
            super(Looper.getMainLooper());
        }

        /** A gate that DownloadService replies to, as a listener of the test's own. */
        static Gate listening() throws Exception {
            Gate gate = new Gate();
            Message listen = Message.obtain(null, DownFileUtils.BIND_SERVICE, 9, 0);
            listen.replyTo = new Messenger(gate);
            new Messenger(Downloads.service).send(listen);
            return gate;
        }

        /** Two videos queued as the video list queues them, the first held at its first progress. */
        static Gate twoVideosQueued() throws Exception {
            Gate gate = listening();
            Messenger service = new Messenger(Downloads.service);
            service.send(Message.obtain(null, DownFileUtils.ADD_TASK, new DownProperty(TITLE, "video", URL, 1, "video")));
            service.send(Message.obtain(null, DownFileUtils.ADD_TASK, new DownProperty("四级写作入门", "video", "video/writing_basics.mp4", 2, "video")));
            Background.waitFor(() -> gate.reached.getCount() == 0);
            return gate;
        }

        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            if (msg.what == DownFileUtils.RAPLY_TO_DOWN && reached.getCount() > 0) {
                reached.countDown();
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            return super.sendMessageAtTime(msg, uptimeMillis);
        }
    }
}
