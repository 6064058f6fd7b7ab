/*
 * Writes a batch of server changes into the shared writable database. For each table it upserts
 * rows whose first entry is the column header, and then deletes rows by id. process wraps both
 * steps in one transaction, so either all updates and deletes land or none do. processUpdates and
 * processDeletes can also be called on their own, outside any transaction.
 */
package ua.zenteren.sport.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.List;
import java.util.Map;

import ua.zenteren.sport.utils.StringUtils;

public class ContentSaver {
	private SQLiteDatabase _db;
	private static final String TAG = "ua.zenteren.sport.database.ContentSaver";

	public ContentSaver(Context context) {
		_db = DbOpenHelper.getInstance(context).getWritableDatabase();
	}

	/**
	 * Updates run before deletes, so an id present in both maps ends up deleted. Any
	 * SQLiteException rolls back the whole batch, is logged, and is rethrown to the caller.
	 */
	public void process(Map<String, List<List<String>>> updates, Map<String, List<String>> deletes) throws SQLiteException {

		try {
			_db.beginTransaction();
			processUpdates(updates);
			processDeletes(deletes);
			_db.setTransactionSuccessful();
		} catch (SQLiteException e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();

			throw e;
		} finally {
			// This guard means endTransaction is called only when beginTransaction actually
			// succeeded.
			if (_db.inTransaction())
				_db.endTransaction();
		}
	}

	public void processUpdates(Map<String, List<List<String>>> updates) throws SQLiteException {
		Log.d(TAG, "processUpdates: " + updates.toString());
		for (String table : updates.keySet()) {
			List<List<String>> rows = updates.get(table);
			// first row holds the column names, the rest hold values
			int len = rows.get(0).size();
			String columns = StringUtils.getColumnsStr(rows.get(0));
			String placeholders = StringUtils.getPlaceholderStr(len);
			// Each table's statement is compiled once and reused for every data row. INSERT OR
			// REPLACE overwrites a row whose key conflicts with an incoming one.
			String query = String.format("INSERT OR REPLACE INTO %s (%s) VALUES (%s);", quoteIdentifier(table), columns, placeholders);
			SQLiteStatement stmt = _db.compileStatement(query);

			for (int row = 1; row < rows.size(); row++) {
				List<String> args = rows.get(row);
				// Clearing keeps a short row from inheriting the previous row's values; any
				// trailing column it does not bind is written as NULL.
				stmt.clearBindings();
				for (int i = 0; i < args.size(); i++) {
					stmt.bindString(i + 1, args.get(i));
				}
				stmt.execute();
			}
			stmt.close();
		}
	}

	public void processDeletes(Map<String, List<String>> deletes) {
		Log.d(TAG, "processDeletes: " + deletes.toString());
		for (String table : deletes.keySet()) {
			List<String> ids = deletes.get(table);
			if (ids == null || ids.isEmpty()) {
				continue;
			}
			// The key column is the table name plus "_id", so table news uses "news_id". Null or
			// empty id lists are skipped above, because an IN list needs at least one value.
			String query = String.format("DELETE FROM %s WHERE %s in (%s);", quoteIdentifier(table), quoteIdentifier(table + "_id"), StringUtils.getPlaceholderStr(ids.size()));
			SQLiteStatement stmt = _db.compileStatement(query);
			for (int i = 0; i < ids.size(); i++) {
				stmt.bindString(i + 1, ids.get(i));
			}
			stmt.execute();
			stmt.close();
		}
	}

	private static String quoteIdentifier(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
}
