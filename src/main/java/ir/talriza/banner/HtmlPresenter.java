/*
 * Empty type for the presenter an HtmlWebView is built with.
 */
package ir.talriza.banner;

public interface HtmlPresenter {

}
