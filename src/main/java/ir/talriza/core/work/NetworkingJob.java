/*
 * Holds, for subclasses, everything one request needs: the client, URL, parameters, headers and
 * body, plus the sender and listener id used to report back. It adds no request logic of its own;
 * doJob stays abstract, so each subclass decides how these fields are used.
 */
package ir.talriza.core.work;

import ir.talriza.core.HttpClient;
import ir.talriza.core.MessageSender;

import java.util.Map;

/**
 * A job that makes one HTTP request and reports to the receiver named by jobListenerId.
 */
public abstract class NetworkingJob implements Job {
    protected final HttpClient httpClient;
    protected final String url;
    protected final Map<String, Object> params;
    protected final Map<String, Object> headers;
    protected final String body;
    protected final MessageSender messageSender;
    protected final String jobListenerId;

    public NetworkingJob(HttpClient httpClient, String url, Map<String, Object> params,
                         Map<String, Object> headers, String body, MessageSender messageSender,
                         String jobListenerId) {
        this.httpClient = httpClient;
        this.url = url;
        this.params = params;
        this.headers = headers;
        this.body = body;
        this.messageSender = messageSender;
        this.jobListenerId = jobListenerId;
    }
}
