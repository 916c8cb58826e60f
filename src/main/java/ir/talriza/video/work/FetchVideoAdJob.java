/*
 * Video-specific FetchAdJob that passes all request settings to the base constructor. It overrides
 * responseFactory to turn an HttpResponse into a video, no-content or error ResponseEntity. A
 * nested builder collects the required client, URL and listener id, plus optional params, headers,
 * body and message sender.
 */
package ir.talriza.video.work;

import com.norroza.anlogger.AnLogger;

import ir.talriza.ad.work.FetchAdJob;
import ir.talriza.core.HttpClient;
import ir.talriza.core.HttpResponse;
import ir.talriza.core.IBuilder;
import ir.talriza.core.MessageSender;
import ir.talriza.core.entity.response.ErrorResponseEntity;
import ir.talriza.core.entity.response.NoContentResponse;
import ir.talriza.core.entity.response.ResponseEntity;
import ir.talriza.video.entity.response.VideoResponseEntity;

import java.util.Map;

public class FetchVideoAdJob extends FetchAdJob {

    public FetchVideoAdJob(HttpClient httpClient, String url,
                           Map<String, Object> requestParameters, Map<String, Object> headers,
                           String body, MessageSender messageSender, String jobListenerId) {
        super(httpClient, url, requestParameters, headers, body, messageSender, jobListenerId);
    }

    @Override
    public ResponseEntity responseFactory(HttpResponse httpResponse) throws Exception {
        AnLogger.debug("ADAD_SDK", "Fetch video ad factory started");
        ResponseEntity responseEntity;
        // Three outcomes are possible. A successful response with status 200 parses the body as a
        // video ad. A successful response with any other status, such as 204, becomes a
        // NoContentResponse carrying that code. An unsuccessful response parses the body as error
        // JSON.
        if (httpResponse.isSuccess()) {
            if (httpResponse.getStatusCode() == 200) {
                // Exceptions from JSON parsing are not caught here and propagate to the caller
                // through the declared throws Exception.
                responseEntity = VideoResponseEntity.fromJson(httpResponse.getBody());
            } else {
                responseEntity = new NoContentResponse(httpResponse.getStatusCode());
            }
        } else {
            responseEntity = ErrorResponseEntity.fromJson(httpResponse.getBody());
        }

        return responseEntity;
    }

    /**
     * The builder's type parameter is FetchAdJob, so build returns the base type. Any optional
     * field that is never set reaches the constructor as null.
     */
    public static class Builder implements IBuilder<FetchAdJob> {
        private String body;
        private MessageSender messageSender;
        private Map<String, Object> headers;
        private Map<String, Object> params;
        private final HttpClient httpClient;
        private final String url;
        private final String jobListenerId;

        /**
         * The client, URL and listener id are the only values fixed at construction. Everything
         * else is optional and set through the chained setters.
         */
        public Builder(HttpClient httpClient, String url, String jobListenerId) {
            this.httpClient = httpClient;
            this.url = url;
            this.jobListenerId = jobListenerId;
        }

        public Builder setParams(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public Builder setHeaders(Map<String, Object> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setMessageSender(MessageSender messageSender) {
            this.messageSender = messageSender;
            return this;
        }

        @Override
        public FetchAdJob build() {
            return new FetchVideoAdJob(
                    this.httpClient,
                    this.url,
                    this.params,
                    this.headers,
                    this.body,
                    this.messageSender,
                    this.jobListenerId
            );
        }
    }
}
