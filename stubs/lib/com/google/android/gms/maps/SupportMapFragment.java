package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Maps fragment, which no registry serves with getMap(): its view is a
 * plain map-coloured area, and its map only keeps the state the app sets.
 */
public class SupportMapFragment extends Fragment {
	private GoogleMap _map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(getActivity());
		view.setBackgroundColor(0xFFCFE3C8);
		return view;
	}

	/**
	 * Null until the fragment has its view.
	 */
	public final GoogleMap getMap() {
		if (_map == null && getView() != null) {
			_map = new GoogleMap();
		}
		return _map;
	}
}
