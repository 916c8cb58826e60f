/*
 * Carries only the status kept by ResponseEntity, so it parcels exactly what the parent writes,
 * and CREATOR rebuilds it through the parent's parcel constructor.
 */
package ir.talriza.core.entity.response;

import android.os.Parcel;

/**
 * A successful answer without an ad (such as 204).
 */
public class NoContentResponse extends ResponseEntity {

    public NoContentResponse(int status) {
        super(status);
    }

    /**
     * Adds no fields, so reading stops after the parent's status.
     */
    protected NoContentResponse(Parcel in) {
        super(in);
    }

    public static final Creator<NoContentResponse> CREATOR = new Creator<NoContentResponse>() {
        @Override
        public NoContentResponse createFromParcel(Parcel in) {
            return new NoContentResponse(in);
        }

        @Override
        public NoContentResponse[] newArray(int size) {
            return new NoContentResponse[size];
        }
    };
}
