package com.torrazo.emojikingdom.util;

import com.torrazo.emojikingdom.MyApplication;
import com.torrazo.emojikingdom.db.StatisticsDao;
import com.torrazo.emojikingdom.entity.StatisticsEntity;
import com.torrazo.emojikingdom.network.ApiClient;
import com.torrazo.emojikingdom.network.ResponseCallback;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start-up work run from MyApplication, and the statistics store: events are kept locally by
 * reportEvent and sent to the server at the next start.
 */
public class AppInitializer {

    public static void init() {
        // QqSession.qqClient stays null until this has run.
        QqSession.init(MyApplication.getInstance());
        sendStatistics();
    }

    public static void reportEvent(String event, String id) {
        // Only stores the event; nothing is sent before the next start.
        new StatisticsDao(MyApplication.getInstance()).add(new StatisticsEntity(event, id));
    }

    /**
     * Sends every stored event as one JSON array; the rows are cleared only once the server
     * answered status 200, so a failed send is retried at the next start.
     */
    private static void sendStatistics() {
        final StatisticsDao dao = new StatisticsDao(MyApplication.getInstance());
        List<StatisticsEntity> stored = dao.queryAll();
        // No stored events means no request at all.
        if (stored.isEmpty()) {
            return;
        }
        JSONArray data = new JSONArray();
        try {
            for (StatisticsEntity entity : stored) {
                // Each row becomes one object, e.g. [{"event":"share","id":"12"}] for a single
                // row.
                data.put(new JSONObject().put("event", entity.getEvent()).put("id", entity.getEventId()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("data", data.toString());
        ApiClient.postRequest("bqms/api/v2/statistics", params, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // An answer that is not JSON or has no status throws here and keeps the rows.
                    if (new JSONObject(result).getInt("status") == 200) {
                        dao.clearAll();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable error) {
            }
        });
    }
}
