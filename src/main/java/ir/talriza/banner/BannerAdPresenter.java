/*
 * Banner presenter adding a jsClient fetch, optionally forced, and hiding.
 */
package ir.talriza.banner;

import ir.talriza.ad.AdPresenter;

public interface BannerAdPresenter extends AdPresenter {

    void fetchJsClient(boolean force);

    void hideAd();

}
