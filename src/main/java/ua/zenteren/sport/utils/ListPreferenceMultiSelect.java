/*
 * A settings entry that lets the user tick rows of one database table, named by its first styled
 * attribute, and stores the ticks in that table's selected column. One DbWorker loads each row's
 * id, name and flag into parallel arrays for the dialog. A second DbWorker counts selected and
 * total rows to set the summary. Confirming writes the ticks back and recounts; cancelling reloads
 * the stored flags.
 */
package ua.zenteren.sport.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ua.zenteren.sport.R;
import ua.zenteren.sport.database.DbWorker;
import ua.zenteren.sport.interfaces.QueryResultListener;

public class ListPreferenceMultiSelect extends ListPreference implements QueryResultListener {
	private static final String TAG = ListPreferenceMultiSelect.class.getName();
	/**
	 * With entity x, both queries use columns x_id, x_name and x_selected of table x, and the
	 * summary shows the selected count before the total.
	 */
	private static final String STATUS_QUERY = "SELECT count(*) AS total, count(CASE WHEN %1$s_selected = 1 THEN 1 END) AS selected FROM %1$s;";
	private static final String QUERY = "SELECT %1$s_id AS id, %1$s_name AS title, %1$s_selected AS selected FROM %1$s ORDER BY title ASC";
	private String _entity;
	private CharSequence[] _entries;
	private boolean[] _checked;
	private String[] _ids;
	private DbWorker _dbWorker;
	private DbWorker _statusResolver;
	
	public ListPreferenceMultiSelect(Context context) {
		super(context);
	}

	public ListPreferenceMultiSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListPreferenceMultiSelect);
		_entity = a.getString(0);
		a.recycle();
		_dbWorker = new DbWorker(context, this);
		_dbWorker.selectSync(String.format(QUERY, _entity));
		_statusResolver = new DbWorker(context, new QueryResultListener() {
			@Override
			public void onQueryResult(List<Map<String, String>> items) {
				// An empty result leaves the summary unchanged.
				if (items.size() != 0) {
					Map<String, String> statusFields = items.get(0);
					setSummary(String.format("%1$s из %2$s", statusFields.get("selected"), statusFields.get("total")));
				}
			}
		});
		_statusResolver.selectSync(String.format(STATUS_QUERY, _entity));
	}
	
	@Override
	public void onQueryResult(List<Map<String, String>> items) {
		// The arrays are rebuilt at the result's size, so index i in _entries, _checked and _ids
		// always refers to the same row. A row counts as checked only when its flag is the string
		// "1".
		int itemsLength = items.size();
		_entries = new CharSequence[itemsLength];
		_checked = new boolean[itemsLength];
		_ids = new String[itemsLength];
		for (int i = 0; i < itemsLength; i++) {
			_entries[i] = items.get(i).get("title");
			_checked[i] = "1".equals(items.get(i).get("selected")); 
			_ids[i] = items.get(i).get("id");
		}
	}

	@Override
	protected void onPrepareDialogBuilder (AlertDialog.Builder builder) {
		builder.setMultiChoiceItems(_entries, _checked, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i, boolean isChecked) {
				// The dialog writes into the same array it was given, so _checked holds the live
				// ticks until the dialog closes.
				_checked[i] = isChecked; 
			}
		});
    }
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			// Every row of the table gets 1 if its id is among the checked ones and 0 otherwise;
			// checking ids 3 and 7 gives IN (3, 7).
			String query = "UPDATE %1$s SET %1$s_selected = CASE WHEN %1$s_id IN (%2$s) THEN 1 ELSE 0 END;";
			List<String> checkedIds = new ArrayList<String>();
			for (int i = 0; i < _ids.length; i++) {
				if (_checked[i]) {
					checkedIds.add(_ids[i]);
				}
			}
			query = String.format(query, _entity, StringUtils.join(checkedIds, ", "));
			_dbWorker.update(query);
			// The summary is recounted after the update is issued.
			_statusResolver.select(String.format(STATUS_QUERY, _entity));
			Log.d(TAG, query);
		} else {
			// The dialog has toggled _checked itself: the saved selection is read back.
			_dbWorker.selectSync(String.format(QUERY, _entity));
		}
	}
}
