/*
 * Operations on one cached string entry, used by both channels through DiskCacheFile.
 */
package com.torbedor.network.net;

public interface ICacheFile {

	boolean save(String content);

	String load();

	boolean exists();

	boolean delete();

	void close();

	long getLastModifyTime();
}
