package de.dorvitra.wifilocating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The diagrams page (every network's signal history and its list) and the signal stability page (quality
 * test, sound, endless runs), on a phone and side by side on a tablet in landscape; then the rules they rest
 * on: the loss figures, the ping output, the chart's history.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagramStabilityPagesTest {

	private ActivityController<WiFiScannerActivity> controller;
	private WiFiScannerActivity activity;
	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		Radio.inRange();
		RuntimeEnvironment.getApplication().getSharedPreferences("preffile", Context.MODE_PRIVATE).edit().clear().commit();
		// Statics that outlive a test: the switches read as defaults, the marked network, the diagrams' list
		// with its histories and the chart's column.
		FragmentSignalStability.run_endless = true;
		FragmentSignalStability.sound_on = false;
		// A test's first run pings the DHCP server, whatever target the last run of the test before pinged.
		field(FragmentSignalStability.class, "switch_ping").setBoolean(null, false);
		FragmentWlanDiagramme.markiertes_BSSID = " ";
		((List<?>) field(FragmentWlanDiagramme.class, "wlans_complete").get(null)).clear();
		histories().clear();
		field(FragmentWlanDiagramme.class, "zaehler_wifi").setInt(null, 0);
		// The device's sound: the two beeps play for 100 ms.
		for (int raw : new int[] {R.raw.beephigh, R.raw.beeplow}) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
					+ RuntimeEnvironment.getApplication().getPackageName() + "/" + raw), new ShadowMediaPlayer.MediaInfo(100, 0));
		}
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	@After
	public void tearDown() {
		// Ends a quality test still running, so its threads do not reach into the next test.
		if (activity != null) {
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void diagramsPageChartsEveryNetworkAndPicksOneOut() throws Exception {
		open(4);
		idle(4000);

		assertEquals(Radio.HOME, text(R.id.text_diagramme_ssid));
		assertEquals("6", text(R.id.text_diagramme_channel));
		assertEquals(" " + Radio.HOME_BSSID, text(R.id.text_diagramme_bssid));
		assertEquals("127.0.0.1", text(R.id.text_radar_ip));
		assertEquals("72 Mbps", text(R.id.text_radar_speed));
		assertEquals("2 / 2", text(R.id.text_radar_wlan_count));
		int seconds = seconds(text(R.id.textview_diagramm_time));
		idle(3000);
		assertEquals(seconds + 3, seconds(text(R.id.textview_diagramm_time)));

		// The list: one row a network, the connected one green.
		ListView list = view(R.id.listview_wlandiagramme);
		assertEquals(4, list.getCount());
		int green = ContextCompat.getColor(activity, R.color.green);
		TextView home = list.getChildAt(0).findViewById(R.id.textview_ssid_diagramme);
		assertEquals("HomeNet [" + Radio.HOME_BSSID + "] -50 dBm", home.getText().toString());
		assertEquals(green, home.getCurrentTextColor());
		TextView cafe = list.getChildAt(2).findViewById(R.id.textview_ssid_diagramme);
		assertEquals("Cafe [00:11:22:33:44:03] -70 dBm", cafe.getText().toString());
		assertNotEquals(green, cafe.getCurrentTextColor());
		// The chart: every network's curve at its own level, the strongest highest.
		assertCurvesFollowTheList(list, 4);

		// A tap picks the Cafe out: its row lights up and its curve is drawn wide.
		list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
		idle(1000);
		assertEquals("00:11:22:33:44:03", FragmentWlanDiagramme.markiertes_BSSID);
		View row = list.getChildAt(2);
		assertEquals(ContextCompat.getColor(activity, R.color.dark_blue6),
				((ColorDrawable) row.findViewById(R.id.linearlayout_diagramme).getBackground()).getColor());
		assertEquals(Typeface.BOLD, ((TextView) row.findViewById(R.id.textview_ssid_diagramme)).getTypeface().getStyle());

		// Two pages away and back: the page is built anew and shows the list again.
		for (int page : new int[] {3, 2, 3, 4}) {
			WiFiScannerActivity.mViewPager.setCurrentItem(page);
			idle(500);
		}
		list = view(R.id.listview_wlandiagramme);
		assertEquals(4, list.getCount());

		// Joining a network at 4980 MHz shows its channel, 196.
		joinLab(4980);
		idle(2000);
		assertEquals("196", text(R.id.text_diagramme_channel));
		assertEquals(5, list.getCount());
	}

	@Test
	public void signalStabilityPageTestsTheLinkWithSoundAndEndlessRuns() throws Exception {
		open(5);
		idle(2000);
		assertEquals(Radio.HOME, text(R.id.textview_ssid));
		assertEquals("Connected", text(R.id.textview_wlan_status));
		assertEquals(Radio.HOME_BSSID, text(R.id.textview_bssid));
		assertEquals("6 (2437 MHz)", text(R.id.textview_channel));
		assertEquals("-50", text(R.id.textview_dbm_wlan));
		assertTrue(view(R.id.imageview_zeiger).getAnimation() instanceof RotateAnimation);

		// The quality test pings the DHCP server, then the gateway, and shows each time.
		RippleView button = view(R.id.button_start_stresstest);
		button.performClick();
		assertEquals("Cancel", button.getText().toString());
		assertEquals(View.VISIBLE, view(R.id.progress_quailitytest).getVisibility());
		waitFor(() -> outputs().matches("(?s).*WLAN quality \\(DHCP\\): 1, Time: \\d+(\\.\\d+)? ms.*"));
		waitFor(() -> outputs().matches("(?s).*WLAN quality \\(Gateway\\): 2, Time: \\d+(\\.\\d+)? ms.*"));
		waitFor(() -> text(R.id.textview_textoutput04).matches("Asynchron WLAN tasks, time: \\d+(\\.\\d+)? ms"));
		assertTrue(view(R.id.imageview_ping_move).getAnimation() instanceof TranslateAnimation);
		button.performClick();
		assertEquals("Lost transmissions: 0 %", text(R.id.textview_textoutput01));
		assertEquals("Quality test", button.getText().toString());
		assertEquals(View.INVISIBLE, view(R.id.progress_quailitytest).getVisibility());

		// Sound on: each tick beeps high while connected; the switch is saved.
		View sound = view(R.id.button_sound);
		sound.performClick();
		assertTrue(prefs().getBoolean("SOUNDONOFF", false));
		assertEquals(R.drawable.sound_is_on, shadowOf(sound.getBackground()).getCreatedFromResId());
		waitFor(() -> players.stream().anyMatch(p -> p.getSourceResId() == R.raw.beephigh
				&& p.getState() != ShadowMediaPlayer.State.INITIALIZED));
		sound.performClick();
		assertFalse(prefs().getBoolean("SOUNDONOFF", true));
		assertEquals(R.drawable.sound_is_off, shadowOf(sound.getBackground()).getCreatedFromResId());

		// The menu item run_endless: its icon follows the state, which is saved.
		assertEndlessToggles();

		// A state the code does not name shows as unknown in the status line, the SSID stays.
		NetworkInfo blocked = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.BLOCKED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_WIFI, blocked);
		idle(2000);
		assertEquals("unknown", text(R.id.textview_wlan_status));
		assertEquals(Radio.HOME, text(R.id.textview_ssid));
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void tabletPageShowsStabilityBesideTheDiagrams() throws Exception {
		open(2);
		idle(3000);
		ListView list = view(R.id.listview_wlandiagramme);
		assertEquals(4, list.getCount());
		assertEquals(Radio.HOME, text(R.id.text_diagramme_ssid));
		assertEquals(Radio.HOME, text(R.id.textview_ssid));
		assertEquals("-50", text(R.id.textview_dbm_wlan));
		assertCurvesFollowTheList(list, 4);

		RippleView button = view(R.id.button_start_stresstest);
		button.performClick();
		waitFor(() -> outputs().contains("WLAN quality (DHCP): 1, Time: "));
		button.performClick();
		assertEquals("Lost transmissions: 0 %", text(R.id.textview_textoutput01));

		assertEndlessToggles();
	}

	/** Rules: the loss figure is the mean over the runs of a test, of the three probes of each run. */
	@Test
	public void lossFiguresAverageTheProbesOverAllRuns() throws Exception {
		open(5);
		idle(2000);
		RippleView button = view(R.id.button_start_stresstest);

		// The user stops the test after two runs: in the first, the two side probes lost every packet.
		button.performClick();
		twoRunsTheFirstLossy();
		button.performClick();
		assertEquals("Lost transmissions: 33 %", text(R.id.textview_textoutput01));

		// The same when the user leaves the page during the test.
		button.performClick();
		twoRunsTheFirstLossy();
		WiFiScannerActivity.mViewPager.setCurrentItem(4);
		idle(500);
		assertEquals("Lost transmissions: 33 %", text(R.id.textview_textoutput01));

		// Without endless runs the test ends by itself after 20 replies, here without loss.
		WiFiScannerActivity.mViewPager.setCurrentItem(5);
		idle(1000);
		FragmentSignalStability.run_endless = false;
		button.performClick();
		waitFor(() -> "Quality test".equals(button.getText().toString()));
		assertEquals("Lost transmissions: 0 %", text(R.id.textview_textoutput01));
		// One tap starts the next test.
		button.performClick();
		assertEquals("Cancel", button.getText().toString());
	}

	/** Rules: once the chart is full each tick shifts the history one column left; a new width restarts it. */
	@Test
	public void chartHistoryShiftsWhenFullAndRestartsOnANewWidth() throws Exception {
		open(4);
		idle(1000);
		int columns = view(R.id.framelayout_diagramm_hoehe).getWidth()
				/ Math.round(activity.getResources().getDisplayMetrics().scaledDensity);
		idle(1000L * (columns + 2));
		Radio.connect(Radio.HOME, Radio.HOME_BSSID, 2437, -70);
		idle(3000);
		ListView list = view(R.id.listview_wlandiagramme);
		Integer[] home = histories().get(0);
		assertEquals(Radio.HOME_BSSID, ((WLANInfosDiagramme) list.getItemAtPosition(0)).bssid);
		assertEquals(columns + 1, home.length);
		Integer weak = home[columns - 1], strong = home[columns - 4];
		assertTrue(weak > strong);
		for (int i = 0; i < columns; i++) {
			assertEquals("column " + i, i >= columns - 3 ? weak : strong, home[i]);
		}

		// A network first joined now has samples only at the right edge.
		joinLab(2462);
		idle(3000);
		Integer[] lab = histories().get(4);
		assertTrue(lab[columns - 2] != null && lab[columns - 1] != null && lab[0] == null);

		// The user leaves the app and comes back, the networks now found in the reverse order: the list
		// is built anew, each network with its own history.
		List<ScanResult> results = new ArrayList<>(Radio.wifi().getScanResults());
		java.util.Collections.reverse(results);
		shadowOf(Radio.wifi()).setScanResults(results);
		controller.pause().resume();
		idle(3000);
		assertEquals("Lab", ((WLANInfosDiagramme) list.getItemAtPosition(0)).ssid);
		assertCurvesFollowTheList(list, 5);

		// The phone turns: the page comes back wider, and the chart starts again with one history a network.
		RuntimeEnvironment.setQualifiers("+land");
		activity = controller.configurationChange().visible().get();
		open(activity, 4);
		idle(3000);
		list = view(R.id.listview_wlandiagramme);
		assertEquals(5, list.getCount());
		assertCurvesFollowTheList(list, 5);
		assertTrue(histories().get(0).length > columns + 1);

		// The user leaves and comes back, and switches Wi-Fi off: the list empties with the chart, and no
		// row is left to tap.
		controller.pause().resume();
		Radio.wifi().setWifiEnabled(false);
		idle(2000);
		assertEquals(0, list.getCount());
	}

	/** Rules: a target that answers with errors (unreachable) lost every packet. */
	@Test
	public void unreachableTargetCountsAsFullLoss() throws Exception {
		open(5);
		idle(2000);
		Class<?> task = Class.forName(FragmentSignalStability.class.getName() + "$StartTestAsync");
		java.lang.reflect.Constructor<?> created = task.getDeclaredConstructor();
		created.setAccessible(true);
		java.lang.reflect.Method update = task.getDeclaredMethod("onProgressUpdate", String[].class);
		update.setAccessible(true);
		update.invoke(created.newInstance(), (Object) new String[] {
				"1 packets transmitted, 0 received, +1 errors, 100% packet loss, time 0ms", "DHCP"});
		assertEquals(100, getStatic("loss_percent_01"));
	}

	/** A fifth network, Lab, comes in range and the device joins it. */
	private static void joinLab(int frequency) {
		List<ScanResult> results = new ArrayList<>(Radio.wifi().getScanResults());
		results.add(ShadowScanResult.newInstance("Lab", "00:11:22:33:44:05", "[ESS]", -55, frequency));
		shadowOf(Radio.wifi()).setScanResults(results);
		Radio.connect("Lab", "00:11:22:33:44:05", frequency, -55);
	}

	/**
	 * Lets run 1 end, playing what a lossy network leaves after it: the two side probes (ping to gateway
	 * and DNS) lost every packet, where localhost answers all. Then the next tick starts run 2; it ends.
	 */
	private void twoRunsTheFirstLossy() throws Exception {
		Thread first = endRun("): 1, Time: ", true);
		while (getStatic("mBackground1") == first) {
			idle(100);
		}
		endRun("): 2, Time: ", false);
	}

	/** Starts the run's pings (550 ms after the run), waits in real time for its probes, then for its end. */
	private Thread endRun(String reply, boolean lossy) throws Exception {
		idle(600);
		Thread probe = (Thread) getStatic("mBackground1");
		probe.join(10000);
		((Thread) getStatic("mBackground2")).join(10000);
		if (lossy) {
			setStatic("loss_percent_03", 100);
			setStatic("loss_percent_04", 100);
		}
		waitFor(() -> outputs().contains(reply) && !(Boolean) getStatic("ping_laeuft"), 20);
		return probe;
	}

	private void assertEndlessToggles() {
		MenuItem item = menuItem(R.id.run_endless);
		assertTrue(item.isVisible());
		assertEquals(R.drawable.ic_menu_endless_on, shadowOf(item.getIcon()).getCreatedFromResId());
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		assertFalse(FragmentSignalStability.run_endless);
		assertFalse(prefs().getBoolean("RUNENDLESS", true));
		assertEquals("Run endless off", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ic_menu_endless_off, shadowOf(menuItem(R.id.run_endless).getIcon()).getCreatedFromResId());
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		assertTrue(prefs().getBoolean("RUNENDLESS", false));
		assertEquals(R.drawable.ic_menu_endless_on, shadowOf(item.getIcon()).getCreatedFromResId());
	}

	/** The options menu as the window builds it for the current page. */
	private MenuItem menuItem(int id) {
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return menu.findItem(id);
	}

	/**
	 * Each network's history holds samples of its own level only (or the bottom edge, where the connected
	 * network's background reaches down before its first sample); levels rank as the dBm in the list.
	 */
	private void assertCurvesFollowTheList(ListView list, int networks) throws Exception {
		float density = activity.getResources().getDisplayMetrics().scaledDensity;
		int bottom = view(R.id.framelayout_diagramm_hoehe).getHeight() - Math.round(20 * density);
		List<Integer[]> histories = histories();
		assertEquals(networks, histories.size());
		Integer previousLevel = null;
		int previousDbm = 0;
		for (int k = 0; k < networks; k++) {
			Integer level = null;
			for (Integer y : histories.get(k)) {
				if (y != null && y != bottom) {
					if (level == null) {
						level = y;
					}
					assertEquals("network " + k, level, y);
				}
			}
			int dbm = ((WLANInfosDiagramme) list.getItemAtPosition(k)).dbm;
			if (previousLevel != null) {
				assertEquals(Integer.compare(previousDbm, dbm), Integer.compare(level, previousLevel));
			}
			previousLevel = level;
			previousDbm = dbm;
		}
	}

	/** The chart's history of each network in the list, in the list's order (not shown but as drawn). */
	@SuppressWarnings("unchecked")
	private static List<Integer[]> histories() throws Exception {
		return (List<Integer[]>) field(FragmentWlanDiagramme.class, "y_ArrayList").get(null);
	}

	private static Object getStatic(String name) throws Exception {
		return field(FragmentSignalStability.class, name).get(null);
	}

	private static void setStatic(String name, int value) throws Exception {
		field(FragmentSignalStability.class, name).setInt(null, value);
	}

	private static Field field(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** Starts the app and swipes to the page one page at a time, as a user does. */
	private void open(int page) {
		controller = Robolectric.buildActivity(WiFiScannerActivity.class).setup();
		open(controller.get(), page);
	}

	private void open(WiFiScannerActivity started, int page) {
		activity = started;
		idle(1000);
		for (int p = 1; p <= page; p++) {
			WiFiScannerActivity.mViewPager.setCurrentItem(p);
			idle(500);
		}
	}

	private static void waitFor(Condition condition) throws Exception {
		waitFor(condition, 100);
	}

	/**
	 * Pings run in real time: let the clock go on by the step, and the main looper with it (a frame lifts the
	 * barrier that a layout request sets), until the condition holds.
	 */
	private static void waitFor(Condition condition, long step) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			idle(step);
		}
	}

	private interface Condition {
		boolean holds() throws Exception;
	}

	private String outputs() {
		return text(R.id.textview_textoutput01) + "\n" + text(R.id.textview_textoutput02) + "\n"
				+ text(R.id.textview_textoutput03);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** A view of the diagrams page (which holds the stability part on a tablet), else of the stability page. */
	@SuppressWarnings("unchecked")
	private <T extends View> T view(int id) {
		for (android.support.v4.app.Fragment page : activity.getSupportFragmentManager().getFragments()) {
			View found = page.getView() == null ? null : page.getView().findViewById(id);
			if (found != null && (page instanceof FragmentWlanDiagramme || page instanceof FragmentSignalStability)) {
				return (T) found;
			}
		}
		throw new AssertionError("no view " + id);
	}

	private static int seconds(String time) {
		String[] hms = time.substring(time.indexOf(' ') + 1).split(":");
		return Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("preffile", Context.MODE_PRIVATE);
	}

	/** Advances the clock in steps: each step's frame lifts the barrier a layout request sets before the timers. */
	private static void idle(long ms) {
		for (long step; ms > 0; ms -= step) {
			step = Math.min(ms, 250);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
		}
	}
}
