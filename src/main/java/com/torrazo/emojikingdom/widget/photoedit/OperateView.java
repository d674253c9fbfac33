package com.torrazo.emojikingdom.widget.photoedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The editing canvas: draws the background picture (if any) and its items, later ones on top.
 * A touch on an icon of the selected item deletes, flips (a sticker), pulls (a text box) or turns
 * and scales it; otherwise the topmost item under the finger gets selected and follows the drag.
 * A tap on the text box that is already selected asks to edit its text.
 */
public class OperateView extends View {

    private Bitmap background;
    private List<PhotoItem> items = new ArrayList<>();
    private PhotoItem selected;
    /** false keeps only the last added item. */
    private boolean multiAdd;
    private OperateViewListener listener;

    private final int touchSlop;
    /** The icon the current touch started on, ICON_NONE for a drag. */
    private int touchMode;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean moved;
    private boolean tapOnSelectedText;
    /** The angle and the unscaled distance from the item centre where the rotate icon was caught. */
    private float startAngle;
    private float startDistance;

    public OperateView(Context context, Bitmap background) {
        super(context);
        this.background = background;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMultiAdd(boolean multiAdd) {
        this.multiAdd = multiAdd;
    }

    public void setOnListener(OperateViewListener listener) {
        this.listener = listener;
    }

    /**
     * Adds an item on top and selects it; a text box added while editing asks for its text at once.
     */
    public void addItem(PhotoItem item) {
        if (!multiAdd) {
            // Without multiAdd the new item replaces everything on the canvas.
            items.clear();
        }
        items.add(item);
        select(item);
        if (item instanceof TextEditor && ((TextEditor) item).isEditing() && listener != null) {
            listener.onTextItemEdit((TextEditor) item);
        }
        invalidate();
    }

    public PhotoItem getSelected() {
        return selected;
    }

    /**
     * Unselects the item, so no border and no icons are drawn.
     */
    public void clearSelection() {
        selected = null;
        invalidate();
    }

    public List<PhotoItem> getImageObjects() {
        return items;
    }

    private void select(PhotoItem item) {
        selected = item;
        // Only text boxes are reported to the listener.
        if (item instanceof TextEditor && listener != null) {
            listener.onItemSelected((TextEditor) item);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (background != null) {
            canvas.drawBitmap(background, 0, 0, null);
        }
        for (PhotoItem item : items) {
            item.draw(canvas, item == selected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves wait until the finger leaves the touch slop; then the first one carries
                // the whole way from the down point, as lastX and lastY are still there.
                if (selected == null || !moved && Math.hypot(x - downX, y - downY) < touchSlop) {
                    break;
                }
                moved = true;
                touchMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // This flag is set only for a selected text box, so the cast holds.
                if (tapOnSelectedText && !moved && listener != null) {
                    listener.onTextItemEdit((TextEditor) selected);
                }
                break;
        }
        invalidate();
        // Taking ACTION_DOWN is what brings the rest of the gesture here.
        return true;
    }

    private void touchDown(float x, float y) {
        downX = lastX = x;
        downY = lastY = y;
        moved = false;
        tapOnSelectedText = false;
        // Icons count only on the selected item; with none selected every touch is a pick.
        touchMode = selected == null ? PhotoItem.ICON_NONE : selected.iconAt(x, y);

        if (touchMode == PhotoItem.ICON_DELETE) {
            items.remove(selected);
            // selected is now null, so the moves of this gesture do nothing.
            selected = null;
        } else if (touchMode == PhotoItem.ICON_CORNER && !(selected instanceof TextEditor)) {
            // A sticker flips once, on the way down; the following moves leave it alone.
            selected.flipped = !selected.flipped;
        } else if (touchMode == PhotoItem.ICON_ROTATE) {
            // Kept relative to the current angle and scale, so turning goes on from there.
            // Example: scale 2 caught at 100 px gives 50; a finger at 150 px then sets scale 3.
            startAngle = angle(x, y) - selected.rotation;
            startDistance = distance(x, y) / selected.scale;
        } else if (touchMode == PhotoItem.ICON_NONE) {
            PhotoItem hit = null;
            // From the end of the list down, so the topmost item under the finger wins.
            for (int i = items.size() - 1; i >= 0 && hit == null; i--) {
                if (items.get(i).contains(x, y)) {
                    hit = items.get(i);
                }
            }
            if (hit == null) {
                selected = null;
                if (listener != null) {
                    listener.onBlankTapped();
                }
            } else if (hit == selected) {
                // A second touch on the selected text box becomes an edit request only if it is
                // lifted without a drag.
                tapOnSelectedText = hit instanceof TextEditor;
            } else {
                select(hit);
            }
        }
    }

    private void touchMove(float x, float y) {
        if (touchMode == PhotoItem.ICON_NONE) {
            selected.centerX += x - lastX;
            selected.centerY += y - lastY;
        } else if (touchMode == PhotoItem.ICON_ROTATE) {
            selected.rotation = angle(x, y) - startAngle;
            selected.scale = distance(x, y) / startDistance;
        } else if (touchMode == PhotoItem.ICON_CORNER && selected instanceof TextEditor) {
            ((TextEditor) selected).pullTo(x, y);
        }
        lastX = x;
        lastY = y;
    }

    private float angle(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - selected.centerY, x - selected.centerX));
    }

    private float distance(float x, float y) {
        return (float) Math.hypot(x - selected.centerX, y - selected.centerY);
    }

    public interface OperateViewListener {
        /** A text box asks for its text to be edited. */
        void onTextItemEdit(TextEditor textEditor);

        void onItemSelected(TextEditor textEditor);

        void onBlankTapped();
    }
}
