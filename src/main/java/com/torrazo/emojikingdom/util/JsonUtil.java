/*
 * Null-tolerant JSON readers that return a default instead of throwing. The defaults are an empty
 * string, null, 0L or 0, used when the object is null, the key is missing or the value has the
 * wrong type.
 */
package com.torrazo.emojikingdom.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public static final String optString(JSONObject json, String key){
        String value = "";
        if (json != null){
            try {
                Object object = json.isNull(key) ? null : json.get(key);
                if(object != null){
                    // Only strings and Integers become text, so 5 gives "5", while 5.5, a Long,
                    // true or a nested object give an empty string.
                    if (object instanceof String || object instanceof Integer) value = String.valueOf(object);
                }
            } catch (JSONException e) {
            }
        }

        return value;
    }

    public static final JSONArray optJSONArray(JSONObject json, String key){
        JSONArray array = null;
        if (json != null){
            try {
                Object object = json.isNull(key) ? null : json.get(key);
                if(object != null){
                    if (object instanceof JSONArray) array = (JSONArray) object;
                }
            } catch (JSONException e) {
            }
        }

        return array;
    }

    public static long optLong(JSONObject json, String key){
        if (json != null){
            try {
                // getLong also accepts numeric strings and truncates doubles, so "42" and 42.9
                // both give 42.
                return json.getLong(key);
            } catch (JSONException e) {
            }
        }

        return 0L;
    }

    public static int optInt(JSONObject json, String key){
        if (json != null){
            try {
                return json.getInt(key);
            } catch (JSONException e) {
            }
        }

        return 0;
    }
}
