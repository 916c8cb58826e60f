package ir.talriza.ad;

import ir.talriza.ad.entity.request.RequestEntity;
import ir.talriza.core.MessageReceiver;

import java.util.concurrent.TimeUnit;

/**
 * Turns an ad view's fetch and tracking requests into jobs, and hands their answers back.
 */
public interface AdPresenter extends MessageReceiver {

    void fetchAd(RequestEntity requestEntity);

    void fetchAd(RequestEntity requestEntity, int repeatTime, TimeUnit timeUnit);

    void sendViewEvent(RequestEntity requestEntity, String viewUrl);

    void sendClickEvent(RequestEntity requestEntity, String clickUrl, String extras);

    void sendCloseEvent(RequestEntity requestEntity, String closeUrl);
}
