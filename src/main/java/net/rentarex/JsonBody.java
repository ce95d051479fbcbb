/*
 * Holds request parameters as a JSONObject built from a map, with UTF-8 as its fixed charset.
 */
package net.rentarex;

import java.util.Map;

import org.json.JSONObject;

public class JsonBody {
    public final JSONObject json;
    public final String charset;

    public JsonBody(Map<String, Object> params) {
        this.json = new JSONObject(params);
        this.charset = "UTF-8";
    }
}
