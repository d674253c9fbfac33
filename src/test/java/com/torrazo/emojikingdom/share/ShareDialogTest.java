/*
 * Opens a page of the shared server in WebActivity before each test and drives its share sheet.
 * The sheet is reached through the header's right button, or built directly as a ShareDialog of a
 * chosen type. Checks read the share lists recorded for QQ, Qzone, WeChat and Moments, and the
 * events StatisticsDao has stored.
 */
package com.torrazo.emojikingdom.share;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tencent.tauth.Tencent;
import com.torrazo.emojikingdom.activity.WebActivity;
import com.torrazo.emojikingdom.db.StatisticsDao;
import com.torrazo.emojikingdom.dialog.ShareDialog;
import com.torrazo.emojikingdom.entity.StatisticsEntity;
import com.torrazo.illusionface.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The share sheet sends a link to QQ, Qzone, WeChat and Moments. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest extends ShareTestBase {
    /**
     * The page URL is also the link every share must carry.
     */
    private final String page = server.url() + "page.html";
    private WebActivity web;

    @Before
    public void open() {
        web = openPage(page);
    }

    /**
     * Clicks the header's right button and takes the latest dialog, which must be showing.
     */
    private Dialog openSheet() {
        click(web.findViewById(R.id.tv_head_right));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        return sheet;
    }

    @Test
    public void thePageLinkGoesToEachTargetAndOnlyATapOutsideClosesTheSheet() {
        Dialog sheet = openSheet();
        // A tap on the inner panel must leave the sheet open; only the outer area closes it.
        click(sheet.findViewById(R.id.llDialog));
        assertTrue(sheet.isShowing());
        click(sheet.findViewById(R.id.rlOuter));
        assertFalse(sheet.isShowing());
        // Each target needs a fresh sheet, because a target click closes the one before.
        for (int target : TARGETS) {
            sheet = openSheet();
            click(sheet.findViewById(target));
            assertFalse(sheet.isShowing());
        }
        assertEquals(page, last(Tencent.qqShares).getString("targetUrl"));
        assertEquals(page, last(Tencent.qzoneShares).getString("targetUrl"));
        assertEquals(page, lastShare(Wechat.NAME).get("url"));
        assertEquals(page, lastShare(WechatMoments.NAME).get("url"));
    }

    @Test
    public void groupAndArticleSharesRecordTheirEventsWithTheId() {
        // Three types times four targets make twelve shares, yet the expected list holds eight
        // events, so TYPE_NORMAL must record none.
        int[] types = {ShareDialog.TYPE_EMOJI_GROUP, ShareDialog.TYPE_WEIGUAN, ShareDialog.TYPE_NORMAL};
        for (int type : types) {
            for (int target : TARGETS) {
                ShareDialog sheet = new ShareDialog(web, "title", "text", "image", "link", type, "id" + type);
                sheet.show();
                shadowOf(getMainLooper()).idle();
                click(sheet.findViewById(target));
            }
        }
        // Events are joined in the order queryAll returns them. That order must match the clicks:
        // group shares first, then article shares, each in target order.
        String events = "";
        for (StatisticsEntity entity : new StatisticsDao(app).queryAll()) {
            events += entity.getEvent() + "/" + entity.getEventId() + " ";
        }
        String expected = "";
        // For example, the first pattern gives face_share_qq followed by "/id" and the group
        // type's value. The id is built from the constants, since their values are not fixed here.
        for (String kind : new String[]{"face_share_%s/id" + types[0], "articles_share_%s/id" + types[1]}) {
            for (String target : new String[]{"qq", "qzone", "wechat", "moments"}) {
                expected += String.format(kind, target) + " ";
            }
        }
        assertEquals(expected, events);
    }
}
