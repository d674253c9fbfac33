package com.torrazo.emojikingdom.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.tencent.tauth.Tencent;
import com.torrazo.emojikingdom.activity.LoginActivity;
import com.torrazo.emojikingdom.activity.WebActivity;
import com.torrazo.emojikingdom.constants.StoragePaths;
import com.torrazo.emojikingdom.db.CollectClipDao;
import com.torrazo.emojikingdom.db.DatabaseHelper;
import com.torrazo.emojikingdom.entity.CollectClipEntity;
import com.torrazo.emojikingdom.sercice.AsyncEmojiCollectService;
import com.torrazo.illusionface.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/** Rules the login, agreement page and favorites jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppRulesTest extends AppTestBase {

    @Test
    public void pageImageIsSavedOnlyOnceStoragePermissionIsGranted() throws Exception {
        Intent intent = new Intent(app, WebActivity.class).putExtra(WebActivity.URL, server.url() + "page.html");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView page = web.findViewById(R.id.webView);
        Bitmap red = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFFF0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        String dataUri = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(
                WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, dataUri));
        shadowOf(page).getOnLongClickListener().onLongClick(page);
        View tvSave = ShadowDialog.getLatestDialog().findViewById(R.id.tvSave);
        assertEquals(View.VISIBLE, tvSave.getVisibility());

        click(tvSave);
        ShadowActivity.PermissionsRequest asked = shadowOf(web).getLastRequestedPermission();
        assertEquals(10, asked.requestCode);
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        web.onRequestPermissionsResult(10, perms, new int[]{PackageManager.PERMISSION_DENIED});
        web.onRequestPermissionsResult(10, perms, new int[0]); // interrupted request
        assertNull(ShadowToast.getTextOfLatestToast());

        web.onRequestPermissionsResult(10, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(StoragePaths.rootDir).listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, saved.length);
        byte[] bytes = Files.readAllBytes(saved[0].toPath());
        assertEquals(30, BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth());
    }

    @Test
    public void emptyQqAnswerOnlySaysLoginFailed() throws Exception {
        Tencent.setLoginAnswer(new JSONObject());
        LoginActivity login = openLogin();
        click(login.findViewById(R.id.qqLogin));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("登录失败", shadowOf(alert).getTitle().toString());
        assertEquals("返回为空", shadowOf(alert).getMessage().toString());
        settle();
        assertFalse(login.isFinishing());
    }

    @Test
    public void loggedOutSyncClearsLocalClipsAndFetchesNoneBack() throws Exception {
        CollectClipEntity clip = new CollectClipEntity();
        clip.setImg_id("c-out");
        new CollectClipDao(app).add(clip);
        Robolectric.buildIntentService(AsyncEmojiCollectService.class,
                new Intent("com.torrazo.emojikingdom.asyncEmojiCollect")).handleIntent();
        // The local clip still goes up, under no user name, but nothing comes back while logged out.
        waitFor(() -> server.favorites("", "2").contains("c-out"));
        settle();
        assertTrue(DatabaseHelper.getInstance(app).getDao(CollectClipEntity.class).queryForAll().isEmpty());
    }
}
