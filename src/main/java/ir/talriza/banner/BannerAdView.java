/*
 * Receives the presenter's results: a fetched ad, no content, an error with code, or JS client
 * readiness.
 */
package ir.talriza.banner;

import ir.talriza.banner.model.BannerAdModel;

public interface BannerAdView {

    void onFetchBannerAd(BannerAdModel bannerAdModel);

    void onFetchBannerAdNoContent();

    void onFetchBannerAdError(int errorCode, String errorMessage);

    void onFetchJsClient();
}
