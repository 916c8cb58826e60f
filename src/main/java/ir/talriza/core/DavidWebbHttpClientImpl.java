/*
 * Adapts Webb's fluent requests to HttpClient. Each call builds a request, adds headers and then
 * query params or a body, sends it as text, and reduces Webb's response to an HttpResponse.
 */
package ir.talriza.core;

import com.goebl.david.Request;
import com.goebl.david.Response;
import com.goebl.david.Webb;

import java.util.Map;

/**
 * HttpClient on top of Webb. A non-2xx answer comes back with its status and error body.
 */
public class DavidWebbHttpClientImpl implements HttpClient {

    private final Webb webb;

    public DavidWebbHttpClientImpl(Webb webb) {
        this.webb = webb;
    }

    @Override
    public HttpResponse get(String url, Map<String, Object> headers, Map<String, Object> params) {
        Request request = withHeaders(webb.get(url), headers);
        // Null params or a null body skip this step, which gives a bare GET or a POST with no
        // body.
        if (params != null) {
            request.params(params);
        }
        return toHttpResponse(request.asString());
    }

    @Override
    public HttpResponse postWithBody(String url, Map<String, Object> headers, String body) {
        Request request = withHeaders(webb.post(url), headers);
        if (body != null) {
            request.body(body);
        }
        return toHttpResponse(request.asString());
    }

    private static Request withHeaders(Request request, Map<String, Object> headers) {
        if (headers != null) {
            for (Map.Entry<String, Object> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
        }
        return request;
    }

    private static HttpResponse toHttpResponse(Response<String> response) {
        // Webb keeps a failed answer's text apart from the success body, so the error body is
        // chosen for a non-2xx status, e.g. a 404's message.
        Object body = response.isSuccess() ? response.getBody() : response.getErrorBody();
        return new HttpResponse(response.getStatusCode(), body != null ? body.toString() : null);
    }
}
