/*
 * Gives the app one shared SQLite helper whose database is copied from a bundled asset rather than
 * built with SQL. The constructor opens the database once. If SQLiteOpenHelper reports it as new
 * or older than DB_VERSION, onCreate or onUpgrade clears isValid. The constructor then overwrites
 * the file with the asset, records DB_TIMESTAMP under "lastUpdate" in default preferences, and
 * stamps user_version so the next open sees the current version.
 */
package ua.zenteren.sport.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DbOpenHelper extends SQLiteOpenHelper {

	public final static String DB_NAME = "fau.db";
	public final static int DB_TIMESTAMP = 1390401347;
	private final static String TAG = "ua.zenteren.sport.database.DbOpenHelper";
	private final static int DB_VERSION = 2;
	private static DbOpenHelper _instance = null;
	private final File _databaseFile;
	private boolean isValid = true;

	private DbOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);

		SQLiteDatabase db = null;
		_databaseFile = context.getDatabasePath(DB_NAME);

		try {
			db = getReadableDatabase();

			// The connection is closed before the copy so the file is not overwritten while it is
			// open.
			if (db != null)
				db.close();

			// onCreate/onUpgrade mark the database invalid; replace it with the bundled one
			if (!isValid) {
				copyDatabase(context);
			}
		} catch (SQLiteException e) {
			Crashlytics.logException(e);
			Log.e(TAG, "copy database failed: " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Crashlytics.logException(e);
			Log.e(TAG, "copy database failed: " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}

	/**
	 * Lazily builds one helper per process; synchronized so that concurrent first calls cannot
	 * create two.
	 */
	public static synchronized DbOpenHelper getInstance(Context context) {
		if (_instance == null) {
			_instance = new DbOpenHelper(context);
		}

		return _instance;
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		isValid = false;
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		Log.d(TAG, "onUpgrade()");
		isValid = false;
	}

	private void copyDatabase(Context context) throws IOException {
		FileOutputStream os = new FileOutputStream(_databaseFile);
		InputStream is = context.getAssets().open("fau.png");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		try {
			copy(is, os);
		} finally {
			is.close();
			os.close();
		}
		prefs.edit().putInt("lastUpdate", DbOpenHelper.DB_TIMESTAMP).commit();

		setDatabaseVersion();

		isValid = true;

		Log.d(TAG, "copyDatabase() success!");
	}

	/**
	 * Only the count returned by each read is written, so a final partial 1024-byte chunk is
	 * copied without stale trailing bytes.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	private void setDatabaseVersion() {
		SQLiteDatabase db = null;

		try {
			db = SQLiteDatabase.openDatabase(_databaseFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
			// Matching user_version to DB_VERSION keeps the next getReadableDatabase from treating
			// the copied file as new or outdated.
			db.execSQL("PRAGMA user_version = "+ DB_VERSION);
		} catch (SQLiteException e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}
}
