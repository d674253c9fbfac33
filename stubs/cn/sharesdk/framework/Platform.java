// Stand-in for a ShareSDK platform (no registry serves it). A share reaches no one: it is only
// kept in `shares`, so a run can read what was shared to this platform.
package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Platform {
    public final List<ShareParams> shares = new ArrayList<>();

    public void share(ShareParams params) {
        shares.add(params);
    }

    /**
     * What a share carries, by key (title, text, imageUrl, imagePath, url).
     */
    public static class ShareParams extends HashMap<String, String> {
    }
}
