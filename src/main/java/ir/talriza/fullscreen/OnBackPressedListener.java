/*
 * Single-method callback for back presses, implemented by FullscreenBannerViewHandler to report a
 * close.
 */
package ir.talriza.fullscreen;

public interface OnBackPressedListener {

    void onBackPressed();

}
