package cn.com.y2m.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import cn.com.y2m.Background;
import cn.com.y2m.StandInSetting;
import cn.com.y2m.model.MediaResource;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** JoyDownloadService, started as its Intent reads (a MediaResource under "MResource"). */
@RunWith(RobolectricTestRunner.class)
public class JoyDownloadServiceTest {
    @Rule
    public final StandInSetting.Running standIn = new StandInSetting.Running();

    /** A video the server does not have fails before its size is known: the failure is notified at 0%. */
    @Test
    public void failureBeforeTheSizeIsKnownIsNotified() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MediaResource mr = new MediaResource();
        mr.setTitle("已下架的视频");
        mr.setUrl("video/withdrawn.mp4");
        // create, then startCommand with flags 0 and start id 1, delivers the Intent to
        // onStartCommand.
        Robolectric.buildService(JoyDownloadService.class, new Intent(app, JoyDownloadService.class).putExtra("MResource", mr))
                .create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download runs in the background, so the test waits for the single notification to
        // carry FLAG_AUTO_CANCEL and takes that as the finished failure.
        Background.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1
                && (shadowOf(nm).getAllNotifications().get(0).flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Notification failed = shadowOf(nm).getAllNotifications().get(0);
        // The title joins the resource's title and the failure message with a tab.
        assertEquals("已下架的视频\t下载失败！请检查网络或SDcard情况！", failed.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
