/*
 * Job factory the scheduler asks for a job by name. Each job keeps the data map it was built with
 * and reads its keys only when it runs. A name with no case returns null.
 */
package ir.talriza.ad.scheduler;

import android.content.Context;

import com.norroza.anlogger.AnLogger;

import ir.talriza.core.DavidWebb;
import ir.talriza.core.DavidWebbHttpClientImpl;
import ir.talriza.core.DownloadFileJob;
import ir.talriza.core.HttpResponse;
import ir.talriza.core.scheduler.JobFactory;
import ir.talriza.core.scheduler.RunnableJob;

import java.util.HashMap;
import java.util.Map;

/**
 * The jobs every ad shares: SEND_ACTION posts a tracking body ("p_r_b") to its URL ("ru"), and
 * DOWNLOAD_FILE stores a file in the app's cache.
 */
public class AdadJobFactory implements JobFactory {

    @Override
    public RunnableJob getJob(Context context, String jobName, Map<String, Object> data) {
        // A null jobName makes this String switch throw NullPointerException.
        switch (jobName) {
            case "SEND_ACTION":
                return new SendActionJob(context, data);
            case "DOWNLOAD_FILE":
                return new DownloadFileJob(context, data);
            default:
                return null;
        }
    }

    /**
     * Posts once and only logs the status code; no result is sent back to the ad.
     */
    static class SendActionJob extends RunnableJob {

        SendActionJob(Context context, Map<String, Object> data) {
            super(context, data);
        }

        @Override
        public void run() {
            String url = (String) getData().get("ru");
            Map<String, Object> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            // Uses the shared Webb from DavidWebb; a null body posts with no body at all.
            HttpResponse httpResponse = new DavidWebbHttpClientImpl(DavidWebb.getInstance().getWebb())
                    .postWithBody(url, headers, (String) getData().get("p_r_b"));
            AnLogger.debug("ADAD_SDK", "Action sent to " + url + ", HTTP status code " + httpResponse.getStatusCode());
        }
    }
}
