package ir.talriza.video;

import ir.talriza.ad.AdadAdListener;

/**
 * Video ad callbacks: playback started, and played to its end (the moment to reward the user).
 */
public interface AdadVideoAdListener extends AdadAdListener {

    void onVideoAdStart();

    void onVideoAdComplete();
}
