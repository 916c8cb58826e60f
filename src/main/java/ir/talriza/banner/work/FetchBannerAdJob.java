/*
 * Specialises FetchAdJob for banner ads by overriding only responseFactory, which turns an HTTP
 * response into a ResponseEntity. A Builder gathers the constructor arguments. A successful 200
 * response is parsed as a banner ad, any other successful status becomes a no-content response
 * carrying that status, and a failed response body is parsed as an error entity.
 */
package ir.talriza.banner.work;

import com.norroza.anlogger.AnLogger;

import ir.talriza.ad.work.FetchAdJob;
import ir.talriza.banner.entity.response.BannerResponseEntity;
import ir.talriza.core.HttpClient;
import ir.talriza.core.HttpResponse;
import ir.talriza.core.IBuilder;
import ir.talriza.core.MessageSender;
import ir.talriza.core.entity.response.ErrorResponseEntity;
import ir.talriza.core.entity.response.NoContentResponse;
import ir.talriza.core.entity.response.ResponseEntity;

import java.util.Map;

public class FetchBannerAdJob extends FetchAdJob {

    public FetchBannerAdJob(HttpClient httpClient, String url, Map<String, Object> params,
                            Map<String, Object> headers, String body, MessageSender messageSender,
                            String jobListenerId) {
        super(httpClient, url, params, headers, body, messageSender, jobListenerId);
    }

    @Override
    public ResponseEntity responseFactory(HttpResponse httpResponse) throws Exception {
        AnLogger.debug("ADAD_SDK", "Fetch banner ad job factory started");
        ResponseEntity responseEntity;
        // Example: if isSuccess holds for a status such as 204, parsing is skipped and the result
        // is NoContentResponse(204); only exactly 200 reads the body as a banner.
        if (httpResponse.isSuccess()) {
            if (httpResponse.getStatusCode() == 200)
                responseEntity = BannerResponseEntity.fromJson(httpResponse.getBody());
            else
                responseEntity = new NoContentResponse(httpResponse.getStatusCode());
        } else {
            // Any exception from parsing leaves this method, which declares throws Exception.
            responseEntity = ErrorResponseEntity.fromJson(httpResponse.getBody());
        }
        return responseEntity;
    }

    /**
     * The HTTP client, URL and listener id are fixed at construction. Params, headers, body and
     * message sender stay null unless their setters are called.
     */
    public static class Builder implements IBuilder<FetchAdJob> {
        private final String jobListenerId;
        private final HttpClient httpClient;
        private final String url;
        private Map<String, Object> params;
        private Map<String, Object> headers;
        private String body;
        private MessageSender messageSender;

        public Builder(HttpClient httpClient, String url, String jobListenerId) {

            this.httpClient = httpClient;
            this.url = url;
            this.jobListenerId = jobListenerId;
        }

        public FetchBannerAdJob.Builder setParams(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public FetchBannerAdJob.Builder setHeaders(Map<String, Object> headers) {
            this.headers = headers;
            return this;
        }

        public FetchBannerAdJob.Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public FetchBannerAdJob.Builder setMessageSender(MessageSender messageSender) {
            this.messageSender = messageSender;
            return this;
        }

        @Override
        public FetchAdJob build() {
            // Returns the concrete FetchBannerAdJob typed as FetchAdJob, matching
            // IBuilder<FetchAdJob>.
            return new FetchBannerAdJob(httpClient, url, params, headers, body, messageSender, jobListenerId);
        }
    }
}
