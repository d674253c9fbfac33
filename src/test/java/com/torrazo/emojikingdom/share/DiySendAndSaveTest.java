/*
 * Drives the send-and-save screen through Robolectric. Each run opens it with an intent whose
 * extras give the picture path, the screen type and the picture's source, then clicks its buttons.
 * Each test then checks files, toasts, broadcasts, started activities and whether the screen
 * finishes. open replaces the activity field on every call, so click, text and started always act
 * on the newest screen. Release tests log in through the shared server and point the emoji.server
 * system property at other addresses, setting it back right after each click.
 */
package com.torrazo.emojikingdom.share;

import static android.os.Looper.getMainLooper;
import static com.torrazo.emojikingdom.activity.DiyMakingFromPicActivity.*;
import static com.torrazo.emojikingdom.activity.DiySendAndSaveActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.sun.net.httpserver.HttpServer;
import com.tencent.tauth.Tencent;
import com.torrazo.emojikingdom.activity.DiySendAndSaveActivity;
import com.torrazo.emojikingdom.activity.LoginActivity;
import com.torrazo.emojikingdom.constants.StoragePaths;
import com.torrazo.emojikingdom.entity.UserInfo;
import com.torrazo.emojikingdom.util.Md5Util;
import com.torrazo.emojikingdom.util.UserSession;
import com.torrazo.illusionface.MainActivity;
import com.torrazo.illusionface.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;

/** The send-and-save screen saves, posts, shares and leaves as the user asks. */
@RunWith(RobolectricTestRunner.class)
public class DiySendAndSaveTest extends ShareTestBase {
    /**
     * The screen under test. Each open call replaces it, so later checks concern the most recently
     * opened screen.
     */
    private DiySendAndSaveActivity activity;

    /**
     * setup runs the screen to the resumed state. Idling the main looper afterwards lets tasks
     * posted during startup finish before any view is checked.
     */
    private void open(int type, int from, String path) {
        Intent intent = new Intent(app, DiySendAndSaveActivity.class)
                .putExtra(IMG_PATH, path).putExtra(TYPE, type).putExtra(IMG_FROM, from);
        activity = Robolectric.buildActivity(DiySendAndSaveActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Clicks a view of the current screen by id, through the inherited click that takes a View.
     */
    private void click(int id) {
        click(activity.findViewById(id));
    }

    /**
     * findViewById's generic return type does the cast to TextView. An id the screen lacks gives
     * null.
     */
    private TextView text(int id) {
        return activity.findViewById(id);
    }

    /**
     * getNextStartedActivity takes the entry off the shadow's queue, so each call sees a newer
     * start. When nothing was started, the result is null and getComponent throws.
     */
    private String started() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Registers a new user on the server and logs them in the way LoginActivity does. */
    private String logIn(boolean registered) throws Exception {
        // Builds an 11-digit number starting with 13 that changes between runs, so registering
        // does not meet an earlier user. For example, a nanoTime of 5123456789 gives 5123456789 %
        // 1000000000 = 123456789, and the number 13123456789.
        String mobile = String.valueOf(13000000000L + System.nanoTime() % 1000000000L);
        if (registered) {
            // Posts the form fields mobile and password to the register endpoint, with the
            // password passed through Md5Util.md5. Reading the reply completes the request and
            // lets its text be checked.
            HttpURLConnection post = (HttpURLConnection) new URL(server.url() + "bqms/api/v2/register").openConnection();
            post.setDoOutput(true);
            post.getOutputStream().write(("mobile=" + mobile + "&password=" + Md5Util.md5("secret1")).getBytes());
            assertTrue(new String(post.getInputStream().readAllBytes(), "UTF-8").contains("注册成功"));
        }
        // Logging in here only stores the user in UserSession and sets the logged-in flag. With
        // registered false, the session names a number the server never saw.
        UserInfo user = new UserInfo();
        user.setUserName(mobile);
        user.setMobile(mobile);
        UserSession.saveUserInfo(user);
        UserSession.setLoggedIn(true);
        // The number is returned so callers can build per-user file names.
        return mobile;
    }

    @Test
    public void downloadCopiesThePictureIntoTheDiyFolderOrShowsTheError() throws Exception {
        File pic = picture("kept.png", Color.BLUE);
        // An album picture of the modify type. Download copies it under StoragePaths.diyDir with
        // its file name kept.
        open(TYPE_DIY_MODIFY, IMG_FROM_ALBUM, pic.getPath());
        click(R.id.tvDownload);
        // The saved copy must match the source byte for byte.
        assertArrayEquals(bytes(pic), bytes(new File(StoragePaths.diyDir + "kept.png")));
        assertEquals("已保存", text(R.id.tvDownload).getText().toString());
        // Index 1 of getCompoundDrawables is the top drawable, which must be set once the save is
        // done.
        assertNotNull(text(R.id.tvDownload).getCompoundDrawables()[1]);
        assertEquals(app.getString(R.string.diy_share_hint1), ShadowToast.getTextOfLatestToast());
        assertTrue(broadcast("intent_action_broadcast_update_my_diy"));

        // Clears the recorded broadcasts so the failure case below cannot see the one sent by the
        // successful save.
        shadowOf(app).clearBroadcastIntents();
        // A path to a file that does not exist makes the copy fail. The result is the error toast,
        // the button's first text kept, and no update broadcast.
        open(TYPE_DIY_MODIFY, IMG_FROM_ALBUM, new File(app.getCacheDir(), "gone.png").getPath());
        click(R.id.tvDownload);
        assertEquals(app.getString(R.string.save_error), ShadowToast.getTextOfLatestToast());
        assertEquals("保存到本地", text(R.id.tvDownload).getText().toString());
        assertFalse(broadcast("intent_action_broadcast_update_my_diy"));
    }

    @Test
    public void releaseUploadsThePictureForTheLoggedInUser() throws Exception {
        // The user's number goes into the file name, so this run's upload can be told apart in the
        // server's upload folder.
        String name = "post" + logIn(true) + ".png";
        File pic = picture(name, Color.GREEN);
        open(TYPE_DIY_QR_CODE, 0, pic.getPath());
        click(R.id.tvRelease);
        // The release completes later, so the test waits for the user-info update broadcast before
        // reading the toast.
        waitFor(() -> broadcast("intent_action_broadcast_update_user_info"));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The server stores the upload under a name ending in "_" plus the sent name. kept[0] is
        // the first match.
        File[] kept = server.uploadDir().listFiles((dir, n) -> n.endsWith("_" + name));
        assertArrayEquals(bytes(pic), bytes(kept[0]));
        // The dialog opened by release must be dismissed once the upload is done.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void releaseAsksToLogInAndShowsWhyItFailed() throws Exception {
        // No one is logged in yet, so release starts the login screen instead of uploading.
        open(TYPE_DIY_MODIFY, IMG_FROM_ALBUM, picture("refused.png", Color.RED).getPath());
        click(R.id.tvRelease);
        assertEquals(LoginActivity.class.getName(), started());
        // Logs in a user the server does not know, so the first round gets the server's own
        // refusal.
        logIn(false);
        // A server that answers 200 and then breaks off the body.
        HttpServer cut = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Reads the request, announces a 99-byte body with status 200, writes one byte and closes.
        // The app's read of the reply therefore fails partway.
        cut.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes();
            ex.sendResponseHeaders(200, 99);
            ex.getResponseBody().write('{');
            ex.close();
        });
        cut.start();
        // The loopback address with the port the system chose for port 0.
        String cutUrl = "http://127.0.0.1:" + cut.getAddress().getPort() + "/";
        // Three rounds, each pairing a server address with the toast it must produce. The shared
        // server refuses the unknown user. Port 1 on loopback is expected to refuse the
        // connection. The cut server sends a broken body.
        for (String[] answer : new String[][]{{server.url(), "用户不存在"}, {"http://127.0.0.1:1/", "发布失败"}, {cutUrl, "发布失败"}}) {
            System.setProperty("emoji.server", answer[0]);
            click(R.id.tvRelease);
            // The address is switched only around the click. Restoring it at once keeps later
            // rounds and tests on the shared server.
            System.setProperty("emoji.server", server.url());
            // The release dialog closing marks the end of the attempt, so the toast is read only
            // after that.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(answer[1], ShadowToast.getTextOfLatestToast());
        }
        // No failed release may send the user-info update.
        assertFalse(broadcast("intent_action_broadcast_update_user_info"));
        cut.stop(0);
    }

    @Test
    public void sharesHandTheFileToEachTargetAndQrCodesAddMomentsAndQzone() throws Exception {
        String path = picture("shared.png", Color.YELLOW).getPath();
        // Opens both types in turn. Only the QR-code type shows the Qzone and Moments buttons; the
        // modify type sets them to GONE.
        for (int type : new int[]{TYPE_DIY_MODIFY, TYPE_DIY_QR_CODE}) {
            open(type, IMG_FROM_ALBUM, path);
            int shown = type == TYPE_DIY_QR_CODE ? View.VISIBLE : View.GONE;
            assertEquals(shown, text(R.id.tvQzone).getVisibility());
            assertEquals(shown, text(R.id.tvWechatMoments).getVisibility());
        }
        // These clicks reach the QR-code screen opened last, where all four targets are visible.
        for (int id : TARGETS) {
            click(id);
        }
        // Each target must receive the local file path: QQ and Qzone under imageLocalUrl, WeChat
        // and Moments under imagePath.
        assertEquals(path, last(Tencent.qqShares).getString("imageLocalUrl"));
        assertEquals(path, last(Tencent.qzoneShares).getString("imageLocalUrl"));
        assertEquals(path, lastShare(Wechat.NAME).get("imagePath"));
        assertEquals(path, lastShare(WechatMoments.NAME).get("imagePath"));
    }

    @Test
    public void backToDiyReturnsToTheEditorForItsSourcesElseOpensHome() throws Exception {
        String path = picture("back.png", Color.CYAN).getPath();
        // Pairs of type and source, where the first two types pass source 0. For these, the back
        // button shows the exit text, sets RESULT_OK and finishes the screen.
        int[][] toEditor = {{TYPE_DIY_BIAOQINGDI, 0}, {TYPE_DIY_FUNNY, 0},
                {TYPE_DIY_MODIFY, IMG_FROM_EMOJI}, {TYPE_DIY_MODIFY, IMG_FROM_EMOJI_PATH}};
        for (int[] source : toEditor) {
            open(source[0], source[1], path);
            assertEquals("退出改图", text(R.id.tvBackToDiy).getText().toString());
            click(R.id.tvBackToDiy);
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertTrue(activity.isFinishing());
        }
        // An album picture of the modify type, and the GIF maker, instead start the home screen
        // and leave this one open.
        int[][] toHome = {{TYPE_DIY_MODIFY, IMG_FROM_ALBUM}, {TYPE_GIF_MAKER, 0}};
        for (int[] source : toHome) {
            open(source[0], source[1], path);
            click(R.id.tvBackToDiy);
            assertEquals(MainActivity.class.getName(), started());
            assertFalse(activity.isFinishing());
        }
        // The back-to-last button on the screen opened last must finish it.
        click(R.id.tvBackToLast);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theGuideShowsOnlyTheFirstTime() throws Exception {
        String path = picture("guide.png", Color.CYAN).getPath();
        open(TYPE_DIY_MODIFY, IMG_FROM_ALBUM, path);
        // On the first opening the decor view holds an extra child beside the content, counted
        // here as the guide. On the second opening only the content is left, so the shown-once
        // record must outlive the first screen.
        assertEquals(2, ((ViewGroup) activity.getWindow().getDecorView()).getChildCount());
        open(TYPE_DIY_MODIFY, IMG_FROM_ALBUM, path);
        assertEquals(1, ((ViewGroup) activity.getWindow().getDecorView()).getChildCount());
    }
}
