/*
 * Behaviourless default presenter the HtmlWebView builder starts with.
 */
package ir.talriza.banner;

public class HtmlPresenterImpl implements HtmlPresenter {

    public HtmlPresenterImpl() {
    }
}
