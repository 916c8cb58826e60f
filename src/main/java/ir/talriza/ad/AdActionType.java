package ir.talriza.ad;

/**
 * The actions a user takes on an ad, by the code the listener gets.
 */
public enum AdActionType {
    CLICK(1);

    private final int code;

    AdActionType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
