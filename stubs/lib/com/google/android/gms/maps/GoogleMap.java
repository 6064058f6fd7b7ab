package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps map: keeps markers, camera, map type and UI settings, draws nothing.
 */
public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_HYBRID = 4;

	private final UiSettings _uiSettings = new UiSettings();
	private final List<Marker> _markers = new ArrayList<Marker>();
	private CameraPosition _camera = new CameraPosition(new LatLng(0, 0), 2);
	private int _mapType = MAP_TYPE_NORMAL;

	GoogleMap() {
	}

	public UiSettings getUiSettings() {
		return _uiSettings;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(_markers, options.getPosition());
		_markers.add(marker);
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		_camera = update.position;
	}

	/**
	 * The camera jumps at once, where Google Maps animates it over time.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return _camera;
	}

	public void setMapType(int type) {
		_mapType = type;
	}

	public int getMapType() {
		return _mapType;
	}
}
