/*
 * Loads images into views with Glide. The request manager is chosen from the caller, so each load
 * follows that Fragment's, Activity's or Context's lifecycle. The load methods differ only in
 * whether the loaded type is kept and which placeholder and error drawables are shown. loadBitmap
 * instead delivers a decoded Bitmap to a custom target.
 */
package com.torrazo.emojikingdom.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.torrazo.illusionface.R;

public class ImageLoader {

    /**
     * Fragment is tested before Activity, and Activity before Context, because an Activity is also
     * a Context; any other object loads nothing. A destroyed Activity is skipped on API 17 and
     * above, where isDestroyed exists.
     */
    private static void loadInto(Object object, ImageView view, String url, boolean isOriginal, int defImgResId, int errImgResId){
        RequestManager beforeLoad = null;

        if (object instanceof Fragment){
            beforeLoad = Glide.with((Fragment) object);
        } else if (object instanceof Activity){
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1
                    && ((Activity) object).isDestroyed()) return;
            beforeLoad = Glide.with((Activity) object);
        } else if (object instanceof Context){
            beforeLoad = Glide.with((Context) object);
        }

        if (beforeLoad != null){
            // Original mode keeps the loaded type and caches the source data. The other mode
            // forces a Bitmap and caches the resized result. Both show a thumbnail at 30% of full
            // size first and skip the fade-in.
            if (isOriginal){
                beforeLoad.load(url).dontAnimate().thumbnail(0.3f).placeholder(defImgResId).error(errImgResId).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(view);
            } else {
                beforeLoad.load(url).asBitmap().dontAnimate().thumbnail(0.3f).placeholder(defImgResId).error(errImgResId).diskCacheStrategy(DiskCacheStrategy.RESULT).into(view);
            }
        }
    }

    public static void loadImage(Context context, ImageView view, String url, int defImgResId, int errImgResId){
        loadInto(context, view, url, false, defImgResId, errImgResId);
    }

    public static void loadImageOriginal(Context context, ImageView view, String url, int defImgResId, int errImgResId){
        loadInto(context, view, url, true, defImgResId, errImgResId);
    }

    /**
     * Fills in the app's loading and error emoji drawables.
     */
    public static void loadImageWithPlaceholder(Context context, ImageView view, String url){
        loadImage(context, view, url, R.drawable.pic_loading_emoji, R.drawable.pic_error_emoji);
    }

    public static void loadImageOriginalWithPlaceholder(Context context, ImageView view, String url){
        loadImageOriginal(context, view, url, R.drawable.pic_loading_emoji, R.drawable.pic_error_emoji);
    }

    /**
     * The Activity's lifecycle governs the request, and the target receives a Bitmap decoded from
     * the cached source data.
     */
    public static void loadBitmap(Activity context, String url, SimpleTarget<Bitmap> target){
        Glide.with(context).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(target);
    }
}
