package ir.talriza.ad;

/**
 * What an ad's screen reports back to the ad.
 */
public enum AdEvent {
    ON_LOAD, ON_SHOW, ON_ACTION, ON_ERROR, ON_CLOSE
}
