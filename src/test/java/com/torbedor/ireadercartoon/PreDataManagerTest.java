/*
 * Checks PreDataManager's preset books against the database reached through DBAdapter. A first
 * init leaves ten books, and a later init after resetStatics adds no more. insertPreBook with a
 * listed campaign id cuts the shelf to five, and an unlisted id leaves it alone.
 */
package com.torbedor.ireadercartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.torbedor.utils.dao.BookItem;
import com.torbedor.utils.dao.DBAdapter;
import com.torbedor.utils.db.SPHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PreDataManagerTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
    }

    /**
     * Counts every book row. A null list from queryALLBook counts as zero, so the assertions
     * compare counts instead of failing on null.
     */
    private static int books() {
        ArrayList<BookItem> list = DBAdapter.getInstance().queryALLBook();
        return list == null ? 0 : list.size();
    }

    @Test
    public void firstRun_seedsTenBooks_girlCampaignBookDropsBoyPresets() {
        PreDataManager.getInstance().init();
        assertEquals(10, books());

        PreDataManager.getInstance().insertPreBook(11858873);
        assertEquals(5, books());
        assertNotNull(DBAdapter.getInstance().queryBookById(11858873));
        assertNull(DBAdapter.getInstance().queryBookById(11870105));
    }

    @Test
    public void laterProcess_noSeeding_campaignBookStillTrimsPresets() throws Exception {
        PreDataManager.getInstance().init();
        // a new process: lists empty, predata_install already set
        AppTestSupport.resetStatics();
        // The database rows outlive resetStatics, so the ten books from the first init are still
        // present before init runs again.
        assertEquals(10, books());

        PreDataManager.getInstance().init();
        assertEquals(10, books());
        // With no seeding, init still fills mListBoy with five entries.
        assertEquals(5, PreDataManager.mListBoy.size());

        PreDataManager.getInstance().insertPreBook(11870105);
        assertEquals(5, books());
        assertNull(DBAdapter.getInstance().queryBookById(11858873));
    }

    @Test
    public void unknownBook_changesNothing() {
        PreDataManager.getInstance().init();
        PreDataManager.getInstance().insertPreBook(42);
        // An id outside the preset lists, here 42, removes nothing, so all ten seeded books
        // remain.
        assertEquals(10, books());
    }
}
