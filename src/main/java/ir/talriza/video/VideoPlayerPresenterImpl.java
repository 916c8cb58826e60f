/*
 * Relays a video ad's events to two outlets. Tracking URLs go to the job scheduler as one-time
 * jobs. Load, show, action, error, close, start and complete events are packed into Bundles and
 * pushed through the message sender to a receiver id chosen per call. Every messaging method uses
 * the shared sender in the same order: set the receiver id, set the bundle, then send. The id and
 * data set on the sender therefore apply to the send that follows them.
 */
package ir.talriza.video;

import android.os.Bundle;

import ir.talriza.ad.AdEvent;
import ir.talriza.ad.AdType;
import ir.talriza.ad.entity.request.RequestEntity;
import ir.talriza.banner.model.BannerAdModel;
import ir.talriza.banner.model.BannerModel;
import ir.talriza.core.JobScheduler;
import ir.talriza.core.MessageSender;
import ir.talriza.core.model.TargetModel;

import java.util.HashMap;
import java.util.Map;

public class VideoPlayerPresenterImpl implements VideoPlayerPresenter {

    private final VideoPlayerView view;
    private final JobScheduler jobScheduler;
    /**
     * Shared by all messaging methods, and each call overwrites its receiver id and data before
     * sending.
     */
    private final MessageSender messageSender;

    public VideoPlayerPresenterImpl(VideoPlayerView view, JobScheduler jobScheduler, MessageSender messageSender) {
        this.view = view;
        this.jobScheduler = jobScheduler;
        this.messageSender = messageSender;
    }

    /**
     * Puts the tracking URL under "ru" and the request entity's string form under "p_r_b" in a
     * fresh map, then schedules one one-time job with the arguments "s_a_j_t" and "SEND_ACTION".
     * All four video tracking methods go through here, so changing these keys changes all of them.
     * A null requestEntity throws a NullPointerException at toString before any job is scheduled.
     */
    private void sendAction(String url, RequestEntity requestEntity){
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("ru", url);
        data.put("p_r_b", requestEntity.toString());
        jobScheduler.oneTimeJob("s_a_j_t", "SEND_ACTION", data);
    }

    /**
     * Start, view, skip and complete differ only in the URL the caller passes, and the job payload
     * holds no field naming which event it was.
     */
    @Override
    public void sendVideoStartAction(String url, RequestEntity requestEntity) {
        sendAction(url, requestEntity);
    }

    @Override
    public void sendVideoViewAction(String url, RequestEntity requestEntity) {
        sendAction(url, requestEntity);
    }

    @Override
    public void sendVideoSkipAction(String url, RequestEntity requestEntity) {
        sendAction(url, requestEntity);
    }

    @Override
    public void sendVideoComplete(String url, RequestEntity requestEntity) {
        sendAction(url, requestEntity);
    }

    /**
     * Wraps the banner in a BannerAdModel with type BANNER and refresh interval -1. It sends that
     * model as a parcelable under "data" with "m_f_a" under "m", and sets the receiver id first so
     * the message reaches the caller-chosen receiver.
     */
    @Override
    public void injectBanner(int adId, BannerModel bannerModel, TargetModel targetModel, String messageReceiverId) {
        messageSender.setMessageId(messageReceiverId);
        BannerAdModel bannerAdModel = new BannerAdModel.Builder()
                .setBannerModel(bannerModel)
                .setAdId(adId)
                .setAdType(AdType.BANNER)
                .setTargetModel(targetModel)
                .setRefreshInterval(-1)
                .build();
        Bundle bundle = new Bundle();
        bundle.putString("m", "m_f_a");
        bundle.putParcelable("data", bannerAdModel);
        messageSender.setData(bundle);
        messageSender.sendMessage();
    }


    /**
     * The banner event methods from here on share "m_a_e" under "m" and differ by the AdEvent
     * stored under "a_e". The action and error variants add extra entries for the receiver to
     * read.
     */
    @Override
    public void sendBannerAdLoaded(String messageReceiverId) {
        messageSender.setMessageId(messageReceiverId);
        Bundle bundle = new Bundle();
        bundle.putString("m", "m_a_e");
        bundle.putSerializable("a_e", AdEvent.ON_LOAD);
        messageSender.setData(bundle);
        messageSender.sendMessage();
    }

    @Override
    public void sendBannerAdShowed(String messageReceiverId) {
        messageSender.setMessageId(messageReceiverId);
        Bundle bundle = new Bundle();
        bundle.putString("m", "m_a_e");
        bundle.putSerializable("a_e", AdEvent.ON_SHOW);
        messageSender.setData(bundle);
        messageSender.sendMessage();
    }

    @Override
    public void sendBannerAdActionOccurred(int action, String messageReceiverId) {
        messageSender.setMessageId(messageReceiverId);
        Bundle bundle = new Bundle();
        bundle.putString("m", "m_a_e");
        bundle.putSerializable("a_e", AdEvent.ON_ACTION);
        // The action code is passed through unchanged as an int, and no range is checked here.
        bundle.putInt("a_e_a_t_c", action);
        messageSender.setData(bundle);
        messageSender.sendMessage();
    }

    @Override
    public void sendBannerAdError(int errorCode, String errorMessage, String messageReceiverId) {
        messageSender.setMessageId(messageReceiverId);
        Bundle bundle = new Bundle();
        bundle.putString("m", "m_a_e");
        bundle.putSerializable("a_e", AdEvent.ON_ERROR);
        bundle.putInt("a_e_e_c", errorCode);
        bundle.putString("a_e_e_m", errorMessage);
        messageSender.setData(bundle);
        messageSender.sendMessage();
    }

    @Override
    public void sendBannerAdClosed(String messageReceiverId) {
        messageSender.setMessageId(messageReceiverId);
        Bundle bundle = new Bundle();
        bundle.putString("m", "m_a_e");
        bundle.putSerializable("a_e", AdEvent.ON_CLOSE);
        messageSender.setData(bundle);
        messageSender.sendMessage();
    }

    /**
     * Uses the same shape as a banner error, ON_ERROR with the code under "a_e_e_c", but the
     * message under "a_e_e_m" is fixed text instead of a caller-supplied one.
     */
    @Override
    public void sendVideoPlayerError(int errorCode, String messageReceiverId) {
        messageSender.setMessageId(messageReceiverId);
        Bundle bundle = new Bundle();
        bundle.putString("m", "m_a_e");
        bundle.putSerializable("a_e", AdEvent.ON_ERROR);
        bundle.putInt("a_e_e_c", errorCode);
        bundle.putString("a_e_e_m", "video playback error");
        messageSender.setData(bundle);
        messageSender.sendMessage();
    }

    @Override
    public void sendVideoPlayerComplete(String messageReceiverId) {
        messageSender.setMessageId(messageReceiverId);
        Bundle bundle = new Bundle();
        bundle.putString("m", "m_a_e");
        // Unlike the methods above, "a_e" here holds a VideoPlayerEvent rather than an AdEvent, so
        // a receiver reading "a_e" under "m_a_e" has to handle both enum types.
        bundle.putSerializable("a_e", VideoPlayerEvent.COMPLETE);
        messageSender.setData(bundle);
        messageSender.sendMessage();
    }

    /**
     * Same message shape as completion, carrying VideoPlayerEvent.START instead.
     */
    @Override
    public void sendVideoPlayerStart(String messageReceiverId) {
        messageSender.setMessageId(messageReceiverId);
        Bundle bundle = new Bundle();
        bundle.putString("m", "m_a_e");
        bundle.putSerializable("a_e", VideoPlayerEvent.START);
        messageSender.setData(bundle);
        messageSender.sendMessage();
    }
}
