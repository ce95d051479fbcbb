/*
 * Starts the manifest's QuameDexApplication under Robolectric and checks what its start left
 * behind. That covers one device id shared by three helpers, the weather service started, screen
 * adaptation, the receiver, the monitor, crash-report setup and the log path. The test then writes
 * a log line, reads it back from the log folder, uploads that folder with DFLog.upload and unzips
 * what the ReplacementServer received. MountedStorage decides which log folder is used: with it
 * the external storage path, without it files/log.
 */
package appstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import com.quamedex.dofunweather.app.QuameDexApplication;
import com.quamedex.dofunweather.main.WeatherService;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mars.xlog.DFLog;
import com.tencent.mars.xlog.XLogUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.util.DeviceIdHelper;
import app.util2.DeviceUtils;
import app.velvalix.VelvaLixUtil;
import cache.DeviceIdCache;
import me.jessyan.autosize.AutoSizeConfig;
import monitor.AppMonitor;
import report.ReportHelper;
import server.ReplacementServer;

/**
 * Job 1, the app start: the manifest's QuameDexApplication on a device with mounted storage runs its
 * steps; its device id is stable across starts; log lines reach the log file and an upload of the log
 * folder reaches the replacement server as a zip holding them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Storage mounted from before the application starts (Robolectric's default has none). */
    @Implements(Environment.class)
    public static class MountedStorage extends ShadowEnvironment {
        /**
         * Answers mounted for every call, including those made while the application is created.
         */
        @Implementation
        protected static String getExternalStorageState() {
            return Environment.MEDIA_MOUNTED;
        }
    }

    private ReplacementServer server;

    @Before
    public void start() throws IOException {
        server = ReplacementServer.startAll(0).pointApp();
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("dofun.server");
    }

    // a sandbox of its own (the extra instrumented package names none): state that the app evaluates
    // once per process, such as the storage path, starts fresh and stays out of the other tests
    @Test
    @Config(shadows = MountedStorage.class, instrumentedPackages = "appstart.mounted")
    public void startRunsEveryStepKeepsTheDeviceIdAndUploadsTheLog() throws Exception {
        // Robolectric creates the application before the test body runs, so every check below sees
        // state left by its start.
        QuameDexApplication app = (QuameDexApplication) RuntimeEnvironment.getApplication();
        String id = DeviceIdHelper.getDeviceId();
        // 32 lower-case hex digits, and the same value from three separate lookups.
        assertTrue(id, id.matches("[0-9a-f]{32}"));
        assertEquals(id, ReportHelper.deviceId);
        assertEquals(id, DeviceUtils.getUniqueId());
        // The first service the application started.
        assertEquals(WeatherService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(768, AutoSizeConfig.getInstance().getDesignWidthInDp()); // portrait screen
        assertNotNull(VelvaLixUtil.velvaLixReceiver);
        assertSame(app, AppMonitor.getInstance().context);
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.appId); // BaseApplication's step

        DFLog.i("AppStartTest", "weather line %d", 7);
        // The external log path, chosen because MountedStorage reports storage as mounted.
        File logDir = new File(XLogUtils.Companion.getXLOG_EXTERNAL_STORAGE_PATH());
        // The line is written as "[tag] message" with the format arguments filled in.
        assertTrue(read(logDir).contains("[AppStartTest] weather line 7"));

        DFLog.upload(logDir.getPath());
        byte[] zip = awaitUpload();
        StringBuilder zipped = new StringBuilder();
        // The text of all entries is joined, so the line may sit in any file of the zip.
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                zipped.append(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        assertTrue(zipped.toString().contains("[AppStartTest] weather line 7"));
        // The server also keeps each upload under the temp directory, named with the device id
        // before .zip.
        String[] stored = new File(System.getProperty("java.io.tmpdir"), "dofun-log-uploads").list();
        assertTrue(java.util.Arrays.stream(stored).anyMatch(name -> name.endsWith("-" + id + ".zip")));

        // as in the next start's new process: nothing kept in memory, the same id from what is stored
        DeviceIdCache.setUniqueId(null);
        // Rebuilt without the in-memory copy, the id must still match, so it comes from what was
        // stored.
        assertEquals(id, DeviceIdHelper.getDeviceId());
    }

    /** Without mounted storage the log goes to the app's own log folder (files/log). */
    @Test
    public void withoutStorageTheLogStaysInTheAppsLogFolder() throws IOException {
        DFLog.w("AppStartTest", "no storage");
        // Without the shadow, Robolectric's storage is not mounted, so the log goes under the
        // files directory.
        assertTrue(read(new File(RuntimeEnvironment.getApplication().getFilesDir(), "log")).contains("[AppStartTest] no storage"));
    }

    private static String read(File dir) throws IOException {
        StringBuilder text = new StringBuilder();
        File[] files = dir.listFiles();
        // A missing folder fails with its path instead of a NullPointerException.
        assertNotNull("no log folder " + dir, files);
        for (File file : files) {
            text.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        return text.toString();
    }

    private byte[] awaitUpload() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // received is read under the server's lock, and the first body posted to /log is
            // returned; after 10 seconds the test fails.
            synchronized (server) {
                List<byte[]> uploads = server.received.get("/log");
                if (uploads != null && !uploads.isEmpty()) {
                    return uploads.get(0);
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no upload reached the server");
    }
}
