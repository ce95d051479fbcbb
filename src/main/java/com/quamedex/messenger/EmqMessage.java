/*
 * Parses a pushed JSON envelope into two public string fields, returning null instead of throwing
 * when the text isn't valid JSON.
 */
package com.quamedex.messenger;

import org.json.JSONObject;

/**
 * One message pushed to the app: its id (such as "0700") and its content, a JSON text.
 */
public class EmqMessage {
    public String msgId;
    public String content;

    /**
     * Reads {"msgId": ..., "content": ...}; content may be given as an object or as a string.
     */
    public static EmqMessage fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            EmqMessage message = new EmqMessage();
            // A missing key gives null; org.json turns a nested object into its JSON text, so
            // {"content":{"a":1}} yields content {"a":1}.
            message.msgId = object.optString("msgId", null);
            message.content = object.optString("content", null);
            return message;
        } catch (Exception e) {
            return null;
        }
    }
}
