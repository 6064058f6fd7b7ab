/*
 * Checks the branches page: a header row for each region sits above that region's branches, and
 * tapping a branch centres the branch map on it.
 */
package ua.zenteren.sport;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;

import java.util.Arrays;

public class BranchesTest extends Hosted {

	@Test
	public void branchesGroupedByRegionWithTheMarkerAtTheTappedOne() {
		MainActivity main = launch();
		ListView branches = page(main, 2, R.id.branch_listView);
		assertRows(Arrays.asList("Киевская область",
				"Киевское отделение | ул. Спортивная, 1 | +38 044 000 00 01",
				"Львовская область",
				"Львовское отделение | ул. Стрыйская, 12 | +38 032 000 00 10",
				"Одесская область",
				"Одесское отделение | ул. Морская, 3 | +38 048 000 00 11"), branches);

		// Position 3 is the second region's branch, since headers take positions 0 and 2; the
		// camera target must then match its coordinates to within 1e-4 degrees.
		tap(branches, 3);
		GoogleMap map = EventsTest.map(main, R.id.branch_map);
		assertEquals(49.8397, map.getCameraPosition().target.latitude, 1e-4);
		assertEquals(24.0297, map.getCameraPosition().target.longitude, 1e-4);
	}
}
