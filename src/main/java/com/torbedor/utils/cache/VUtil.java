/*
 * Helpers for the cache package: null-or-empty checks, size-qualified memory keys, recycled-bitmap
 * tests, and reading a whole stream into bytes for ImageLoader's HTTP path.
 */
package com.torbedor.utils.cache;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class VUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 内存缓存键：宽高拼在key前，例如 ("a", 100, 200) 得到 "#W100#H200a"
	 */
	public static String getMemCachKey(String key, int maxWidth, int maxHeight) {
		// A null key appends the text "null". Putting the size first keeps the keys for different
		// sizes of one URL apart.
		return "#W" + maxWidth + "#H" + maxHeight + key;
	}

	/**
	 * null 也当作已回收
	 */
	public static boolean isRecycled(Bitmap bitmap) {
		return bitmap == null || bitmap.isRecycled();
	}

	/**
	 * 读完整个流，sizeHint只用作初始缓冲大小
	 */
	public static byte[] streamToBytes(InputStream in, int sizeHint) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream(sizeHint > 0 ? sizeHint : 4096);
		byte[] buffer = new byte[4096];
		int count;
		// Loops until read returns -1, so it blocks until the stream ends and holds the whole body
		// in memory.
		while ((count = in.read(buffer)) != -1) {
			bos.write(buffer, 0, count);
		}
		return bos.toByteArray();
	}
}
