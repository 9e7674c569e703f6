package support;

import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import utils.ApiClient;

import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' environment: the backend stand-in, and waiting for replies that arrive on the main
 * looper.
 */
public final class TestEnv {

    private TestEnv() {
    }

    /**
     * Starts the backend stand-in with fresh seed data and points native-lib's setting at it. Call
     * it before the Application starts (from @BeforeClass or @Before).
     */
    public static String startBackend() throws IOException {
        String url = BackendServer.start(0);
        System.setProperty("backend.url", url);
        return url;
    }

    /**
     * Lets the requests still running finish and their replies, with the layout they ask for, run
     * while the test's app is alive, so none lands in the next test's start. Call it from @After.
     */
    public static void settle() {
        ThreadPoolExecutor requests = (ThreadPoolExecutor) ApiClient.client.getThreadPool();
        await(() -> requests.getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Runs the main looper until the condition holds: loopj and the ad stand-ins answer on it.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
