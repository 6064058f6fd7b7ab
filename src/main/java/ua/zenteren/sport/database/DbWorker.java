/*
 * Runs raw SQL against the shared database and hands SELECT results to a QueryResultListener as a
 * list of rows, each a map from column name to string value. select runs the query on an AsyncTask
 * and reports on the main thread. selectSync does both steps on the calling thread. update runs a
 * single statement inside a transaction.
 */
package ua.zenteren.sport.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteMisuseException;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ua.zenteren.sport.interfaces.QueryResultListener;

public class DbWorker {

	private final static String TAG = "ua.zenteren.sport.database.DbWorker";
	private QueryResultListener _resultListener;
	private Context _context;

	public DbWorker(Context context, QueryResultListener resultListener) {
		_resultListener = resultListener;
		_context = context;
	}

	public void select(String query) {
		new DbDataResolveTask().execute(query);
	}

	public void selectSync(String query) {
		new DbDataResolveTask().selectSync(query);
	}

	public void update(String query){
		SQLiteDatabase db = DbOpenHelper.getInstance(_context).getWritableDatabase();
		try {
			db.beginTransaction();
			// If execSQL throws, setTransactionSuccessful is skipped and endTransaction rolls the
			// statement back; the exception still reaches the caller.
			db.execSQL(query);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private class DbDataResolveTask extends AsyncTask<String, Void, List<Map<String, String>>> {

		/**
		 * onPostExecute is called directly, so the listener runs on the caller's thread before
		 * selectSync returns.
		 */
		public void selectSync(String query){
			List<Map<String, String>> items = executeSelect(query);
			onPostExecute(items);
		}

		@Override
		protected List<Map<String, String>> doInBackground(String... queries){
			return executeSelect(queries[0]);
		}

		@Override
		protected void onPostExecute(List<Map<String, String>> items) {
			_resultListener.onQueryResult(items);
		}

		private List<Map<String, String>> executeSelect(String query){
			List<Map<String, String>> items = new ArrayList<Map<String, String>>();

			SQLiteDatabase db = DbOpenHelper.getInstance(_context).getReadableDatabase();
			Cursor cursor;
			try{
				cursor = db.rawQuery(query, null);
			}catch(SQLiteMisuseException e){
				Log.e(TAG, e.getMessage());
				e.printStackTrace();
				// Only misuse errors produce an empty list; other SQLite exceptions propagate.
				return items;
			}
			if (!cursor.moveToFirst()) {
				cursor.close();

			} else {
				while (!cursor.isAfterLast()) {
					Map<String, String> item = new HashMap<String, String>();
					String[] columnNames = cursor.getColumnNames();

					for (int i = 0; i < columnNames.length; i++) {
						// Every value is read with getString, so numbers arrive as text and NULL
						// arrives as null. If a column name repeats, the last value wins.
						item.put(columnNames[i], cursor.getString(i));
					}

					items.add(item);
					cursor.moveToNext();
				}
				cursor.close();


			}

			return items;
		}

	}
}
