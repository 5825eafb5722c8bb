/*
 * Describes one picked media item, with its id, name, URI, byte size and duration. It is
 * Parcelable so it can be passed between Android components.
 */
package com.dordavel.channel.plugin.android.model.source.photopicker;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class PhotoItem implements Parcelable {
    private long id;
    private String name;
    private Uri uri;
    private long size;
    private long duration;

    public PhotoItem(long id, String name, Uri uri, long size, long duration) {
        this.id = id;
        this.name = name;
        this.uri = uri;
        this.size = size;
        this.duration = duration;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality compares only id, so two items with the same id are equal even if their name,
        // URI, size or duration differ.
        if (obj instanceof PhotoItem) {
            PhotoItem item = (PhotoItem) obj;
            return this.id == item.id;
        }
        return false;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getUri() {
        return uri;
    }

    public long getSize() {
        return size;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written in this order. The Parcel constructor must read them back in
        // exactly the same order, or the values get misassigned.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeParcelable(uri, flags);
        dest.writeLong(size);
        dest.writeLong(duration);
    }

    protected PhotoItem(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        // The Uri class loader is passed so readParcelable can rebuild the Uri instance.
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.size = in.readLong();
        this.duration = in.readLong();
    }

    /**
     * CREATOR is the static factory that Android looks up to rebuild PhotoItem objects and arrays
     * from a Parcel.
     */
    public static final Creator<PhotoItem> CREATOR = new Creator<PhotoItem>() {
        @Override
        public PhotoItem createFromParcel(Parcel source) {
            return new PhotoItem(source);
        }

        @Override
        public PhotoItem[] newArray(int size) {
            return new PhotoItem[size];
        }
    };
}
