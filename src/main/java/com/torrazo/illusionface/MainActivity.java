/*
 * Lets the user choose a picture and opens the sticker editor on a local copy of it. The copy is
 * saved under the app's temp folder and named after the picked file. It is then given the
 * extension of the image type read from its header. The other buttons each open one of the other
 * screens directly. Only pickPicture waits for a result, matched in onActivityResult by
 * PICK_PICTURE.
 */
package com.torrazo.illusionface;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.torrazo.emojikingdom.activity.BiaoqingdiActivity;
import com.torrazo.emojikingdom.activity.BiaoqingdiCameraActivity;
import com.torrazo.emojikingdom.activity.DiyMakingFromPicActivity;
import com.torrazo.emojikingdom.activity.LoginActivity;
import com.torrazo.emojikingdom.constants.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Launcher: one entry for each job's start screen.
 */
public class MainActivity extends Activity {
    /**
     * Request code that onActivityResult checks so it ignores results from any other request.
     */
    private static final int PICK_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void pickPicture(View v) {
        startActivityForResult(BiaoqingdiActivity.pickPictureIntent(), PICK_PICTURE);
    }

    public void openBiaoqingdi(View v) {
        startActivity(new Intent(this, BiaoqingdiActivity.class));
    }

    public void openCamera(View v) {
        startActivity(new Intent(this, BiaoqingdiCameraActivity.class));
    }

    public void openLogin(View v) {
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A different request, a cancelled pick, or a result with no Uri returns at once, and no
        // file is written.
        if (requestCode != PICK_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The editor reads a file path, so the picked document is copied into the temp folder
        // under its own name, followed by the picture's own type, the extension the editor looks at.
        Uri uri = data.getData();
        // The name is the last segment of the Uri's path, appended straight onto tempDir, so
        // tempDir has to end with a separator; a path ending in "/42" gives tempDir + "42", and
        // FileOutputStream overwrites an earlier copy with the same name.
        File file = new File(StoragePaths.tempDir + new File(uri.getPath()).getName());
        // Creates the temp folder if it is missing, so the stream below can open the file.
        file.getParentFile().mkdirs();
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the copy fails, the editor is not started.
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read and no pixels are decoded; outMimeType stays null when the
        // format is not recognised, and the file then keeps its bare name.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outMimeType != null) {
            // The extension is the part after the slash, so "image/png" turns the copy "42" into
            // "42.png".
            File typed = new File(file.getPath() + "." + options.outMimeType.substring(options.outMimeType.indexOf('/') + 1));
            file.renameTo(typed);
            file = typed;
        }
        Intent intent = new Intent(this, DiyMakingFromPicActivity.class);
        // IMG_FROM_ALBUM marks the source as an album pick, and the editor receives the copy's
        // absolute path.
        intent.putExtra(DiyMakingFromPicActivity.IMG_FROM, DiyMakingFromPicActivity.IMG_FROM_ALBUM);
        intent.putExtra(DiyMakingFromPicActivity.IMG_URL_OR_PATH, file.getAbsolutePath());
        startActivity(intent);
    }
}
