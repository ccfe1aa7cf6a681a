package cn.com.y2m;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import cn.com.y2m.util.FileUtils;
import java.io.File;
import java.io.IOException;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import standin.WebServiceStandIn;

/**
 * For tests that reach the server: starts the web service stand-in (stubs/server) in-process on a
 * free port and points the app's setting at it, in a fresh copy of defaultsettings.db made as the app makes it.
 */
public final class StandInSetting {
    private StandInSetting() {
    }

    /** As a @Rule: each test on fresh app folders with the stand-in running, stopped after the test. */
    public static final class Running extends ExternalResource {
        public WebServiceStandIn server;

        @Override
        protected void before() throws IOException {
            Background.deleteAppFiles();
            server = start();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    public static WebServiceStandIn start() throws IOException {
        WebServiceStandIn server = WebServiceStandIn.start(0);
        pointAt(server.port());
        return server;
    }

    /** The setting's addresses (SERVICE_URL, HTTP_URL) on 127.0.0.1:port instead of the shipped port. */
    public static void pointAt(int port) {
        Context app = RuntimeEnvironment.getApplication();
        new File(FileUtils.JoyEnglishDBPath + FileUtils.DefaultDBFileName).delete();
        FileUtils.copyFile(app.getResources().openRawResource(R.raw.defaultsettings), FileUtils.DefaultDBFileName, "DataBase");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(FileUtils.JoyEnglishDBPath + FileUtils.DefaultDBFileName, null,
                SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("update settings set value = replace(value, '127.0.0.1:18080', ?)", new Object[] {"127.0.0.1:" + port});
        db.close();
    }
}
