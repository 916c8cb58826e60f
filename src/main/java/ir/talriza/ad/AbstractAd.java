/*
 * Base class for ads that fetch content through scheduled background jobs and learn the results
 * from local broadcasts. load() registers a receiver whose action is the container id and hands
 * each intent to onReceiveMessage. isReady() reports whether a fetched ad can be shown, and
 * schedules an immediate fetch when none is usable and no fetch or download is running. The ready,
 * visible, isFetching and isDownloading flags, plus the last-ready time, are shared with
 * subclasses. destroy() undoes load() and cancels this ad's pending jobs.
 */
package ir.talriza.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.CallSuper;
import android.support.v4.content.LocalBroadcastManager;

import com.norroza.anlogger.AnLogger;

import ir.talriza.ad.entity.request.RequestEntity;
import ir.talriza.core.ClientMetadata;
import ir.talriza.core.JobScheduler;
import ir.talriza.core.MessageReceiver;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public abstract class AbstractAd implements Ad, MessageReceiver {

    protected boolean ready = false;
    protected boolean visible = false;
    /**
     * Seconds since the epoch when the ad last became ready. Until setLastReadyTimestamp runs, it
     * stays 0, so isExpired compares against the epoch and reports expired.
     */
    private long lastReadyTimestamp = 0;
    protected boolean initialized = false;
    protected boolean isFetching = false;
    protected boolean isDownloading = false;

    protected Context applicationContext;

    protected AdadAdListener adListener;
    protected final String appToken;
    protected final String adContainerToken;
    protected final String impressionUrl;

    protected final JobScheduler jobScheduler;

    protected final String adContainerId;

    protected boolean testMode;

    private BroadcastReceiver broadcastReceiver;

    public AbstractAd(Context context,
                      AdadAdListener listener,
                      String appToken,
                      String adContainerToken,
                      String impressionUrl,
                      JobScheduler jobScheduler,
                      String adContainerId,
                      boolean testMode) {
        // The application context is kept instead of the passed context, so the ad does not hold a
        // shorter-lived context such as an Activity.
        this.applicationContext = context.getApplicationContext();
        this.adListener = listener;
        this.appToken = appToken;
        this.adContainerToken = adContainerToken;
        this.impressionUrl = impressionUrl;
        this.jobScheduler = jobScheduler;
        this.adContainerId = adContainerId;
        this.testMode = testMode;
    }

    @Override
    public String getAdContainerToken() {
        return adContainerToken;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    @Override
    public String getAdContainerId() {
        return adContainerId;
    }

    @Override
    public void setAdListener(AdadAdListener listener) {
        adListener = listener;
    }

    protected abstract AdContainerType getAdContainerType();

    protected abstract int getRefreshInterval();

    protected abstract int getNoContentRefreshInterval();

    protected abstract int getErrorRefreshInterval();

    protected abstract String getJobTag();

    protected abstract String getJobName();

    protected abstract boolean isValidAdType(AdType adType);

    protected HashMap<String, Object> generateFetchAdWorkData(String extras) {

        return generateWorkData(impressionUrl, extras);

    }

    /**
     * Builds the job input: the target URL under "ru", the serialized request under "p_r_b", the
     * container id under "j_l_i" and the container type code.
     */
    protected HashMap<String, Object> generateWorkData(String url, String extras) {

        HashMap<String, Object> fetchAdWorkMap = new HashMap<>();
        fetchAdWorkMap.put("ru", url);

        RequestEntity requestEntity = RequestEntity.generate(applicationContext, appToken, adContainerToken, getAdContainerType(), testMode, extras);
        // The extras are set on the generated request again after generate has also received them.
        requestEntity.setExtras(extras);
        fetchAdWorkMap.put("p_r_b", requestEntity.toString());
        fetchAdWorkMap.put("j_l_i", adContainerId);
        fetchAdWorkMap.put("ad_container_type_code", getAdContainerType().getCode());

        return fetchAdWorkMap;
    }

    public String getAppToken() {
        return appToken;
    }

    @Override
    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    @Override
    public boolean isTestMode() {
        return testMode;
    }

    /**
     * Compares whole seconds. With a refresh interval of 60 and a last-ready time of 1000, the ad
     * counts as expired at 1060, because the test is >=.
     */
    protected boolean isExpired() {
        long now = System.currentTimeMillis() / 1000;
        return now - lastReadyTimestamp >= getRefreshInterval();
    }

    @Override
    public boolean isReady() {
        boolean isReady = false;
        // Ready only if content was fetched, is not already showing and has not expired.
        if (ready && !visible && !isExpired()) {
            AnLogger.debug("ADAD_SDK", "Ad is ready to show");
            isReady = true;
        } else if (!isFetching && !isDownloading) {
            AnLogger.debug("ADAD_SDK", "Ad is not ready to show, a new task will be scheduled to fetch new ad");
            fetchAd(0, TimeUnit.SECONDS);
        } else {
            if (!ready) {
                AnLogger.debug("ADAD_SDK", "Ad is not ready to show, because ready is false");
            }
            if (visible) {
                AnLogger.debug("ADAD_SDK", "Ad is not ready to show, because visible is true");
            }
            if (isExpired()) {
                AnLogger.debug("ADAD_SDK", "Ad is not ready to show, because is expired");
            }
        }
        return isReady;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    protected void fetchAd(long initialDelay, TimeUnit timeUnit) {

        // When the SDK is disabled, nothing is scheduled and isFetching keeps its old value.
        if (ClientMetadata.getInstance().isEnabled()) {
            // Pending jobs with this tag are cancelled first, so repeated calls leave one queued
            // fetch per tag rather than several.
            jobScheduler.cancelAllJobByTag(getJobTag());
            jobScheduler.oneTimeJob(getJobTag(), getJobName(), generateFetchAdWorkData(null), initialDelay, timeUnit);
            isFetching = true;
        } else {
            AnLogger.debug("ADAD_SDK", "Adad sdk disabled, no ad will be fetched anymore");
        }
    }

    protected void setLastReadyTimestamp() {
        lastReadyTimestamp = System.currentTimeMillis() / 1000;
    }

    /**
     * Subclasses that override load must call this, or they will never receive the broadcasts.
     */
    @CallSuper
    @Override
    public void load() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onReceiveMessage(intent);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        // Using the container id as the action means only broadcasts addressed to this ad instance
        // reach its receiver.
        intentFilter.addAction(getAdContainerId());
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(broadcastReceiver, intentFilter);
    }

    @CallSuper
    @Override
    public void destroy() {
        initialized = false;
        adListener = null;
        // The receiver is null if load never ran, so the unregister call is skipped in that case.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(broadcastReceiver);
        }
        jobScheduler.cancelAllJobByTag(getJobTag());
    }

}
