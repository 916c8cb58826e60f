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
     * The player and banner events go to the ad that listens under messageReceiverId. The actions
     * post their request entity to the given url.
     */
    void sendVideoPlayerStart(String messageReceiverId);

    void sendVideoPlayerError(int errorCode, String messageReceiverId);

    void sendVideoPlayerComplete(String messageReceiverId);

    void sendVideoStartAction(String url, RequestEntity videoRequestEntity);

    void sendBannerAdShowed(String messageReceiverId);

    void sendBannerAdError(int errorCode, String errorMessage, String messageReceiverId);

    void sendBannerAdClosed(String messageReceiverId);

    void sendBannerAdLoaded(String messageReceiverId);

    void sendBannerAdActionOccurred(int adActionType, String messageReceiverId);

    void injectBanner(int adId, BannerModel bannerModel, TargetModel target, String messageReceiverId);

    void sendVideoComplete(String url, RequestEntity videoRequestEntity);

    void sendVideoViewAction(String url, RequestEntity videoRequestEntity);

    void sendVideoSkipAction(String url, RequestEntity videoRequestEntity);
}
