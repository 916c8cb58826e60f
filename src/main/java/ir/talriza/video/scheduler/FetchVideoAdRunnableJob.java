/*
 * Scheduled task that reads a request URL, a request body, a listener id and a container type code
 * from its data map. For the three video container types it builds a FetchVideoAdJob. That job
 * uses a DavidWebb-backed HTTP client and a local-broadcast message sender, and run calls its
 * doJob directly.
 */
package ir.talriza.video.scheduler;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

import com.norroza.anlogger.AnLogger;

import ir.talriza.ad.AdContainerType;
import ir.talriza.core.DavidWebb;
import ir.talriza.core.DavidWebbHttpClientImpl;
import ir.talriza.core.LocalBroadcastManagerMessageSenderImpl;
import ir.talriza.core.scheduler.RunnableJob;
import ir.talriza.core.work.Job;
import ir.talriza.video.work.FetchVideoAdJob;

import java.util.HashMap;
import java.util.Map;

public class FetchVideoAdRunnableJob extends RunnableJob {

    public FetchVideoAdRunnableJob(Context context, Map<String, Object> data) {
        super(context, data);
    }

    @Override
    public void run() {
        AnLogger.debug("ADAD_SDK", "Fetch ad work started");
        String url = (String) getData().get("ru");
        String body = (String) getData().get("p_r_b");
        String jobListenerId = (String) getData().get("j_l_i");

        // Unboxing the cast Integer throws a NullPointerException if the key is absent, and a
        // ClassCastException if the value is not an Integer.
        int adContainerTypeCode = (Integer) getData().get("ad_container_type_code");
        AdContainerType adContainerType = AdContainerType.fromCode(adContainerTypeCode);

        // Every request sends a JSON content type and asks for the connection to be closed
        // afterwards.
        Map<String, Object> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Connection", "close");

        // If the code resolves to null, the method ends silently: no job runs and nothing is
        // logged.
        if (adContainerType != null) {
            Job job = null;
            // Only VIDEO_CLOSABLE, VIDEO_FULL and VIDEO produce a job. Any other resolved
            // container type leaves job null and reaches the log branch below.
            if (adContainerType.equals(AdContainerType.VIDEO_CLOSABLE)
                    || adContainerType.equals(AdContainerType.VIDEO_FULL)
                    || adContainerType.equals(AdContainerType.VIDEO)) {
                job = new FetchVideoAdJob.Builder(
                        new DavidWebbHttpClientImpl(DavidWebb.getInstance().getWebb()),
                        url,
                        jobListenerId)
                        .setBody(body)
                        .setHeaders(headers)
                        .setMessageSender(new LocalBroadcastManagerMessageSenderImpl(
                                LocalBroadcastManager.getInstance(getContext())))
                        .build();
            }

            if (job != null) {
                job.doJob();
            } else {
                AnLogger.debug("ADAD_SDK",
                        "No appropriate job exist for fetch ad, it's a bug, fix it");
            }
        }
    }
}
