/*
 * HTTP contract: GET with headers and query params, or POST with headers and a text body.
 */
package ir.talriza.core;

import java.util.Map;

public interface HttpClient {

    HttpResponse get(String url, Map<String, Object> headers, Map<String, Object> params);

    HttpResponse postWithBody(String url, Map<String, Object> headers, String body);
}
