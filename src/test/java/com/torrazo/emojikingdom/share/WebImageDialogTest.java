/*
 * Loads the server's root page in WebActivity and simulates a long press on a picture, then
 * presses a button in the dialog that opens. The press is made by setting the WebView's hit-test
 * result and calling the page's long-click listener directly. Inline data: pictures become PNG
 * files, saved to StoragePaths.rootDir once write permission is given, or written to
 * StoragePaths.tempDir for sharing and editing. Web pictures are downloaded for sharing and passed
 * to the editor as their URL, and they get no save button.
 */
package com.torrazo.emojikingdom.share;

import static com.torrazo.emojikingdom.activity.DiyMakingFromPicActivity.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.tencent.tauth.Tencent;
import com.torrazo.emojikingdom.activity.WebActivity;
import com.torrazo.emojikingdom.constants.StoragePaths;
import com.torrazo.illusionface.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** A long press on a picture of a web page saves, shares or edits it. */
@RunWith(RobolectricTestRunner.class)
public class WebImageDialogTest extends ShareTestBase {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private WebActivity web;
    private Dialog dialog;

    @Before
    public void open() {
        web = openPage(server.url());
    }

    private void longPress(String imageUrl) {
        // The hit-test result carries the image type and the URL of the pressed picture.
        WebView page = web.findViewById(R.id.webView);
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, imageUrl));
        // Robolectric's WebView has no engine to pass a long press on, so the page's listener gets it.
        View.OnLongClickListener listener = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "mListenerInfo"), "mOnLongClickListener");
        listener.onLongClick(page);
        // Idles the main looper so the dialog the listener opens is showing before it is read.
        shadowOf(getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    /**
     * Every target button must close the dialog.
     */
    private void press(String imageUrl, int id) {
        longPress(imageUrl);
        click(dialog.findViewById(id));
        assertFalse(dialog.isShowing());
    }

    /** A PNG in dir holding the magenta picture of the page. */
    private static void assertPicture(String path, String dir) throws Exception {
        // The path is also the failure message, so a wrong location shows in the report.
        assertTrue(path, path.startsWith(dir) && path.endsWith(".png"));
        byte[] png = bytes(new File(path));
        // The centre pixel (30, 20) of the 60x40 picture must decode to magenta.
        assertEquals(Color.MAGENTA, BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(30, 20));
    }

    private static List<String> saved() {
        String[] names = new File(StoragePaths.rootDir).list();
        // list gives null while the root folder does not exist yet, which is read as no files.
        return Arrays.asList(names == null ? new String[0] : names);
    }

    @Test
    public void anInlinePictureIsSavedSharedAndEditedAsItsDecodedFileUnlessItIsNoPicture() throws Exception {
        // The PNG's base64 is encoded with NO_WRAP so that no line breaks enter the URI.
        String uri = "data:image/png;base64," + Base64.encodeToString(bytes(picture("in.png", Color.MAGENTA)), Base64.NO_WRAP);
        longPress(uri);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvSave).getVisibility());
        List<String> before = saved();
        // Without the write permission the save only asks for it, so the folder must stay
        // unchanged.
        click(dialog.findViewById(R.id.tvSave));
        assertEquals(before, saved());
        shadowOf(app).grantPermissions(WRITE);
        // Granting the permission and answering the request with code 10 completes the pending
        // save. The one new name in the folder is the saved file.
        web.onRequestPermissionsResult(10, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        String name = saved().stream().filter(n -> !before.contains(n)).findFirst().get();
        assertPicture(StoragePaths.rootDir + name, StoragePaths.rootDir);
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // Sharing and editing write the picture into the temp folder. The editor gets
        // IMG_FROM_EMOJI_PATH and that file's path.
        press(uri, R.id.tvQQ);
        assertPicture(last(Tencent.qqShares).getString("imageLocalUrl"), StoragePaths.tempDir);
        press(uri, R.id.tvWechat);
        assertPicture(lastShare(Wechat.NAME).get("imagePath"), StoragePaths.tempDir);
        press(uri, R.id.tvToGaitu);
        Intent edit = shadowOf(web).getNextStartedActivity();
        assertEquals(IMG_FROM_EMOJI_PATH, edit.getIntExtra(IMG_FROM, 0));
        assertPicture(edit.getStringExtra(IMG_URL_OR_PATH), StoragePaths.tempDir);

        // The count is taken before the bad inputs. Neither a body that is no PNG nor an svg URI
        // without ';' before its data may share or start the editor.
        int qq = Tencent.qqShares.size();
        // Emptied first, so any start found afterwards could only come from these presses.
        shadowOf(web).clearNextStartedActivities();
        press("data:image/png;base64,AAAA", R.id.tvQQ);
        press("data:image/png;base64,AAAA", R.id.tvToGaitu);
        press("data:image/svg+xml,<svg/>", R.id.tvQQ); // no ';' before the data
        assertEquals(qq, Tencent.qqShares.size());
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void aWebPictureIsDownloadedToBeSharedAndCannotBeSaved() throws Exception {
        String url = server.url() + "img/red.png";
        // The file the server serves for img/red.png, read from disk to compare with what the app
        // downloaded.
        byte[] served = bytes(new File("stubs/emojiserver/img/red.png"));
        int qq = Tencent.qqShares.size();
        // The WeChat list itself is kept so its growth can be watched, and both sizes are taken
        // before the long press.
        List<Platform.ShareParams> wechat = ShareSDK.getPlatform(Wechat.NAME).shares;
        int wx = wechat.size();
        longPress(url);
        // A web picture offers no save button.
        assertEquals(View.GONE, dialog.findViewById(R.id.tvSave).getVisibility());
        click(dialog.findViewById(R.id.tvQQ));
        // The download completes later, so the test waits for the QQ list to grow. The entry at
        // the old size is the new share.
        waitFor(() -> Tencent.qqShares.size() > qq);
        assertArrayEquals(served, bytes(new File(Tencent.qqShares.get(qq).getString("imageLocalUrl"))));
        press(url, R.id.tvWechat);
        waitFor(() -> wechat.size() > wx);
        assertArrayEquals(served, bytes(new File(wechat.get(wx).get("imagePath"))));
        press(url, R.id.tvToGaitu);
        Intent edit = shadowOf(web).getNextStartedActivity();
        assertEquals(IMG_FROM_EMOJI, edit.getIntExtra(IMG_FROM, 0));
        // Editing gets the URL as it is, with IMG_FROM_EMOJI, rather than a downloaded file.
        assertEquals(url, edit.getStringExtra(IMG_URL_OR_PATH));

        // A missing picture makes the download fail. The test expects the failure toast and no QQ
        // share beyond the one made above.
        press(server.url() + "img/missing.png", R.id.tvQQ);
        waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(qq + 1, Tencent.qqShares.size());
    }
}
