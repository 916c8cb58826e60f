package ir.talriza.core.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A parsed server answer, with its status; it travels in message bundles as a Parcelable.
 */
public abstract class ResponseEntity implements Parcelable {
    private final int status;

    public ResponseEntity(int status) {
        this.status = status;
    }

    protected ResponseEntity(Parcel in) {
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
