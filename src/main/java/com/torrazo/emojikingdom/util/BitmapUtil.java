package com.torrazo.emojikingdom.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

public class BitmapUtil {
    /**
     * 旋转图片以及剪切图片
     *
     * @param old      Bitmap
     * @param degree   int
     * @param isFlipHorizontal boolean
     * @return Bitmap
     */
    public static Bitmap rotateAndCrop(Bitmap old, int degree, boolean isFlipHorizontal) {
        int width = old.getWidth();
        int height = old.getHeight();
        float startX = 0;
        float startY = 0;
        if (width > height) {
            startX = (width - height) / 2;
        } else if (width < height) {
            startY = (height - width) / 2;
        }

        Bitmap newBitmap;
        Matrix matrix = new Matrix();

        if (isFlipHorizontal) {
            matrix.postScale(-1, 1);   // 镜像水平翻转
        } else {
            matrix.postScale(1, 1);
        }

        matrix.postRotate(degree); // 旋转degree度
        LogUtil.log("---999000---", width + "-" + height + "," + startX + "-" + startY);

        try {
            // 截取居中的正方形区域
            // Its side is the shorter side; with an odd difference the extra pixel is left on the
            // far side, for example 301x300 keeps x 0 to 299.
            newBitmap = Bitmap.createBitmap(old, (int)startX, (int)startY, Math.min(width, height),
                    Math.min(width, height), matrix, true);
        } catch (Exception e) {
            newBitmap = null;
            e.printStackTrace();
        }
        return newBitmap;
    }

    public static Bitmap decodeBase64Image(String base64) {
        Bitmap bitmap = null;
        try {
            // Strips any "data:...;base64," prefix. With no comma, indexOf returns -1 and the
            // whole string is kept.
            String b64 = base64.substring(base64.indexOf(",") + 1);
            byte[] data = Base64.decode(b64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
