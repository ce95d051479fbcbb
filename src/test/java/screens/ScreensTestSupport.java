package screens;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import server.ReplacementServer;

/** The replacement server and the main-looper waits that the screens' tests share. */
final class ScreensTestSupport {
    private ScreensTestSupport() {
    }

    static ReplacementServer startServer() throws Exception {
        return ReplacementServer.startAll(0).pointApp();
    }

    static void stopServer(ReplacementServer server) {
        server.stop();
        System.clearProperty("dofun.server");
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
