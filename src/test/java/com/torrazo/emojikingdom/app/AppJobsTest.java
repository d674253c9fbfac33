/*
 * Runs app start, push handling, phone and QQ login, registration, the agreement page and
 * favorites sync on Robolectric, as a user would. Each test drives the real application,
 * activities or service, then waits on the main looper until the server, the database or the
 * session shows the result. All tests share the EmojiServer from AppTestBase, and its data lasts
 * from test to test. For that reason each test uses its own phone number, and server counts are
 * compared against a value taken at the start. The statics a test changes are reset by AppTestBase
 * after each test.
 */
package com.torrazo.emojikingdom.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;
import com.torrazo.emojikingdom.MyApplication;
import com.torrazo.emojikingdom.activity.LoginActivity;
import com.torrazo.emojikingdom.activity.RegisterActivity;
import com.torrazo.emojikingdom.activity.WebActivity;
import com.torrazo.emojikingdom.constants.AppPrefs;
import com.torrazo.emojikingdom.constants.StatEvents;
import com.torrazo.emojikingdom.db.CollectArticleDao;
import com.torrazo.emojikingdom.db.CollectClipDao;
import com.torrazo.emojikingdom.db.CollectGroupDao;
import com.torrazo.emojikingdom.db.DatabaseHelper;
import com.torrazo.emojikingdom.db.StatisticsDao;
import com.torrazo.emojikingdom.entity.CollectArticleEntity;
import com.torrazo.emojikingdom.entity.CollectClipEntity;
import com.torrazo.emojikingdom.entity.CollectGroupEntity;
import com.torrazo.emojikingdom.util.AppInitializer;
import com.torrazo.emojikingdom.util.PrefUtils;
import com.torrazo.emojikingdom.util.QqSession;
import com.torrazo.emojikingdom.util.UserSession;
import com.torrazo.emojikingdom.widget.AutoScrollTextView;
import com.torrazo.illusionface.R;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.sql.SQLException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** The jobs of app start, push, login, register, agreement page and favorites sync, run as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest extends AppTestBase {

    @Test
    public void appStartMakesQqClientAndSendsStoredStatisticsOnce() throws Exception {
        // Both events are recorded before the count is taken. The two entries expected after
        // `before` can therefore only come from the onCreate below.
        AppInitializer.reportEvent(StatEvents.faceShareQq, "g1");
        AppInitializer.reportEvent(StatEvents.faceStickerSave, "s1");
        int before = server.statistics().size();
        // Clearing the client shows that onCreate builds it again.
        QqSession.qqClient = null;

        ((MyApplication) app).onCreate(); // the next launch
        assertNotNull(QqSession.qqClient);
        // Once the local statistics table is empty, the new entries at the end of the server's
        // list are compared in the order they were recorded, each as "event/argument": faceShareQq
        // with "g1" arrives as "face_share_qq/g1".
        waitFor(() -> new StatisticsDao(app).queryAll().isEmpty());
        assertEquals(List.of("face_share_qq/g1", "face_sticker_save/s1"),
                server.statistics().subList(before, server.statistics().size()));

        ((MyApplication) app).onCreate(); // nothing stored: nothing sent
        // The second start finds the table empty. Half a second of main-looper work still leaves
        // the count at before + 2.
        settle();
        assertEquals(before + 2, server.statistics().size());
    }

    @Test
    public void pushMessageClickAndDeviceToken() throws Exception {
        PushAgent agent = PushAgent.getInstance(app);
        // A custom message with no content is enough to set the new-message flag and send the
        // check-message broadcast.
        agent.getMessageHandler().dealWithCustomMessage(app, new UMessage());
        // The flag and the broadcast are checked only after the main looper has run its queued
        // work.
        shadowOf(getMainLooper()).idle();
        assertTrue(AppPrefs.hasNewMsg());
        assertTrue(broadcast("intent_action_broadcast_check_has_msg"));

        UMessage click = new UMessage();
        click.activity = WebActivity.class.getName();
        // The URL in the message's extras has to reach WebActivity under the same WebActivity.URL
        // key.
        click.extra = Map.of(WebActivity.URL, "http://127.0.0.1/news.html");
        agent.getNotificationClickHandler().openActivity(app, click);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1/news.html", opened.getStringExtra(WebActivity.URL));
        // A class name that does not exist starts nothing, so getNextStartedActivity returns null.
        click.activity = "com.torrazo.emojikingdom.activity.NoSuchActivity";
        agent.getNotificationClickHandler().openActivity(app, click);
        assertNull(shadowOf(app).getNextStartedActivity());

        // A token before login is kept but has no user to go to; the login sends it.
        agent.getRegisterCallback().onSuccess("token-a");
        assertEquals("token-a", MyApplication.deviceToken);
        login("13800000101");
        // login() registers the number and logs in through the screen. The stored token must then
        // appear on the server under that number.
        waitFor(() -> "token-a".equals(server.deviceToken("13800000101")));
        // A token that arrives after login is sent up directly and replaces the earlier one.
        agent.getRegisterCallback().onSuccess("token-b");
        waitFor(() -> "token-b".equals(server.deviceToken("13800000101")));
    }

    @Test
    public void phoneLogin() throws Exception {
        registerOnServer("13800000102", "secret1");
        LoginActivity login = openLogin();
        TextView tvLogin = login.findViewById(R.id.tvLogin);
        // Each row holds a mobile, a password and the toast expected for them: a blank number, a
        // number one digit short, a blank password, and a five-character password below the range
        // of 6 to 18.
        String[][] bad = {{" ", "secret1", "输入手机号"}, {"1380000010", "secret1", "输入正确的手机号"},
                {"13800000102", " ", "输入密码"}, {"13800000102", "12345", "输入6-18位密码"}};
        for (String[] input : bad) {
            typeLogin(login, input[0], input[1]);
            assertEquals(input[2], ShadowToast.getTextOfLatestToast());
        }
        settle();
        // shownToastCount counts every toast in the test. A fifth toast would mean one of the bad
        // inputs reached the server and got an answer.
        assertEquals("no answer, so nothing was sent", 4, ShadowToast.shownToastCount());

        // A wrong password gets its toast from the server's answer. The button is enabled again
        // and the screen stays open.
        typeLogin(login, "13800000102", "wrong12");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(tvLogin.isEnabled());
        assertFalse(login.isFinishing());

        // The registered password is "secret1". Logging in with spaces around it shows that the
        // screen drops surrounding spaces before sending.
        typeLogin(login, "13800000102", " secret1 ");
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(UserSession.isLoggedIn());
        assertEquals("13800000102", UserSession.getUser().getUserName());
        assertEquals("13800000102", PrefUtils.getString("userName", ""));
        assertTrue(broadcast("intent_action_broadcast_login_state"));
        // A successful login also starts the favorites sync service, addressed by action and
        // limited to the app's own package.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("com.torrazo.emojikingdom.asyncEmojiCollect", service.getAction());
        assertEquals(app.getPackageName(), service.getPackage());
    }

    @Test
    public void qqLogin() throws Exception {
        LoginActivity login = openLogin();
        // No login answer is set, since AppTestBase resets it to null after each test. The click
        // therefore leads nowhere.
        click(login.findViewById(R.id.qqLogin)); // refused: nothing happens
        settle();
        assertFalse(login.isFinishing());

        // The login answer supplies the token, expiry and openid. The profile answer supplies
        // nickname, icons and gender, which the screen needs to finish.
        Tencent.setLoginAnswer(new JSONObject().put("access_token", "tok").put("expires_in", "7776000")
                .put("openid", "QQ-OPEN-1"));
        UserInfo.setProfileAnswer(new JSONObject().put("nickname", "小鱼").put("figureurl", "f")
                .put("figureurl_qq_2", "http://127.0.0.1/icon.png").put("gender", "女"));
        click(login.findViewById(R.id.qqLogin));
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("QQ-OPEN-1", UserSession.getUser().getUserName());
        // The openid becomes the user name in both the stored user and the session instance.
        assertEquals("QQ-OPEN-1", UserSession.getInstance().getUserName());
    }

    @Test
    public void registerThenLoginFillsInAndLogsIn() throws Exception {
        LoginActivity login = openLogin();
        click(login.findViewById(R.id.tv_head_right));
        // The register screen is started for a result. Its intent is kept so that the result can
        // be handed back to the login screen later.
        Intent toRegister = shadowOf(login).getNextStartedActivityForResult().intent;
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        ((EditText) register.findViewById(R.id.edtMobile)).setText("13800000103");
        EditText pwd = register.findViewById(R.id.edtPwd);
        TextView tvRegister = register.findViewById(R.id.tvRegister);
        // Nineteen characters, one over the 18 the check allows.
        pwd.setText("1234567890123456789"); // the checks are the login screen's
        click(tvRegister);
        assertEquals("输入6-18位密码", ShadowToast.getTextOfLatestToast());
        pwd.setText("pass123");
        click(tvRegister);
        waitFor(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

        // Delivering the register screen's result fills the login fields with the new number and
        // password.
        shadowOf(login).receiveResult(toRegister, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertEquals("13800000103", ((EditText) login.findViewById(R.id.edtMobile)).getText().toString());
        assertEquals("pass123", ((EditText) login.findViewById(R.id.edtPwd)).getText().toString());
        // After 900 ms of main-looper time the session is still logged out. The login that follows
        // comes from the filled-in fields, with no click in the test.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse(UserSession.isLoggedIn());
        waitFor(login::isFinishing);
        assertEquals("13800000103", UserSession.getInstance().getUserName());

        // A second registration of the same number gets the server's already-registered toast and
        // leaves the screen open.
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.edtMobile)).setText("13800000103");
        ((EditText) again.findViewById(R.id.edtPwd)).setText("other12");
        click(again.findViewById(R.id.tvRegister));
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void agreementLinkOpensTheAgreementPage() throws Exception {
        LoginActivity login = openLogin();
        click(login.findViewById(R.id.tvXieyi));
        Intent toWeb = shadowOf(login).getNextStartedActivity();
        // The WebActivity is built from the intent the agreement link started, so the page it
        // loads comes from that intent.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, toWeb).setup().get();
        WebView page = web.findViewById(R.id.webView);
        assertEquals("https://www.app.example/bqms/html/help/agreement.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void favoritesSyncFillsTablesFromServer() throws Exception {
        // One local row per table and three server favorites. The server types map to tables as
        // the waits below show: type 2 for clips, 1 for groups, 3 for articles.
        login("13800000104");
        CollectClipEntity clip = new CollectClipEntity();
        clip.setImg_id("c-local");
        new CollectClipDao(app).add(clip);
        CollectGroupEntity group = new CollectGroupEntity();
        group.setFace_id("g-local");
        new CollectGroupDao(app).add(group);
        CollectArticleEntity article = new CollectArticleEntity();
        article.setArticleId("a-local");
        new CollectArticleDao(app).add(article);
        post("bqms/api/v2/addFavorites", "userName", "13800000104", "type", "2", "faceId", "c1,c2");
        post("bqms/api/v2/addFavorites", "userName", "13800000104", "type", "1", "faceId", "g1");
        post("bqms/api/v2/addFavorites", "userName", "13800000104", "type", "3", "faceId", "a1");

        // The service is run directly with the same action that a login starts.
        Robolectric.buildIntentService(com.torrazo.emojikingdom.sercice.AsyncEmojiCollectService.class,
                new Intent("com.torrazo.emojikingdom.asyncEmojiCollect")).handleIntent();
        // handleIntent returns before the sync is done: the local clip is still found right
        // afterwards.
        assertFalse(new CollectClipDao(app).queryByCreateTime("3000-01-01 00:00:00").isEmpty()); // until the server has it
        // First each local row must reach the server under the right type. Then the server's rows
        // must arrive in the local tables.
        waitFor(() -> server.favorites("13800000104", "2").contains("c-local")
                && server.favorites("13800000104", "1").contains("g-local")
                && server.favorites("13800000104", "3").contains("a-local"));
        waitFor(() -> rows(CollectClipEntity.class, CollectClipEntity::getImg_id).containsAll(List.of("c1", "c2"))
                && rows(CollectGroupEntity.class, CollectGroupEntity::getFace_id).contains("g1")
                && rows(CollectArticleEntity.class, CollectArticleEntity::getArticleId).contains("a1"));
        // Those the server knows come with its name, icon and description, or picture and type.
        assertTrue(rows(CollectGroupEntity.class, g -> g.getFace_id() + " " + g.getName() + " " + g.getIcon() + " " + g.getDescription())
                .contains("g1 本地表情包 " + server.url() + "img/red.png 收在本地的表情"));
        assertTrue(rows(CollectClipEntity.class, c -> c.getImg_id() + " " + c.getIcon() + " " + c.getImg_type())
                .contains("c2 " + server.url() + "img/anim.gif 2"));
        // The unsynced local rows were replaced by the server's, which carry their time.
        assertTrue(new CollectClipDao(app).queryByCreateTime("3000-01-01 00:00:00").isEmpty());
        assertTrue(new CollectGroupDao(app).queryByCreateTime("3000-01-01 00:00:00").isEmpty());
    }

    @Test
    public void clearEditTextAndHeaderTitleOnLoginScreen() throws Exception {
        LoginActivity login = openLogin();
        AutoScrollTextView title = login.findViewById(R.id.tv_headTitle);
        assertEquals("登录", title.getText().toString());
        assertTrue(title.isFocused());
        assertEquals(TextUtils.TruncateAt.MARQUEE, title.getEllipsize());

        EditText mobile = login.findViewById(R.id.edtMobile);
        mobile.setText("138");
        // The clear icon is compound drawable 2, on the right side. It shows only while the field
        // has focus and text.
        assertNull(mobile.getCompoundDrawables()[2]); // not focused yet
        mobile.requestFocus();
        assertNotNull(mobile.getCompoundDrawables()[2]);
        shadowOf(getMainLooper()).idle();
        // Two pixels inside the right padding edge falls on the icon. The first tap below, at x =
        // 10, is well off it.
        float x = mobile.getWidth() - mobile.getPaddingRight() - 2;
        long now = SystemClock.uptimeMillis();
        mobile.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 5, 0));
        assertEquals("138", mobile.getText().toString()); // a tap off the icon keeps the text
        mobile.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
        // Clearing the text also removes the icon, since the field is now empty.
        assertEquals("", mobile.getText().toString());
        assertNull(mobile.getCompoundDrawables()[2]);
    }

    /** One value of every row in the table of an entity. */
    private <T> List<String> rows(Class<T> entity, Function<T, String> value) {
        try {
            List<String> values = new ArrayList<>();
            // queryForAll returns rows typed as Object, so each one is cast to the entity class
            // before the value function reads it.
            for (Object row : DatabaseHelper.getInstance(app).getDao(entity).queryForAll()) {
                values.add(value.apply(entity.cast(row)));
            }
            return values;
        } catch (SQLException e) {
            // The waits call rows() inside a BooleanSupplier, which cannot throw a checked
            // exception. A database error therefore fails the test as an AssertionError that
            // carries the cause.
            throw new AssertionError(e);
        }
    }
}
