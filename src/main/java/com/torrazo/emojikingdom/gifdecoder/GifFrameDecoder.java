package com.torrazo.emojikingdom.gifdecoder;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;

import java.io.InputStream;

/**
 * Splits an animated GIF into its frames with Glide's GIF decoder.
 */
public class GifFrameDecoder {

    /**
     * Reads the whole stream (and closes it) and returns every frame, fully composed, with its
     * delay in milliseconds. A stream that is no GIF gives no frames.
     */
    public static GifFrame.GifFrameData[] decode(InputStream in) {
        GifDecoder decoder = new GifDecoder(new GifDecoder.BitmapProvider() {
            @Override
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                // Bitmaps come straight from the heap; nothing is pooled.
                return Bitmap.createBitmap(width, height, config);
            }

            @Override
            public void release(Bitmap bitmap) {
                bitmap.recycle();
            }
        });
        // 0 passes no expected length for the stream.
        decoder.read(in, 0);

        GifFrame.GifFrameData[] frames = new GifFrame.GifFrameData[decoder.getFrameCount()];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = new GifFrame.GifFrameData();
            frames[i].image = decoder.getNextFrame();
            frames[i].delay = decoder.getNextDelay();
            // Moves on, so the next pass reads the following frame and its delay.
            decoder.advance();
        }
        return frames;
    }
}
