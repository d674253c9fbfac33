package com.torrazo.emojikingdom.widget.photoedit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * A picture (a sticker) on the editing canvas. It is kept as an upright box with a centre, an
 * angle, a scale and a mirror flag; while selected it shows a border and its icons: delete at the
 * top left, flip at the top right, rotate and scale at the bottom right.
 */
public class PhotoItem {

    static final int ICON_NONE = 0;
    static final int ICON_DELETE = 1;
    /** The top right icon: flip on a sticker, pull (resize) on a text box. */
    static final int ICON_CORNER = 2;
    static final int ICON_ROTATE = 3;

    private Bitmap bitmap;
    /** The upright box size, before scaling. */
    protected float width;
    protected float height;
    float centerX;
    float centerY;
    /** 旋转角度，单位度 */
    float rotation;
    float scale = 1f;
    boolean flipped;

    private Bitmap rotateIcon;
    private Bitmap deleteIcon;
    private Bitmap cornerIcon;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private String name;

    public PhotoItem(Bitmap bitmap, int left, int top, Bitmap rotateIcon, Bitmap deleteIcon, Bitmap flipIcon) {
        // The upright box is the bitmap size, with its top left corner at (left, top); flipIcon
        // becomes the corner icon.
        this(left, top, left + bitmap.getWidth(), top + bitmap.getHeight(), rotateIcon, deleteIcon, flipIcon);
        this.bitmap = bitmap;
    }

    PhotoItem(int left, int top, int right, int bottom, Bitmap rotateIcon, Bitmap deleteIcon, Bitmap cornerIcon) {
        width = right - left;
        height = bottom - top;
        // The box is kept by its centre, so turning and scaling happen about that point.
        centerX = (left + right) / 2f;
        centerY = (top + bottom) / 2f;
        this.rotateIcon = rotateIcon;
        this.deleteIcon = deleteIcon;
        this.cornerIcon = cornerIcon;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2f);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Maps the upright box (0, 0, width, height) onto the view, without the mirror.
     */
    Matrix getMatrix() {
        Matrix matrix = new Matrix();
        // Order matters: centre the box on the origin, scale, turn, then move it to the centre.
        // Example: a 100x50 box at scale 2 and angle 0 centred on (200, 200) has its top left at
        // (100, 150).
        matrix.postTranslate(-width / 2, -height / 2);
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        matrix.postTranslate(centerX, centerY);
        return matrix;
    }

    /**
     * Maps a point of the view into the upright box.
     */
    float[] toBox(float x, float y) {
        Matrix inverse = new Matrix();
        getMatrix().invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point;
    }

    boolean contains(float x, float y) {
        float[] point = toBox(x, y);
        // A hit must be inside the turned and scaled box, not just its bounding rectangle.
        return point[0] >= 0 && point[0] <= width && point[1] >= 0 && point[1] <= height;
    }

    /**
     * The corners top left, top right, bottom right and bottom left, in view coordinates.
     */
    private float[] corners() {
        float[] points = {0, 0, width, 0, width, height, 0, height};
        getMatrix().mapPoints(points);
        return points;
    }

    /**
     * Tells which icon of a selected item lies under the point.
     */
    int iconAt(float x, float y) {
        // Checked in this order, so where icons overlap on a small box delete wins, then the
        // corner icon.
        float[] points = corners();
        if (isOnIcon(deleteIcon, points[0], points[1], x, y)) {
            return ICON_DELETE;
        }
        if (isOnIcon(cornerIcon, points[2], points[3], x, y)) {
            return ICON_CORNER;
        }
        if (isOnIcon(rotateIcon, points[4], points[5], x, y)) {
            return ICON_ROTATE;
        }
        return ICON_NONE;
    }

    private static boolean isOnIcon(Bitmap icon, float iconX, float iconY, float x, float y) {
        // Each icon answers within a circle whose radius is half its larger side; a 48x40 icon has
        // radius 24.
        return Math.hypot(x - iconX, y - iconY) <= Math.max(icon.getWidth(), icon.getHeight()) / 2f;
    }

    void draw(Canvas canvas, boolean selected) {
        Matrix matrix = getMatrix();
        if (flipped) {
            // The mirror runs about the box's vertical centre line, so the box stays in place and
            // corners, icons and hit testing need no flip.
            matrix.preScale(-1, 1, width / 2, height / 2);
        }
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        // restore undoes whatever drawContent did to the canvas, such as TextEditor's translate.
        canvas.restore();

        if (selected) {
            float[] points = corners();
            Path border = new Path();
            border.moveTo(points[0], points[1]);
            for (int i = 2; i < points.length; i += 2) {
                border.lineTo(points[i], points[i + 1]);
            }
            border.close();
            canvas.drawPath(border, borderPaint);
            drawIcon(canvas, deleteIcon, points[0], points[1]);
            drawIcon(canvas, cornerIcon, points[2], points[3]);
            drawIcon(canvas, rotateIcon, points[4], points[5]);
        }
    }

    private static void drawIcon(Canvas canvas, Bitmap icon, float x, float y) {
        canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f, null);
    }

    /**
     * Draws the content into the upright box.
     */
    protected void drawContent(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
    }
}
