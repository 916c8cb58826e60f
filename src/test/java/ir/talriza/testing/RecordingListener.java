/*
 * Records each ad callback as a string in a thread-safe list, appending the action type or error
 * code after a colon, so tests can compare the exact sequence; onError leaves out the message.
 * Because it implements the video listener, the same recorder is passed to banner, fullscreen and
 * video ads.
 */
package ir.talriza.testing;

import ir.talriza.video.AdadVideoAdListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An app's listener that writes down each callback, in order.
 */
public class RecordingListener implements AdadVideoAdListener {
    public final List<String> calls = new CopyOnWriteArrayList<>();

    @Override
    public void onLoaded() {
        calls.add("onLoaded");
    }

    @Override
    public void onShowed() {
        calls.add("onShowed");
    }

    @Override
    public void onActionOccurred(int actionType) {
        calls.add("onActionOccurred:" + actionType);
    }

    @Override
    public void onError(int code, String message) {
        calls.add("onError:" + code);
    }

    @Override
    public void onClosed() {
        calls.add("onClosed");
    }

    @Override
    public void onVideoAdStart() {
        calls.add("onVideoAdStart");
    }

    @Override
    public void onVideoAdComplete() {
        calls.add("onVideoAdComplete");
    }
}
