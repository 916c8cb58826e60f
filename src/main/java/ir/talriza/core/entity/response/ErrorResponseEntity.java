/*
 * Holds an error answer's code and message on top of the status kept by ResponseEntity, built from
 * a JSON string by fromJson or rebuilt from a Parcel. writeToParcel writes the parent's status
 * first, then code, then message, and the parcel constructor reads them back in that same order
 * through super(in).
 */
package ir.talriza.core.entity.response;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error answer: {"status": ..., "code": ..., "message": "..."}.
 */
public class ErrorResponseEntity extends ResponseEntity {
    private final int code;
    private final String message;

    public ErrorResponseEntity(int status, int code, String message) {
        super(status);
        this.code = code;
        this.message = message;
    }

    protected ErrorResponseEntity(Parcel in) {
        super(in);
        code = in.readInt();
        message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        dest.writeString(message);
    }

    public static final Creator<ErrorResponseEntity> CREATOR = new Creator<ErrorResponseEntity>() {
        @Override
        public ErrorResponseEntity createFromParcel(Parcel in) {
            return new ErrorResponseEntity(in);
        }

        @Override
        public ErrorResponseEntity[] newArray(int size) {
            return new ErrorResponseEntity[size];
        }
    };

    public static ErrorResponseEntity fromJson(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        // optInt gives 0 for a missing or non-numeric status or code, and a missing message stays
        // null; a malformed string throws JSONException from the JSONObject constructor.
        return new ErrorResponseEntity(jsonObject.optInt("status"), jsonObject.optInt("code"),
                jsonObject.optString("message", null));
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
