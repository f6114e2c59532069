/*
 * Drives the app's first start under Robolectric and checks the install that comes with it. The
 * toolchain is unpacked only once. The docs archive is fetched from a local HTTP server after the
 * user accepts the prompt. A BusyBoxInstaller subclass whose archive is absent exercises the
 * failure toast, the progress steps and a busybox copy that cannot succeed. Each test keeps its
 * started app in the shared field so the After method can finish it even when an assertion fails.
 * serveDocs and stopServing are also used by LanguageServerTest and must be called as a pair so
 * the property does not leak into later tests.
 */
package ru.obvenix.jvdroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

import qwe.qweqwe.texteditor.BusyBoxInstaller;
import qwe.qweqwe.texteditor.EditorActivity;
import ru.obvenix.jvdroid.pro.R;

/**
 * The first-start install of the toolchain and the docs download.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallTest {
    private StartedApp app;

    @After
    public void finish() {
        // The field stays null when a test fails before starting the app. Tests that restart
        // reassign it, so only the latest app is finished here.
        if (app != null) app.finish();
    }

    /**
     * Counts progress dialogs among every dialog shown so far in the test, so a second install on
     * a restart would raise the count to two.
     */
    private static int installDialogs() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof ProgressDialog) count++;
        return count;
    }

    @Test
    public void firstStartInstallsTheToolchainOnce() throws Exception {
        app = new StartedApp();
        assertEquals(1, installDialogs());
        File files = app.activity.getFilesDir();
        // Runs the installed java binary from the files directory as a real process; exit code
        // zero shows the unpacked toolchain actually starts.
        Process java = new ProcessBuilder(files + "/bin/java", "-version").directory(files).start();
        assertEquals(0, java.waitFor());
        // Lets start-up reach a running language server, within the limit, before the app is torn
        // down and started again.
        StartedApp.idleUntil(() -> app.activity.languageServer != null, 30);
        app.finish();
        app = new StartedApp();
        // Still one: the second start found the toolchain in place and showed no new install
        // dialog.
        assertEquals(1, installDialogs());
    }

    @Test
    public void docsArePromptedOnceAndDownloaded() throws Exception {
        // Only these exact seven bytes and their length are checked after the download.
        byte[] zip = {'P', 'K', 3, 4, 1, 2, 3};
        HttpServer server = serveDocs(zip);
        try {
            app = new StartedApp();
            StartedApp.idleUntil(() -> app.activity.languageServer != null, 30);
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(1, dialogs(R.string.request_install_docs));
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            File srcZip = new File(JavaProjectUtils.getLibDir(app.activity) + "/src.zip");
            // The download shows a progress dialog; the file is read only once that dialog has
            // closed.
            StartedApp.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 30);
            assertArrayEquals(zip, Files.readAllBytes(srcZip.toPath()));
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            // Both the maximum and the final progress equal the seven bytes served, so the bar
            // ended full.
            assertEquals(zip.length, progress.getMax());
            assertEquals(zip.length, progress.getProgress());
            // With the archive present the app no longer wants to ask for the docs.
            assertFalse(SetupTask.showDocsDialog(app.activity));
            app.finish();
            app = new StartedApp();
            // After the restart the count stays at one, so the prompt is not repeated.
            assertEquals(1, dialogs(R.string.request_install_docs));
        } finally {
            // Clears the property and stops the server even when an assertion above failed.
            stopServing(server);
        }
    }

    /** Serves the docs archive on this machine and points the app's docs host at it. */
    static HttpServer serveDocs(byte[] zip) throws IOException {
        // Port 0 lets the system pick a free port, which is read back below for the property.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/jvdroid/docs/src.zip", exchange -> {
            exchange.sendResponseHeaders(200, zip.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(zip);
            }
        });
        server.start();
        // The docs request is aimed at this base; stopServing clears it again.
        System.setProperty("postquery.base", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    static void stopServing(HttpServer server) {
        System.clearProperty("postquery.base");
        // A delay of zero stops the server at once without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Counts shown alert dialogs whose message equals the given string resource. Progress dialogs
     * are excluded because ProgressDialog is itself an AlertDialog. String.valueOf turns a missing
     * message into text, so equals never sees null.
     */
    private int dialogs(int message) {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)
                    && app.activity.getString(message).equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage())))
                count++;
        return count;
    }

    /** An installer with one archive that is not in the assets. */
    static class BrokenInstaller extends BusyBoxInstaller {
        /**
         * Construction alone starts the installer's work; the tests only poll isReady afterwards.
         */
        BrokenInstaller(JvActivity host) {
            super(host, null);
        }

        @Override
        public InstallItem[] getInstallItems() {
            // A single item whose archive is absent from the assets, so unpacking it must fail.
            return new InstallItem[]{new InstallItem(1, "missing_key", "missing.tar.xz")};
        }

        boolean isReady() {
            return ready;
        }

        /**
         * Builds the inherited progress dialog by hand with a maximum of 100, so the progress
         * steps can be read without a real install.
         */
        ProgressDialog showDialog() {
            progressDialog = new ProgressDialog(host);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.show();
            return progressDialog;
        }

        /**
         * Each advanceProgress call counts as one line of unpacking output.
         */
        void lines(int count) {
            for (int i = 0; i < count; i++) advanceProgress();
        }
    }

    @Test
    public void failedArchiveIsReportedAndTriedAgain() {
        app = new StartedApp();
        BrokenInstaller installer = new BrokenInstaller(app.activity);
        // The failed install still ends ready, and waiting for that gives the toast time to
        // appear.
        StartedApp.idleUntil(installer::isReady, 30);
        assertEquals("problems with installing missing.tar.xz", ShadowToast.getTextOfLatestToast());
        // A fresh installer is not ready at once, so the failed archive is tried again rather than
        // remembered as installed.
        assertFalse(new BrokenInstaller(app.activity).isReady());
    }

    @Test
    public void progressIsShownOnTheFifthLineThenEveryTwentyFifth() {
        app = new StartedApp();
        BrokenInstaller installer = new BrokenInstaller(app.activity);
        StartedApp.idleUntil(installer::isReady, 30);
        ProgressDialog dialog = installer.showDialog();
        installer.lines(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, dialog.getProgress());
        installer.lines(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, dialog.getProgress());
        installer.lines(24);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, dialog.getProgress());
        installer.lines(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30, dialog.getProgress());
    }

    @Test
    public void helpBeforeTheServerHasStartedDoesNothing() throws Exception {
        ActivityController<JvActivity> controller = Robolectric.buildActivity(JvActivity.class);
        // The server is built on the background executor: hold it until help has been asked.
        CountDownLatch hold = new CountDownLatch(1);
        // The executor is private to EditorActivity, so it is reached by reflection before setup;
        // that lets the blocking task be queued ahead of the server's start.
        Field executor = EditorActivity.class.getDeclaredField("backgroundExecutor");
        executor.setAccessible(true);
        ((Executor) executor.get(controller.get())).execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
        });
        controller.setup();
        assertNull(controller.get().languageServer);
        // Asking for help with no server yet must not throw; reaching the next line is the whole
        // check.
        shadowOf(controller.get()).clickMenuItem(R.id.action_help);
        hold.countDown();
        // Once released, the server start resumes; the long limit covers a cold start.
        StartedApp.idleUntil(() -> controller.get().languageServer != null, 120);
        // This test builds its own controller instead of StartedApp, so it must tear it down
        // itself.
        controller.pause().stop().destroy();
    }

    @Test
    public void busyboxThatCannotBeCopiedIsNotReportedInstalled() {
        app = new StartedApp();
        // A directory already stands at the busybox path, so copying onto that path cannot produce
        // the file.
        File folder = new File(app.activity.getFilesDir(), "in-the-way");
        folder.mkdirs();
        var installer = new BrokenInstaller(app.activity) {
            @Override
            public String getBusyBoxPath() {
                return folder.getPath();
            }

            // Exposes the inherited installBusyBox, whose result must be false here.
            boolean copyBusyBox() {
                return installBusyBox();
            }
        };
        assertFalse(installer.copyBusyBox());
    }
}
