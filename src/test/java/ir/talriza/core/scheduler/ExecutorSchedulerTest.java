/*
 * Tests the SDK's job scheduler. Jobs are queued under a tag and a job name, handed to whichever
 * registered factory returns a job for that name, run after their delay, and dropped when their
 * tag is cancelled. The first test runs a real banner fetch job end to end and catches its result
 * as a local broadcast. The last test calls the HTTP client directly to check a failed answer.
 * recordingFactory builds factories whose jobs append their name to ran when they run.
 */
package ir.talriza.core.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import ir.talriza.banner.BannerAdJobFactory;
import ir.talriza.banner.entity.response.BannerResponseEntity;
import ir.talriza.core.DavidWebb;
import ir.talriza.core.DavidWebbHttpClientImpl;
import ir.talriza.core.HttpResponse;
import ir.talriza.testing.Sdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ExecutorSchedulerTest {

    private static final String IMPRESSION_URL = "http://adserver.example/AdServer/v1.0/Impression/";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The list is thread-safe because jobs run on the scheduler's executor threads while the test
     * thread reads it.
     */
    private final List<String> ran = new CopyOnWriteArrayList<>();
    private ExecutorScheduler scheduler;

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
        // reset nulls the static instance, so each test gets a scheduler with no jobs left over
        // from earlier tests.
        scheduler = ExecutorScheduler.getInstance(context);
    }

    /** A factory whose jobs write their name down when they run. */
    private JobFactory recordingFactory(String ownName) {
        // Returning null for other names lets several factories be registered side by side; the
        // second test shows each name still reaches the one factory that answers it.
        return (context, jobName, data) -> !jobName.equals(ownName) ? null : new RunnableJob(context, data) {
            @Override
            public void run() {
                ran.add(jobName);
            }
        };
    }

    @Test
    public void fetchReachesTheReceiverAsTheParsedEntity() {
        List<Intent> received = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("container-id"));
        scheduler.registerJobFactory("banner", new BannerAdJobFactory());
        Map<String, Object> data = new HashMap<>();
        // The job takes its impression URL, its request body, the broadcast action and the
        // container type code from this map.
        data.put("ru", IMPRESSION_URL);
        data.put("p_r_b", "{\"appToken\":\"app-token\",\"adContainerToken\":\"banner-token\"}");
        data.put("j_l_i", "container-id");
        data.put("ad_container_type_code", 1);

        scheduler.oneTimeJob("tag", "FETCH_BANNER_AD", data);

        Sdk.waitFor("the answer", () -> !received.isEmpty());
        // The broadcast's m extra is m_f_a, and its data extra holds the parsed
        // BannerResponseEntity as a Parcelable.
        assertEquals("m_f_a", received.get(0).getStringExtra("m"));
        BannerResponseEntity entity = received.get(0).getParcelableExtra("data");
        assertEquals(101, entity.getAdId());
        assertEquals(320, entity.getBannerEntity().getBannerWidth());
    }

    @Test
    public void jobsGoToTheFactoryOfTheirNameAfterTheirDelay() {
        scheduler.registerJobFactory("one", recordingFactory("FIRST"));
        scheduler.registerJobFactory("two", recordingFactory("SECOND"));

        // SECOND is queued first but with a 300 ms delay, so FIRST, which has no delay, runs
        // before it; UNKNOWN has no factory and so never lands in ran.
        scheduler.oneTimeJob("a", "SECOND", new HashMap<>(), 300, TimeUnit.MILLISECONDS);
        scheduler.oneTimeJob("b", "FIRST", new HashMap<>());
        scheduler.oneTimeJob("c", "UNKNOWN", new HashMap<>());

        Sdk.waitFor("the first job", () -> ran.contains("FIRST"));
        assertFalse(ran.contains("SECOND"));
        Sdk.waitFor("the delayed job", () -> ran.contains("SECOND"));
        // The exact list proves both the order of the two jobs and that UNKNOWN never ran.
        assertEquals(List.of("FIRST", "SECOND"), ran);
    }

    @Test
    public void cancelledTagsJobsNeverRun() {
        scheduler.registerJobFactory("one", recordingFactory("JOB"));

        // Two jobs share one tag, and a single cancel call removes both before their 200 ms delay
        // ends.
        scheduler.oneTimeJob("cancelled", "JOB", new HashMap<>(), 200, TimeUnit.MILLISECONDS);
        scheduler.oneTimeJob("cancelled", "JOB", new HashMap<>(), 200, TimeUnit.MILLISECONDS);
        scheduler.oneTimeJob("kept", "JOB", new HashMap<>(), 300, TimeUnit.MILLISECONDS);
        scheduler.cancelAllJobByTag("cancelled");

        // By the time the kept job has run at 300 ms the cancelled ones would already be due, and
        // another 200 ms confirms none of them ran late.
        Sdk.waitFor("the kept job", () -> ran.size() == 1);
        Sdk.runFor(200);
        assertEquals(1, ran.size());
    }

    @Test
    public void failedAnswerKeepsItsStatusAndBody() {
        // The body has no appToken, so the server answers 400; the response keeps that status and
        // the error text rather than failing.
        HttpResponse response = new DavidWebbHttpClientImpl(DavidWebb.getInstance().getWebb())
                .postWithBody(IMPRESSION_URL, null, "{\"adContainerToken\":\"banner-token\"}");

        assertFalse(response.isSuccess());
        assertEquals(400, response.getStatusCode());
        assertTrue(response.getBody().contains("The app token is missing"));
    }
}
