package com.torrazo.emojikingdom.gifdecoder;

import android.graphics.Bitmap;

/**
 * A frame of an animated GIF.
 */
public class GifFrame {

    /**
     * The picture of a frame and how long it shows, in milliseconds.
     */
    public static class GifFrameData {
        /**
         * A bitmap of its own, made by GifFrameDecoder's BitmapProvider.
         */
        public Bitmap image;
        public int delay;
    }
}
