/*
 * Drives the three member-key screens through Robolectric against the server the
 * StandInSetting.Running rule runs. Each test types into EditTexts, clicks a button, and takes the
 * dialog the background call ends in from Background.nextDialog to check its text. The password
 * test also reads back the login preferences and the stored user row. The binding test follows the
 * Intent that VipRegister starts into VipRegisterExist, which carries the key as the "applyno"
 * extra.
 */
package cn.com.y2m.vip.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import cn.com.y2m.Background;
import cn.com.y2m.R;
import cn.com.y2m.StandInSetting;
import cn.com.y2m.util.EncryptModel;
import cn.com.y2m.util.SoapObjectUtils;
import cn.com.y2m.util.XMLManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Member key: registering with a key, setting the password, binding a key to an account (the stand-in refuses every key). */
@RunWith(RobolectricTestRunner.class)
public class MemberKeyTest {
    /**
     * Every test types or hands over this same key, so all three screens are checked against one
     * key value.
     */
    private static final String KEY = "123456789012345678";
    /**
     * The rule keeps the server running around each test, so the calls the screens make in the
     * background, and SoapObjectUtils.getSoapList, have something to answer them.
     */
    @Rule
    public final StandInSetting.Running standIn = new StandInSetting.Running();

    @Test
    public void registeringWithAKeyIsRefused() throws Exception {
        // setupActivity takes the screen through create, start and resume, so its views exist
        // before anything is typed.
        VipRegister screen = Robolectric.setupActivity(VipRegister.class);
        type(screen, R.id.phonenumber, "13900000009");
        type(screen, R.id.applynum, KEY);
        screen.findViewById(R.id.register).performClick();
        // The refusal comes as a dialog after the server call rather than at once, and only its
        // start is compared.
        AlertDialog answer = Background.nextDialog();
        assertTrue(shadowOf(answer).getMessage().toString().startsWith("注册失败，您的手机号已经注册或者是申请密码无效"));
    }

    /** Behind the key check: VipRegister hands the key over; the new password is stored for the phone. */
    @Test
    public void settingThePasswordStoresItAndSignsIn() throws Exception {
        // The key arrives in the "applyno" extra, the way VipRegister hands it on, so the test
        // starts behind the key check.
        Intent handed = new Intent(RuntimeEnvironment.getApplication(), VipModifyPWD.class).putExtra("applyno", KEY);
        VipModifyPWD screen = Robolectric.buildActivity(VipModifyPWD.class, handed).setup().get();
        type(screen, R.id.phonenumber, "13800000002");
        type(screen, R.id.pwd, "abc123");
        type(screen, R.id.againinput, "abc123");
        screen.findViewById(R.id.modify).performClick();
        AlertDialog answer = Background.nextDialog();
        assertTrue(shadowOf(answer).getMessage().toString().startsWith("祝贺您，注册成功！"));
        // Pressing the positive button on the success dialog leads to the sign-in; idling runs the
        // work it posts on the main looper before the preferences are read.
        answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Signed in means the phone is stored under "UserName" in the "login" preferences; the
        // default "" makes an absent entry fail the check.
        assertEquals("13800000002", screen.getSharedPreferences("login", Context.MODE_PRIVATE).getString("UserName", ""));
        // The password is stored as its MD5 digest, not as typed, so the expected value is
        // computed with EncryptModel and compared with pass_word in the first user row for the
        // phone.
        assertEquals(new EncryptModel().Encrypt("abc123", "MD5"), SoapObjectUtils.getSoapList("getLoginUser",
                new String[][] {{"UserName", "13800000002"}}).get(0).get("pass_word"));
    }

    /**
     * Behind the key check, VipRegister's dialog hands the key on to binding it to an existing account. There a wrong
     * password is told as such; with the right one the refused key is told as such, not as success, and the account stays ordinary.
     */
    @Test
    public void bindingAKeyToAnAccountIsRefused() throws Exception {
        // An empty message sent to RegisterHandler brings up the dialog that follows the key check
        // without clicking register; its negative button leads to binding.
        VipRegister checked = Robolectric.setupActivity(VipRegister.class);
        type(checked, R.id.applynum, KEY);
        checked.RegisterHandler.obtainMessage().sendToTarget();
        Background.nextDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the main looper run the work the click posted before the started Intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent handed = shadowOf(checked).getNextStartedActivity();
        assertEquals(VipRegisterExist.class.getName(), handed.getComponent().getClassName());
        assertEquals(KEY, handed.getStringExtra("applyno"));
        // The very Intent that VipRegister built starts the binding screen, so the extras it reads
        // are the ones VipRegister set.
        VipRegisterExist screen = Robolectric.buildActivity(VipRegisterExist.class, handed).setup().get();
        type(screen, R.id.phonenumber, "13800000001");
        type(screen, R.id.pwd, "000000");
        screen.findViewById(R.id.register).performClick();
        // A wrong password is refused with its own exact message, which is distinct from the key
        // refusal below.
        assertEquals("注册失败，您的密码有误！", shadowOf(Background.nextDialog()).getMessage().toString());

        // With the account's right password the check gets as far as the key, which the server
        // refuses.
        type(screen, R.id.pwd, "123456");
        screen.findViewById(R.id.register).performClick();
        AlertDialog answer = Background.nextDialog();
        assertEquals("注意！", shadowOf(answer).getTitle().toString());
        assertEquals("注册失败，您的申请密码无效！", shadowOf(answer).getMessage().toString());
        // No sign-in happened: the login preferences still hold no user name.
        assertEquals("", screen.getSharedPreferences("login", Context.MODE_PRIVATE).getString("UserName", ""));
        // The name is written by hand only so XMLManager.getLoginStatus has an account to report
        // on, and that account is still reported as not VIP.
        screen.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("UserName", "13800000001").commit();
        assertTrue(XMLManager.getLoginStatus(screen).contains("非VIP账号"));
    }

    /**
     * The view with that id must be an EditText on that screen, or the cast throws.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
