/*
 * Checks StringUtils' date formatting and the content URL it builds from the app's database,
 * preferences and GCM registration.
 */
package ua.zenteren.sport.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ua.zenteren.sport.FAU;
import ua.zenteren.sport.Hosted;
import ua.zenteren.sport.database.DbOpenHelper;

public class StringUtilsTest extends Hosted {

	@Test
	public void formatsUnixSecondsAndLeavesOtherTextAsGiven() {
		// A numeric string is taken as Unix seconds and formatted; other text, like the region
		// name below, comes back unchanged.
		assertEquals("22 January 2014", StringUtils.formatDate("1390401347", "d MMMM yyyy"));
		assertEquals("22 January 2014, 14:35", StringUtils.formatDate("1390401347", FAU.DATE_TIME_FORMAT));
		assertEquals("Киевская область", StringUtils.formatDate("Киевская область", "d MMMM yyyy"));
	}

	@Test
	public void jsonUrlCarriesLastUpdateVersionTokenAndTheOfficialFlagBeforeTheDisciplines() {
		Context context = RuntimeEnvironment.getApplication();
		DbOpenHelper.getInstance(context);
		// disciplines=0111 begins with the official-news flag, 0 here because it is switched off;
		// the other three digits follow it.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("official_news_enabled", false).commit();
		GCMRegistrar.register(context, FAU.GCM_SENDER_ID);
		// The GCM stub registers by broadcast, so the token shows up in its preferences only after
		// that broadcast is handled.
		waitFor(() -> !GCMRegistrar.getRegistrationId(context).isEmpty());

		assertEquals(FAU.SITE_URL + "/mobile.json?t=" + DbOpenHelper.DB_TIMESTAMP + "&v=" + FAU.getAppVersionName()
				+ "&device=google&os=" + Build.VERSION.RELEASE + "&token=" + GCMRegistrar.getRegistrationId(context)
				+ "&disciplines=0111", StringUtils.getJsonUrl(context));
	}
}
