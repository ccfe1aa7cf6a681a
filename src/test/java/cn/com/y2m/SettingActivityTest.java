/*
 * Tests SettingActivity and the screens it opens, with the server of the StandInSetting.Running
 * rule answering version checks and serving the update package. Before each test the download
 * database is copied from a raw resource and external storage is reported as mounted. Tests click
 * setting rows and then read dialogs, windows and started intents through Robolectric shadows.
 * Anything that reaches the server is awaited with Background.waitFor. newerVersionOffered
 * rewrites the server's parameter rows so the version check sees a newer version, and both update
 * tests start from it.
 */
package cn.com.y2m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import cn.com.y2m.downmanager.DownManagerActivity;
import cn.com.y2m.util.FileUtils;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

/** Settings as the main menu opens them: brightness, the download manager, about, the version check and update. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule
    public final StandInSetting.Running standIn = new StandInSetting.Running();

    @Before
    public void downloadsAndSdCard() throws Exception {
        // Copies the raw joydown resource to FileUtils.JOYDOWNDBFILENAME under DataBase, so the
        // download manager has its database before any screen opens it.
        FileUtils.copyFile(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.joydown),
                FileUtils.JOYDOWNDBFILENAME, "DataBase");
        // Reports external storage as mounted; the update test saves the package under the
        // external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Brightness set by hand is kept and applied on the next screen (the download manager); about; up to date. */
    @Test
    public void brightnessDownManagerAboutAndVersion() throws Exception {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(R.id.brightness_layout).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.brightness_sub).getVisibility());
        settings.findViewById(R.id.brightness_auto_img).performClick(); // automatic (the first state) off
        SeekBar slider = (SeekBar) settings.findViewById(R.id.sb_brightness);
        assertEquals(View.VISIBLE, slider.getVisibility());
        slider.setProgress(51);
        // setProgress alone does not call onStopTrackingTouch, so the listener is invoked
        // directly, as it would be at the end of a drag.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        // The 0.001 tolerance absorbs float rounding in turning progress 51 into a window
        // brightness of 0.2.
        assertEquals(0.2f, settings.getWindow().getAttributes().screenBrightness, 0.001);

        settings.findViewById(R.id.down_manager_layout).performClick();
        // Builds whatever screen the click started, so the instanceof check below is what ties the
        // row to DownManagerActivity.
        Activity manager = next(settings);
        assertTrue(manager instanceof DownManagerActivity);
        // The same 0.2 on another screen shows the manual value is stored and applied there, not
        // only set on the settings window.
        assertEquals(0.2f, manager.getWindow().getAttributes().screenBrightness, 0.001);

        settings.findViewById(R.id.about_layout).performClick();
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("关于我们", shadowOf(about).getTitle().toString());
        assertEquals("英语四六级", ((TextView) shadowOf(about).getView().findViewById(R.id.app_name)).getText().toString());

        settings.findViewById(R.id.version_layout).performClick();
        // The about dialog stays the latest until the version reply shows its own, so a reference
        // comparison detects the new dialog.
        Background.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != about);
        assertEquals("当前版本:1.0\n已是最新版,无需更新!", message());
    }

    /** Automatic brightness listens to the light sensor on the screen that is open, and only while it is open. */
    @Test
    public void automaticBrightnessOnEachOpenScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // Written before the screen is built, because the screen decides on automatic brightness
        // when it starts.
        app.getSharedPreferences("set.notifymode", 0).edit().putBoolean("BRIGHTNESS_AUTO", true).commit();
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // A light sensor must exist for the screen to have something to register with.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        assertTrue(sensors.hasListener(settings.get()));
        // Pausing must unregister the listener, so a screen that is not in front no longer follows
        // the light sensor.
        settings.pause();
        assertFalse(sensors.hasListener(settings.get()));
        DownManagerActivity manager = Robolectric.setupActivity(DownManagerActivity.class);
        assertTrue(sensors.hasListener(manager));
    }

    /** A newer version at the server: its package is fetched from the server's files and handed to the installer. */
    @Test
    public void newerVersionDownloadedAndInstalled() throws Exception {
        SettingActivity settings = newerVersionOffered();
        assertEquals("当前版本:1.0, 发现新版本:1.1 Code:2, 是否更新?\n更新内容\n新增视频课程", message());
        // Confirming the update starts the package download.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // peek does not consume the intent, so getNextStartedActivity below still returns it.
        Background.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent install = shadowOf(settings).getNextStartedActivity();
        File apk = new File(Environment.getExternalStorageDirectory(), "Y2M_CET_TELE.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
        // The saved file must hold exactly the bytes the server served for the package.
        assertEquals("placeholder apk/app_tele.apk\n", Files.readString(apk.toPath()));
        // The visit log entry is written after the install intent, so it is polled for separately.
        Background.waitFor(() -> !standIn.server.rows("visit_log").isEmpty());
        assertEquals("2", standIn.server.rows("visit_log").get(0).get("visit_type"));
    }

    /** The connection drops before the package comes: the progress dialog closes and the download is said to have failed. */
    @Test
    public void newerVersionDownloadFails() throws Exception {
        newerVersionOffered();
        // Stopped after the offer is shown but before it is confirmed, so only the download
        // request meets the dead server.
        standIn.server.stop();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Background.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog is the download progress dialog; it must be closed once the failure
        // toast appears.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private SettingActivity newerVersionOffered() throws Exception {
        // Sets the three version parameters by name; Map.get returns null for any other
        // parameter_name, so those rows get a null value.
        for (Map<String, Object> p : standIn.server.rows("parameter")) {
            p.put("parameter_value", Map.of("ver_code", "2", "ver_name", "1.1", "ver_desc", "新增视频课程").get(p.get("parameter_name")));
        }
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(R.id.set_version_update).performClick();
        // The check answers after the click returns; the offer dialog appearing is the sign it is
        // done.
        Background.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return settings;
    }

    /** Offline, the check says so with a button to close it; when the server fails, one dialog only (no "up to date" after it). */
    @Test
    public void versionCheckOfflineOrFailed() throws Exception {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        ConnectivityManager cm = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The original network is kept so it can be restored at the second half of the test.
        shadowOf(cm).setActiveNetworkInfo(null);
        settings.findViewById(R.id.version_layout).performClick();
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络异常", shadowOf(offline).getTitle().toString());
        assertEquals("确认", offline.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        shadowOf(cm).setActiveNetworkInfo(network);
        standIn.server.stop();
        // Baseline count, so the test can check that exactly one more dialog appears, whatever
        // earlier steps showed.
        int shown = ShadowDialog.getShownDialogs().size();
        settings.findViewById(R.id.version_layout).performClick();
        Background.waitFor(() -> ShadowDialog.getShownDialogs().size() > shown);
        // The pause and idle give any second dialog time to be posted and shown before the count
        // is checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertEquals("连接异常", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // Builds the started activity by the class name in its intent and sets it up with that
            // same intent.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            // A missing class fails the test instead of being thrown as a checked exception.
            throw new AssertionError(e);
        }
    }
}
