package com.torrazo.emojikingdom.widget.photoedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.torrazo.emojikingdom.util.DisplayUtil;

/**
 * A text box on the editing canvas. The text is wrapped to the box width and centred in it, drawn
 * over the background colour, with an outline in the stroke colour and filled with the text colour
 * or a top-to-bottom gradient. Its top right icon pulls the box to another size.
 */
public class TextEditor extends PhotoItem {

    private Context context;
    private String text;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private StaticLayout layout;

    private int textColor = Color.BLACK;
    private int strokeColor = Color.TRANSPARENT;
    private int bgColor = Color.TRANSPARENT;
    /** 渐变色的起止颜色，null 为不渐变 */
    private int[] gradientColors;
    private boolean bold;
    /** null is the default font, "MONOSPACE" the system one, any other name a font file in assets. */
    private String fontName;
    private boolean editing;

    public TextEditor(Context context, String text, int left, int top, int right, int bottom,
                      Bitmap pullIcon, Bitmap deleteIcon, Bitmap rotateIcon) {
        // The pull icon takes the corner slot, where PhotoItem would put the flip icon.
        super(left, top, right, bottom, rotateIcon, deleteIcon, pullIcon);
        this.context = context;
        this.text = text;
        // 20 dp, so the size in pixels follows the screen density.
        paint.setTextSize(DisplayUtil.dpToPx(context, 20));
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Lays the text out again for the current text, box width and font.
     */
    public void updateLayout() {
        // layout is null until this or refresh runs, and drawContent needs it. The width is cut to
        // whole pixels.
        layout = new StaticLayout(text, paint, (int) width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
    }

    /**
     * Applies the font and bold setting, then lays the text out again.
     */
    public void refresh() {
        Typeface typeface = Typeface.DEFAULT;
        if ("MONOSPACE".equals(fontName)) {
            typeface = Typeface.MONOSPACE;
        } else if (fontName != null) {
            // The file is assets/<fontName>.ttf; a missing one makes createFromAsset throw.
            typeface = Typeface.createFromAsset(context.getAssets(), fontName + ".ttf");
        }
        // The typeface has to be on the paint before updateLayout measures the text.
        paint.setTypeface(Typeface.create(typeface, bold ? Typeface.BOLD : Typeface.NORMAL));
        updateLayout();
    }

    /**
     * Resizes the box about its centre so that its corner follows the view point (x, y).
     */
    void pullTo(float x, float y) {
        float[] point = toBox(x, y);
        // Measured from the box centre, so the far side moves too. Example: width 100 with the
        // finger at box x 80 gives half width 30 and a new width of 60.
        float halfWidth = Math.abs(point[0] - width / 2);
        float halfHeight = Math.abs(point[1] - height / 2);
        width = halfWidth * 2;
        height = halfHeight * 2;
        updateLayout();
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    boolean isEditing() {
        return editing;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Sets a plain text colour; it ends an earlier gradient.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        gradientColors = null;
    }

    public void setGradientColors(int startColor, int endColor) {
        gradientColors = new int[]{startColor, endColor};
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // The paint is shared, so the gradient left from the last draw is cleared before the
        // background.
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        canvas.drawRect(0, 0, width, height, paint);

        // Centres the text vertically; PhotoItem.draw restores the canvas afterwards.
        canvas.translate(0, (height - layout.getHeight()) / 2);
        paint.setStyle(Paint.Style.STROKE);
        // Example: 60 px text gets a 10 px outline.
        paint.setStrokeWidth(paint.getTextSize() / 6);
        paint.setColor(strokeColor);
        layout.draw(canvas);

        // The fill goes over the outline, so only the outer half of the outline shows.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        if (gradientColors != null) {
            // The gradient runs over the text height, from top to bottom.
            paint.setShader(new LinearGradient(0, 0, 0, layout.getHeight(), gradientColors[0], gradientColors[1],
                    Shader.TileMode.CLAMP));
        }
        layout.draw(canvas);
    }
}
