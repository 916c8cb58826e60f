package ir.talriza.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.norroza.anlogger.AnLogger;

import ir.talriza.core.Adad;
import ir.talriza.core.ClientMetadata;
import ir.talriza.core.scheduler.ExecutorScheduler;
import ir.talriza.fullscreen.AdadFullscreenBannerAd;
import ir.talriza.video.AdadVideoAd;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: the SDK's process-wide state reset between tests (Robolectric keeps static fields
 * from one test to the next), the main looper driven while background jobs run, and the
 * stand-in's record of requests.
 */
public final class Sdk {
    private Sdk() {
    }

    public static void reset() throws Exception {
        AdadFullscreenBannerAd.destroy();
        AdadVideoAd.destroy();
        Object scheduler = getStatic(ExecutorScheduler.class, "instance");
        // No scheduler exists before the first test creates one; without this check get would
        // throw a NullPointerException on the null target.
        if (scheduler != null) {
            ((ExecutorService) get(scheduler, "executor")).shutdownNow();
        }
        // With instance nulled, no executor and no queued jobs carry over into the next test's
        // scheduler.
        setStatic(ExecutorScheduler.class, "instance", null);
        setStatic(ClientMetadata.class, "instance", null);
        setStatic(Adad.class, "initialized", false);
        setStatic(Adad.class, "adadLogCatHandler", null);
        // Disables AnLogger, so no line reaches logcat until initialize enables it again, as
        // AdadTest checks.
        setStatic(AnLogger.class, "enabled", false);
        ((Map<?, ?>) getStatic(AnLogger.class, "handlers")).clear();
        // LocalBroadcastManager's singleton keeps receivers registered by earlier tests; clearing
        // it drops them.
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        // These classes are loaded by name; if one is missing, reset fails with
        // ClassNotFoundException.
        setStatic(Class.forName("ir.talriza.core.location.GoogleLocationApiWrapper"), "instance", null);
        setStatic(Class.forName("ir.talriza.core.location.LocationManagerApiWrapper"), "instance", null);
        // Emptying the log last means that requests() sees only the traffic of the current test.
        clearRequests();
    }

    /**
     * Runs the main looper's tasks until the condition holds; background jobs go on meanwhile. The
     * looper's clock moves on with the real one, so delayed tasks come due between the video
     * player's 0 ms progress checks.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The wait has a 20 s budget; once it is used up, the test fails with the given
        // description.
        long deadline = System.currentTimeMillis() + 20000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("Timed out waiting for " + what);
            }
            // Runs at most 50 tasks per slice and rechecks the condition between tasks, so it does
            // not run past a state reached in the middle of the queue.
            for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
                looper.runOneTask();
            }
            // Sleeping gives background threads time to work; then the looper clock moves 10 ms so
            // delayed tasks fall due. A 300 ms delay, for example, comes due after about 30
            // slices.
            sleep(10);
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        }
    }

    /** Runs the main looper for a while, for the checks that something did not happen. */
    public static void runFor(long millis) {
        // Unlike waitFor it always runs for the whole period, at most 50 tasks per 10 ms slice;
        // runFor(200), for example, gives about 20 slices and 200 ms of looper time.
        long end = System.currentTimeMillis() + millis;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (System.currentTimeMillis() < end) {
            for (int i = 0; i < 50; i++) {
                looper.runOneTask();
            }
            sleep(10);
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        }
    }

    /** Jobs queued under the tag in the SDK's scheduler that have not run yet. */
    public static long pendingJobs(String tag) {
        try {
            Object scheduler = ExecutorScheduler.getInstance(RuntimeEnvironment.getApplication());
            synchronized (scheduler) {
                List<?> jobs = (List<?>) ((Map<?, ?>) get(scheduler, "jobsByTag")).get(tag);
                // Counts only futures that are not yet done, so jobs that have run or been
                // cancelled drop out; an unknown tag gives 0.
                return jobs == null ? 0 : jobs.stream().filter(job -> !((Future<?>) job).isDone()).count();
            }
        } catch (Exception e) {
            // Reflection failures are turned into assertion errors, so callers need not declare
            // checked exceptions.
            throw new AssertionError(e);
        }
    }

    /** The requests the stand-in recorded since the last reset, oldest first. */
    public static List<JSONObject> requests() {
        try {
            // GET returns the whole log as a JSON array; tests read the path and body fields of
            // each entry.
            JSONArray array = new JSONArray(call("GET"));
            List<JSONObject> requests = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                requests.add(array.getJSONObject(i));
            }
            return requests;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The recorded requests to paths starting with the prefix. */
    public static List<JSONObject> requests(String pathPrefix) {
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject request : requests()) {
            // Matching on a prefix lets /track/ cover both view and click paths and /AdServer/
            // cover every fetch.
            if (request.optString("path").startsWith(pathPrefix)) {
                matching.add(request);
            }
        }
        return matching;
    }

    public static void clearRequests() throws Exception {
        // DELETE empties the recorded log.
        call("DELETE");
    }

    private static String call(String method) throws Exception {
        // A reply with an error status makes getInputStream throw, which fails the calling test.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1/requests").openConnection();
        connection.setRequestMethod(method);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it.
            Thread.currentThread().interrupt();
        }
    }

    public static Object get(Object target, String name) throws Exception {
        // The lookup starts from the target's runtime class, so fields declared in its
        // superclasses are found too.
        Field field = findField(target.getClass(), name);
        return field.get(target);
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        return findField(type, name).get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        findField(type, name).set(null, value);
    }

    private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        // Walks up from the class itself and takes the first match, so a subclass field hides a
        // parent field of the same name.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                // setAccessible lets private fields be read and written.
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look further up
            }
        }
        // Reached only when no class in the chain, up to and including Object, declares the field.
        throw new NoSuchFieldException(name);
    }
}
