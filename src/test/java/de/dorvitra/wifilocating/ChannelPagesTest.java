/*
 * Robolectric tests that open WiFiScannerActivity, swipe its ViewPager to the channel checker
 * (page 2) or channel radar (page 3), feed scan results through the shadow of Radio.wifi() and
 * advance the main looper's clock so the pages' timers refresh. Assertions then read texts, star
 * images, text colours and radar bar positions from the activity by view id. showPage must run
 * first in each test: it sets controller and activity, which the view helpers and tearDown use.
 * reset clears the radar's static visibility flag before each test, and tearDown destroys the
 * activity after it.
 */
package de.dorvitra.wifilocating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.ScanResult;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowScanResult;

/** The channel checker (page 2) and channel radar (page 3) pages, and their shared page on a tablet in landscape. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPagesTest {

	/**
	 * Set only by showPage; tearDown calls pause, stop and destroy on it, so each test calls
	 * showPage before it ends.
	 */
	private ActivityController<WiFiScannerActivity> controller;
	private WiFiScannerActivity activity;

	@Before
	public void reset() {
		// The flag is static and so survives from one test to the next; clearing it makes each
		// test begin as if the radar had never been shown.
		FragmentChannelRadar.FRAGMENT_IS_VISIBLE = false;
	}

	@After
	public void tearDown() {
		// Every page stays alive: a window left over would be laid out with the next test's page count.
		controller.pause().stop().destroy();
	}

	/** Starts the app and swipes page by page to the given page. */
	private void showPage(int page) {
		// setup() takes the activity through create, start, resume and visible, so the pager and
		// its pages exist on return.
		controller = Robolectric.buildActivity(WiFiScannerActivity.class).setup();
		activity = controller.get();
		idle(1000);
		// Pages are selected one at a time from 1 up, as a swipe would, with 1 s of clock after
		// each; showPage(3) selects 1, 2, then 3, and showPage(0) selects none.
		for (int p = 1; p <= page; p++) {
			WiFiScannerActivity.mViewPager.setCurrentItem(p);
			idle(1000);
		}
	}

	private static void idle(long millis) {
		// The main looper is paused under Robolectric: idleFor moves its clock forward and runs
		// every task that falls due, which is how page timers fire here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** HomeNet 2.4 GHz (connected, channel 6) plus one network on each frequency given. */
	private static void scan(int... frequencies) {
		List<ScanResult> results = new ArrayList<>();
		// 2437 MHz is channel 6 by (2437 - 2407) / 5; the connected network keeps the fixed level
		// of -50 dBm.
		results.add(ShadowScanResult.newInstance(Radio.HOME, Radio.HOME_BSSID, "[WPA2-PSK-CCMP][ESS]", -50, 2437));
		for (int i = 0; i < frequencies.length; i++) {
			// Each extra network is named Net0, Net1 and so on, with the index as the last BSSID
			// digit, so the BSSIDs stay distinct up to ten networks.
			results.add(ShadowScanResult.newInstance("Net" + i, "00:11:22:33:55:0" + i, "[WPA2][ESS]", -60, frequencies[i]));
		}
		// The new list replaces every result set before, so after scan(...) only HomeNet and the
		// given networks remain.
		shadowOf(Radio.wifi()).setScanResults(results);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private int image(int id) {
		// getCreatedFromResId gives the resource the drawable came from, so a star image or bar
		// compares directly to an R.drawable id.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private int textColor(int id) {
		return ((TextView) activity.findViewById(id)).getCurrentTextColor();
	}

	private int color(int id) {
		// Resolves a colour resource to its ARGB int, the form getCurrentTextColor returns.
		return ContextCompat.getColor(activity, id);
	}

	/** The label of a network's bar on a radar frame, or null. */
	private static TextView label(ViewGroup frame, String start) {
		// Returns the first child whose text starts with the prefix; the prefix carries the dBm,
		// so "Cafe, -70" does not match a Cafe label that shows -100.
		for (int i = 0; i < frame.getChildCount(); i++) {
			View v = frame.getChildAt(i);
			if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(start)) {
				return (TextView) v;
			}
		}
		return null;
	}

	/** The bar drawn after a label (each network adds its label, then its bar). */
	private static ImageView bar(ViewGroup frame, TextView label) {
		// Depends on the order the radar adds views in, with a network's bar right after its
		// label.
		return (ImageView) frame.getChildAt(frame.indexOfChild(label) + 1);
	}

	@Test
	public void channelCheckerRatesTheChannelsAndSwitchesBands() {
		Radio.inRange();
		showPage(2);

		assertEquals(Radio.HOME, text(R.id.text_ssid01));
		assertEquals("6", text(R.id.text_channel_01));
		assertEquals("72 Mbps", text(R.id.text_channel_speed));
		assertEquals("127.0.0.1", text(R.id.text_channel_ip));
		assertEquals("2/2", text(R.id.text_channel_wlan_count));
		// Cafe on channel 1; HomeNet itself does not count against channel 6.
		assertEquals(R.drawable.sterne09, image(R.id.image_sterne_01));
		assertEquals(R.drawable.sterne10, image(R.id.image_sterne_02));
		assertEquals(R.drawable.sterne12, image(R.id.image_sterne_06));
		assertEquals(R.drawable.sterne12, image(R.id.image_sterne));
		assertEquals("10 * 11 * 6 ...", text(R.id.text_channels));

		// Left button: to the 5 GHz page, where HomeNet and Office each take a star from 36 and 100.
		activity.findViewById(R.id.button_switch_left_channel).performClick();
		// Child 1 of the flipper is the 5 GHz page, child 0 the 2.4 GHz page.
		ViewFlipper flipper = activity.findViewById(R.id.flipper_channelchecker);
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals(color(R.color.light_blue6), textColor(R.id.button_switch_left_channel));
		assertEquals(color(R.color.light_blue6), textColor(R.id.button_switch_left_line_channel));
		assertEquals(R.drawable.sterne11, image(R.id.image_sterne_36));
		assertEquals(R.drawable.sterne12, image(R.id.image_sterne_40));
		assertEquals(R.drawable.sterne11, image(R.id.image_sterne_100));
		assertEquals(" 40 * 44 * 48 ...", text(R.id.text_channels));
		activity.findViewById(R.id.button_switch_right_channel).performClick();
		assertEquals(0, flipper.getDisplayedChild());
		assertEquals(color(R.color.light_blue6), textColor(R.id.button_switch_right_channel));

		// The timer refreshes the shown page: a second network on channel 6.
		scan(2437, 2412);
		// 5.5 s of clock lets the page's refresh run on the new results before the asserts.
		idle(5500);
		assertEquals("3/0", text(R.id.text_channel_wlan_count));
		assertEquals(R.drawable.sterne09, image(R.id.image_sterne_06));
		assertEquals(R.drawable.sterne09, image(R.id.image_sterne));
	}

	@Test
	public void channelRadarDrawsEveryNetworkAndFollowsTheScans() {
		Radio.inRange();
		showPage(3);

		assertEquals(Radio.HOME, text(R.id.text_radar_ssid));
		assertEquals("6", text(R.id.text_radar_channel));
		assertEquals(Radio.HOME_BSSID, text(R.id.text_radar_bssid));
		assertEquals("127.0.0.1", text(R.id.text_radar_ip));
		assertEquals("72 Mbps", text(R.id.text_radar_speed));
		assertEquals("2 / 2", text(R.id.text_radar_wlan_count));
		FrameLayout frame24 = activity.findViewById(R.id.framelayout_channel_imageviews);
		FrameLayout frame5 = activity.findViewById(R.id.framelayout_channel_imageviews5ghz);
		// The radar width is cut into 18 steps and a bar's left margin is step * (channel - 1):
		// HomeNet on 6 gives 5 steps, Cafe on 1 gives 0, and Shop at 2462 MHz (channel 11) gives
		// 10 steps.
		int step = activity.findViewById(R.id.scrollview_flipper_radar).getWidth() / 18;
		TextView home = label(frame24, "HomeNet, -50");
		assertEquals(color(R.color.green), home.getCurrentTextColor());
		ImageView homeBar = bar(frame24, home);
		assertEquals(R.drawable.radar_02_green, shadowOf(homeBar.getBackground()).getCreatedFromResId());
		assertEquals(step * 5, ((FrameLayout.LayoutParams) homeBar.getLayoutParams()).leftMargin);
		TextView cafe = label(frame24, "Cafe, -70");
		assertEquals(R.drawable.radar_04_orange, shadowOf(bar(frame24, cafe).getBackground()).getCreatedFromResId());
		assertEquals(0, ((FrameLayout.LayoutParams) bar(frame24, cafe).getLayoutParams()).leftMargin);
		assertEquals(color(R.color.green2), label(frame5, "HomeNet, -65").getCurrentTextColor());
		assertEquals(color(R.color.light_blue5), label(frame5, "Office, -80").getCurrentTextColor());

		activity.findViewById(R.id.button_switch_left_channel_radar).performClick();
		assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.flipper_radar)).getDisplayedChild());
		assertEquals(color(R.color.light_blue6), textColor(R.id.button_switch_left_channel_radar));
		assertEquals(color(R.color.light_blue6), textColor(R.id.button_switch_left_line_channel_radar));
		activity.findViewById(R.id.button_switch_right_channel_radar).performClick();
		assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.flipper_radar)).getDisplayedChild());

		// The timer rescans and redraws: Cafe comes nearer, a new network joins on channel 11.
		List<ScanResult> results = new ArrayList<>(Radio.wifi().getScanResults());
		// Index 2 is the Cafe result in the list Radio.inRange set, as the "Cafe, -60" label
		// checked below shows; raising it from -70 to -60 dBm must change its label.
		results.get(2).level = -60;
		results.add(ShadowScanResult.newInstance("Shop", "00:11:22:33:44:05", "[WPA2][ESS]", -75, 2462));
		shadowOf(Radio.wifi()).setScanResults(results);
		// The link speed is read anew on refresh, so the speed text follows to "1200 Mbps".
		shadowOf(Radio.wifi().getConnectionInfo()).setLinkSpeed(1200);
		idle(2000);
		assertEquals("3 / 2", text(R.id.text_radar_wlan_count));
		assertEquals("3", ((TextView) activity.findViewById(R.id.button_switch_left_line_channel_radar)).getText());
		assertTrue(label(frame24, "Cafe, -60") != null);
		assertEquals(step * 10, ((FrameLayout.LayoutParams) bar(frame24, label(frame24, "Shop, -75")).getLayoutParams()).leftMargin);
		assertEquals("1200 Mbps", text(R.id.text_radar_speed));
	}

	@Test
	public void radarDrawsTheJoinedNetworkOnlyOnItsOwnBandWhenTheFirstResultsCome() {
		Radio.inRange();
		// An empty list at start makes the first results arrive only while the radar is already
		// shown.
		shadowOf(Radio.wifi()).setScanResults(new ArrayList<ScanResult>());
		showPage(3);
		// The first results come while the radar is shown: HomeNet (2.4 GHz, joined), then Net0 on 5 GHz.
		scan(5180);
		idle(2000);
		FrameLayout frame5 = activity.findViewById(R.id.framelayout_channel_imageviews5ghz);
		assertTrue(label(frame5, "Net0, -60") != null);
		// HomeNet is at 2437 MHz, so no label for it may appear on the 5 GHz frame.
		assertEquals(null, label(frame5, Radio.HOME));
	}

	@Test
	public void radarShowsTheLabelOfANetworkThatComesBack() {
		Radio.inRange();
		showPage(2);
		// Cafe has left when the radar is shown: its label is hidden. Then it comes back.
		List<ScanResult> results = new ArrayList<>(Radio.wifi().getScanResults());
		// remove returns the Cafe result, which is kept to be added back later.
		ScanResult cafe = results.remove(2);
		shadowOf(Radio.wifi()).setScanResults(new ArrayList<>(results));
		WiFiScannerActivity.mViewPager.setCurrentItem(3);
		idle(1000);
		FrameLayout frame24 = activity.findViewById(R.id.framelayout_channel_imageviews);
		// A network that has left keeps its label at -100 dBm but hidden.
		assertEquals(View.INVISIBLE, label(frame24, "Cafe, -100").getVisibility());
		results.add(cafe);
		shadowOf(Radio.wifi()).setScanResults(results);
		idle(2000);
		assertEquals(View.VISIBLE, label(frame24, "Cafe, -70").getVisibility());
	}

	@Test
	public void radarFollowsWifiSwitchedOnAndOff() {
		Radio.inRange();
		showPage(3);
		Radio.wifi().setWifiEnabled(false);
		idle(2000);
		assertEquals(activity.getString(R.string.str_wifi_is_off), text(R.id.text_radar_ssid));
		Radio.wifi().setWifiEnabled(true);
		idle(2000);
		assertEquals(Radio.HOME, text(R.id.text_radar_ssid));
	}

	@Test
	public void noScanResultsYetHoldNeitherPage() {
		Radio.inRange();
		showPage(3);
		// null stands for a device that has no scan results yet.
		shadowOf(Radio.wifi()).setScanResults(null);
		// idle moves only the looper's clock, so the real time elapsed shows whether the click or
		// a timer blocked the thread; the test fails if it reaches 10 s.
		long start = System.currentTimeMillis();
		// The checker's band switch and the radar's timer each wanted to wait up to 25 s for results.
		activity.findViewById(R.id.button_switch_left_channel).performClick();
		idle(2000);
		assertTrue(System.currentTimeMillis() - start < 10000);
	}

	@Test
	public void channelRadarStillDrawsAfterAJumpAndSwipingAwayAndBack() {
		Radio.inRange();
		showPage(0);
		// Jumps straight from page 0 to 3, skipping 1 and 2, then swipes on to 5 and back to 3.
		for (int page : new int[] {3, 4, 5, 4, 3}) {
			WiFiScannerActivity.mViewPager.setCurrentItem(page);
			idle(1000);
		}
		assertTrue(label((ViewGroup) activity.findViewById(R.id.framelayout_channel_imageviews), "HomeNet, -50") != null);
		assertTrue(label((ViewGroup) activity.findViewById(R.id.framelayout_channel_imageviews5ghz), "Office, -80") != null);
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void tabletLandscapeShowsTheRadarBesideTheChecker() {
		Radio.inRange();
		showPage(1);
		idle(1000);

		// PagesAdapter.getCount returns 3 when both flags hold, else 6.
		assertEquals(3, WiFiScannerActivity.mViewPager.getAdapter().getCount());
		assertEquals("6", text(R.id.text_channel_01));
		assertEquals("10 * 11 * 6 ...", text(R.id.text_channels));
		assertEquals("6", text(R.id.text_radar_channel));
		FrameLayout frame24 = activity.findViewById(R.id.framelayout_channel_imageviews);
		assertTrue(label(frame24, "HomeNet, -50") != null);
		assertTrue(label(frame24, "Cafe, -70") != null);

		// Both timers refresh on this page.
		scan(2412, 2462, 5180);
		idle(5500);
		assertEquals("3/1", text(R.id.text_channel_wlan_count));
		assertEquals("3 / 1", text(R.id.text_radar_wlan_count));
		assertTrue(label(frame24, "Net1, -60") != null);
	}

	@Test
	public void channelFromFrequency() {
		Radio.inRange();
		// Arrays.asList gives a fixed-size list; it is only handed to the shadow, never grown.
		shadowOf(Radio.wifi()).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance(Radio.HOME, Radio.HOME_BSSID, "[WPA2][ESS]", -50, 4980),
				ShadowScanResult.newInstance(Radio.CAFE, "00:11:22:33:44:03", "[ESS]", -70, 2484)));
		// 4980 MHz lies in the 4.9 GHz band, where channel = (f - 4000) / 5 gives 196; Cafe at
		// 2484 MHz is channel 14.
		Radio.connect(Radio.HOME, Radio.HOME_BSSID, 4980, -50);
		showPage(3);

		assertEquals("196", text(R.id.text_channel_01));
		// The checker opens on its 5 GHz child because the joined network is outside 2.4 GHz.
		assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.flipper_channelchecker)).getDisplayedChild());
		assertEquals("196", text(R.id.text_radar_channel));
		assertEquals("1 / 1", text(R.id.text_radar_wlan_count));
	}

	@Test
	public void ratingOfAChannelFromItsNeighbours() {
		Radio.inRange();
		// Channel 6: one more network (x3), one on 5 (x2), one on 4 (x1): 6 of 12 stars off. Channel 1
		// also counts channel 4, three channels away; 9 counts 11 once; four networks on 11 take all.
		scan(2437, 2432, 2427, 2462, 2462, 2462, 2462);
		showPage(2);

		assertEquals(R.drawable.sterne06, image(R.id.image_sterne_06));
		assertEquals(R.drawable.sterne06, image(R.id.image_sterne));
		assertEquals(R.drawable.sterne11, image(R.id.image_sterne_01));
		assertEquals(R.drawable.sterne03, image(R.id.image_sterne_05));
		assertEquals(R.drawable.sterne08, image(R.id.image_sterne_09));
		assertEquals(R.drawable.sterne00, image(R.id.image_sterne_11));
	}

	@Test
	public void choiceOfBetterChannels() {
		Radio.inRange();
		// Networks on 1 and 9: channel 6 alone is the best.
		scan(2412, 2452);
		showPage(2);
		assertEquals("6", text(R.id.text_channels));

		// Networks on 3, 5 and 9: the third and fourth best (10 and 2) tie, so " ..." follows.
		scan(2422, 2432, 2452);
		idle(5500);
		assertEquals("1 * 11 * 10 ...", text(R.id.text_channels));
	}

	@Test
	public void radarCountsPerBandAndKeepsFiveGhzRecordsWithoutTwoFourGhz() {
		Radio.inRange();
		// Both networks are on 5 GHz: 5180 MHz is channel 36 and 5500 MHz channel 100, by (f -
		// 5000) / 5.
		shadowOf(Radio.wifi()).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance(Radio.HOME, Radio.HOME_BSSID_5, "[WPA2][ESS]", -65, 5180),
				ShadowScanResult.newInstance(Radio.OFFICE, "00:11:22:33:44:04", "[WEP][ESS]", -80, 5500)));
		Radio.connect(Radio.HOME, Radio.HOME_BSSID_5, 5180, -65);
		showPage(3);
		FrameLayout frame5 = activity.findViewById(R.id.framelayout_channel_imageviews5ghz);
		// Counts read per band, 2.4 GHz first: no network there, two on 5 GHz.
		assertEquals("0 / 2", text(R.id.text_radar_wlan_count));
		assertEquals("36", text(R.id.text_radar_channel));

		// Office leaves: its bar falls to -100 dBm (with the first fill repeated, it would stay at -80).
		shadowOf(Radio.wifi()).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance(Radio.HOME, Radio.HOME_BSSID_5, "[WPA2][ESS]", -65, 5180)));
		idle(3000);
		assertEquals("0 / 1", text(R.id.text_radar_wlan_count));
		// A network gone from the results stays on the frame with its level dropped to -100 dBm.
		assertTrue(label(frame5, "Office, -100") != null);
	}
}
