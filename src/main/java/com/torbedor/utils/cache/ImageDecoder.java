package com.torbedor.utils.cache;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageDecoder {

	/**
	 * Largest power of two not above the smaller ratio, so both sides stay at least the desired
	 * size. For example, 1000x800 to 300x200 gives ratios 3.33 and 4, and the result is 2.
	 */
	private int findBestSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
		double widthRatio = (double) actualWidth / desiredWidth;
		double heightRatio = (double) actualHeight / desiredHeight;
		double ratio = Math.min(widthRatio, heightRatio);
		float sampleSize = 1.0f;
		while (sampleSize * 2 <= ratio) {
			sampleSize *= 2;
		}
		return (int) sampleSize;
	}

	/**
	 * 对传入的Stream读完所有byte做decodeBitmap,有限制，如果你的inputStream很大，一定不要调用此函数！
	 */
	public Bitmap decodeBitmap(InputStream inputStream, Config config, int width, int height) {
		Bitmap result = null;
		try {
			byte[] data = VUtil.streamToBytes(inputStream, inputStream.available());
			result = decodeBitmap(data, config, width, height);
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					// 关闭失败时不返回结果
					result = null;
				}
			}
		}
		return result;
	}

	public Bitmap decodeBitmap(String path, Config defaultConfig, int maxWidth, int maxHeight) {
		try {
			if (path == null || path.equals("")) {
				return null;
			}
			File file = new File(path);
			if (!file.exists()) {
				return null;
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			Bitmap bitmap;
			// Resizing needs both bounds non-zero; otherwise the file is decoded at full size with
			// defaultConfig.
			if (maxWidth != 0 && maxHeight != 0) {
				// If we have to resize this image, first get the natural bounds.
				options.inJustDecodeBounds = true;
				// Bounds-only pass: only outWidth and outHeight are filled; no pixels are decoded.
				BitmapFactory.decodeFile(path, options);
				int actualWidth = options.outWidth;
				int actualHeight = options.outHeight;
				// Then compute the dimensions we would ideally like to decode to.
				int desiredWidth = getResizedDimension(maxWidth, maxHeight, actualWidth, actualHeight);
				int desiredHeight = getResizedDimension(maxHeight, maxWidth, actualHeight, actualWidth);

				// Decode to the nearest power of two scaling factor.
				options.inJustDecodeBounds = false;
				// In this branch defaultConfig is not applied; the decoder's default config is
				// used.
				options.inSampleSize = findBestSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);

				Bitmap newBitmap = BitmapFactory.decodeFile(path, options);

				// A zero desired size keeps the caller's bound for that side.
				if (desiredWidth != 0) {
					maxWidth = desiredWidth;
				}
				if (desiredHeight != 0) {
					maxHeight = desiredHeight;
				}
				// If necessary, scale down to the maximal acceptable size.
				if (newBitmap != null && (newBitmap.getWidth() > maxWidth || newBitmap.getHeight() > maxHeight)) {
					bitmap = Bitmap.createScaledBitmap(newBitmap, maxWidth, maxHeight, true);
					newBitmap.recycle();
				} else {
					bitmap = newBitmap;
				}
			} else {
				options.inPreferredConfig = defaultConfig;
				bitmap = BitmapFactory.decodeFile(path, options);
			}
			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public Bitmap decodeBitmap(byte[] data, Config defaultConfig, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bitmap = null;
		try {
			// Same rule as the file overload: a zero bound on either side means a full-size decode
			// with defaultConfig.
			if (maxWidth == 0 || maxHeight == 0) {
				options.inPreferredConfig = defaultConfig;
				return BitmapFactory.decodeByteArray(data, 0, data.length, options);
			}
			// If we have to resize this image, first get the natural bounds.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int actualWidth = options.outWidth;
			int actualHeight = options.outHeight;
			// Then compute the dimensions we would ideally like to decode to.
			int desiredWidth = getResizedDimension(maxWidth, maxHeight, actualWidth, actualHeight);
			int desiredHeight = getResizedDimension(maxHeight, maxWidth, actualHeight, actualWidth);

			// Decode to the nearest power of two scaling factor.
			options.inJustDecodeBounds = false;
			options.inSampleSize = findBestSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);

			Bitmap newBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

			if (desiredWidth != 0) {
				maxWidth = desiredWidth;
			}
			if (desiredHeight != 0) {
				maxHeight = desiredHeight;
			}
			// If necessary, scale down to the maximal acceptable size.
			if (newBitmap != null && (newBitmap.getWidth() > maxWidth || newBitmap.getHeight() > maxHeight)) {
				bitmap = Bitmap.createScaledBitmap(newBitmap, maxWidth, maxHeight, true);
				newBitmap.recycle();
			} else {
				bitmap = newBitmap;
			}
		} catch (OutOfMemoryError e) {
		}
		return bitmap;
	}

	/**
	 * Scales one side of a rectangle to fit aspect ratio.
	 *
	 * @param maxPrimary
	 *            Maximum size of the primary dimension (i.e. width for max width), or zero to maintain aspect ratio
	 *            with secondary dimension
	 * @param maxSecondary
	 *            Maximum size of the secondary dimension, or zero to maintain aspect ratio with primary dimension
	 * @param actualPrimary
	 *            Actual size of the primary dimension
	 * @param actualSecondary
	 *            Actual size of the secondary dimension
	 */
	public static int getResizedDimension(int maxPrimary, int maxSecondary, int actualPrimary, int actualSecondary) {
		// If no dominant value at all, just return the actual.
		if ((maxPrimary == 0) && (maxSecondary == 0)) {
			return actualPrimary;
		}

		// If primary is unspecified, scale primary to match secondary's scaling ratio.
		if (maxPrimary == 0) {
			double ratio = (double) maxSecondary / (double) actualSecondary;
			return (int) (actualPrimary * ratio);
		}

		if (maxSecondary == 0) {
			// With only the primary bound given, that bound is returned without looking at the
			// actual size.
			return maxPrimary;
		}

		// For example, bounds 200x200 and actual 400x100 give width 200 and height 200/4 = 50.
		double ratio = (double) actualSecondary / (double) actualPrimary;
		int resized = maxPrimary;
		if (resized * ratio > maxSecondary) {
			// The cast truncates, so the result can be one pixel under the exact ratio.
			resized = (int) (maxSecondary / ratio);
		}
		return resized;
	}
}
