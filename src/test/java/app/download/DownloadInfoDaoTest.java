/*
 * Checks that DownloadInfoDao saves a FileInfo, updates its status by id and reads every field
 * back unchanged. It also checks that findById returns null once the file at the row's path is
 * gone. A second lookup after the file is recreated at the same path still returns null, which
 * shows the first miss removed the row instead of only hiding it.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.torbedor.network.download.DownloadStatus;
import com.torbedor.network.download.FileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadInfoDaoTest {

    @Test
    public void saveFindUpdate_thenMissingFileDropsRow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = File.createTempFile("update", ".apk");
        FileInfo info = new FileInfo();
        info.setId("id1");
        info.setDownloadUrl("http://127.0.0.1/files/update.apk");
        info.setFilePath(file.getAbsolutePath());
        info.setSize(300);
        info.setDownloadLocation(100);
        info.setDownloadStatus(DownloadStatus.LOADING);
        DownloadInfoDao dao = new DownloadInfoDao(context);
        dao.save(info);
        // The status update by id turns LOADING into COMPLETE and leaves size 300 and location 100
        // untouched.
        dao.updateStatus("id1", DownloadStatus.COMPLETE);

        FileInfo found = dao.findById("id1");
        assertEquals(info.getDownloadUrl(), found.getDownloadUrl());
        assertEquals(file.getAbsolutePath(), found.getFilePath());
        assertEquals(300, found.getSize());
        assertEquals(100, found.getDownloadLocation());
        assertEquals(DownloadStatus.COMPLETE, found.getDownloadStatus());

        file.delete();
        assertNull(dao.findById("id1"));
        file.createNewFile();
        assertNull(dao.findById("id1"));
    }
}
