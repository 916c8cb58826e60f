package ir.talriza.ad;

/**
 * The kind of ad the server sends, by its code.
 */
public enum AdType {
    TEXT(1), BANNER(2), FULLSCREEN_BANNER(3), VIDEO_CLOSABLE(4), VIDEO_REWARD(5), VIDEO_SKIPPABLE(6);

    private final int code;

    AdType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Null when no type has that code.
     */
    public static AdType fromCode(int code) {
        for (AdType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
