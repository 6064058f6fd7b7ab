/*
 * Static helpers that turn data into strings: dates, coordinates, joined lists, SQL column and
 * placeholder lists, raw resource text and JSON from maps. getQueryFromRaw loads a raw resource
 * through rawToString and fills its {{size}} marker. getJsonUrl combines the discipline table with
 * the default preferences to fill FAU.JSON_URL.
 */
package ua.zenteren.sport.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import ua.zenteren.sport.FAU;
import ua.zenteren.sport.database.DbOpenHelper;

public class StringUtils {
  /** TAG for logging */
  private static final String TAG =
    "ua.zenteren.sport.utils.StringUtils";
  
  /**
   * Treats date as seconds since the epoch and multiplies by 1000 for Date, so "60" becomes 60000
   * ms; text that does not parse, including null, is returned unchanged.
   */
  public static String formatDate(String date, String format) {
    try {
      long millis = Long.parseLong(date) * 1000;
      date = new SimpleDateFormat(format).format(new Date(millis));
    } catch (NumberFormatException e) {}
    return date;
  }
  
  /**
   * Quotes each name and separates the names with a comma and space, so [a, b] gives "a", "b"; the
   * list needs at least one element or get(0) throws.
   */
  public static String getColumnsStr(List<String> columnsList) {
    StringBuilder columnsStr = new StringBuilder("\"");
    columnsStr.append(columnsList.get(0));
    for (int i = 1; i < columnsList.size(); ++i) {
      columnsStr.append("\", \"").append(columnsList.get(i));
    }
    columnsStr.append("\"");
    return columnsStr.toString();
  }
  
  /**
   * Emits count - 1 "?, " pieces and then one "?", so 3 gives "?, ?, ?"; a count of zero or less
   * still gives a single "?".
   */
  public static String getPlaceholderStr(int count) {
    StringBuilder placeholderStr = new StringBuilder();
    for (int i = 0; i < count - 1; ++i) {
      placeholderStr.append("?, ");
    }
    placeholderStr.append("?");
    return placeholderStr.toString();
  }
  
  public static String rawToString(Resources resources,
                                   int id) throws IOException {
    InputStream stream = resources.openRawResource(id);
    byte[] bytes;
    try {
      bytes = new byte[stream.available()];
      stream.read(bytes);
    } finally {
      stream.close();
    }
    return new String(bytes);
  }
  
  public static String formatCoords(String latitude, String longitude) {
    return String.format("%sN,%sE", latitude, longitude);
  }
  
  /**
   * Puts the separator after every element but the last, so [1, 2, 3] with "-" gives "1-2-3".
   */
  public static String join(List<?> list, String separator) {
    if (list.size() == 0) {
      return ""; 
    }
    else {
      StringBuilder result = new StringBuilder();
      for (int i = 0; i < list.size() - 1; i++) {
        result.append(list.get(i));
        result.append(separator);
      }
      result.append(list.get(list.size() - 1));
      return result.toString();
    }
  }
  
  /**
   * Replaces every "{{size}}" in the raw text with size. Returns null when the resource cannot be
   * read.
   */
  public static String getQueryFromRaw(Resources resources, int id,
                                         String size) {
    String data = null;
    try {
      data = StringUtils.rawToString(resources, id);
      data = data.replace("{{size}}", size);
    } catch (IOException | IllegalStateException e) {
      Log.e(TAG, e.getMessage());
      e.printStackTrace();
      data = null;
    }
    return data;
  }
  
  public static String getJsonUrl(Context context) {
    SQLiteDatabase db = DbOpenHelper.getInstance(context).getReadableDatabase();
    String query = "select group_concat(discipline_selected,'') from discipline;";
    String googleToken = GCMRegistrar.getRegistrationId(FAU.getContext());
    SharedPreferences prefs =
      PreferenceManager.getDefaultSharedPreferences(context);
    boolean isOfficialEnabled =
      prefs.getBoolean("official_news_enabled", true);
    String isOfficialEnabledString = isOfficialEnabled ? "1" : "0";
    // group_concat with an empty separator joins every discipline_selected value into one string,
    // which is then prefixed with "1" or "0" for the official news preference (on by default).
    Cursor c = db.rawQuery(query, null);
    c.moveToFirst();
    String disciplinesSelected = isOfficialEnabledString + c.getString(0);
    c.close();
    
    // Arguments follow the placeholder order of FAU.JSON_URL: last update (0 if never stored), app
    // version, OS release, registration token, then the discipline string.
    return String.format(FAU.JSON_URL,
        prefs.getInt("lastUpdate", 0), FAU.getAppVersionName(),
        Build.VERSION.RELEASE, googleToken, disciplinesSelected);
  }
  
  public static String mapToJson(Map<String, String> item) {
    JSONObject jsonObject = new JSONObject(item);
    return jsonObject.toString();
  }
}
