package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Stand-in for a Google Maps marker: it stays in its map's list until removed.
 */
public final class Marker {
	private final List<Marker> _map;
	private final LatLng _position;

	public Marker(List<Marker> map, LatLng position) {
		_map = map;
		_position = position;
	}

	public void remove() {
		_map.remove(this);
	}
}
