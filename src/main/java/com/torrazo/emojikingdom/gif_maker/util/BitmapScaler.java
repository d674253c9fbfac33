package com.torrazo.emojikingdom.gif_maker.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes pictures no larger than needed and scales them, keeping their aspect ratio.
 */
public class BitmapScaler {

    /**
     * Decodes the file with the largest power-of-two sample size that still leaves the picture at
     * least maxWidth x maxHeight, so a later {@link #scale} only shrinks it a little.
     */
    public static Bitmap decodeSampledBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the size and returns no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int sampleSize = 1;
        // Example: 4000x3000 for 1000x700 stops at sample size 4, decoding 1000x750. An unreadable
        // file leaves outWidth at -1, so the size stays 1 and the decode returns null.
        while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Scales the picture up or down to the largest size that fits inside width x height with the
     * same aspect ratio.
     */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        // Example: 1000x750 into 800x800 takes min(0.8, 1.07) = 0.8, giving 800x600.
        float ratio = Math.min(width * 1f / bitmap.getWidth(), height * 1f / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
                Math.round(bitmap.getHeight() * ratio), true);
    }
}
