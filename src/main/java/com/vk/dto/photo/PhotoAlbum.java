/*
 * An album of photos, read from API JSON and passed between Android components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel must keep the same field order: id, ownerId, title,
 * size, then canUpload as an int of 1 or 0. Changing one without the other scrambles the fields.
 */
package com.vk.dto.photo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class PhotoAlbum implements Parcelable {
    public int id;
    public int ownerId;
    public String title;
    /** The number of photos in the album. */
    public int size;
    /** Whether the signed-in user may add photos to the album. */
    public boolean canUpload;

    public PhotoAlbum() {
    }

    public PhotoAlbum(int id, int ownerId, String title) {
        this.id = id;
        this.ownerId = ownerId;
        this.title = title;
    }

    /** Reads an album object of the API (id, owner_id, title, size, can_upload). */
    public static PhotoAlbum parse(JSONObject json) {
        PhotoAlbum album = new PhotoAlbum(json.optInt("id"), json.optInt("owner_id"), json.optString("title"));
        album.size = json.optInt("size");
        // Only can_upload equal to 1 counts as true; a missing key or 0 gives false.
        album.canUpload = json.optInt("can_upload") == 1;
        return album;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(ownerId);
        dest.writeString(title);
        dest.writeInt(size);
        dest.writeInt(canUpload ? 1 : 0);
    }

    public static final Creator<PhotoAlbum> CREATOR = new Creator<PhotoAlbum>() {
        @Override
        public PhotoAlbum createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so these three reads take id, ownerId and
            // title in the order they were written.
            PhotoAlbum album = new PhotoAlbum(in.readInt(), in.readInt(), in.readString());
            album.size = in.readInt();
            album.canUpload = in.readInt() == 1;
            return album;
        }

        @Override
        public PhotoAlbum[] newArray(int size) {
            return new PhotoAlbum[size];
        }
    };
}
