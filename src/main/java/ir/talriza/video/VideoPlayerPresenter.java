package ir.talriza.video;

import ir.talriza.ad.entity.request.RequestEntity;
import ir.talriza.banner.model.BannerModel;
import ir.talriza.core.model.TargetModel;

/**
 * this interface define contract between video player activity and view
 *
 */

public interface VideoPlayerPresenter {

    /**
     * Most calls carry the url to report to. sendVideoPlayerError carries only an error code and
     * message, while sendBannerAdError takes a url as well.
     */
    void sendVideoPlayerStart(String url);

    void sendVideoPlayerError(int errorCode, String errorMessage);

    void sendVideoPlayerComplete(String url);

    void sendVideoStartAction(String url, RequestEntity videoRequestEntity);

    void sendBannerAdShowed(String url);

    void sendBannerAdError(int errorCode, String errorMessage, String url);

    void sendBannerAdClosed(String url);

    void sendBannerAdLoaded(String url);

    void sendBannerAdActionOccurred(int adActionType, String url);

    void injectBanner(int adActionButtonCaption, BannerModel bannerModel, TargetModel target, String bannerAdContainerId);

    void sendVideoComplete(String url, RequestEntity videoRequestEntity);

    void sendVideoViewAction(String url, RequestEntity videoRequestEntity);

    void senVideoSkipAction(String url, RequestEntity videoRequestEntity);
}
