/*
 * Drives banner loading for one ad container by turning view requests into JobScheduler jobs and
 * turning the scheduler's broadcasts back into BannerAdView callbacks. Fetch and event methods
 * build a data map holding a request URL, the serialized request entity, the container id and the
 * container type code, and schedule it under jobTag, or under jobTag plus "_action" for view,
 * click and close events. Both fetchAd methods and the three event methods first check
 * ClientMetadata's enabled flag and only log when it is off. Results arrive in onReceiveMessage,
 * which dispatches on the bundle's "m" key. Job factories are registered in the constructor,
 * before anything can be scheduled.
 */
package ir.talriza.banner;

import android.content.Intent;
import android.os.Bundle;

import com.norroza.anlogger.AnLogger;

import ir.talriza.ad.AdContainerType;
import ir.talriza.ad.AdType;
import ir.talriza.ad.entity.request.RequestEntity;
import ir.talriza.ad.scheduler.AdadJobFactory;
import ir.talriza.banner.entity.response.BannerResponseEntity;
import ir.talriza.banner.model.BannerAdModel;
import ir.talriza.banner.model.mapper.BannerAdModelMapper;
import ir.talriza.core.ClientMetadata;
import ir.talriza.core.JobScheduler;
import ir.talriza.core.MessageReceiver;
import ir.talriza.core.entity.response.ErrorResponseEntity;
import ir.talriza.core.entity.response.NoContentResponse;
import ir.talriza.core.entity.response.ResponseEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BannerAdPresenterImpl implements BannerAdPresenter, MessageReceiver {

    private static final String LOG_TAG = "ADAD_SDK_BANNER";

    private final BannerAdView bannerAdView;
    private final BannerAdModelMapper bannerAdModelMapper;
    private final JobScheduler jobScheduler;
    private final String adContainerId;
    /**
     * Tag for fetch jobs; disableFetching cancels by this tag, and event jobs are scheduled under
     * it with "_action" appended.
     */
    private final String jobTag;
    /**
     * Request URL for every ad fetch; generateFetchAdWorkData puts it under "ru".
     */
    private final String impressionUrl;
    private final AdContainerType adContainerType;

    public BannerAdPresenterImpl(BannerAdView bannerAdView, JobScheduler jobScheduler,
                          BannerAdModelMapper bannerAdModelMapper, String adContainerId,
                          String jobTag, String impressionUrl, AdContainerType adContainerType) {
        this.bannerAdView = bannerAdView;
        this.jobScheduler = jobScheduler;
        this.bannerAdModelMapper = bannerAdModelMapper;
        this.adContainerId = adContainerId;
        this.jobTag = jobTag;
        this.impressionUrl = impressionUrl;
        this.adContainerType = adContainerType;
        // To register to "default" tag
        this.jobScheduler.registerJobFactory("default", new AdadJobFactory());
        // Both factories are registered once per presenter, at construction, before any fetch or
        // event job is scheduled.
        this.jobScheduler.registerJobFactory("banner", new BannerAdJobFactory());
    }

    /**
     * Schedules FETCH_JS_CLIENT with the force flag, a fixed JSON URL and the container id. It
     * skips the enabled check and cancels nothing; completion comes back as the "m_f_j_c" message.
     */
    @Override public void fetchJsClient(boolean force) {
        Map<String, Object> data = new HashMap<>();

        data.put("j_s_c_f_u", force);
        data.put("ru", "https://ads.example/jsclient.json");
        data.put("j_l_i", adContainerId);

        jobScheduler.oneTimeJob(jobTag, BannerConstant.JOB_NAME_FETCH_JS_CLIENT, data);
    }

    /**
     * Hiding only cancels the jobs under jobTag; the view gets no callback.
     */
    @Override public void hideAd() {
        disableFetching();
    }

    @Override public void fetchAd(RequestEntity requestEntity) {
        if (ClientMetadata.getInstance().isEnabled()) {
            AnLogger.debug(LOG_TAG, "fetchAd 1 called");
            // Jobs under jobTag are cancelled before scheduling, so an older fetch or repeating
            // schedule is not left next to this one.
            disableFetching();
            jobScheduler.oneTimeJob(jobTag, BannerConstant.JOB_NAME_FETCH_BANNER_AD, generateFetchAdWorkData(requestEntity, null));
        } else {
            AnLogger.debug(LOG_TAG, "Adad sdk disabled, no banner will be fetched anymore");
        }
    }

    @Override public void fetchAd(RequestEntity requestEntity, int repeatTime, TimeUnit timeUnit) {
        if (ClientMetadata.getInstance().isEnabled()) {
            AnLogger.debug(LOG_TAG, "fetchAd 2 called");
            disableFetching();
            // Same data as the single fetch; repeatTime and timeUnit, e.g. 30 with
            // TimeUnit.SECONDS, are passed through to the scheduler.
            jobScheduler.oneTimeJob(jobTag, BannerConstant.JOB_NAME_FETCH_BANNER_AD, generateFetchAdWorkData(requestEntity, null),
                    repeatTime, timeUnit);
        } else {
            AnLogger.debug(LOG_TAG, "Adad sdk disabled, no banner will be fetched anymore");
        }
    }

    @Override public void sendViewEvent(RequestEntity requestEntity, String viewUrl) {
        if (ClientMetadata.getInstance().isEnabled()) {
            Map<String, Object> data = generateWorkData(requestEntity, viewUrl, null);

            // Event jobs use a tag different from the jobTag passed by disableFetching.
            jobScheduler.oneTimeJob(jobTag + "_action", "SEND_ACTION", data);
        } else {
            AnLogger.debug(LOG_TAG, "Adad sdk disabled, no action will be sent anymore");
        }
    }

    @Override public void sendClickEvent(RequestEntity requestEntity, String clickUrl, String extras) {
        if (ClientMetadata.getInstance().isEnabled()) {
            // Click is the only event with extras; view and close pass null, which overwrites
            // extras already set on requestEntity.
            Map<String, Object> data = generateWorkData(requestEntity, clickUrl, extras);

            jobScheduler.oneTimeJob(jobTag + "_action", "SEND_ACTION", data);
        } else {
            AnLogger.debug(LOG_TAG, "Adad sdk disabled, no action will be sent anymore");
        }
    }

    @Override public void sendCloseEvent(RequestEntity requestEntity, String closeUrl) {
        if (ClientMetadata.getInstance().isEnabled()) {
            Map<String, Object> data = generateWorkData(requestEntity, closeUrl, null);

            jobScheduler.oneTimeJob(jobTag + "_action", "SEND_ACTION", data);
        } else {
            AnLogger.debug(LOG_TAG, "Adad sdk disabled, no action will be sent anymore");
        }
    }

    /**
     * Only broadcasts whose action equals adContainerId are handled. A null action, missing extras
     * or a missing "m" key is ignored without a log.
     */
    @Override public void onReceiveMessage(Intent intent) {
        if (intent.getAction() != null && intent.getAction().equals(adContainerId)) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String key = bundle.getString("m");
                if (key != null) {
                    switch (key) {
                        case "m_f_a": {
                            ResponseEntity responseEntity = bundle.getParcelable("data");
                            // A mapped response reaches onFetchBannerAd only if its ad type is
                            // TEXT or BANNER; any other type, null included, becomes error code 0.
                            if (responseEntity instanceof BannerResponseEntity) {
                                AnLogger.debug(LOG_TAG, "Banner ad has fetched successfully");
                                BannerAdModel bannerAdModel = bannerAdModelMapper.transform((BannerResponseEntity) responseEntity);
                                if (isValidAdType(bannerAdModel.getAdType())) {
                                    bannerAdView.onFetchBannerAd(bannerAdModel);
                                } else {
                                    AnLogger.debug(LOG_TAG, "Banner ad type is not valid, the new task will be scheduled for fetching ad");
                                    bannerAdView.onFetchBannerAdError(0,
                                            "Not valid adType has sent from server");
                                }
                            } else if (responseEntity instanceof NoContentResponse) {
                                AnLogger.debug(LOG_TAG, "There is no banner ad available right now - 204");
                                bannerAdView.onFetchBannerAdNoContent();
                            } else if (responseEntity instanceof ErrorResponseEntity) {
                                ErrorResponseEntity errorResponseEntity = (ErrorResponseEntity) responseEntity;
                                AnLogger.debug(LOG_TAG, "Banner ad response is error response, a new task will be rescheduled to fetch new ad, "
                                        + (errorResponseEntity.getMessage() != null ? errorResponseEntity.getMessage() : ""));
                                bannerAdView.onFetchBannerAdError(errorResponseEntity.getCode(), errorResponseEntity.getMessage());
                            } else {
                                AnLogger.debug(LOG_TAG, "Unknown response for banner ad has received, it's a bug, fix it");
                            }
                        }
                        break;

                        case "m_f_j_c": {
                            AnLogger.debug(LOG_TAG, "JsClient has fetched successfully in banner ad");
                            bannerAdView.onFetchJsClient();
                            break;
                        }

                        case "m_e": {
                            Object data = bundle.get("data");
                            // Only Exception payloads are reported, as code 0 with the exception
                            // message appended; any other payload is dropped.
                            if (data instanceof Exception) {
                                Exception e = ((Exception) data);
                                AnLogger.error(LOG_TAG, e.getMessage() != null ? e.getMessage() : "An unknown error received in message_error of banner ad");
                                bannerAdView.onFetchBannerAdError(0,
                                        "Unknown error occurred in banner ad presenter, "
                                                + (e.getMessage() != null ? e.getMessage() : ""));
                            }
                            break;
                        }

                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Fetches always send impressionUrl and null extras, so they clear extras left on
     * requestEntity by a click.
     */
    private HashMap<String, Object> generateFetchAdWorkData(RequestEntity requestEntity, String extras) {
        return generateWorkData(requestEntity, impressionUrl, extras);
    }

    /**
     * Fills "ru" with requestUrl, "p_r_b" with the entity's toString after setExtras, "j_l_i" with
     * the container id and "ad_container_type_code" with the type code. A null requestEntity only
     * omits "p_r_b". setExtras changes the caller's entity itself.
     */
    private HashMap<String, Object> generateWorkData(RequestEntity requestEntity, String requestUrl, String extras) {
        HashMap<String, Object> data = new HashMap<>();

        data.put("ru", requestUrl);
        if (requestEntity != null) {
            requestEntity.setExtras(extras);
            data.put("p_r_b", requestEntity.toString());
        }
        data.put("j_l_i", adContainerId);
        data.put("ad_container_type_code", adContainerType.getCode());
        return data;
    }

    private boolean isValidAdType(AdType adType) {
        return adType != null && (adType.equals(AdType.TEXT) || adType.equals(AdType.BANNER));
    }

    /**
     * Used before every fetchAd call and by hideAd.
     */
    private void disableFetching() {
        jobScheduler.cancelAllJobByTag(jobTag);
    }
}
