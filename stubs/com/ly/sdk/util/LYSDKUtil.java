/*
 * Stand-in for the game's native bridge helpers: each message builder makes a JSON string of its two
 * arguments.
 */
package com.ly.sdk.util;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class LYSDKUtil {

    public static String makeLoginCallbackResultMsg(String userId, String token) {
        return json("userId", userId, "token", token);
    }

    public static String makePayCallbackResultMsg(String data, String msg) {
        return json("data", data, "msg", msg);
    }

    private static String json(String key1, String value1, String key2, String value2) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put(key1, value1);
        map.put(key2, value2);
        return new JSONObject(map).toString();
    }
}
