/*
 * Posts the job's request body to its URL and turns the HTTP response into a ResponseEntity
 * through the subclass's responseFactory. The outcome goes to the listener as one Bundle: "m"
 * holds "m_f_a" with the entity under "data" on success, or "m_e" with the caught Exception under
 * "data" on failure. The checks for a null response, a 200 with an empty body and a null entity
 * throw AdadException inside the try, so they reach the same catch as network errors. Without a
 * jobListenerId no request is made, no message is sent, and the job returns FAILURE.
 */
package ir.talriza.ad.work;

import android.os.Bundle;

import com.norroza.anlogger.AnLogger;

import ir.talriza.core.AdadException;
import ir.talriza.core.HttpClient;
import ir.talriza.core.HttpResponse;
import ir.talriza.core.MessageSender;
import ir.talriza.core.entity.response.ResponseEntity;
import ir.talriza.core.work.JobResult;
import ir.talriza.core.work.NetworkingJob;

import java.util.Map;

public abstract class FetchAdJob extends NetworkingJob {

    /**
     * NetworkingJob stores every argument; doJob reads httpClient, url, headers, body,
     * messageSender and jobListenerId from it but never params.
     */
    public FetchAdJob(HttpClient httpClient,
                      String url,
                      Map<String, Object> params,
                      Map<String, Object> headers,
                      String body,
                      MessageSender messageSender,
                      String jobListenerId) {
        super(httpClient, url, params, headers, body, messageSender, jobListenerId);
    }

    @Override
    public JobResult doJob() {
        AnLogger.debug("ADAD_SDK", "FetchAdJob started");
        JobResult result;
        Bundle bundle = new Bundle();
        if (jobListenerId != null) {
            // The id is set before the request so that the single message sent after the try/catch
            // is addressed to this job's listener.
            messageSender.setMessageId(jobListenerId);
            HttpResponse httpResponse = null;
            try {
                httpResponse = httpClient.postWithBody(url, headers, body);
                // The success marker is written before any check; the catch overwrites "m" with
                // "m_e", so a failed run never leaves "m_f_a" in the bundle.
                bundle.putString("m", "m_f_a");
                if (httpResponse != null) {
                    // Only a 200 answer must carry a body: a 204 has none and means no ad.
                    if (httpResponse.getStatusCode() != 200 || (httpResponse.getBody() != null && !httpResponse.getBody().isEmpty())) {
                        // Any status other than 200 reaches responseFactory even with an empty
                        // body, so the subclass must either build an entity for it or throw.
                        ResponseEntity responseEntity = responseFactory(httpResponse);
                        if (responseEntity != null) {
                            bundle.putParcelable("data", responseEntity);
                            result = JobResult.SUCCESS;
                        } else {
                            // Thrown inside the try, so it is caught below and reported as
                            // FAILURE, like the other AdadExceptions here.
                            throw new AdadException("The responseEntity is null, please check responseFactory, it's a bug, fix it.");
                        }
                    } else {
                        AnLogger.debug("ADAD_SDK", "HttpResponse-200 body is null or empty in fetch ad job");
                        throw new AdadException("HttpResponse-200 body is null or empty");
                    }
                } else {
                    AnLogger.debug("ADAD_SDK", "HttpResponse is null in fetch ad job");
                    throw new AdadException("HttpResponse is null");
                }
            } catch (Exception e) {
                // This local hides the request body field; it holds only the response text for the
                // log line and stays empty when postWithBody itself threw.
                String body = "";
                if (httpResponse != null && httpResponse.getBody() != null) {
                    body = httpResponse.getBody();
                }
                AnLogger.debug("ADAD_SDK", "FetchAd request failed, " + (e.getMessage() != null ? e.getMessage() : "") + ", " + body);
                result = JobResult.FAILURE;
                bundle.putString("m", "m_e");
                // The exception travels as a Serializable so the receiver gets the actual cause.
                bundle.putSerializable("data", e);
            }
            messageSender.setData(bundle);
            messageSender.sendMessage();
        } else {
            result = JobResult.FAILURE;
        }
        return result;
    }

    /**
     * Must return a non-null entity or throw; null is turned into a failure message by doJob.
     */
    public abstract ResponseEntity responseFactory(HttpResponse httpResponse) throws Exception;

}
