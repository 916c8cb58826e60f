/*
 * Runs a banner ad fetch described by a parameter map. It reads the URL, request body, listener id
 * and container type code, then builds a FetchBannerAdJob with a DavidWebb-backed client, JSON
 * headers and a local-broadcast message sender. The job runs on the calling thread. Only the
 * BANNER and FULLSCREEN_BANNER container types lead to a request.
 */
package ir.talriza.banner.scheduler;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

import com.norroza.anlogger.AnLogger;

import ir.talriza.ad.AdContainerType;
import ir.talriza.banner.work.FetchBannerAdJob;
import ir.talriza.core.DavidWebb;
import ir.talriza.core.DavidWebbHttpClientImpl;
import ir.talriza.core.LocalBroadcastManagerMessageSenderImpl;
import ir.talriza.core.scheduler.RunnableJob;
import ir.talriza.core.work.Job;

import java.util.HashMap;
import java.util.Map;

public class FetchBannerAdRunnableJob extends RunnableJob {

    public FetchBannerAdRunnableJob(Context context, Map<String, Object> params) {
        super(context, params);
    }

    @Override
    public void run() {
        AnLogger.debug("ADAD_SDK", "Fetch ad work started");
        String url = (String) getData().get("ru");
        String body = (String) getData().get("p_r_b");
        String jobListenerId = (String) getData().get("j_l_i");
        // The map must hold a non-null Integer under this key, since the cast unboxes it.
        int adContainerTypeCode = (int) getData().get("ad_container_type_code");
        AdContainerType adContainerType = AdContainerType.fromCode(adContainerTypeCode);
        Map<String, Object> headers = new HashMap<String, Object>();
        headers.put("Content-Type", "application/json");
        headers.put("Connection", "close"); // Connection: close
        // When fromCode gives null, run ends without a request or a message.
        if (adContainerType != null) {
            Job fetchAdJob = null;
            if (adContainerType.equals(AdContainerType.BANNER) || adContainerType.equals(AdContainerType.FULLSCREEN_BANNER)) {
                fetchAdJob = new FetchBannerAdJob.Builder(new DavidWebbHttpClientImpl(DavidWebb.getInstance().getWebb()), url, jobListenerId)
                        .setBody(body).setHeaders(headers)
                        .setMessageSender(new LocalBroadcastManagerMessageSenderImpl(LocalBroadcastManager.getInstance(getContext())))
                        .build();
            }

            // Any other container type leaves fetchAdJob null, so nothing is sent and only a log
            // line is written.
            if (fetchAdJob != null) {
                fetchAdJob.doJob();
            } else {
                AnLogger.debug("ADAD_SDK", "No appropriate job exist for fetch ad, it's a bug, fix it");
            }
        }
    }
}
