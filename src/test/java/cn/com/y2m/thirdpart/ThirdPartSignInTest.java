package cn.com.y2m.thirdpart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import cn.com.y2m.Background;
import cn.com.y2m.LoginRegisterActivity;
import cn.com.y2m.R;
import cn.com.y2m.StandInSetting;
import cn.com.y2m.thirdpart.renren.RenRenLogin;
import cn.com.y2m.thirdpart.sina.SinaActivity;
import cn.com.y2m.util.SoapObjectUtils;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Sign-in with Sina Weibo and with RenRen, against the sign-in stand-in (their pages as a browser would follow them). */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartSignInTest {
    @Rule
    public final StandInSetting.Running standIn = new StandInSetting.Running();

    /** Weibo's page in the dialog signs in; SinaActivity stores the user, registers them with the server and posts the status. */
    @Test
    public void sinaWeiboSignsInAndShares() throws Exception {
        Intent signIn = weiboSignIn();
        assertEquals(SinaActivity.class.getName(), signIn.getComponent().getClassName());
        SinaActivity sina = Robolectric.buildActivity(SinaActivity.class, signIn).create().get();
        Background.waitFor(sina::isFinishing);
        assertEquals("1904178193", prefs(sina).getString("UserId", ""));
        assertEquals("微博用户", prefs(sina).getString("UserName", ""));
        assertEquals(1, thirdPartUsers("THIRD_PART_SINA", "1904178193"));

        Map<String, Object> status = standIn.server.rows("weibo_status").get(0);
        assertEquals("1904178193", status.get("user_id"));
        String text = (String) status.get("text");
        assertTrue(text, text.startsWith("微博用户 ") && text.contains("http://www.y2m.com.cn"));
    }

    /** RenRen's page redirects with a code; RenRenLogin changes it for a token, posts its blog and stores the user. */
    @Test
    public void renRenSignsIn() throws Exception {
        RenRenLogin screen = Robolectric.buildActivity(RenRenLogin.class).setup().get();
        WebView page = (WebView) screen.findViewById(R.id.webviewid);
        String redirect = redirectOf(shadowOf(page).getLastLoadedUrl());
        page.loadUrl(redirect);
        shadowOf(page).getWebViewClient().onPageFinished(page, redirect);

        Background.waitFor(screen::isFinishing);
        assertEquals("200000001", prefs(screen).getString("UserId", ""));
        assertEquals("人人用户", prefs(screen).getString("UserName", ""));
        assertEquals(1, thirdPartUsers("THIRD_PART_RENREN", "200000001"));
    }

    /** While the servers are silent, RenRen's redirect and Weibo's share leave the main thread at once; once they drop, neither screen closes nor keeps a user. */
    @Test
    public void silentServerIsWaitedForOffTheMainThread() throws Exception {
        Intent signIn = weiboSignIn();
        RenRenLogin renRen = Robolectric.buildActivity(RenRenLogin.class).setup().get();
        WebView page = (WebView) renRen.findViewById(R.id.webviewid);
        String redirect = redirectOf(shadowOf(page).getLastLoadedUrl());
        page.loadUrl(redirect);
        SinaActivity sina;
        try (Background.Silent silent = new Background.Silent()) {
            shadowOf(page).getWebViewClient().onPageFinished(page, redirect);
            sina = Robolectric.buildActivity(SinaActivity.class, signIn).create().get();
            silent.called();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(renRen.isFinishing() || sina.isFinishing());
        assertEquals("", prefs(sina).getString("UserId", ""));
    }

    /** Signs in on Weibo's page in LoginRegisterActivity's dialog; the intent that opens SinaActivity. */
    private static Intent weiboSignIn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginRegisterActivity.class)
                .putExtra("classPath", "cn.com.y2m.vip.doubt.DoubtListActivity");
        LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class, intent).setup().get();
        login.findViewById(R.id.xweibo_login).performClick();
        WebView page = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirectOf(shadowOf(page).getLastLoadedUrl()));
        return shadowOf(login).getNextStartedActivity();
    }

    /** Where the sign-in page, once signed in, sends the browser. */
    private static String redirectOf(String page) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(page).openConnection();
        conn.setInstanceFollowRedirects(false);
        assertEquals(302, conn.getResponseCode());
        return conn.getHeaderField("Location");
    }

    private static int thirdPartUsers(String service, String id) {
        return SoapObjectUtils.getSoapList("getThridPartUser", new String[][] {{"ThirdPart", service}, {"TUserId", id}}).size();
    }

    private static SharedPreferences prefs(Context screen) {
        return screen.getSharedPreferences("login", Context.MODE_PRIVATE);
    }
}
