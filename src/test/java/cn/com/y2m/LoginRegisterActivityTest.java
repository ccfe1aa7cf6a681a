/*
 * Drives LoginRegisterActivity through Robolectric against the server that the
 * StandInSetting.Running rule starts. Each test opens the screen with a classPath extra that names
 * the calling screen. It then types into the fields through signIn, clicks, and polls with
 * Background.waitFor, because the server's reply arrives after the click returns. Results are read
 * back from the "login" shared preferences, from the next started activity and from toasts.
 */
package cn.com.y2m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import cn.com.y2m.vip.register.VipRegister;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in from the screens that ask for it, and the forgotten password, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterActivityTest {
    /**
     * Sent as the classPath extra; a successful sign-in must start this class again, so the
     * returned intent's component is compared with it.
     */
    private static final String CALLER = "cn.com.y2m.simulation.DisplayResult";
    @Rule
    public final StandInSetting.Running standIn = new StandInSetting.Running();
    private LoginRegisterActivity login;

    @Before
    public void openLogin() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginRegisterActivity.class).putExtra("classPath", CALLER);
        // setup() takes the activity through create, start and resume, so every view the tests
        // look up already exists.
        login = Robolectric.buildActivity(LoginRegisterActivity.class, intent).setup().get();
    }

    @Test
    public void signInStoresTheUserAndReturnsToTheCaller() throws Exception {
        signIn("13800000001", "123456");
        // Finishing is the last visible step of a successful sign-in, so the preferences are read
        // only after it.
        Background.waitFor(login::isFinishing);
        assertEquals("1", prefs().getString("UserId", ""));
        assertEquals("13800000001", prefs().getString("UserName", ""));
        Intent back = shadowOf(login).getNextStartedActivity();
        assertEquals(CALLER, back.getComponent().getClassName());
        // A bit test rather than equality, so the check still passes when other flags are set
        // alongside CLEAR_TOP.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** A wrong password signs nobody in; the screen stays, and offers member registration. */
    @Test
    public void wrongPasswordIsRefused() throws Exception {
        signIn("13800000001", "000000");
        // The toast is the only sign that the refusal has arrived, so it is awaited before the
        // test checks that nothing was stored and the screen stayed open.
        Background.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("用户名或密码错误！", ShadowToast.getTextOfLatestToast());
        // The empty default is returned only when the UserId key was never written.
        assertEquals("", prefs().getString("UserId", ""));
        assertFalse(login.isFinishing());

        login.findViewById(R.id.register_txt).performClick();
        assertEquals(VipRegister.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordIsFound() throws Exception {
        login.findViewById(R.id.forget_password).performClick();
        // The click shows the dialog, so it is the latest one; the cast fails the test if some
        // other kind of dialog appeared.
        ForgetPasswordDialog dialog = (ForgetPasswordDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.user_name)).setText("13800000002");
        dialog.findViewById(R.id.submit_but).performClick();
        TextView msg = (TextView) dialog.findViewById(R.id.msg);
        // Polls until the recovered password shows, since the dialog fills in its message only
        // after the server answers.
        Background.waitFor(() -> msg.getText().toString().contains("654321"));
        assertEquals("手机号/用户名:13800000002 \n密 码：654321", msg.getText().toString());
        // This button becomes visible only once the password has been found.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.button03).getVisibility());
    }

    /**
     * Both fields are filled before the click, so the click handler reads these values.
     */
    private void signIn(String user, String password) {
        ((EditText) login.findViewById(R.id.login_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    /**
     * The same preferences file and mode the screen writes the signed-in user to.
     */
    private SharedPreferences prefs() {
        return login.getSharedPreferences("login", Context.MODE_PRIVATE);
    }
}
