// Stand-in for the media picker library's MediaModel (also named `k`): one picked file with its path, name, size text and pixel size.
package com.quexin.pickmedialib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel fields go out as path, name, size, width, height, and createFromParcel must read them
 * back in that same order.
 */
public class MediaModel implements Parcelable {
    private final String path, name, size;
    private final int width, height;

    public MediaModel(String path, String name, String size, int width, int height) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.width = width;
        this.height = height;
    }

    public String getPath() { return path; }

    public String getName() { return name; }

    public String getSize() { return size; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(size);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in.readString(), in.readString(), in.readString(), in.readInt(), in.readInt());
        }

        @Override
        public MediaModel[] newArray(int size) { return new MediaModel[size]; }
    };
}
