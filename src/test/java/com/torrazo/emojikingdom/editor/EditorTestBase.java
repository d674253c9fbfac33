package com.torrazo.emojikingdom.editor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.torrazo.emojikingdom.Looping;
import com.torrazo.emojikingdom.activity.DiyMakingFromPicActivity;
import com.torrazo.emojikingdom.activity.DiySendAndSaveActivity;
import com.torrazo.emojikingdom.widget.photoedit.OperateView;
import com.torrazo.illusionface.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.IntPredicate;

import emojiserver.EmojiServer;

/** Drives the picture editor as a user does: open a picture, use the tabs and dialogs, save. */
abstract class EditorTestBase extends Looping {
    static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    final EmojiServer server = EmojiServer.shared();
    DiyMakingFromPicActivity activity;
    OperateView view;

    static File pictureFile(Bitmap bitmap, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG at quality 100 is lossless, so the colours read back exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static Bitmap plain(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** A GIF with one frame per colour, each 200x200, with the given delays in ms. */
    static File gifFile(int[] colors, int[] delays) throws Exception {
        // Always the same name, so each call overwrites the last GIF. delays needs at least as
        // many entries as colors.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "frames.gif");
        try (FileOutputStream out = new FileOutputStream(file)) {
            AnimatedGifEncoder encoder = new AnimatedGifEncoder();
            encoder.start(out);
            for (int i = 0; i < colors.length; i++) {
                encoder.setDelay(delays[i]);
                encoder.addFrame(plain(200, 200, colors[i]));
            }
            encoder.finish();
        }
        return file;
    }

    /** Opens the editor on a picture, without waiting for the picture to show. */
    void open(int from, String path, boolean granted) {
        // Granted before the activity is built so its setup already sees the permission; otherwise
        // it stays denied.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiyMakingFromPicActivity.class)
                .putExtra(DiyMakingFromPicActivity.IMG_FROM, from)
                .putExtra(DiyMakingFromPicActivity.IMG_URL_OR_PATH, path);
        activity = Robolectric.buildActivity(DiyMakingFromPicActivity.class, intent).setup().get();
        // Cleared so launch waits for this activity's editing view, not one left from an earlier
        // launch.
        view = null;
    }

    void launch(int from, String path, boolean granted) throws Exception {
        open(from, path, granted);
        ViewGroup rlDiy = activity.findViewById(R.id.rlDiy);
        // Polls until an OperateView is among rlDiy's children; if there are several, the last one
        // found is kept.
        waitFor(() -> {
            for (int i = 0; i < rlDiy.getChildCount(); i++) {
                if (rlDiy.getChildAt(i) instanceof OperateView) {
                    view = (OperateView) rlDiy.getChildAt(i);
                }
            }
            return view != null;
        });
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Adds a text box with the tab and types its text into the dialog that opens. */
    void addText(String text) throws InterruptedException {
        click(R.id.tab1);
        typeText(text);
    }

    void typeText(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void clickRow(RecyclerView list, int position) throws InterruptedException {
        // Holders exist only for laid-out rows, so the list scrolls and waits before the click.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Picks a sticker of the first type from the sticker dialog, loaded from the server. */
    void addSticker(int position) throws InterruptedException {
        // Counted first so the wait ends only once an item is added.
        int before = view.getImageObjects().size();
        click(R.id.tab2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickRow(dialog.findViewById(R.id.rvSticker), position);
        waitFor(() -> view.getImageObjects().size() > before);
    }

    /** Presses preview and returns the path handed to the send screen. */
    String save() throws InterruptedException {
        click(R.id.tv_head_right);
        return savedPath();
    }

    /** Waits for the send screen to open and returns the saved file it was given. */
    String savedPath() throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // This consumes the record, so each call waits for a new start of the send screen.
        return shadowOf(activity).getNextStartedActivityForResult().intent
                .getStringExtra(DiySendAndSaveActivity.IMG_PATH);
    }

    void touch(int action, float x, float y) {
        // Down and event times are 0 with no meta state, and each event is obtained afresh.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        // A single MOVE straight to the end point, with no steps between.
        touch(MotionEvent.ACTION_MOVE, x1, y1);
        touch(MotionEvent.ACTION_UP, x1, y1);
    }

    Bitmap drawView() {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Counts the pixels of a picture (of the view's shape, at any size) matching the test, over the
     * part of the view from (x0, y0) to (x1, y1) in view pixels.
     */
    int count(Bitmap picture, float x0, float y0, float x1, float y1, IntPredicate test) {
        // Picture pixels per view pixel, used for both axes, so the picture must have the view's
        // aspect ratio. With a 600-wide picture of a 300-wide view, f = 2, and x from 100 to 150
        // reads columns 200 to 299.
        float f = picture.getWidth() / (float) view.getWidth();
        int n = 0;
        for (int y = (int) (y0 * f); y < (int) (y1 * f); y++) {
            for (int x = (int) (x0 * f); x < (int) (x1 * f); x++) {
                n += test.test(picture.getPixel(x, y)) ? 1 : 0;
            }
        }
        return n;
    }

    static boolean near(int color, int expected) {
        // Each channel may differ by up to 39 either way; alpha is not compared.
        return Math.abs(Color.red(color) - Color.red(expected)) < 40
                && Math.abs(Color.green(color) - Color.green(expected)) < 40
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
    }

    static boolean dark(int color) {
        return Color.red(color) < 60 && Color.green(color) < 60 && Color.blue(color) < 60;
    }
}
