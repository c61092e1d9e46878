/*
 * Carries the absolute path of a file chosen in the file picker between screens as a Parcelable.
 * The path is its only state, so the parcel holds that one string, written and read back in the
 * same order.
 */
package media;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * A file chosen in the file picker: its path and its name.
 */
public class LocalMedia implements Parcelable {

    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        // The name is derived from the path on each call: "/sdcard/a/b.pdf" gives "b.pdf".
        return new File(path).getName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel source) {
            return new LocalMedia(source.readString());
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };
}
