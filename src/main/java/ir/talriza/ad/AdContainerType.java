package ir.talriza.ad;

/**
 * The kind of place an ad is shown in; its code goes to the server.
 */
public enum AdContainerType {
    BANNER(1), FULLSCREEN_BANNER(2), VIDEO(3), VIDEO_CLOSABLE(4), VIDEO_FULL(5);

    private final int code;

    AdContainerType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Null when no type has that code.
     */
    public static AdContainerType fromCode(int code) {
        for (AdContainerType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
