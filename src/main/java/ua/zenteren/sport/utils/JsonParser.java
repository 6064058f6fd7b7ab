/*
 * Downloads a JSON change set and splits it into static per-table maps of updates and deletions,
 * plus the server timestamp. parseJson reads the whole body, then parseResponse resets and refills
 * the maps. Callers read the results through the getters, which hand out the live static maps, so
 * the next parse clears what an earlier caller holds. Callers on several threads must lock around
 * parsing and reading, as LoadContentTask does on JsonParser.class.
 */
package ua.zenteren.sport.utils;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	private static final String TAG = JsonParser.class.getName();
	/**
	 * Maps a table name to a list whose first entry is the column names and whose later entries
	 * are row values in the same order.
	 */
	private static Map<String, List<List<String>>> updates = new HashMap<String, List<List<String>>>();
	private static Map<String,List<String>> deletes = new HashMap<String,List<String>>();
	private static int lastUpdateTime = 0;
	private static boolean hasUpdates = false;
	private static boolean hasDeletes = false;
	
	public static boolean parseJson(String urlString) throws IOException {
		String response;
		URL url = new URL(urlString);

		InputStream is = url.openStream();
		try {
			response = readStream(is);
		} finally {
			is.close();
		}

		return parseResponse(response);
	}
	
	public static Map<String,List<String>> getDeletes() {
		return deletes;
	}
	
	public static Map<String, List<List<String>>> getUpdates() {
		return updates;
	}
	
	public static int getLastUpdateTime() {
		return lastUpdateTime;
	}
	
	private static String readStream(InputStream is) throws IOException {
		// Reads in 10000-char chunks until read returns -1. The reader uses the platform default
		// charset.
		char[] buffer = new char[10000];
		int charsRead;
		StringBuilder sb = new StringBuilder();
		Reader r = new InputStreamReader(is);
		charsRead = r.read(buffer, 0, buffer.length);

		while (charsRead >= 0) {
			sb.append(buffer, 0, charsRead);
			charsRead = r.read(buffer, 0, buffer.length);
		}

		r.close();

		return sb.toString();
	}

	private static boolean parseResponse(String response) {
		JSONObject responseJson;
		JSONObject database;
		
		boolean success = false;
		
		try {
			responseJson = new JSONObject(response);
			// A missing "database" object or "timestamp" int throws here, so the method returns
			// false and the maps and timestamp keep the previous parse's values.
			database = responseJson.getJSONObject("database");
			
			lastUpdateTime = responseJson.getInt("timestamp");
			parseDeletes(database.optJSONArray("deletions"));
			parseUpdates(database.optJSONObject("updates"));
			
			// True when at least one deletion or one updated table was found, even if a later
			// entry failed to parse.
			success = (hasUpdates ||
					   hasDeletes);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}
		
		return success;
	}

	private static void parseDeletes(JSONArray json) {
		deletes.clear();
		hasDeletes = false;
		
		if (json != null) {
			try {
				
				for (int i = 0; i < json.length(); i++) {
					// Each deletion is a two-element array [table, id], and ids are grouped per
					// table: ["news","5"] and ["news","9"] give news → [5, 9]. A malformed entry
					// stops the loop but keeps the earlier ones.
					JSONArray row = json.getJSONArray(i);
					String table = row.getString(0);
					String id = row.getString(1);
					if (!deletes.containsKey(table)) {
						deletes.put(table, new ArrayList<String>());
					}
					
					deletes.get(table).add(id);
					hasDeletes = true;
				}
				
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
				e.printStackTrace();
			}
		}
	}
	
	private static void parseUpdates(JSONObject json) {
		updates.clear();
		hasUpdates = false;
		
		if (json != null) {
			try {

				Iterator<?> tables = json.keys();
			
				while (tables.hasNext()) {
					String table = (String) tables.next();
					JSONObject contents = json.getJSONObject(table);
					JSONArray columns = contents.getJSONArray("columns");
					JSONArray rows = contents.getJSONArray("rows");
					List<List<String>> tableContent = new ArrayList<List<String>>();
					// For example, {"columns":["id","title"],"rows":[["1","A"]]} becomes [[id,
					// title], [1, A]].
					tableContent.add(arrayToList(columns));
					
					for (int i = 0; i < rows.length(); i++) {
						tableContent.add(arrayToList(rows.getJSONArray(i)));
					}
					
					updates.put(table, tableContent);
					hasUpdates = true;
				}
				
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
				e.printStackTrace();
			}
		}
	}
	
	private static List<String> arrayToList(JSONArray array) throws JSONException {
		List<String> list = new ArrayList<String>();
		
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getString(i));
		}
		
		return list;
	}
}
