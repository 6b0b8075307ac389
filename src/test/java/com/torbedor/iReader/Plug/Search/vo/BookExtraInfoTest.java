/*
 * Round-trips a BookExtraInfo through a Parcel and checks that all seven constructor values,
 * meaning the ids, the names and the author JSON string, come back unchanged through CREATOR.
 */
package com.torbedor.iReader.Plug.Search.vo;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookExtraInfoTest {

    @Test
    public void fieldsSurviveParcel() {
        BookExtraInfo info = new BookExtraInfo(11, "book", 22, "press", 33, "comic", "[{\"name\":\"a\"}]");
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Rewinding to position 0 is required; otherwise CREATOR would start reading at the end of
        // the written data.
        parcel.setDataPosition(0);

        BookExtraInfo copy = BookExtraInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(11, copy.bookId);
        assertEquals("book", copy.bookName);
        assertEquals(22, copy.publisherId);
        assertEquals("press", copy.publisher);
        assertEquals(33, copy.categoryId);
        assertEquals("comic", copy.categoryName);
        assertEquals("[{\"name\":\"a\"}]", copy.authorJson);
    }
}
