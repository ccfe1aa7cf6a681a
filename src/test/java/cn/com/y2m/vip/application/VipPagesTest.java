package cn.com.y2m.vip.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import cn.com.y2m.Background;
import cn.com.y2m.R;
import cn.com.y2m.StandInSetting;
import java.io.InputStream;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The VIP description page and the VIP application, as the main menu opens them. */
@RunWith(RobolectricTestRunner.class)
public class VipPagesTest {
    @Rule
    public final StandInSetting.Running standIn = new StandInSetting.Running();

    /** The page comes from the assets; an application needs a name, and is sent with contact and content. */
    @Test
    public void descriptionAndApplication() throws Exception {
        VIPDescActivity desc = Robolectric.setupActivity(VIPDescActivity.class);
        assertEquals("file:///android_asset/vip/vip_desc.html", shadowOf(desc.wv).getLastLoadedUrl());
        try (InputStream page = desc.getAssets().open("vip/vip_desc.html")) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("VIP会员"));
        }

        VIPApplicationActivity form = Robolectric.setupActivity(VIPApplicationActivity.class);
        form.findViewById(R.id.submit).performClick();
        assertEquals("姓名不能为空！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) form.findViewById(R.id.user_name)).setText("王芳");
        ((EditText) form.findViewById(R.id.link_desc)).setText("13900000003");
        ((EditText) form.findViewById(R.id.application_cont)).setText("想开通写作批改");
        form.findViewById(R.id.submit).performClick();
        AlertDialog answer = Background.nextDialog();
        assertEquals("提交申请成功", shadowOf(answer).getTitle().toString());
        Map<String, Object> sent = standIn.server.rows("vip_application").get(0);
        assertEquals("王芳", sent.get("user_name"));
        assertEquals("13900000003", sent.get("phone"));
        assertEquals("想开通写作批改", sent.get("content"));
        answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());
    }

    /** While the server is silent the form goes on; the application fails once the server drops. */
    @Test
    public void applicationWaitsForTheServerOffTheMainThread() throws Exception {
        sentToSilentServer(false);
        assertEquals("连接异常", shadowOf(Background.nextDialog()).getTitle().toString());
    }

    /** Left while the server is silent, the form shows nothing once the server drops. */
    @Test
    public void applicationLeftWhileSendingShowsNothing() throws Exception {
        sentToSilentServer(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** A filled form sent while the server is silent, which shows nothing meanwhile; left then if asked. */
    private static void sentToSilentServer(boolean left) throws Exception {
        VIPApplicationActivity form = Robolectric.setupActivity(VIPApplicationActivity.class);
        ((EditText) form.findViewById(R.id.user_name)).setText("王芳");
        ((EditText) form.findViewById(R.id.link_desc)).setText("13900000003");
        try (Background.Silent silent = new Background.Silent()) {
            form.findViewById(R.id.submit).performClick();
            silent.called();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            if (left) {
                form.finish();
            }
        }
    }
}
