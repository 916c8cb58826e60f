package ir.talriza.ad;

/**
 * The app's callbacks for one ad.
 */
public interface AdadAdListener {

    void onLoaded();

    void onShowed();

    void onActionOccurred(int actionType);

    void onError(int code, String message);

    void onClosed();
}
