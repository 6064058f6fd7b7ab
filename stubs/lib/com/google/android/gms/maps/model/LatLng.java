package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps coordinates.
 */
public final class LatLng {
	public final double latitude;
	public final double longitude;

	/**
	 * Values are kept as given, without the latitude clamping and longitude wrapping Google Maps'
	 * LatLng does.
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
