package cn.com.y2m;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Service;
import android.os.Looper;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test helpers for screens that call the server on a thread of their own and answer through a Handler. */
public final class Background {
    private Background() {
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until the service has stopped itself (10 s at most). */
    public static void waitUntilStopped(Service service) throws InterruptedException {
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    /** The next dialog shown after the current latest one (the loading dialog). */
    public static AlertDialog nextDialog() throws InterruptedException {
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != loading);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Deletes the app's folders, as each test starts without them. */
    public static void deleteAppFiles() {
        deleteTree(new File("/data/data/cn.com.y2m"));
        deleteTree(new File("/sdcard/JoyEnglish"));
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }

    /**
     * A server that takes each connection and answers none until it is closed; the app's setting points at it.
     * A screen that calls the server on the main thread would wait for it there.
     */
    public static final class Silent implements Closeable {
        private final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        private final List<Socket> held = new CopyOnWriteArrayList<>();
        private final Thread accept;
        private final Thread main = Thread.currentThread();
        private volatile boolean mainWaits;

        public Silent() throws IOException {
            accept = new Thread(() -> {
                try {
                    while (true) {
                        Socket called = server.accept();
                        for (StackTraceElement frame : main.getStackTrace()) {
                            mainWaits |= frame.getClassName().startsWith("java.net.") || frame.getClassName().startsWith("sun.net.");
                        }
                        held.add(called);
                    }
                } catch (IOException closed) {
                    // closed by close()
                }
            });
            accept.setDaemon(true);
            accept.start();
            StandInSetting.pointAt(server.getLocalPort());
        }

        /** Waits until the app has called (10 s at most), and fails if it called on the main thread. */
        public void called() throws InterruptedException {
            waitFor(() -> !held.isEmpty());
            assertFalse("the main thread waits for the server", mainWaits);
        }

        /** Drops each connection, so the app's calls fail as on a lost network, and waits for the app's own threads to end. */
        @Override
        public void close() throws IOException {
            server.close();
            try {
                accept.join();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            for (Socket s : held) {
                s.close();
            }
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getClass().getName().startsWith("cn.com.y2m.")) {
                    try {
                        t.join(10000);
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                }
            }
        }
    }
}
