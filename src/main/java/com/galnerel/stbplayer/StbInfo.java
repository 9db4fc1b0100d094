/*
 * Builds a JSON string that describes the device from the OS version property and platform build
 * fields, plus a fixed app version code and name, and the page reads it through the bridge.
 */
package com.galnerel.stbplayer;

import org.json.JSONException;
import org.json.JSONObject;

public class StbInfo {
    public static String GetJson() {
        JSONObject j_obj = new JSONObject();
        try {
            j_obj.put("os_version", System.getProperty("os.version"));
            j_obj.put("os_version_incremental", android.os.Build.VERSION.INCREMENTAL);
            j_obj.put("os_api_level", android.os.Build.VERSION.SDK_INT);
            j_obj.put("model", android.os.Build.MODEL);
            j_obj.put("product", android.os.Build.PRODUCT);
            j_obj.put("release", android.os.Build.VERSION.RELEASE);
            j_obj.put("brand", android.os.Build.BRAND);
            j_obj.put("display", android.os.Build.DISPLAY);
            j_obj.put("unknown", android.os.Build.UNKNOWN);
            j_obj.put("hardware", android.os.Build.HARDWARE);
            j_obj.put("id", android.os.Build.ID);
            j_obj.put("manufacturer", android.os.Build.MANUFACTURER);
            j_obj.put("user", android.os.Build.USER);
            j_obj.put("host", android.os.Build.HOST);
            // Both version values are literals and do not follow the installed package's version.
            j_obj.put("version_code", 30);
            j_obj.put("version_name", "2.0.30");

        }
        catch(JSONException e)
        {
        }
        // If a put throws, the exception is swallowed, and the keys added before it are still
        // returned.
        return j_obj.toString();
    }
}
