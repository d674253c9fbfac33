/*
 * Checks the rules the editor rests on, one rule per test. Some tests launch the full activity
 * through EditorTestBase to check saved sizes and failure cases. Others build a bare 300x300
 * OperateView with canvas and drive it with taps. canvas logs each listener callback as a word in
 * events, so a test can assert which callbacks fired and in what order. Stickers are PhotoItem
 * objects whose three icons are the same 40x40 black square.
 */
package com.torrazo.emojikingdom.editor;

import static com.torrazo.emojikingdom.activity.DiyMakingFromPicActivity.IMG_FROM_ALBUM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.torrazo.emojikingdom.constants.StoragePaths;
import com.torrazo.emojikingdom.widget.photoedit.OperateView;
import com.torrazo.emojikingdom.widget.photoedit.PhotoItem;
import com.torrazo.emojikingdom.widget.photoedit.TextEditor;
import com.torrazo.illusionface.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The rules the editor's jobs rest on: picture sizes, selection, flipping, gradients, bad GIFs and pictures. */
@RunWith(RobolectricTestRunner.class)
public class EditorRulesTest extends EditorTestBase {
    /**
     * Log of listener callbacks appended by canvas. Each test gets a new instance, so the log
     * starts empty.
     */
    private final StringBuilder events = new StringBuilder();

    @Test
    public void smallPictureIsSavedEnlargedTo150() throws Exception {
        // A 60x40 picture saved at 150 wide keeps its 3:2 shape, so it comes out 100 high.
        launch(IMG_FROM_ALBUM, pictureFile(plain(60, 40, Color.YELLOW), "small.png").getPath(), true);
        Bitmap saved = BitmapFactory.decodeFile(save());
        assertEquals(150, saved.getWidth());
        assertEquals(100, saved.getHeight());
    }

    @Test
    public void gifThatIsNoGifOrCannotBeWrittenIsNotSaved() throws Exception {
        // A PNG with a .gif name must not save. The failure shows as a toast, not as a send
        // screen.
        launch(IMG_FROM_ALBUM, pictureFile(plain(200, 200, Color.YELLOW), "fake.gif").getPath(), true);
        click(R.id.tv_head_right);
        waitFor(() -> "生成图片失败".equals(ShadowToast.getTextOfLatestToast()));

        launch(IMG_FROM_ALBUM, gifFile(new int[]{Color.RED, Color.BLUE}, new int[]{100, 100}).getPath(), true);
        // Empties and removes the temp folder, then puts a plain file at its path so writing the
        // GIF there fails.
        File temp = new File(StoragePaths.tempDir);
        temp.getParentFile().mkdirs();
        File[] kept = temp.listFiles();
        for (File file : kept == null ? new File[0] : kept) {
            file.delete();
        }
        temp.delete();
        assertTrue(temp.createNewFile()); // a file where the temp folder belongs
        // The first case left a toast with the same text, so it is reset and the wait sees only
        // the new one.
        ShadowToast.reset();
        click(R.id.tv_head_right);
        waitFor(() -> "生成图片失败".equals(ShadowToast.getTextOfLatestToast()));
        // Removing the blocking file lets later tests create the temp folder again.
        assertTrue(temp.delete());
    }

    @Test
    public void pictureThatCannotBeReadLeavesStyleStickerAndPreviewDoingNothing() throws Exception {
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.png");
        // Bytes no image decoder accepts. open is used instead of launch because launch would wait
        // for an OperateView.
        Files.write(broken.toPath(), "no picture".getBytes());
        open(IMG_FROM_ALBUM, broken.getPath(), true);
        idle();
        click(R.id.tab3);
        // With no picture there is no text box. The style tab only toasts, preview starts nothing,
        // and picking a sticker just closes the dialog.
        assertEquals("请先选择要编辑的文本框", ShadowToast.getTextOfLatestToast());
        click(R.id.tv_head_right);
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
        click(R.id.tab2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickRow(dialog.findViewById(R.id.rvSticker), 0);
        waitFor(() -> !dialog.isShowing());
    }

    private OperateView canvas() {
        // Laid out by hand at 300x300 with no activity, so touch and pixel coordinates are plain
        // view pixels.
        view = new OperateView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 300, 300);
        view.setMultiAdd(true);
        view.setOnListener(new OperateView.OperateViewListener() {
            @Override
            public void onTextItemEdit(TextEditor textEditor) {
                events.append("edit ");
            }

            @Override
            public void onItemSelected(TextEditor textEditor) {
                events.append("selected ");
            }

            @Override
            public void onBlankTapped() {
                events.append("blank ");
            }
        });
        return view;
    }

    private static PhotoItem sticker(Bitmap bitmap, int left, int top) {
        // One plain bitmap serves as all three icons, so icons can be told apart only by where
        // they are drawn.
        Bitmap icon = plain(40, 40, Color.BLACK);
        return new PhotoItem(bitmap, left, top, icon, icon, icon);
    }

    @Test
    public void tapSelectsTopmostItemAndClearedSelectionDrawsNoFrame() {
        // Two 100x100 stickers overlap from (100, 100) to (150, 150), and the lower one is added
        // first.
        PhotoItem lower = sticker(plain(100, 100, Color.RED), 50, 50);
        PhotoItem upper = sticker(plain(100, 100, Color.BLUE), 100, 100);
        canvas().addItem(lower);
        view.addItem(upper);
        // (75, 75) hits only the lower sticker, and (120, 120) hits both, where the later one
        // wins. (280, 20) hits none, and only that blank tap is logged.
        tap(75, 75);
        assertSame(lower, view.getSelected());
        tap(120, 120);
        assertSame(upper, view.getSelected());
        tap(280, 20);
        assertNull(view.getSelected());
        assertEquals("blank ", events.toString());

        // Right of both stickers only the border and icons of the selected one are drawn.
        tap(120, 120);
        // Columns 201 to 299 lie right of the upper sticker's edge at 200. clearSelection must
        // leave them fully transparent.
        assertTrue(count(drawView(), 201, 0, 300, 300, c -> c != 0) > 0);
        view.clearSelection();
        assertEquals(0, count(drawView(), 201, 0, 300, 300, c -> c != 0));
    }

    @Test
    public void flipIconMirrorsSticker() {
        // Left half red, right half blue.
        int[] pixels = new int[100 * 100];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = i % 100 < 50 ? Color.RED : Color.BLUE;
        }
        canvas().addItem(sticker(Bitmap.createBitmap(pixels, 100, 100, Bitmap.Config.ARGB_8888), 50, 50));
        // (150, 50) is the sticker's top right corner, where the flip icon is tapped.
        tap(150, 50);
        Bitmap drawn = drawView();
        // At y 100, x 75 lies in the sticker's left half and x 125 in its right half; the flip
        // swaps their colours.
        assertEquals(Color.BLUE, drawn.getPixel(75, 100));
        assertEquals(Color.RED, drawn.getPixel(125, 100));
    }

    @Test
    public void textBoxSelectionIsReportedAndGradientRunsFromWhiteDown() {
        TextEditor text = new TextEditor(RuntimeEnvironment.getApplication(), "H", 0, 0, 300, 300, null, null, null);
        text.setBgColor(Color.BLACK);
        text.setGradientColors(Color.WHITE, Color.BLUE);
        text.updateLayout();
        // Adding the text box reports onItemSelected once. Clearing the selection keeps the frame
        // and icons out of the pixels scanned below.
        canvas().addItem(text);
        assertEquals("selected ", events.toString());
        view.clearSelection();

        // Fully covered pixels are blue at 255; their red tells how far down the gradient they are.
        Bitmap drawn = drawView();
        int topRed = -1;
        int bottomRed = -1;
        // The scan goes row by row from the top, so topRed comes from the first qualifying pixel
        // and bottomRed from the last.
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                if (Color.blue(drawn.getPixel(x, y)) >= 250) {
                    topRed = topRed < 0 ? Color.red(drawn.getPixel(x, y)) : topRed;
                    bottomRed = Color.red(drawn.getPixel(x, y));
                }
            }
        }
        // Red falling by more than 100 downwards means the gradient goes from white at the top to
        // blue below.
        assertTrue(topRed > bottomRed + 100);
    }
}
