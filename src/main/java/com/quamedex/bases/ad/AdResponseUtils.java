/*
 * Parses the ad server's bytes into JSON, then turns that JSON into an AdSpace with its two advert
 * lists. Missing fields fall back to the opt defaults of false, 0 or an empty string, so a sparse
 * answer still yields a space. The advert lists are parsed only when stt is true, and both lists
 * are always non-null.
 */
package com.quamedex.bases.ad;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ads.placement.AdSpace;

/**
 * Reads the ad server's answer: {@code {"code", "body": {isUpdate, stt, stateFlag, type, maxCount,
 * startOffset, endOffset, closeInterval, adbShowDays, startTime, marketingAdverts[], defaultAdverts[]}}}.
 */
public final class AdResponseUtils {

    private AdResponseUtils() {
    }

    /** The answer's JSON, or null when there is none or it is no JSON. */
    public static JSONObject toJson(byte[] content, Map<String, String> headers) {
        // Null or empty content returns null without logging; the headers are not read.
        if (content == null || content.length == 0) {
            return null;
        }
        try {
            // Decoded as UTF-8. Text that is a JSON array or not JSON at all throws, so the method
            // returns null.
            return new JSONObject(new String(content, StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The ad space of an answer, marked with the source type; null without an answer. A space the
     * server switched off (stt false) or that has no body holds no adverts.
     */
    public static AdSpace buildResponse(AdMgr mgr, String asId, String type, JSONObject data) {
        if (data == null) {
            return null;
        }
        JSONObject body = data.optJSONObject("body");
        // A missing body becomes an empty object, which reads as stt false and gives an empty
        // space rather than null.
        if (body == null) {
            body = new JSONObject();
        }
        // optBoolean also accepts the strings true and false; anything else counts as false.
        boolean stt = body.optBoolean("stt");
        List<AdBean> marketing = stt ? adverts(body.optJSONArray("marketingAdverts"), asId, "marketing") : new ArrayList<>();
        List<AdBean> defaults = stt ? adverts(body.optJSONArray("defaultAdverts"), asId, "default") : new ArrayList<>();
        // Fields such as maxCount and the offsets are read with optString, so a number arrives as
        // its decimal text and a missing field as an empty string.
        AdSpace space = new AdSpace(asId, stt, body.optBoolean("stateFlag"),
                body.optBoolean("stepAdb"), body.optString("stepAdbShowDays"), body.optString("stepAdbMaxDays"),
                body.optString("type"), body.optString("maxCount"), body.optString("startOffset"),
                body.optString("endOffset"), body.optInt("adbShowDays"), body.optLong("startTime"),
                marketing, defaults);
        // closeInterval and sourceType are set after construction, not through the constructor.
        space.closeInterval = body.optInt("closeInterval");
        space.sourceType = type;
        return space;
    }

    private static List<AdBean> adverts(JSONArray array, String asId, String adType) {
        List<AdBean> list = new ArrayList<>();
        // A null array yields an empty list. Entries that are not objects are skipped, so the list
        // can be shorter than the array.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            AdBean ad = new AdBean();
            ad.adId = json.optString("adId");
            // An advert without its own asId takes the requested space's id, so an empty asId in
            // an entry under space A becomes A.
            ad.asId = TextUtils.isEmpty(json.optString("asId")) ? asId : json.optString("asId");
            ad.adType = adType;
            // A missing sort reads as 0, so such adverts sort before those with positive sort
            // values.
            ad.sort = json.optInt("sort");
            ad.imageUrl = json.optString("imageUrl");
            ad.type = json.optString("type");
            ad.content = json.optString("content");
            ad.resourceType = json.optString("resourceType");
            ad.interactiveUrl = json.optString("interactiveUrl");
            list.add(ad);
        }
        return list;
    }
}
