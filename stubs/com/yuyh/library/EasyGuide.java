// Stand-in for the EasyGuide library (no registry serves it): a see-through overlay laid over the
// activity's window that shows an indicator picture at a screen position and goes away on a tap
// (anywhere, or only on the highlighted view). It dims nothing, so the highlighted view stays in
// sight as it is, whatever the shape asked for.
package com.yuyh.library;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class EasyGuide {
    private final ViewGroup decor;
    private final FrameLayout overlay;

    private EasyGuide(final Builder builder) {
        decor = (ViewGroup) builder.activity.getWindow().getDecorView();
        overlay = new FrameLayout(builder.activity);
        ImageView indicator = new ImageView(builder.activity);
        indicator.setImageResource(builder.indicatorRes);
        // x and y are screen positions; the overlay fills the window, which may not start at the
        // screen's origin.
        int[] origin = new int[2];
        decor.getLocationOnScreen(origin);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = builder.x - origin[0];
        params.topMargin = builder.y - origin[1];
        overlay.addView(indicator, params);
        overlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Rect area = new Rect();
                    boolean inside = builder.highlight.getGlobalVisibleRect(area) && area.contains((int) event.getX(), (int) event.getY());
                    if (inside || builder.dismissAnyWhere) {
                        dismiss();
                    }
                    if (inside && builder.performViewClick) {
                        builder.highlight.performClick();
                    }
                }
                // The guide takes every touch, so nothing under it is reached.
                return true;
            }
        });
    }

    public void show() {
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        decor.removeView(overlay);
    }

    public static class Builder {
        private final Activity activity;
        private View highlight;
        private int indicatorRes;
        private int x;
        private int y;
        private boolean dismissAnyWhere;
        private boolean performViewClick;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * The view the guide points at; the shape is not drawn.
         */
        public Builder addHightArea(View view, int shape) {
            highlight = view;
            return this;
        }

        public Builder addIndicator(int drawableRes, int x, int y) {
            indicatorRes = drawableRes;
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder dismissAnyWhere(boolean dismissAnyWhere) {
            this.dismissAnyWhere = dismissAnyWhere;
            return this;
        }

        /**
         * With it, a tap on the highlighted view also clicks that view.
         */
        public Builder performViewClick(boolean performViewClick) {
            this.performViewClick = performViewClick;
            return this;
        }

        public EasyGuide build() {
            return new EasyGuide(this);
        }
    }
}
