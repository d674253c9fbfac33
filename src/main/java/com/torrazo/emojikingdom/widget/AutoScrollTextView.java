/*
 * Text view that keeps its single line of text scrolling as a marquee: each constructor calls
 * enableMarquee, and isFocused reports focus even when the view has none.
 */
package com.torrazo.emojikingdom.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewDebug;

public class AutoScrollTextView extends AppCompatTextView{

    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        enableMarquee();
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        enableMarquee();
    }

    public AutoScrollTextView(Context context) {
        super(context);
        enableMarquee();
    }

    public void enableMarquee() {
        // Marquee ellipsizing only applies to a single-line view, so both settings are set
        // together.
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    // 始终视为已获得焦点，使跑马灯持续滚动
    @Override
    @ViewDebug.ExportedProperty(category = "focus")
    public boolean isFocused() {
        return true;
    }

}
