/*
 * Checks edge cases of the login, sync, server and database upgrade code that AppJobsTest relies
 * on. These are an empty QQ login answer, a sync while logged out, an unknown server path and two
 * database upgrade starting points. Each test goes through the same AppTestBase helpers and the
 * same shared server.
 */
package com.torrazo.emojikingdom.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.tencent.tauth.Tencent;
import com.torrazo.emojikingdom.activity.LoginActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;

/** Rules the login, agreement page and favorites jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppRulesTest extends AppTestBase {

    @Test
    public void emptyQqAnswerOnlySaysLoginFailed() throws Exception {
        // An empty JSON object is a login answer that is present but empty. It gets an alert with
        // its own title and message, and the screen stays open.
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
    public void loggedOutSyncSendsLocalClipsAndKeepsThem() throws Exception {
        CollectClipEntity clip = new CollectClipEntity();
        clip.setImg_id("c-out");
        new CollectClipDao(app).add(clip);
        // No one is logged in, so the upload goes to the server under the empty user name "".
        Robolectric.buildIntentService(AsyncEmojiCollectService.class,
                new Intent("com.torrazo.emojikingdom.asyncEmojiCollect")).handleIntent();
        // The local clip still goes up, under no user name; nothing comes back while logged out.
        waitFor(() -> server.favorites("", "2").contains("c-out"));
        settle();
        // Nothing comes down while logged out, so the local clip is still found by the same query
        // AppJobsTest uses for unsynced rows.
        assertTrue(new CollectClipDao(app).queryByCreateTime("3000-01-01 00:00:00").stream()
                .anyMatch(kept -> kept.getImg_id().equals("c-out")));
    }

    @Test
    public void aPathTheServerDoesNotKnowIsAnError() throws Exception {
        // AppTestBase.post turns a failed request into a string starting with "error ".
        assertTrue(post("bqms/api/v2/none").startsWith("error"));
    }

    @Test
    public void versionsSixAndEightUpgradeFromTheStepAfterThem() throws Exception {
        String[][] expected = {{"6", "tb_emoji_single_download_entity"}, {"8", "tb_my_interests_entity"}};
        for (String[] version : expected) {
            // Each start version gets a fresh in-memory database. Upgrading from it to 13 must
            // create the listed table exactly once: from 6 that is
            // tb_emoji_single_download_entity, and from 8 tb_my_interests_entity.
            SQLiteDatabase db = SQLiteDatabase.create(null);
            DatabaseHelper.getInstance(app).onUpgrade(db, new AndroidConnectionSource(db), Integer.parseInt(version[0]), 13);
            assertEquals(1, DatabaseUtils.longForQuery(db, "select count(*) from sqlite_master where name = ?", new String[]{version[1]}));
        }
    }
}
