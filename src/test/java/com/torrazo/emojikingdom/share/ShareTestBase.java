/*
 * Holds the helpers the share tests extend, built on Looping. It provides the shared EmojiServer,
 * the four share target ids and opening WebActivity on a URL. It also writes a one-colour PNG,
 * reads file bytes, takes the last recorded share and looks for a sent broadcast.
 */
package com.torrazo.emojikingdom.share;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.torrazo.emojikingdom.Looping;
import com.torrazo.emojikingdom.activity.WebActivity;
import com.torrazo.illusionface.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import emojiserver.EmojiServer;

/** What the share tests need: the server stand-in, pictures, clicks and waiting on the main looper. */
abstract class ShareTestBase extends Looping {
    final EmojiServer server = EmojiServer.shared();
    /**
     * The order is QQ, Qzone, WeChat, Moments, which is the order ShareDialogTest builds its
     * expected events in.
     */
    static final int[] TARGETS = {R.id.tvQQ, R.id.tvQzone, R.id.tvWechat, R.id.tvWechatMoments};
    final Application app = RuntimeEnvironment.getApplication();

    WebActivity openPage(String url) {
        Intent intent = new Intent(app, WebActivity.class).putExtra(WebActivity.URL, url);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /** A 60x40 PNG of one colour in the cache folder. */
    File picture(String name, int color) throws Exception {
        // 60 by 40 puts the centre at (30, 20), the pixel WebImageDialogTest reads back.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so a decoded pixel keeps the exact colour. The quality value does
            // not affect PNG output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    /**
     * Throws on an empty list, so a check on a target that received nothing fails here.
     */
    static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    static Platform.ShareParams lastShare(String platform) {
        return last(ShareSDK.getPlatform(platform).shares);
    }

    boolean broadcast(String action) {
        // Searches every broadcast the shadow application has recorded since the list was last
        // cleared.
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }
}
