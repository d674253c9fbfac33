/*
 * Runs the picture editor end to end under Robolectric through the helpers of EditorTestBase. Each
 * test launches the editor on a generated still picture, a generated GIF or a GIF from the shared
 * emoji server. It then adds text and stickers through the tabs and dialogs, presses preview, and
 * decodes the file handed to the send screen. Pixel checks use count and near over regions given
 * in view pixels, so they hold whether the saved picture is the view's size or larger. The sticker
 * test holds the server's lock to keep a page request pending, and it moves the main looper's
 * clock by hand.
 */
package com.torrazo.emojikingdom.editor;

import static com.torrazo.emojikingdom.activity.DiyMakingFromPicActivity.IMG_FROM_ALBUM;
import static com.torrazo.emojikingdom.activity.DiyMakingFromPicActivity.IMG_FROM_EMOJI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torrazo.emojikingdom.constants.AppPrefs;
import com.torrazo.emojikingdom.dialog.CommonDialog;
import com.torrazo.emojikingdom.gifdecoder.GifFrame;
import com.torrazo.emojikingdom.gifdecoder.GifFrameDecoder;
import com.torrazo.emojikingdom.widget.photoedit.TextEditor;
import com.torrazo.illusionface.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.io.FileInputStream;

/** A text box and a sticker on a still picture and on a GIF, saved and read back. */
@RunWith(RobolectricTestRunner.class)
public class DiyEditorJobTest extends EditorTestBase {
    /**
     * Expected colour of sticker 1 of the first type, compared through near, so each channel may
     * differ by up to 39.
     */
    private static final int STICKER_RED = 0xFFE53935;

    /**
     * Launches on a 600x400 yellow PNG and types HELLO into the text dialog. granted decides
     * whether storage permission is given before start, and the permission test needs it false.
     */
    private void openStill(boolean granted) throws Exception {
        launch(IMG_FROM_ALBUM, pictureFile(plain(600, 400, Color.YELLOW), "still.png").getPath(), granted);
        addText("HELLO");
    }

    /**
     * The text sits left of the middle of its box, over the background colour; the red sticker's
     * top left corner is the middle.
     */
    private void assertTextAndSticker(Bitmap picture, int background) {
        // Regions are in view pixels. count scales them by the ratio of picture width to view
        // width, so the same fractions fit a 600 px save or a 200 px GIF frame.
        float w = view.getWidth();
        float h = view.getHeight();
        // From a third of the width to the middle, over the middle third of the height: more than
        // 5 pixels unlike the background means text was drawn there.
        assertTrue(count(picture, w / 3, h / 3, w / 2, h * 2 / 3, c -> !near(c, background)) > 5);
        // An 8x8 patch starting 28 px right of and below the centre, inside the sticker whose
        // corner is the centre. On a 300x200 view that is x 178 to 186 and y 128 to 136.
        assertTrue(count(picture, w / 2 + 28, h / 2 + 28, w / 2 + 36, h / 2 + 36, c -> near(c, STICKER_RED)) > 4);
    }

    @Test
    public void stillPictureIsSavedWithTextAndSticker() throws Exception {
        openStill(true);
        addSticker(1);
        String path = save();
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertTrue(path.endsWith(".png"));
        // A delta of 1 allows for rounding when the editor scales between view size and picture
        // size.
        assertEquals(600, saved.getWidth(), 1);
        assertEquals(400, saved.getHeight(), 1);
        assertTextAndSticker(saved, Color.YELLOW);
    }

    @Test
    public void gifIsSavedWithEveryFrameItsDelayTextAndSticker() throws Exception {
        int[] colors = {Color.YELLOW, Color.CYAN, Color.MAGENTA};
        int[] delays = {100, 200, 300};
        launch(IMG_FROM_ALBUM, gifFile(colors, delays).getPath(), true);
        addText("HELLO");
        addSticker(1);
        // The saved file is decoded back into frames so each frame's delay and pixels can be
        // compared with the input arrays.
        GifFrame.GifFrameData[] frames = GifFrameDecoder.decode(new FileInputStream(save()));
        assertEquals(3, frames.length);
        for (int i = 0; i < 3; i++) {
            assertEquals(delays[i], frames[i].delay);
            // Pixel (3, 3) is a corner far from the text and sticker, so it must still show that
            // frame's own colour; this shows frames were neither merged nor reordered.
            assertTrue(near(frames[i].image.getPixel(3, 3), colors[i]));
            assertTextAndSticker(frames[i].image, colors[i]);
        }
    }

    @Test
    public void webGifIsDownloadedEnlargedAndSavedWithText() throws Exception {
        // IMG_FROM_EMOJI makes the editor load the path as a URL from the shared server. The same
        // GIF is read from the stub folder below as the reference.
        launch(IMG_FROM_EMOJI, server.url() + "img/anim.gif", true);
        addText("HELLO");
        GifFrame.GifFrameData[] source = GifFrameDecoder.decode(new FileInputStream("stubs/emojiserver/img/anim.gif"));
        GifFrame.GifFrameData[] frames = GifFrameDecoder.decode(new FileInputStream(save()));
        assertEquals(source.length, frames.length);
        float w = view.getWidth();
        float h = view.getHeight();
        for (int i = 0; i < frames.length; i++) {
            // The source frame's pixel at (32, 32) is taken as that frame's background.
            int background = source[i].image.getPixel(32, 32);
            assertEquals(source[i].delay, frames[i].delay);
            // 150 px is the width small pictures are enlarged to, as in
            // smallPictureIsSavedEnlargedTo150.
            assertEquals(150, frames[i].image.getWidth());
            assertTrue(count(frames[i].image, w / 3, h / 3, w * 2 / 3, h * 2 / 3, c -> !near(c, background)) > 5);
        }
    }

    @Test
    public void textStyleDialogColoursAndFontsTheSelectedBox() throws Exception {
        openStill(true);
        // tab3 opens the style dialog for the box that addText left selected. Rows are picked by
        // their position in its lists.
        click(R.id.tab3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickRow(dialog.findViewById(R.id.rvTextColor), 2);
        clickRow(dialog.findViewById(R.id.rvType), 1);
        clickRow(dialog.findViewById(R.id.rvTextBgColor), 5);
        // Rendered after type row 1, then compared with the render after type row 2 and font row
        // 2.
        Bitmap defaultFont = drawView();
        clickRow(dialog.findViewById(R.id.rvType), 2);
        clickRow(dialog.findViewById(R.id.rvFont), 2);
        Bitmap font1 = drawView();

        float w = view.getWidth();
        float h = view.getHeight();
        assertTrue(count(font1, w / 3, h / 3, w * 2 / 3, h * 2 / 3, c -> near(c, 0xFF0057D7)) > 20);
        assertTrue(near(font1.getPixel((int) w / 2, (int) h / 3 + 6), 0xFF4AB800));
        // sameAs compares pixels, so this fails if switching type and font made no visible change.
        assertFalse(defaultFont.sameAs(font1));
    }

    @Test
    public void textBoxIsSelectedEditedMovedPulledTurnedAndDeletedByTouch() throws Exception {
        openStill(true);
        TextEditor box = (TextEditor) view.getSelected();
        float w = view.getWidth();
        float h = view.getHeight();
        // Truncated to int like the box's own bounds, so hw and hh are half the box's width and
        // height around the view centre. For example, w 300 gives left 100 and hw 50.
        float left = (int) (w * 2 / 6);
        float hw = (w - 2 * left) / 2;
        float hh = (h - 2 * (int) (h * 2 / 6)) / 2;
        float cx = w / 2;
        float cy = h / 2;

        // A blank tap clears the selection. The latest alert dialog is noted so later taps can be
        // checked for opening a new one.
        tap(5, 5);
        assertNull(view.getSelected());
        AlertDialog typing = ShadowAlertDialog.getLatestAlertDialog();
        // A first tap on an unselected box only selects it and opens no dialog; a second tap on
        // the selected box opens the typing dialog.
        tap(cx, cy);
        assertSame(box, view.getSelected());
        assertSame(typing, ShadowAlertDialog.getLatestAlertDialog());
        tap(cx, cy);
        assertNotSame(typing, ShadowAlertDialog.getLatestAlertDialog());
        typeText("MOVED");
        assertEquals("MOVED", box.getText());

        // Dragging moves the box by (40, 30). A tap near its old left edge then lands on blank
        // space, which proves it moved.
        drag(cx, cy, cx + 40, cy + 30);
        tap(left + 10, cy + 30);
        assertNull(view.getSelected());
        cx += 40;
        cy += 30;
        tap(cx, cy);
        assertSame(box, view.getSelected());

        // Dragging the top right corner 20 px further out enlarges the box. The later tap at hw +
        // 15 right of centre only hits the box because it grew.
        drag(cx + hw, cy - hh, cx + hw + 20, cy - hh - 20);
        tap(5, 5);
        tap(cx + hw + 15, cy);
        assertSame(box, view.getSelected());
        hw += 20;
        hh += 20;

        // A half turn at twice the size brings the delete icon to the bottom right.
        drag(cx + hw, cy + hh, cx - 2 * hw, cy - 2 * hh);
        // Tapping the delete icon at its new place removes the only item. The style tab then has
        // no box to edit and only shows a toast.
        tap(cx + 2 * hw, cy + 2 * hh);
        assertTrue(view.getImageObjects().isEmpty());
        click(R.id.tab3);
        assertEquals("请先选择要编辑的文本框", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveGoesOnOnceStoragePermissionIsGranted() throws Exception {
        // Without permission, preview starts exactly one activity for result, with request code 9,
        // and no second one for the send screen.
        openStill(false);
        click(R.id.tv_head_right);
        assertEquals(9, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // Delivering the grant under the same request code must carry the save on to a written
        // file and the send screen.
        activity.onRequestPermissionsResult(9, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(new File(savedPath()).isFile());
    }

    @Test
    public void stickersPageByTypeCacheAndUnlockTenSecondsAfterTheRatePrompt() throws Exception {
        launch(IMG_FROM_ALBUM, pictureFile(plain(300, 200, Color.YELLOW), "sticker.png").getPath(), true);
        click(R.id.tab2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView types = dialog.findViewById(R.id.rvStickerType);
        RecyclerView stickers = dialog.findViewById(R.id.rvSticker);
        // The first type's first page, the second type's stickers, and the first type from the cache.
        waitFor(() -> types.getAdapter().getItemCount() == 3 && stickers.getAdapter().getItemCount() == 21);
        clickRow(types, 1);
        waitFor(() -> stickers.getAdapter().getItemCount() == 4);
        clickRow(types, 0);
        // Its last row asks for the rest; while the server holds that back the second type is
        // chosen, and the rest goes to the first type's cache only.
        synchronized (server) {
            stickers.scrollToPosition(20);
            waitFor(() -> row(stickers, 20) != null);
            clickRow(types, 1);
        }
        settle();
        // The late page must not leak into the second type, which still shows its 4 stickers.
        assertEquals(4, stickers.getAdapter().getItemCount());
        // The second type's first sticker is locked, and tapping it opens the rate prompt as a
        // CommonDialog.
        waitFor(() -> row(stickers, 0) != null
                && row(stickers, 0).findViewById(R.id.ivLock).getVisibility() == View.VISIBLE);
        clickRow(stickers, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // With no app store to open, a toast appears, yet the unlock timer still runs.
        assertEquals(activity.getString(R.string.no_app_store), ShadowToast.getTextOfLatestToast());
        // At 9900 ms the flag is still false. The last 100 ms complete the ten seconds and set it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(9900));
        assertFalse(AppPrefs.isGoodComment());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(AppPrefs.isGoodComment());
        // Once unlocked, the lock icon is gone and tapping the sticker adds it to the canvas.
        waitFor(() -> row(stickers, 0) != null && row(stickers, 0).findViewById(R.id.ivLock).getVisibility() == View.GONE);
        clickRow(stickers, 0);
        waitFor(() -> view.getImageObjects().size() == 1);

        // Back on the first type its 25 stickers come from the cache, without waiting for the server.
        clickRow(types, 0);
        // The cached list holds the first page's 21 stickers plus the rest fetched while the
        // server was held back.
        assertTrue(stickers.getAdapter().getItemCount() >= 25);
    }

    /**
     * Returns null while the position has no view holder, for example before layout or when
     * scrolled off, so waitFor can poll it.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }
}
