/*
 * Holds a title, image URL, local file path and integer type for a share action, and can pass
 * between Android components as a Parcelable. writeToParcel and the private Parcel constructor
 * must handle the fields in the same order (title, imageUrl, localPath, type), because a Parcel is
 * read back strictly in sequence.
 */
package app.util2;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareInfo implements Parcelable {

    private String title;

    private String imageUrl;

    private String localPath;

    private int type;
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeString(localPath);
        dest.writeInt(type);
    }

    /**
     * The Android framework uses this creator to rebuild instances; newArray only allocates,
     * leaving every slot null.
     */
    public static final Parcelable.Creator<ShareInfo> CREATOR = new Parcelable.Creator<ShareInfo>() {

        @Override
        public ShareInfo createFromParcel(Parcel source) {
            return new ShareInfo(source);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };

    private ShareInfo(Parcel in) {
        title = in.readString();
        imageUrl = in.readString();
        localPath = in.readString();
        type = in.readInt();
    }

    public ShareInfo() {
    }

    public String getLocalPath() {
        return localPath;
    }


    public int getType() {
        return type;
    }


    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        // 0 means that none of the fields is a file descriptor.
        return 0;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
