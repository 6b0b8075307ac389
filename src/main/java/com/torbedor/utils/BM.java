/*
 * Static bitmap helpers: decoding from files, assets, bundled raw resources, resource ids and
 * URLs; downsampling and thumbnailing; masking into circles and rounded corners; rendering wrapped
 * text; and encoding to JPEG or PNG files and byte arrays. The path-based decoders share one
 * routing rule: an existing file is read directly, a path starting with ASSETS_PREFIX opens
 * through the app context's AssetManager, and one starting with RAW_PREFIX opens through the class
 * loader. Every decode helper swallows its errors and returns null, so callers must null-check.
 * toByteArray always recycles its input and bmpToByteArray does so on request, so the caller must
 * not draw that bitmap afterwards.
 */
package com.torbedor.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class BM {
    /**
     * Equals 2,764,800 pixels. extractThumbNail raises inSampleSize until
     * width*height/(inSampleSize*inSampleSize) is at or under it.
     */
    public static final int MAX_DECODE_PICTURE_SIZE = 1920 * 1440;// 图片长宽比例暂不考虑
    /**
     * Prefixes recognised by decode(String, Options) and readBMStream. The asset prefix is
     * stripped before opening through the AssetManager. The raw prefix is kept for
     * getResourceAsStream but stripped for the asset fallback in readBMStream.
     */
    public static final String ASSETS_PREFIX = "/assets/";
    public static final String RAW_PREFIX = "/res/raw/";
    public static final int BOOK_SIDE_TYPE_NONE = 0;
    public static final int BOOK_SIDE_TYPE_ONE = 1;
    public static final int BOOK_SIDE_TYPE_TWO = 2;
    public static final int BOOK_SIDE_TYPE_ONE_VERTICAL = 3;
    public static final String FORMAT_KEY_BGGL_P = "BG_GL_P%s_W%d_H%d_S%d";
    public static final String FORMAT_KEY_BGGL_C = "BG_GL_C%d_W%d_H%d_S%d";

    /**
     * 将Drawable转成Bitmap;
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {

        // Translucent drawables need an alpha channel, so they get ARGB_8888; opaque ones use
        // RGB_565, which takes half the memory per pixel.
        Bitmap.Config config =
                (drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        // The drawable must report a positive intrinsic width and height, because createBitmap
        // rejects sizes of zero or less.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), config);
        // 注意，下面三行代码要用到，否则在View或者SurfaceView里的canvas.drawBitmap会看不到图

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;

    }

    /**
     * 添加逻辑：根据参数限定的宽高获取图片，bIsCrop为true时为按照宽高比例剪裁，否则为按照宽高值缩裁
     * <p>
     * int bIsCrop 剪裁方式 true 为按照宽高比例剪裁，否则为按照宽高值缩裁
     */
    public static Bitmap extractThumbNail(final String path, final int height, final int width,
                                          final boolean bIsCrop) {
        // Besides rejecting empty input, this guard keeps the per-side ratios below from dividing
        // by zero.
        if (path == null || path.equals("") || height <= 0 || width <= 0) {
            return null;
        }

        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            // The first pass fills only outWidth and outHeight without allocating pixel memory.
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(path, options);

            if (null != bitmap) {
                bitmap.recycle();
                bitmap = null;
            }

            // These are the source-to-target ratios per side. Example: a 4000x3000 source with a
            // target height of 200 and width of 400 gives scale_h 15 and scale_w 10.
            double scale_h = options.outHeight * 1.0 / height;
            double scale_w = options.outWidth * 1.0 / width;
            double scale;

            // Cropping takes the smaller ratio, so the scaled image covers the box on both sides
            // and the excess is cut off. Fitting takes the larger ratio, so the whole image fits
            // inside the box. With 15 and 10, crop uses 10 and fit uses 15.
            if (bIsCrop) {
                scale = (scale_h > scale_w) ? scale_w : scale_h;
            } else {
                scale = (scale_h < scale_w) ? scale_w : scale_h;
            }

            // The cast truncates, so 10.9 becomes 10. The decoder also rounds inSampleSize down to
            // a power of two, so the decoded image is usually larger than the target, and
            // createScaledBitmap does the final resize.
            options.inSampleSize = (int) scale;

            if (options.inSampleSize <= 1) {
                options.inSampleSize = 1;
            }

            // Sampling divides each side, so the decoded area is the area over inSampleSize
            // squared. Example: scaling 4000x3000 to 1080 wide gives inSampleSize 3 and
            // decodeSize 1,333,333, which is under the cap, so the loop does not run.
            int decodeSize = options.outHeight * options.outWidth / (options.inSampleSize * options.inSampleSize);
            while (decodeSize > MAX_DECODE_PICTURE_SIZE) {
                options.inSampleSize += 1;
                decodeSize = options.outHeight * options.outWidth / (options.inSampleSize * options.inSampleSize);
            }

            int newHeight;
            int newWidth;

            // The target size keeps the source aspect ratio. Crop example: scale_h 15 is greater
            // than scale_w 10, so the width stays 400 and the height becomes 400*3000/4000 = 300,
            // which leaves 100 extra rows for the centred crop to remove.
            if (bIsCrop) {
                if (scale_h > scale_w) {
                    newHeight = (int) (1.0 * width * options.outHeight / options.outWidth);
                    newWidth = width;
                } else {
                    newHeight = height;
                    newWidth = (int) (1.0 * height * options.outWidth / options.outHeight);
                }
            } else {
                // Fit example with the same source: scale_h 15 is not below scale_w 10, so the
                // height stays 200 and the width becomes 200*4000/3000 = 266, which is inside the
                // 400 box.
                if (scale_h < scale_w) {
                    newHeight = (int) (1.0 * width * options.outHeight / options.outWidth);
                    newWidth = width;
                } else {
                    newHeight = height;
                    newWidth = (int) (1.0 * height * options.outWidth / options.outHeight);
                }
            }
            // The second pass decodes the real pixels using the sample size chosen above.
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
            if (null == bitmap) {
                return null;
            }

            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            // the scaled bitmap may be the source itself when no scaling is needed
            if (null != scaled && scaled != bitmap) {
                // Recycling the full decode right after scaling means only one large bitmap stays
                // alive.
                bitmap.recycle();
                bitmap = scaled;
            }

            // The crop offsets are (scaled size minus target) >> 1. Scaling 400x300 into 400x200
            // gives offsets 0 and 50, which trims 50 rows from the top and 50 from the bottom.
            if (bIsCrop) {
                // 从中间裁剪成我们需要的大小
                Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) >> 1, (bitmap.getHeight() - height) >> 1,
                        width, height);
                if (cropped != null && cropped != bitmap) {
                    bitmap.recycle();
                    bitmap = cropped;
                }
            }
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError at any step gives null instead of being thrown to the caller.
            return null;
        }

        return bitmap;
    }

    /**
     * The white disk is inscribed in a square whose side is the shorter side of the source. SRC_IN
     * then keeps source pixels only where the disk was painted. The bitmap is drawn at 0,0, so a
     * 400x300 source yields a circle cut from its left 300x300 square, not from its centre.
     */
    public static Bitmap getOvalBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int size = width > height ? height : width;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        float x = size / 2f;
        float y = size / 2f;
        float radius = size / 2f;
        try {
            Bitmap roundImage = Bitmap.createBitmap(size, size, Config.ARGB_8888);
            Canvas canvas = new Canvas(roundImage);
            canvas.drawCircle(x, y, radius, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, 0, 0, paint);

            return roundImage;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * The output side is the shorter source side plus twice borderWidth, filled with a disk of
     * borderColor. The bitmap is then drawn at (borderWidth, borderWidth) with no mask, so its
     * corners stay square over the disk. Example: a 100x80 source with border 4 gives an 88x88
     * output.
     */
    public static Bitmap getOvalBitmapWithCircle(Bitmap bitmap, int borderWidth, int borderColor) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int size = width > height ? height : width;
        size += borderWidth * 2;
        float x = size / 2f;
        float y = size / 2f;
        float radius = size / 2f;
        Bitmap roundImage = Bitmap.createBitmap(size, size, Config.ARGB_8888);
        Canvas canvas = new Canvas(roundImage);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(borderColor);
        canvas.drawCircle(x, y, radius, paint);
        canvas.drawBitmap(bitmap, borderWidth, borderWidth, null);
        return roundImage;
    }

    /**
     * The float sizes are truncated and scaling is done without filtering. Any Throwable,
     * including OutOfMemoryError, is logged and yields null.
     */
    public static Bitmap getBitmap(Bitmap bitmap, float width, float height) {
        try {
            return Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, false);
        } catch (Throwable e) {
            LOG.e(e);
        }
        return null;
    }

    /**
     * 根据高度缩放图片
     *
     * @param bitmap 原图
     * @param height 要缩放到的高度
     */
    public static Bitmap getScaledBitmapForHeight(Bitmap bitmap, float height) {
        // One ratio is used for both sides, which keeps the aspect ratio. A 200x100 bitmap scaled
        // to height 50 has ratio 0.5 and becomes 100x50.
        float ratio = height / bitmap.getHeight();
        try {
            return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * ratio),
                    (int) (bitmap.getHeight() * ratio), false);
        } catch (Throwable e) {
            LOG.e(e);
        }
        return null;
    }

    /**
     * The starting divisor compares the shorter side with its requested size, and the loop then
     * raises it until the pixel count is at most twice the requested area. Example: 4000x3000
     * against 1000x750 gives round(3000/750) = 4, and 12,000,000/16 = 750,000 is under the
     * 1,500,000 cap. A rounded 0 makes the float division infinite, so the loop lifts it to at
     * least 1.
     */
    public static final int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                                  int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
            float totalPixels = width * height;
            float totalReqPixelsCap = reqWidth * reqHeight * 2;
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * Parameter order matters here: height comes before width, while calculateInSampleSize takes
     * width first. A failed decode throws IOException. A failed write returns an empty string
     * instead of destPath. The bitmap is recycled either way, and the output is JPEG at quality
     * 60.
     */
    public static final String createReadBG(Context context, String srcPath, String destPath, int height,
                                            int width) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outHeight = height;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = calculateInSampleSize(options, width, height);
        Bitmap bitmap = decode(srcPath, options);
        if (bitmap == null) {
            throw new IOException();
        }
        try {
            new File(destPath).delete();
            FileOutputStream fos = new FileOutputStream(destPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.close();
        } catch (IOException e) {
            LOG.e(e);
            destPath = "";
        } finally {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return destPath;
    }

    /**
     * Any exception during routing or decoding yields null. A path that is neither an existing
     * file nor prefixed leaves the stream null.
     */
    public static final Bitmap decode(String path, BitmapFactory.Options options) {
        if (STR.isEmptyNull(path)) {
            return null;
        }
        BufferedInputStream bis = null;
        try {
            Bitmap bitmap = null;
            if (FILE.isExist(path)) {
                bis = new BufferedInputStream(new FileInputStream(path));
                bitmap = decode(bis, options);
            } else {
                InputStream is = null;
                if (path.startsWith(ASSETS_PREFIX)) {
                    is = ContextUtils.getContext().getResources().getAssets()
                            .open(path.substring(ASSETS_PREFIX.length()));
                } else if (path.startsWith(RAW_PREFIX)) {
                    is = BM.class.getResourceAsStream(path);
                }
                bitmap = decode(is, options);
            }
            return bitmap;
        } catch (Exception e) {
        } finally {
            FILE.close(bis);
        }
        return null;
    }

    /**
     * This method hands the stream to FILE.close in every case, so callers must not reuse it
     * afterwards. An OutOfMemoryError is printed and, like other exceptions, turns into null.
     */
    public static final Bitmap decode(InputStream bis, BitmapFactory.Options options) {
        try {
            return BitmapFactory.decodeStream(bis, null, options);
        } catch (Exception e) {
        } catch (OutOfMemoryError ome) {
            ome.printStackTrace();
        } finally {
            FILE.close(bis);
        }
        return null;
    }

    /**
     * A missing id, an undecodable resource and low memory all end up as null, because both
     * exceptions and OutOfMemoryError are swallowed.
     */
    public static Bitmap decode(Resources resources, int id) {
        try {
            return BitmapFactory.decodeResource(resources, id);
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
        }
        return null;
    }

    public static Bitmap decode(Resources resources, int id, BitmapFactory.Options options) {
        try {
            return BitmapFactory.decodeResource(resources, id, options);
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
        }
        return null;
    }

    /**
     * This delegates to the three-argument overload at quality 100, with the same return rules.
     */
    public static final String compress(Bitmap b, String path) {
        return compress(b, path, 100);
    }

    /**
     * A null bitmap is treated like a recycled one, so callers can test for either case with one
     * call.
     */
    public static final boolean isRecycle(Bitmap b) {
        return b == null || b.isRecycled();
    }

    /**
     * Returns path on success. Returns an empty string when the bitmap is null or recycled or when
     * writing throws. JPEG has no alpha channel, so transparent areas are not kept.
     */
    public static final String compress(Bitmap b, String path, int quality) {
        BufferedOutputStream bos = null;
        try {
            if (isRecycle(b)) {
                return "";
            }
            FILE.createEmptyFile(path);
            bos = new BufferedOutputStream(new FileOutputStream(path));
            b.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        } catch (Exception e) {
            path = "";
        } finally {
            FILE.close(bos);
        }
        return path;
    }

    /**
     * The text size is fixed at 18. The size argument becomes the bitmap width, and -1 means there
     * is no line limit.
     */
    public static final Bitmap text2Bitmap(String text, int size) {
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(18.f);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAntiAlias(true);
        return text2Bitmap(text, textPaint, Color.WHITE, -1, size);
    }

    /**
     * Here size is the text size and width is the bitmap width, while lineCount caps how many
     * lines are drawn.
     */
    public static final Bitmap text2Bitmap(String text, int backgroundColor, int textColor, int size,
                                           int lineCount, int width) {
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(size);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAntiAlias(true);
        return text2Bitmap(text, textPaint, backgroundColor, lineCount, width);
    }

    public static final Bitmap text2Bitmap(String text, TextPaint paint, int backgroundColor, int maxCount,
                                           int width) {
        if (paint == null || STR.isEmptyNull(text)) {
            return null;
        }
        int padding = Util.dipToPixel(ContextUtils.getContext(), 10);
        // Wrapping uses the width minus one padding, while drawing also starts one padding in from
        // the left.
        ArrayList<String> arrayList = STR.parser(paint, text, width - padding);
        int listCount = arrayList == null ? 0 : arrayList.size();
        // A maxCount of zero or less keeps all parsed lines; otherwise the smaller of maxCount and
        // the parsed count is used. When no lines are parsed, the method returns null.
        int count = maxCount > 0 ? (maxCount > listCount ? listCount : maxCount) : listCount;
        if (count == 0) {
            return null;
        }

        FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int lineHeight = (fontMetrics.bottom - fontMetrics.top);
        lineHeight += 10;
        // Example: padding 20px and a font with bottom minus top of 25 give a line height of 35,
        // so 3 lines make the bitmap 3*35+40 = 145 pixels high.
        int bitmapHeight = lineHeight * count + (padding << 1);

        Bitmap bitmap = Bitmap.createBitmap(width, bitmapHeight, Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        for (int i = 0; i < count; i++) {
            int x = padding;
            int y = i * lineHeight + padding;
            // fontMetrics.top is negative, so subtracting it moves the baseline down and the
            // tallest glyphs start at y.
            canvas.drawText(arrayList.get(i), x, (y - fontMetrics.top), paint);
        }
        return bitmap;
    }

    public static final void recycle(Bitmap b) {
        if (b == null || b.isRecycled()) {
            return;
        }
        b.recycle();
    }

    /**
     * 回收ImageView对象和该对象的Bitmap对象
     */
    public static void recycleImageView(ImageView view) {
        if (null == view) {
            return;
        }

        // The drawable is detached from the view before its bitmap is recycled, so the view never
        // draws a recycled bitmap.
        Drawable drawable = view.getDrawable();
        view.setImageDrawable(null);
        recycleDrawable(drawable);
    }

    public static void recycleDrawable(Drawable drawable) {
        if (null == drawable) {
            return;
        }

        // Only BitmapDrawable is handled, and other drawable types are left untouched. The
        // callback is cleared only when the drawable has no bitmap.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
            if (null != bmp) {
                bmp.recycle();
            } else {
                drawable.setCallback(null);
            }
        }
    }

    /**
     * maxsize is in KiB. The method first tries lossless PNG. While the result is too large, it
     * re-encodes as JPEG at quality 100, 90, and so on down to 20, then stops, so the result may
     * still be over maxsize. A PNG already under the limit is returned as PNG.
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, int maxsize, boolean needRecycled) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        int quality = 100;
        maxsize = maxsize * 1024;
        // 循环判断如果压缩后图片是否大于指定大小,大于继续压缩
        while (baos.toByteArray().length > maxsize && quality != 10) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;// 每次都减少10
        }

        if (needRecycled) {
            bitmap.recycle();
        }
        byte[] byteArray = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            FILE.close(baos);
        }
        return byteArray;
    }

    /**
     * This encodes as lossless PNG before any recycling, so the returned bytes are complete even
     * when needRecycled is true.
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycled) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycled) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            FILE.close(output);
        }

        return result;
    }

    /**
     * This creates a filtered, transformed copy. A 200x100 bitmap with scales 0.5 and 2 becomes
     * 100x200.
     */
    public static Bitmap zoom(Bitmap bitmap, float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Both axes use the same scale. A scale of 1 may hand back the source object instead of a
     * copy.
     */
    public static Bitmap zoom(Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * This blocks the calling thread while the URL stream is read, and try-with-resources closes
     * the stream. Malformed URLs and I/O errors are logged, an OutOfMemoryError is not, and all
     * three return null.
     */
    public static final Bitmap decodeStreamURL(String url) {
        try {
            try (InputStream in = new URL(url).openStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (final MalformedURLException e) {
            LOG.e(e);
        } catch (final java.lang.OutOfMemoryError e) {
        } catch (final IOException e) {
            LOG.e(e);
        }
        return null;
    }

    /**
     * Always recycles b after encoding to PNG, so the caller's bitmap is unusable afterwards.
     */
    public static byte[] toByteArray(Bitmap b) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] array = baos.toByteArray();
        b.recycle();
        return array;
    }

    /**
     * 获取内置图片的输入流
     */
    public static final InputStream readBMStream(String path) {
        // Raw paths try the class loader first, then assets with the prefix stripped. Any other
        // path is opened as a file. Any failure, including a null path, returns null. The caller
        // owns the returned stream and must close it.
        InputStream is = null;
        try {
            if (path.startsWith(RAW_PREFIX)) {
                is = BM.class.getResourceAsStream(path);
                if (is == null) {
                    is = ContextUtils.getContext().getAssets().open(path.substring(RAW_PREFIX.length()));
                }
            } else if (path.startsWith(ASSETS_PREFIX)) {
                is = ContextUtils.getContext().getAssets()
                        .open(path.substring(ASSETS_PREFIX.length()));
            } else {
                is = new FileInputStream(path);
            }
        } catch (Exception e) {
        }
        return is;
    }

    /**
     * Maps the lowercased file extension to an integer format code. Unknown extensions get 9, the
     * same code as ebk2 and ebk3.
     */
    public static int loadBookType(String filePath) {
        int format = 9;
        String fileExt = FILE.getExt(filePath);
        fileExt = fileExt.toLowerCase();
        if (fileExt.equals("ebk2") || fileExt.equals("ebk3")) {
            format = 9;
        } else if (fileExt.equals("epub")) {
            format = 5;
        } else if (fileExt.equals("chm")) {
            format = 3;
        } else if (fileExt.equals("htm")) {
            format = 4;
        } else if (fileExt.equals("txt")) {
            format = 1;
        } else if (fileExt.equals("pdf")) {
            format = 12;
        } else if (fileExt.equals("umd")) {
            format = 2;
        }
        return format;
    }

    /**
     * A white rounded rectangle with corner radius pixels is painted on a transparent canvas, and
     * SRC_IN then keeps only the bitmap pixels inside it. The output has the same size as the
     * input.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, final int pixels) {
        Bitmap roundCornerBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundCornerBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectf = new RectF(rect);

        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectf, pixels, pixels, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return roundCornerBitmap;
    }
}
