/*
 * Holds one shared Gson that formats dates as yyyy-MM-dd HH:mm:ss and parses JSON text into a
 * given class.
 */
package util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public abstract class JsonUtil {

    public static Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();


    public static Object fromJson(String value, Class c) {
        return gson != null ? gson.fromJson(value, c) : null;
    }
}
