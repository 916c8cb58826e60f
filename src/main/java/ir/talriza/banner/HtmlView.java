/*
 * Web view operations: expose a JS bridge, load HTML, destroy.
 */
package ir.talriza.banner;

public interface HtmlView {

    void addJavascriptInterface(JsClientListener jsClientListener);

    void loadJsClient(String html);

    void destroy();
}
