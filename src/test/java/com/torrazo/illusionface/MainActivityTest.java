/*
 * Checks where the launcher's entries lead, and the path a picked picture takes. That path runs
 * from the document picker's answer, through a copy handed to the editor, to the send-and-save
 * screen the editor starts. The second test builds a two-frame GIF and a PNG from one 200x200
 * bitmap. It checks that each one's saved path keeps its format's extension.
 */
package com.torrazo.illusionface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;

import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.torrazo.emojikingdom.Looping;
import com.torrazo.emojikingdom.activity.BiaoqingdiActivity;
import com.torrazo.emojikingdom.activity.BiaoqingdiCameraActivity;
import com.torrazo.emojikingdom.activity.DiyMakingFromPicActivity;
import com.torrazo.emojikingdom.activity.DiySendAndSaveActivity;
import com.torrazo.emojikingdom.activity.LoginActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachEntryOpensItsJob() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first child of the content frame is the layout root, and its children are taken as
        // the entries in order.
        ViewGroup entries = activity.findViewById(android.R.id.content);
        entries = (ViewGroup) entries.getChildAt(0);
        // Entry 0 starts the document picker, known only by its OPEN_DOCUMENT action, so it is
        // checked by action. The other three are checked by class name.
        Class<?>[] opened = {null, BiaoqingdiActivity.class, BiaoqingdiCameraActivity.class, LoginActivity.class};
        for (int i = 0; i < opened.length; i++) {
            entries.getChildAt(i).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (opened[i] == null) {
                assertEquals("android.intent.action.OPEN_DOCUMENT", next.getAction());
            } else {
                assertEquals(opened[i].getName(), next.getComponent().getClassName());
            }
        }
    }

    @Test
    public void pickedGifAndPngOpenInTheEditorAndAreSavedAsGifAndPng() throws Exception {
        // The write permission is granted up front, so the flow runs without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        // Two identical frames make an animated GIF, which must still end up saved with a .gif
        // path.
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        encoder.start(gif);
        encoder.addFrame(frame);
        encoder.addFrame(frame);
        encoder.finish();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.PNG, 100, png);

        // Separate document ids keep the two picks apart. The extension of each returned path
        // shows the format that was kept.
        assertTrue(pickEditAndSave(gif.toByteArray(), "image%3A1001").endsWith(".gif"));
        assertTrue(pickEditAndSave(png.toByteArray(), "image%3A1002").endsWith(".png"));
    }

    /** Picks the picture as a document picker answers, opens the editor it starts and saves. */
    private static String pickEditAndSave(byte[] picture, String document) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A media-documents URI like the picker returns. Its stream is registered so that opening
        // it yields the given bytes.
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/" + document);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
        // Delivers the picker's answer to the activity as a result with request code 1 and
        // RESULT_OK.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(uri));

        // Taken from the list the editor's own start for a result joins.
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The editor must get IMG_FROM_ALBUM and a file whose bytes equal the picked ones.
        assertEquals(DiyMakingFromPicActivity.IMG_FROM_ALBUM, next.getIntExtra(DiyMakingFromPicActivity.IMG_FROM, 0));
        File copy = new File(next.getStringExtra(DiyMakingFromPicActivity.IMG_URL_OR_PATH));
        assertArrayEquals(picture, Files.readAllBytes(copy.toPath()));
        // The editor is built from the very intent MainActivity sent.
        DiyMakingFromPicActivity editor = Robolectric.buildActivity(DiyMakingFromPicActivity.class, next).setup().get();
        Looping.idle();
        Looping.click(editor.findViewById(R.id.tv_head_right));
        // Peeking leaves the queued start in place for the read on the next line, and waitFor
        // keeps checking until it appears.
        Looping.waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        // The IMG_PATH extra is the path of the file the editor saved.
        return shadowOf(editor).getNextStartedActivityForResult().intent.getStringExtra(DiySendAndSaveActivity.IMG_PATH);
    }
}
