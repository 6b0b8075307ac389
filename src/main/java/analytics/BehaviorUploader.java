/*
 * Packs behaviour log files from one directory into a zip archive and posts it, with an MD5
 * header, to the behaviour upload URL. run reads a persisted comma-separated list of names whose
 * deletion failed earlier and retries those deletions. It then scans the directory, deleting
 * expired, empty and unreadable files and collecting leftover archives and large enough log files.
 * Leftover archives are uploaded first, and new logs wait for a later run; otherwise one batch of
 * logs is zipped and uploaded. Files that are uploaded or cannot be sent are deleted, and a failed
 * delete is appended to the persisted list under deleteFailKey.
 */
package analytics;

import android.text.TextUtils;

import app.analysis.EventTracker;

import com.torbedor.login.open.ZYLoginUtil;
import com.torbedor.network.URL;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.Device;
import com.torbedor.utils.FILE;
import com.torbedor.utils.LOG;
import com.torbedor.utils.MD5;
import com.torbedor.utils.STR;
import com.torbedor.utils.Util;
import com.torbedor.utils.db.SPHelperTemp;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances keep their scan results in fields, so each run should use a fresh instance.
 */
public class BehaviorUploader implements Runnable {

    /**
     * 记录删除失败的文件名
     */
    public String deleteFailFileList;

    /**
     * May be null; every use checks it and falls back to EventTracker.eventDir, the default topic
     * and no listener.
     */
    public UploadConfig config;

    /**
     * 本次上传前待压缩的文件。<br></br>
     * 上传文件会把所有未压缩的文件压缩到同一个文件里面，所以上传的一压缩文件其实是多个小文件。
     */
    public List<File> uploadTempFiles;

    /**
     * 待上传的文件数组
     */
    public List<File> analysisFiles;

    /**
     * 目录中遗留的已压缩文件（.iz），优先上传
     */
    public List<File> leftoverZipFiles;

    /**
     * SPHelperTemp key under which the failed-delete name list is persisted.
     */
    public String deleteFailKey = "deleteFailfiles";

    /**
     * 上传文件大小的阀值，单位为字节Byte。达到此阀值后，执行上传。
     */
    public long minFileSize = 5120L;

    /**
     * 服务端返回code为1且文件超过此大小时，删除该文件
     */
    public final long maxUploadSize = 204800L; // 200K

    /**
     * Pause before the single retry in deleteOrRecordFile.
     */
    public final long retryDelayMillis = 300L;

    /**
     * Stays null when nothing is persisted; scanDirectory reads it to skip names whose deletion is
     * still pending.
     */
    public List<String> deleteFailFileNames;

    public BehaviorUploader() {
    }

    /**
     * A positive scene gives each module its own key, e.g. scene 3 uses "deleteFailfiles3".
     * minFileSize is taken from config without checks.
     */
    public BehaviorUploader(UploadConfig config) {
        this.config = config;
        if (null != config) {
            if (config.getScene() > 0) {
                deleteFailKey = deleteFailKey + this.config.getScene();//不同的模块单独计算
            }
            this.minFileSize = this.config.getMinFileSize();
        }
    }

    @Override
    public void run() {
        // Failed deletions are retried before the scan, so any name that still fails stays in the
        // list and is skipped by the scan.
        deleteFailFileList = SPHelperTemp.getInstance().getString(deleteFailKey, "");
        if (!STR.isEmptyNull(deleteFailFileList)) {
            // For example "a.log,b.iz" gives two names. The ArrayList copy is needed because the
            // Arrays.asList view cannot remove, and retryDeleteFailFiles removes names through its
            // iterator.
            String[] fileNames = deleteFailFileList.split(",");
            if (fileNames != null && fileNames.length > 0) {
                deleteFailFileNames = new ArrayList<>(Arrays.asList(fileNames));
            }
        }
        File behaviourDir;
        if (this.config != null && !TextUtils.isEmpty(this.config.getLogPath())) {
            behaviourDir = new File(config.getLogPath());
        } else {
            behaviourDir = new File(EventTracker.eventDir);
        }

        // A missing log directory ends the run before any deletion or upload.
        if (!behaviourDir.exists() || !behaviourDir.isDirectory()) {
            return;
        }

        retryDeleteFailFiles(behaviourDir.getAbsolutePath());

        scanDirectory(behaviourDir);

        // Only one kind of work happens per run. When any leftover archive exists, the new log
        // files found by the scan are not packed this time.
        boolean hasLeftoverZipFile = leftoverZipFiles != null && !leftoverZipFiles.isEmpty();
        if (hasLeftoverZipFile) {
            for (File leftoverZipFile : leftoverZipFiles) {
                LOG.d("have leveFile::" + leftoverZipFile.getName());
                uploadZipFile(leftoverZipFile, false);
            }
        } else if (analysisFiles != null && !analysisFiles.isEmpty()) {
            prepareUploadFile();
        }
    }

    /**
     * 清除失败的文件
     */
    private void retryDeleteFailFiles(String behaviourDirPath) {
        // Nothing is retried when no list was persisted.
        if (deleteFailFileNames == null) {
            return;
        }

        boolean clearDeleteFlag = false;
        for (Iterator<String> iterator = deleteFailFileNames.iterator(); iterator.hasNext(); ) {
            String fileName = iterator.next();
            File needToDelete = new File(behaviourDirPath + File.separator + fileName);
            try {
                // A name whose file no longer exists is dropped from the list like a deleted one.
                // A failed delete or an exception keeps the name.
                if (needToDelete.exists()) {
                    if (!FILE.deleteFile(needToDelete)) {
                        this.logMessage(
                                "clearDeleteFailFile fail,deviceId:" + ZYLoginUtil.getVisitorId() + ",userID:"
                                        + ZYLoginUtil.getUserName() + ",fileName:" + needToDelete.getAbsolutePath());
                        continue;
                    }
                }
                iterator.remove();
                clearDeleteFlag = true;
            } catch (Exception e) {
                this.logMessage(
                        "clearDeleteFailFile fail errMsg:" + e.getMessage() + ",deviceId:" + ZYLoginUtil.getVisitorId()
                                + ",userID:" + ZYLoginUtil.getUserName() + ",fileName:"
                                + needToDelete.getAbsolutePath());
            }
        }

        // The list is rewritten only when at least one name was dropped. Remaining names are
        // joined with commas, e.g. [b.iz, c.iz] gives "b.iz,c.iz", and if none remain an empty
        // string is stored.
        if (clearDeleteFlag) {
            String goodFileList = "";
            for (Iterator<String> goodFileIterator = deleteFailFileNames.iterator();
                    goodFileIterator.hasNext(); ) {
                String fileName = goodFileIterator.next();
                if (STR.isEmptyNull(goodFileList)) {
                    goodFileList = fileName;
                } else {
                    goodFileList += "," + fileName;
                }
            }
            deleteFailFileList = goodFileList;
            SPHelperTemp.getInstance().setString(deleteFailKey, deleteFailFileList);
        }
    }

    private void logMessage(String message) {
        String strThreadName = Thread.currentThread().getName();
    }

    private void truncateFile(File file) {
        FileWriter fw = null;
        try {
            // FileWriter opens without append, so the file is cut to zero length. The caller uses
            // this when a file cannot be deleted.
            fw = new FileWriter(file);
            fw.write("");
            fw.flush();
        } catch (Exception e) {
            this.logMessage(
                    "clearFile errMsg:" + e.getMessage() + ",fileName:" + file.getAbsolutePath() + ",deviceId:"
                            + ZYLoginUtil.getVisitorId() + ",userID:" + ZYLoginUtil.getUserName());
        } finally {
            FILE.close(fw);
        }
    }

    private File compressFiles() {
        ZipOutputStream zos = null;
        FileOutputStream fos = null;
        FileInputStream fis = null;
        File zipFile = null;
        try {
            String zipName = null;
            if (this.config != null && !TextUtils.isEmpty(this.config.getLogPath())) {
                // A random UUID in the name keeps each batch archive distinct, and the archive is
                // written into the log directory itself.
                zipName = this.config.getLogPath() + File.separator + "mob_analysis_" + UUID.randomUUID()
                        + AppConfig.ENCRYPTED_FILE_EXTENSION;
            } else {
                zipName = EventTracker.eventDir + File.separator + "mob_analysis_" + UUID.randomUUID()
                        + AppConfig.ENCRYPTED_FILE_EXTENSION;
            }
            zipFile = new File(zipName);
            zipFile.createNewFile();
            fos = new FileOutputStream(zipFile);
            zos = new ZipOutputStream(fos);
            // Entries are named after each source file. Sources that vanished since the scan are
            // skipped.
            for (int i = 0; i < uploadTempFiles.size(); i++) {
                File file = uploadTempFiles.get(i);
                if (!file.exists()) {
                    continue;
                }

                ZipEntry ze = new ZipEntry(file.getName());
                fis = new FileInputStream(file);
                InputStream xis = new XorInputStream(fis);
                zos.putNextEntry(ze);

                int length;
                byte[] buffer = new byte[1024 * 4];

                // With encryptEnabled set, bytes are copied straight from fis; otherwise they are
                // read through XorInputStream.
                if (AppConfig.encryptEnabled) {
                    while ((length = fis.read(buffer)) != -1) {
                        zos.write(buffer, 0, length);
                    }
                } else {
                    while ((length = xis.read(buffer)) != -1) {
                        zos.write(buffer, 0, length);
                    }
                }

                // Each source's streams are closed before the next entry reuses fis.
                zos.closeEntry();
                Util.close(fis);
                Util.close(xis);
            }
            zos.finish();
        } catch (Exception e) {
            // On any failure the partly written archive is deleted and null is returned, so
            // uploadZipFile returns without sending.
            if (zipFile != null) {
                zipFile.delete();
                zipFile = null;
            }
            LOG.e("compressFile::" + e);
        } finally {
            Util.close(fis);
            Util.close(fos);
            Util.close(zos);
            // Runs on success and failure alike, so the batched source logs are deleted or
            // recorded even when no archive was kept.
            deleteUploadTempFiles();
        }

        return zipFile;
    }

    private void deleteUploadTempFiles() {
        // Does nothing when no batch was built.
        if (uploadTempFiles == null || uploadTempFiles.isEmpty()) {
            return;
        }

        for (File file : uploadTempFiles) {
            deleteOrRecordFile(file);
        }
    }

    private void prepareUploadFile() {
        LOG.d("prepareUploadFile...");
        if (uploadTempFiles == null) {
            uploadTempFiles = new ArrayList<>();
        }

        // The running size decides the batch. The first file is always taken, even if larger than
        // messageSize. For example, with messageSize 10000 and files of 6000 and 5000 bytes, 6000
        // is added, then 11000 > 10000 with a non-empty list stops the loop.
        long tempFileSize = 0L;
        for (File f : analysisFiles) {
            tempFileSize += f.length();
            if (tempFileSize > AppConfig.messageSize && !uploadTempFiles.isEmpty()) {
                break;
            }

            LOG.d("mUploadTempFiles add::" + f.getName());
            uploadTempFiles.add(f);
        }

        // A null archive from a failed compression is ignored by uploadZipFile.
        File compressFile = compressFiles();
        uploadZipFile(compressFile, true);
    }

    private void uploadZipFile(File needToUploadFile, boolean deleteEnable) {
        // A null, missing or empty archive is left as is.
        if (needToUploadFile == null || !needToUploadFile.exists() || needToUploadFile.length() <= 0) {
            return;
        }

        // Decides deletion in the finally block. It is true when the file should be discarded,
        // which also covers several unrecoverable failures, not only success.
        boolean hasUploadSucc = false;
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream tmpByteArrayOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            // When Device.getNetType reports -1, no request is made and the archive stays for a
            // later run.
            if (Device.getNetType(ContextUtils.getContext()) == -1) {
                if (this.config != null && this.config.getUploadListener() != null) {
                    this.config.getUploadListener().onFail();
                }
            } else {
                HttpRequest post = new HttpRequest(HttpRequest.METHOD_POST);
                // The whole archive is read into memory before the body is built.
                tmpByteArrayOutputStream = new ByteArrayOutputStream();
                fileInputStream = new FileInputStream(needToUploadFile);
                bufferedInputStream = new BufferedInputStream(fileInputStream);
                int len;
                byte[] bytes = new byte[4096];
                while ((len = bufferedInputStream.read(bytes, 0, bytes.length)) > 0) {
                    tmpByteArrayOutputStream.write(bytes, 0, len);
                }

                String topic = (this.config != null && !TextUtils.isEmpty(this.config.getTopic()))
                        ? this.config.getTopic() : AnalysisConstants.DEFAULT_TOPIC;
                byte[] body = this.buildRequestBody(topic, tmpByteArrayOutputStream.toByteArray());
                post.setBody(body);
                HttpResponse response = post.request(URL.URL_BEHAVIOR_UPLOAD);

                // A null response or non-200 status keeps the archive for a later run.
                if (response == null || response.statusCode != 200) {
                    if (this.config != null && this.config.getUploadListener() != null) {
                        this.config.getUploadListener().onFail();
                    }
                    return;
                }

                JSONObject jsonObject = new JSONObject(response.bodyString);
                // A missing code reads as -1 and counts as failure.
                int code = jsonObject.optInt("code", -1);
                String msg = jsonObject.optString("msg", "");
                if (code != 0) {
                    LOG.e("uploadZipFile fail because of return code is not zero");
                    if (this.config != null && this.config.getUploadListener() != null) {
                        this.config.getUploadListener().onFail();
                    }

                    // A code of 1 discards the archive only above maxUploadSize, e.g. a
                    // 300000-byte archive is deleted while a 100000-byte one is kept.
                    if (code == 1 && needToUploadFile.length() > this.maxUploadSize) {
                        hasUploadSucc = true;
                    } else {
                        hasUploadSucc = false;
                    }
                    return;
                }

                LOG.d("uploadZipFile success");
                // A successful upload deletes the archive in the finally block.
                hasUploadSucc = true;
                if (this.config == null || this.config.getUploadListener() == null
                        || !this.config.getUploadListener().onSuccess()) {
                    // Another pass is scheduled after success unless a listener's
                    // onSuccess returns true.
                    EventTracker.scheduleUpload(AppConfig.uploadDelay, 2, this.config);
                }
            }
        } catch (JSONException e) {
            // 此类失败后文件不再保留，直接删除
            hasUploadSucc = true;
            // An unparseable response body discards the archive. Another upload is scheduled
            // unless the listener's onFail returns true.
            LOG.e("uploadZipFile fail because of JSONException");
            if (this.config == null || this.config.getUploadListener() == null
                    || !this.config.getUploadListener().onFail()) {
                EventTracker.scheduleUpload(AppConfig.uploadDelay, 2, this.config);
            }
        } catch (FileNotFoundException e) {
            // An archive that cannot be opened is dropped from the list of files to keep.
            hasUploadSucc = true;
            LOG.e("uploadZipFile fail because of FileNotFoundException");
            if (this.config != null && this.config.getUploadListener() != null) {
                this.config.getUploadListener().onFail();
            }
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is an IOException caught ahead of the general IOException
            // handler, so a timeout keeps the archive while other I/O errors discard it.
            LOG.e("uploadZipFile fail because of SocketTimeoutException");
            LOG.E("http", e.getMessage());
            if (this.config != null && this.config.getUploadListener() != null) {
                this.config.getUploadListener().onFail();
            }
        } catch (IOException e) {
            hasUploadSucc = true;
            LOG.e("uploadZipFile fail because of IOException");
            LOG.E("http", e.getMessage());
            if (this.config != null && this.config.getUploadListener() != null) {
                this.config.getUploadListener().onFail();
            }
        } catch (Exception e) {
            // Any other failure keeps the archive.
            LOG.e("uploadZipFile fail because of Exception", e);
            if (this.config != null && this.config.getUploadListener() != null) {
                this.config.getUploadListener().onFail();
            }
        } finally {
            FILE.close(fileInputStream);
            FILE.close(tmpByteArrayOutputStream);
            FILE.close(bufferedInputStream);
            // Streams are closed before deletion so the archive is not held open.
            if (hasUploadSucc) {
                try {
                    deleteOrRecordFile(needToUploadFile);
                } catch (Exception e) {
                    logMessage("deleteFile errMsg:" + e.getMessage() + ",fileName:" + needToUploadFile.getAbsolutePath()
                            + ",deviceId:" + ZYLoginUtil.getVisitorId() + ",userID:"
                            + ZYLoginUtil.getUserName());
                }
            }
        }
    }

    /**
     * 按「4字节长度 + 头部 + 4字节长度 + 数据」拼装报文
     */
    private byte[] buildPacket(String topic, byte[] data) throws IOException {
        // Uses the platform default charset. Layout is a 4-byte big-endian header length, the
        // header, a 4-byte data length, then the data. A 50-byte header starts with 00 00 00 32.
        byte[] temp = topic.getBytes();
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            baos.write(intToBytes(temp.length));
            baos.write(temp);
            baos.write(intToBytes(data.length));
            baos.write(data);
            return baos.toByteArray();
        } catch (Exception e) {
            LOG.e(e);
            return null;
        } finally {
            Util.close(baos);
        }
    }

    private byte[] buildRequestBody(String topic, byte[] data) throws IOException {
        // The header is a query-style string carrying the topic and the MD5 of the archive bytes,
        // so the receiver can check the data.
        String headers = "topic=" + topic + "&messageMD5=" + MD5.getMD5(data);
        return this.buildPacket(headers, data);
    }

    private byte[] intToBytes(int value) {
        // Big-endian, most significant byte first. For example, 300 gives 00 00 01 2C.
        byte[] bytes = new byte[4];
        int i = 0;
        bytes[i++] = (byte) (value >>> 24);
        bytes[i++] = (byte) (value >>> 16);
        bytes[i++] = (byte) (value >>> 8);
        bytes[i++] = (byte) value;

        return bytes;
    }

    private void scanDirectory(File behaviourDir) {
        // The returned array is discarded. The filter does all the work by deleting files and
        // filling leftoverZipFiles and analysisFiles.
        behaviourDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                long fileLastModified = pathname.lastModified();
                // Files at least reserveDays old are deleted whatever their type. With reserveDays
                // 7 the limit is 604800000 ms.
                if ((System.currentTimeMillis() - fileLastModified) >= AppConfig.reserveDays * (24 * 60 * 60 * 1000L)) {
                    pathname.delete();
                    return false;
                }

                // Empty or unreadable files are deleted at the end of the filter.
                if (pathname.length() > 0 && pathname.canRead()) {
                    String fileName = pathname.getName();
                    // Non-log files are never uploaded as logs. Among them only
                    // encrypted-extension archives not awaiting deletion are collected, and others
                    // are left on disk.
                    if (!fileName.endsWith(AppConfig.LOG_FILE_EXTENSION)
                            || fileName.endsWith(AppConfig.ENCRYPTED_FILE_EXTENSION)) {
                        if (fileName.endsWith(AppConfig.ENCRYPTED_FILE_EXTENSION)
                                && (deleteFailFileNames == null || !deleteFailFileNames
                                .contains(fileName))) {
                            if (leftoverZipFiles == null)
                                leftoverZipFiles = new ArrayList<File>();

                            leftoverZipFiles.add(pathname);
                        }

                        return false;
                    }

                    if (analysisFiles == null)
                        analysisFiles = new ArrayList<File>();

                    // Logs smaller than minFileSize are left to grow until a later scan. With the
                    // default 5120, a 3000-byte log is skipped.
                    if (pathname.length() >= minFileSize
                            && (deleteFailFileNames == null || !deleteFailFileNames
                            .contains(fileName)))
                        analysisFiles.add(pathname);

                    return true;
                }

                pathname.delete();
                return false;
            }
        });
    }

    private void deleteOrRecordFile(File file) {
        // A null or already missing file needs nothing.
        if (file != null && file.exists()) {
            boolean hasDelete = false;
            try {
                hasDelete = FILE.deleteFile(file);
            } catch (Exception e) {
                e.getMessage();
            }

            // One retry after retryDelayMillis covers a file that is briefly locked.
            if (!hasDelete) {
                try {
                    Thread.sleep(retryDelayMillis);
                } catch (Exception e1) {
                    LOG.e("delete file retry thread sleep fail:" + e1.getMessage());
                }

                try {
                    hasDelete = FILE.deleteFile(file);
                } catch (Exception e) {
                    e.getMessage();
                }
            }

            if (!hasDelete) {
                // The log named mob_analysis with the log extension is emptied instead of
                // recorded. Any other name is appended to the persisted list, so the next run
                // retries it and the scan skips it.
                if (!file.getName().equals("mob_analysis" + AppConfig.LOG_FILE_EXTENSION)) {
                    if (STR.isEmptyNull(deleteFailFileList)) {
                        deleteFailFileList = file.getName();
                    } else {
                        deleteFailFileList += "," + file.getName();
                    }
                    SPHelperTemp.getInstance().setString(deleteFailKey, deleteFailFileList);
                } else {
                    truncateFile(file);
                }
            }
        }
    }
}
