package cn.com.y2m.simulation;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.WebServiceStandIn;

/** The exam tests' start: the app installed, the stand-in running, DownloadService bound; the stand-in stopped after. */
@RunWith(RobolectricTestRunner.class)
abstract class WithStandIn {
    protected WebServiceStandIn server;

    @Before
    public void install() throws Exception {
        server = Exams.install();
        Exams.bindDownloadService();
    }

    @After
    public void stopStandIn() {
        server.stop();
    }
}
