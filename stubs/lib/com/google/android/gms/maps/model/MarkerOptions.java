package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps marker options.
 */
public final class MarkerOptions {
	private LatLng _position;

	public MarkerOptions position(LatLng position) {
		_position = position;
		return this;
	}

	public LatLng getPosition() {
		return _position;
	}
}
