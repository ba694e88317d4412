/*
 * Shrinks an image file in two steps and saves the result in the cache folder. First a
 * power-of-two subsample is applied while decoding, then an exact scale fits the bounds.
 * compressBitmap drives this and calls decode twice: first for the size alone, then for the
 * pixels.
 */
package com.evroria.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public class BitmapHelper {

    /**
     * Scales the image at srcPath down to fit within maxWidth x maxHeight (keeping its ratio) and
     * writes it to the app's cache folder, as PNG or JPEG. Returns the new file's path, or srcPath
     * when the image cannot be read or written.
     */
    public static String compressBitmap(Context context, String srcPath, int maxWidth, int maxHeight, boolean isPng) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the header, so outWidth and outHeight are set without
        // allocating pixels. An unreadable file leaves them at zero or below.
        options.inJustDecodeBounds = true;
        decode(srcPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return srcPath;
        }
        int sampleSize = 1;
        // Doubles the sample while the halved size still reaches both bounds. For 4000x3000 into
        // 800x600, 2000x1500 and 1000x750 pass but 500x375 fails, so sampleSize is 4 and the
        // decode is 1000x750.
        while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decode(srcPath, options);
        if (bitmap == null) {
            return srcPath;
        }
        // Continuing the example, 1000x750 gives min(0.8, 0.8) = 0.8, so the result is 800x600. A
        // scale of 1 or more leaves the bitmap as decoded and never enlarges it.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale < 1) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the same object when the size is unchanged. Recycling
            // it then would destroy the bitmap still in use.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        // The timestamp makes names differ between calls made in different milliseconds. The
        // extension follows the source name, as in cmp_<ms>_a.jpg.png.
        File outFile = new File(context.getCacheDir(), "cmp_" + System.currentTimeMillis() + "_"
                + new File(srcPath).getName() + (isPng ? ".png" : ".jpg"));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outFile);
            // Quality 80 matters only for JPEG, because PNG is lossless and ignores it.
            bitmap.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, out);
            return outFile.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return srcPath;
        } finally {
            // This runs after the return value is computed, so the bitmap is freed on success and
            // on failure alike.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            // With inJustDecodeBounds set, this returns null and only fills the options' size
            // fields.
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
