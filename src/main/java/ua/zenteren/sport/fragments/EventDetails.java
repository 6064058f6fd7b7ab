/*
 * Event variant of the map details screen. Besides its resource ids, it formats dates with
 * FAU.DATE_FORMAT and can pass the current event to a calendar app.
 */
package ua.zenteren.sport.fragments;

import android.content.Intent;

import ua.zenteren.sport.FAU;
import ua.zenteren.sport.R;
import ua.zenteren.sport.utils.StringUtils;

public class EventDetails extends MapDetails {
    private static final String TAG = "ua.zenteren.sport.fragments.EventDetails";

	protected int getLayout() {
		return R.layout.event_details_fragment;
	}

	protected int getWebViewId() {

		return R.id.event_webView;
	}

    protected int getSqlId() {
        return R.raw.event_details_query;
    }

	protected String getDateFormat(){
		return FAU.DATE_FORMAT;
	}

	@Override
	protected int getMapTogglerId(){

		return R.id.event_map_layers_toggler;
	}

	protected int getMapId(){

		return R.id.event_map;
	}

	/**
	 * Needs an item that has already been rendered. event_startdate and event_finishdate are read
	 * as seconds and converted to milliseconds, so 1000 becomes 1000000. A null or non-numeric
	 * value throws NumberFormatException.
	 */
	public void exportToCalendar(){
        Long start = Long.parseLong(_currentItem.get("event_startdate")) * 1000L;
        Long finish = Long.parseLong(_currentItem.get("event_finishdate")) * 1000L;
        String lat = _currentItem.get("latitude");
        String lng = _currentItem.get("longtitude");
        Intent intent = new Intent(Intent.ACTION_EDIT);

        // The location extra is added only when both latitude and "longtitude" are present.
        if (lat != null && lng != null) {
            intent.putExtra("eventLocation", StringUtils.formatCoords(lat, lng));
        }

        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra("beginTime", start);
        intent.putExtra("endTime", finish);
        intent.putExtra("allDay", true);
        intent.putExtra("hasAlarm", 1);
        intent.putExtra("title", _currentItem.get("event_title"));

        startActivity(intent);
    }
}
