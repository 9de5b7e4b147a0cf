package app.util;

import org.json.JSONException;
import org.json.JSONObject;

public class UriUtils {

    /**
     * Maps "name=value" pieces (a URL split on "&") to a JSON object. A piece without "=" is
     * skipped.
     */
    public static JSONObject toJsonObject(String[] params) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        for (String param : params) {
            int equals = param.indexOf('=');
            if (equals > 0) {
                jsonObject.put(param.substring(0, equals), param.substring(equals + 1));
            }
        }
        return jsonObject;
    }
}
