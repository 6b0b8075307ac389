/*
 * Carries a book's id, name, publisher, category and author JSON as a Parcelable, so it can be
 * passed between Android components. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.torbedor.iReader.Plug.Search.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class BookExtraInfo implements Parcelable {
    public String authorJson;
    public String bookName;
    public String categoryName;
    public String publisher;
    public int bookId;
    public int publisherId;
    public int categoryId;

    public BookExtraInfo(int bookId, String bookName, int publisherId, String publisher, int categoryId, String categoryName, String authorJson) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.publisherId = publisherId;
        this.publisher = publisher;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.authorJson = authorJson;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the fixed order int, string, int, string, int, string, string. The
     * Parcel constructor reads them back in exactly this order, so adding or moving a field here
     * needs the same change there.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.bookId);
        parcel.writeString(this.bookName);
        parcel.writeInt(this.publisherId);
        parcel.writeString(this.publisher);
        parcel.writeInt(this.categoryId);
        parcel.writeString(this.categoryName);
        parcel.writeString(this.authorJson);
    }

    public BookExtraInfo(Parcel parcel) {
        this.bookId = parcel.readInt();
        this.bookName = parcel.readString();
        this.publisherId = parcel.readInt();
        this.publisher = parcel.readString();
        this.categoryId = parcel.readInt();
        this.categoryName = parcel.readString();
        this.authorJson = parcel.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays when unparcelling; createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<BookExtraInfo> CREATOR = new Parcelable.Creator<BookExtraInfo>() {
        public BookExtraInfo createFromParcel(Parcel parcel) {
            return new BookExtraInfo(parcel);
        }

        public BookExtraInfo[] newArray(int size) {
            return new BookExtraInfo[size];
        }
    };
}
