/*
 * Downloads and caches a JavaScript client, then reports the outcome through a message sender.
 * Unless forced, doJob skips the network when Utility says the cache is current. Otherwise it GETs
 * the URL, reads the JsClient string and an optional UpdateInterval from the JSON body, and stores
 * both through Utility. Each branch that returns fills one Bundle, sends it once and returns
 * SUCCESS or FAILURE to match. Instances come only from the Builder.
 */
package ir.talriza.banner.work;

import android.content.Context;
import android.os.Bundle;

import com.norroza.anlogger.AnLogger;

import ir.talriza.banner.Utility;
import ir.talriza.core.AdadException;
import ir.talriza.core.Constant;
import ir.talriza.core.HttpClient;
import ir.talriza.core.HttpResponse;
import ir.talriza.core.IBuilder;
import ir.talriza.core.MessageSender;
import ir.talriza.core.work.JobResult;
import ir.talriza.core.work.NetworkingJob;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchJsClientJob extends NetworkingJob {

    /**
     * When true, doJob fetches even if Utility reports the cached client as current.
     */
    private final boolean forceUpdate;
    private final Context context;

    private FetchJsClientJob(HttpClient httpClient, String url, Map<String, Object> params,
                             Map<String, Object> headers, String body, MessageSender messageSender,
                             String jobListenerId, Context context, boolean forceUpdate) {
        super(httpClient, url, params, headers, body, messageSender, jobListenerId);
        this.context = context;
        this.forceUpdate = forceUpdate;
    }

    @Override
    public JobResult doJob() {
        AnLogger.debug("ADAD_SDK", "Fetch jsClient job doJob started");
        JobResult jobResult;
        Bundle messageData = new Bundle();
        // Tags the outgoing message with the listener id before any branch runs, so both success
        // and error messages carry it.
        messageSender.setMessageId(jobListenerId);
        if (forceUpdate || Utility.isJsClientNeedUpdate(context)) {
            HttpResponse httpResponse = httpClient.get(url,
                    headers, params);
            if (httpResponse.isSuccess()) {
                String jsonContent = httpResponse.getBody();
                if (jsonContent != null && !jsonContent.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonContent);
                        // A missing UpdateInterval falls back to the default constant. A missing
                        // JsClient key makes getString throw JSONException, which is handled below
                        // as a parse failure.
                        long updateInterval = jsonObject.optLong("UpdateInterval", Constant.JS_CLIENT_DEFAULT_UPDATE_INTERVAL_MS);
                        String jsContent = jsonObject.getString("JsClient");
                        // The cache is written only after both values are read, so a malformed
                        // body never reaches cacheJsClient.
                        Utility.cacheJsClient(context, jsContent, updateInterval);
                        messageData.putString("m", "m_f_j_c"); //Message Type
                        jobResult = JobResult.SUCCESS;

                    } catch (JSONException e) {
                        AnLogger.debug("ADAD_SDK", "Fetch js client json parsing failed," + (e.getMessage() != null ? e.getMessage() : ""));
                        messageData.putString("m", "m_e");
                        // The error goes into the Bundle as a Serializable under "data", with the
                        // JSONException passed along.
                        messageData.putSerializable("data", new AdadException("FetchJsClient Can't parse json", e));
                        jobResult = JobResult.FAILURE;
                    }
                } else {
                    AnLogger.debug("ADAD_SDK", "FetchJsClient job response body is null or empty");
                    messageData.putString("m", "m_e");
                    messageData.putSerializable("data", new AdadException("FetchJsClient response body is null or empty"));
                    jobResult = JobResult.FAILURE;
                }
            } else {
                // Non-success responses are reported with their status code, and the body is not
                // read.
                AnLogger.debug("ADAD_SDK", "FetchJsClient request failed - HTTP status code" + httpResponse.getStatusCode());
                messageData.putString("m", "m_e");
                messageData.putSerializable("data", new AdadException("FetchJsClient request failed - HTTP status code" + httpResponse.getStatusCode()));
                jobResult = JobResult.FAILURE;
            }
        } else {
            AnLogger.debug("ADAD_SDK", "The JsClient has already updated");
            // Skipping the fetch still reports success with the same message type as a fresh
            // download.
            messageData.putString("m", "m_f_j_c"); //Message Type
            jobResult = JobResult.SUCCESS;
        }
        // The message is sent only once, after all branches, so the Bundle must be complete by
        // this point.
        messageSender.setData(messageData);
        messageSender.sendMessage();
        return jobResult;
    }

    /**
     * Context, client, URL and listener id are required. forceUpdate defaults to false and
     * messageSender to null unless set.
     */
    public static class Builder implements IBuilder<FetchJsClientJob> {
        private final Context context;
        private final String jobListenerId;
        private final HttpClient httpClient;
        private final String url;
        private MessageSender messageSender;
        private boolean forceUpdate;

        public Builder(Context context, HttpClient httpClient, String url, String jobListenerId) {
            this.context = context;
            this.httpClient = httpClient;
            this.url = url;
            this.jobListenerId = jobListenerId;

        }

        public FetchJsClientJob.Builder setMessageSender(MessageSender messageSender) {
            this.messageSender = messageSender;
            return this;
        }

        public FetchJsClientJob.Builder setForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
            return this;
        }

        @Override
        public FetchJsClientJob build() {
            // This builder has no setters for params, headers or body, so they are always null.
            return new FetchJsClientJob(httpClient, url, null,
                    null, null, messageSender, jobListenerId, context, forceUpdate);
        }
    }
}
