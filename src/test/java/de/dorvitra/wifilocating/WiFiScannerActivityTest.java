/*
 * Starts the main scanner activity with the simulated radio in range and checks that the pager has
 * its six pages and that the network list names all three simulated networks.
 */
package de.dorvitra.wifilocating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WiFiScannerActivityTest {

	@Test
	public void startsAndListsTheNetworksInRange() {
		Radio.inRange();
		WiFiScannerActivity activity = Robolectric.buildActivity(WiFiScannerActivity.class).setup().get();
		// Three seconds of looper time let the scan results reach the list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		assertEquals(6, WiFiScannerActivity.mViewPager.getAdapter().getCount());
		ListView list = activity.findViewById(R.id.listview_wlan);
		// At least three networks must be listed, and the SSIDs are joined with spaces so one
		// search can find each expected name.
		assertTrue(list.getAdapter().getCount() >= 3);
		StringBuilder ssids = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ssids.append(((WLANInfos) list.getAdapter().getItem(i)).ssid).append(' ');
		}
		assertTrue(ssids.toString(), ssids.indexOf(Radio.HOME) >= 0 && ssids.indexOf(Radio.CAFE) >= 0
				&& ssids.indexOf(Radio.OFFICE) >= 0);
	}
}
