/*
 * Drives the scanner page of WiFiScannerActivity with Radio's simulated access points. Each test
 * resets the static flags in reset, may change the radio, calls start, then clicks rows, buttons
 * and dialogs and reads row and header texts. idle advances the main looper in 50 ms steps and
 * draws the window after each step, so every wait given to click or pull is looper time rather
 * than wall time. Dialog helpers always act on the latest dialog shown, and saved settings are
 * read back from the "preffile" preferences.
 */
package de.dorvitra.wifilocating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The scanner page (page 0) driven through WiFiScannerActivity with the simulated radio of Radio. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h720dp")
public class ScannerPageTest {
	/**
	 * Set by start; tests that never call start must not use the page helpers.
	 */
	private ActivityController<WiFiScannerActivity> controller;
	private WiFiScannerActivity activity;
	/**
	 * Created on the first idle step and reused; JUnit uses a new test instance per test, so each
	 * test starts with null.
	 */
	private Canvas screen;

	@Before
	public void reset() {
		// These statics outlive any one activity within the test JVM, so each is put back before
		// every test.
		FragmentWifiScanner.SHOW_KNOWN_NETWORKS = false;
		FragmentWifiScanner.AUTO_SCAN_IS_ON = false;
		FragmentWifiScanner.myOldData = null;
		FragmentWifiScanner.DO_NOT_DISABLE_WIFI = false;
		// WHICH_SORT is set by reflection because it is not accessible from the test.
		ReflectionHelpers.setStaticField(FragmentWifiScanner.class, "WHICH_SORT", 2);
		WiFiScannerActivity.GROUP_SSIDS = true;
		WiFiScannerActivity.SHOW_TOAST = true;
		WiFiScannerActivity.SHORT_ENCRYPTION = false;
		Radio.inRange();
	}

	private void start() {
		// setup runs create, start, resume and makes the window visible; the 3000 ms idle then
		// lets the first scan and its posted work finish.
		controller = Robolectric.buildActivity(WiFiScannerActivity.class).setup();
		activity = controller.get();
		idle(3000);
	}

	/**
	 * Lets time pass in steps of 50 ms, so that layout comes between the posted tasks, and draws the window after
	 * each step as the display would: view animations move on only when drawn.
	 */
	private void idle(long ms) {
		// The steps are counted up to ms, so a wait that is not a multiple of 50 is rounded up,
		// for example 120 gives three steps, 150 ms in all.
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (screen == null) {
				// Sized once from the decor view after the first step has laid it out; a zero
				// width or height would make createBitmap throw.
				screen = new Canvas(Bitmap.createBitmap(page().getWidth(), page().getHeight(), Bitmap.Config.ARGB_8888));
			}
			// mDrawingTime is a hidden platform field reached by reflection; setting it to the
			// current uptime lets drawing move animations by the time that has passed.
			ReflectionHelpers.setField(ReflectionHelpers.getField(page(), "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
			page().draw(screen);
		}
	}

	private View page() {
		return activity.getWindow().getDecorView();
	}

	private ListView list(int id) {
		return activity.findViewById(id);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static View row(ListView list, int position) {
		// getChildAt indexes only the rows on screen, so the adapter position is shifted by the
		// first visible position; a row off screen gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The rows' SSID labels, top to bottom. */
	private static List<String> labels(ListView list) {
		List<String> labels = new ArrayList<>();
		// Only child views are read, so only rows laid out on screen count; the h720dp qualifier
		// leaves room for all the rows these tests use.
		for (int i = 0; i < list.getChildCount(); i++) {
			labels.add(text(list.getChildAt(i), R.id.textview_ssid));
		}
		return labels;
	}

	private void click(View parent, int id, long wait) {
		parent.findViewById(id).performClick();
		idle(wait);
	}

	private void tapRow(ListView list, int position) {
		click(row(list, position), R.id.button_action, 500);
	}

	/** Pull-to-refresh: what the layout calls when the list is pulled down. */
	private void pull(int id) {
		SwipeRefreshLayout swipe = activity.findViewById(id);
		// The private listener is called directly in place of a drag gesture, and the spinner must
		// have stopped within 500 ms, showing the refresh finished.
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
		idle(500);
		assertFalse(swipe.isRefreshing());
	}

	private static View dialog() {
		// The decor view is used so that findViewById can search the whole dialog.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	private static void scan(ScanResult... results) {
		// Replaces the shadow's scan list; the page sees it only on its next scan or refresh.
		shadowOf(Radio.wifi()).setScanResults(Arrays.asList(results));
	}

	private static ScanResult ap(String ssid, String bssid, String capabilities, int level, int frequency) {
		return ShadowScanResult.newInstance(ssid, bssid, capabilities, level, frequency);
	}

	private static WifiConfiguration save(String ssid) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		// ENABLED rather than CURRENT, so the network counts as saved but not joined.
		config.status = WifiConfiguration.Status.ENABLED;
		config.networkId = Radio.wifi().addNetwork(config);
		return config;
	}

	private static WifiConfiguration configured(String ssid) {
		for (WifiConfiguration c : Radio.wifi().getConfiguredNetworks()) {
			// Matches the quoted form that save and Radio store; null is returned once a network
			// has been removed.
			if (("\"" + ssid + "\"").equals(c.SSID)) {
				return c;
			}
		}
		return null;
	}

	private SharedPreferences prefs() {
		return activity.getSharedPreferences("preffile", Context.MODE_PRIVATE);
	}

	@Test
	public void listsNetworksInRangeWithTheStatusHeader() {
		start();
		ListView list = list(R.id.listview_wlan);
		// The list follows scan order here, with the two HomeNet access points next to each other.
		assertEquals(Arrays.asList("HomeNet [00:11:22:33:44:01]", "HomeNet [00:11:22:33:44:02]",
				"Cafe [00:11:22:33:44:03]", "Office [00:11:22:33:44:04]"), labels(list));
		View first = row(list, 0);
		assertEquals("1", text(first, R.id.textview_number));
		assertEquals("-50", text(first, R.id.textview_dbm));
		// 2437 MHz is channel 6, so the label shows both channel and frequency.
		assertEquals("Ch 6 (2437)", text(first, R.id.textview_channel));
		assertEquals("Encryption: [WPA2-PSK-CCMP][ESS]", text(first, R.id.textview_encryption));
		assertEquals(activity.getColor(R.color.green), ((TextView) first.findViewById(R.id.textview_ssid)).getCurrentTextColor());
		assertEquals("Open Wi-Fi network", text(row(list, 2), R.id.textview_encryption));
		assertEquals(activity.getColor(R.color.orange), ((TextView) row(list, 2).findViewById(R.id.textview_ssid)).getCurrentTextColor());
		// Four access points in all, three distinct SSIDs in brackets.
		assertEquals("4 (3)", text(page(), R.id.textview_wlan_count2));
		// Two of them are at 2.4 GHz (2437 and 2412 MHz) and two at 5 GHz (5180 and 5500 MHz).
		assertEquals("2", text(page(), R.id.textview_wlan_count4));
		assertEquals("2", text(page(), R.id.textview_wlan_count6));
		assertEquals("HomeNet", text(page(), R.id.textview_ssid_balken));
		assertEquals("127.0.0.1", text(page(), R.id.textview_ip));
		assertEquals("72 Mbps", text(page(), R.id.textview_speed));
		assertEquals("6 (2437 MHz)", text(page(), R.id.textview_connected_channel));

		// An empty scan list followed by a refresh must show the no-networks text.
		scan();
		pull(R.id.swipe_wlans);
		assertEquals(View.VISIBLE, page().findViewById(R.id.textview_no_networks).getVisibility());
	}

	@Test
	public void statusHeaderFollowsTheConnectionState() {
		start();
		// Only the per-type Wi-Fi info is replaced; the 1.6 s idle gives the header time to update
		// on its own.
		NetworkInfo lost = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_WIFI, lost);
		idle(1600);
		assertEquals(activity.getString(R.string.str_ip_traffic_not_available), text(page(), R.id.textview_ssid_balken));
		assertEquals("-", text(page(), R.id.textview_ip));
		assertEquals("-", text(page(), R.id.textview_speed));
	}

	@Test
	public void scanButtonAndPullToRefreshShowNewResults() {
		start();
		ListView list = list(R.id.listview_wlan);
		scan(ap("Newcomer", "00:11:22:33:44:09", "[WPA2-PSK-CCMP][ESS]", -60, 2462));
		click(page(), R.id.button_scan, 500);
		assertEquals(Arrays.asList("Newcomer [00:11:22:33:44:09]"), labels(list));

		scan(ap("Later", "00:11:22:33:44:0a", "[ESS]", -60, 2462));
		pull(R.id.swipe_wlans);
		assertEquals(Arrays.asList("Later [00:11:22:33:44:0a]"), labels(list));

		// 5 GHz channel 144, which the channel table does not list
		scan(ap("Later", "00:11:22:33:44:0a", "[ESS]", -60, 5720));
		pull(R.id.swipe_wlans);
		// The 5 GHz count still counts an access point on channel 144.
		assertEquals("1", text(page(), R.id.textview_wlan_count6));
	}

	@Test
	public void groupCollapsesAndExpandsWithItsBadge() {
		start();
		ListView list = list(R.id.listview_wlan);
		// The badge counts the two HomeNet access points.
		assertEquals("2", text(row(list, 0), R.id.textview_ssid_number));
		// The first click collapses the group into a single "[2 networks]" row; the second opens
		// it again.
		click(row(list, 0), R.id.button_show_all_networks, 1500);
		assertEquals(Arrays.asList("HomeNet [2 networks]", "Cafe [00:11:22:33:44:03]", "Office [00:11:22:33:44:04]"),
				labels(list));

		click(row(list, 0), R.id.button_show_all_networks, 1500);
		assertEquals(4, list.getChildCount());
		assertEquals("HomeNet [00:11:22:33:44:02]", text(row(list, 1), R.id.textview_ssid));
		// A member row shown below its group head carries no number and shows the placeholder
		// instead.
		assertEquals("", text(row(list, 1), R.id.textview_number));
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.textview_placeholder).getVisibility());
	}

	@Test
	public void joinedAccessPointHeadsItsGroupOnTopThoughScannedSecond() {
		// Joins the 5 GHz HomeNet access point, which is second in the scan list.
		Radio.connect(Radio.HOME, Radio.HOME_BSSID_5, 5180, -65);
		start();
		ListView list = list(R.id.listview_wlan);
		assertEquals("HomeNet [00:11:22:33:44:02]", text(row(list, 0), R.id.textview_ssid));
		click(row(list, 0), R.id.button_show_all_networks, 1500);
		click(row(list, 0), R.id.button_show_all_networks, 1500);
		assertEquals(Arrays.asList("HomeNet [00:11:22:33:44:02]", "HomeNet [00:11:22:33:44:01]",
				"Cafe [00:11:22:33:44:03]", "Office [00:11:22:33:44:04]"), labels(list));
	}

	@Test
	public void aRecycledMemberRowShowsTheNumberOfANetworkLeftAloneInItsGroup() {
		start();
		ListView list = list(R.id.listview_wlan);
		// The member row's view is kept so it can be handed to getView as the recycled view.
		View member = row(list, 1);
		// HomeNet's group stays open from the last scan, now with one access point
		scan(ap(Radio.HOME, Radio.HOME_BSSID, "[WPA2-PSK-CCMP][ESS]", -50, 2437));
		pull(R.id.swipe_wlans);
		// Rebinding the old member row for the lone network must hide the placeholder and show a
		// number again.
		View bound = list.getAdapter().getView(0, member, list);
		assertEquals(View.GONE, bound.findViewById(R.id.textview_placeholder).getVisibility());
		assertEquals("1", text(bound, R.id.textview_number));
	}

	@Test
	public void expandedGroupMarksItsMembersWhenTheJoinedNetworkIsNotInRange() {
		// The joined network is not in the scan list, so no row is pinned to the top.
		Radio.connect("Elsewhere", "00:00:00:00:00:09", 2437, -50);
		start();
		ListView list = list(R.id.listview_wlan);
		// alphabetical: Cafe comes first, then the HomeNet group
		click(row(list, 1), R.id.button_show_all_networks, 1500);
		click(row(list, 1), R.id.button_show_all_networks, 1500);
		assertEquals("HomeNet [00:11:22:33:44:02]", text(row(list, 2), R.id.textview_ssid));
		// The member at list position 2 records that position as its group_position.
		assertEquals(2, ((WLANInfos) list.getAdapter().getItem(2)).group_position);
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.textview_placeholder).getVisibility());
	}

	@Test
	public void autoScanIntervalIsSavedAndRescans() {
		start();
		ListView list = list(R.id.listview_wlan);
		click(page(), R.id.button_scantime, 500);
		// Choosing one second saves SCAN_INTERVAL 1 and turns auto-scan on.
		click(dialog(), R.id.radio_1sec, 100);
		assertEquals(1, prefs().getInt("SCAN_INTERVAL", -1));
		assertTrue(prefs().getBoolean("AUTO_SCAN_IS_ON", false));
		scan(ap("Newcomer", "00:11:22:33:44:09", "[WPA2-PSK-CCMP][ESS]", -60, 2462));
		// 2.5 s of looper time allows at least two one-second auto-scans, so the new scan list
		// must appear without a click.
		idle(2500);
		assertEquals(Arrays.asList("Newcomer [00:11:22:33:44:09]"), labels(list));
		View clock = page().findViewById(R.id.button_scantime);
		// Drawables are compared through their constant state, because each getDrawable call
		// returns a new object.
		assertEquals(activity.getDrawable(R.drawable.refresh_clock_on).getConstantState(),
				clock.getBackground().getConstantState());

		// Turning the interval off saves 0 and clears the auto-scan flag.
		click(dialog(), R.id.radio_no_scan_interval, 500);
		assertFalse(prefs().getBoolean("AUTO_SCAN_IS_ON", true));
		assertEquals(0, prefs().getInt("SCAN_INTERVAL", -1));
	}

	/** Three networks whose order differs for every sort choice; the joined network is not among them. */
	private void sortRadio() {
		// By strength: Mid -40, Zeta -60, Alpha -80. By channel: Mid 2412 (1), Alpha 2462 (11),
		// Zeta 5500 (100). Alpha is the only open one and Zeta the only saved one.
		scan(ap("Zeta", "00:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -60, 5500),
				ap("Alpha", "00:00:00:00:00:02", "[ESS]", -80, 2462),
				ap("Mid", "00:00:00:00:00:03", "[WEP][ESS]", -40, 2412));
		save("Zeta");
		// With the joined network out of range, no row is pinned above the others, so each sort
		// shows alone.
		Radio.connect("Elsewhere", "00:00:00:00:00:09", 2437, -50);
	}

	private List<String> sortBy(int radio) {
		click(page(), R.id.buttonsort, 500);
		click(dialog(), radio, 500);
		return ssids();
	}

	private List<String> ssids() {
		// Reads the adapter's items rather than child views, so rows off screen count too.
		List<String> ssids = new ArrayList<>();
		ListView list = list(R.id.listview_wlan);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ssids.add(((WLANInfos) list.getAdapter().getItem(i)).ssid);
		}
		return ssids;
	}

	@Test
	public void sortDialogOrdersTheListAndSavesTheChoice() {
		sortRadio();
		start();
		assertEquals(Arrays.asList("Mid", "Zeta", "Alpha"), sortBy(R.id.radio_strength));
		// The strength choice is saved as 1, and no sorting as 0 further down.
		assertEquals(1, prefs().getInt("WHICH_SORT", -1));
		assertEquals(Arrays.asList("Alpha", "Mid", "Zeta"), sortBy(R.id.radio_alphabetical));
		// Open first (Alpha), then saved (Zeta), then the rest (Mid).
		assertEquals(Arrays.asList("Alpha", "Zeta", "Mid"), sortBy(R.id.radio_open_known));
		assertEquals(Arrays.asList("Mid", "Alpha", "Zeta"), sortBy(R.id.radio_channel));
		// Without sorting the rows keep scan order: Zeta, Alpha, Mid.
		assertEquals(Arrays.asList("Zeta", "Alpha", "Mid"), sortBy(R.id.radio_no_sort));
		assertEquals(0, prefs().getInt("WHICH_SORT", -1));
	}

	@Test
	public void aNewInstallSortsAlphabeticallyAsTheSortDialogSays() {
		sortRadio();
		start();
		// No sort has been chosen yet, and the list still comes out alphabetical.
		assertEquals(Arrays.asList("Alpha", "Mid", "Zeta"), ssids());
	}

	@Test
	public void switchesToSavedNetworksAndBack() {
		save("Faraway");
		start();
		click(page(), R.id.button_toggleknown, 1000);
		// The flipper's second child holds the saved networks.
		assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.flipper_wlans)).getDisplayedChild());
		// Two saved networks: HomeNet from Radio and Faraway from this test.
		assertEquals("2", text(page(), R.id.textview_known_wlan_count));
		ListView known = list(R.id.listview_known_wlan);
		assertEquals("HomeNet [00:11:22:33:44:01]", text(row(known, 0), R.id.textview_ssid));
		assertEquals("Network out of range", text(row(known, 1), R.id.textview_encryption));
		// Faraway is not in the scan list, so its level shows as "-".
		assertEquals("-", text(row(known, 1), R.id.textview_dbm));

		click(page(), R.id.button_toggleknown, 1000);
		assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.flipper_wlans)).getDisplayedChild());
		// Coming back to the scan list shows the network counts again.
		assertEquals(View.VISIBLE, page().findViewById(R.id.linerarlayout_wlan_count).getVisibility());
	}

	@Test
	public void savedNetworksListCopesWithoutBssidOrScanList() {
		// A connection without a BSSID leaves the saved-networks row unable to find the
		// encryption.
		Radio.connect(Radio.HOME, null, 2437, -50);
		start();
		click(page(), R.id.button_toggleknown, 1000);
		assertEquals("Encryption: " + activity.getString(R.string.str_can_not_get_encryption),
				text(row(list(R.id.listview_known_wlan), 0), R.id.textview_encryption));

		// only a scan list lost between two reads reaches getWifiInfo without one: called directly
		shadowOf(Radio.wifi()).setScanResults(null);
		// Must return without throwing when the scan list is null.
		ReflectionHelpers.callStaticMethod(FragmentWifiScanner.class, "getWifiInfo");

		pull(R.id.swipe_known_wlans);
		// The saved row's level comes from the connection's rssi of -50.
		assertEquals("-50", text(row(list(R.id.listview_known_wlan), 0), R.id.textview_dbm));
	}

	@Test
	public void connectsToAnOpenNetwork() {
		start();
		// Row 2 is the open Cafe network.
		tapRow(list(R.id.listview_wlan), 2);
		assertEquals("Connect to Cafe", text(dialog(), R.id.textview_titel));
		click(dialog(), R.id.button_yes, 500);
		WifiConfiguration cafe = configured(Radio.CAFE);
		// An open network is saved with key management NONE and then enabled under its new id.
		assertTrue(cafe.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
		assertEquals(cafe.networkId, (int) shadowOf(Radio.wifi()).getLastEnabledNetwork().first);
		assertEquals("Trying to connect to Cafe", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void connectsToAWepNetworkWithThePasswordTypedIn() {
		start();
		tapRow(list(R.id.listview_wlan), 3);
		((EditText) dialog().findViewById(R.id.editName)).setText("abcde");
		click(dialog(), R.id.button_yes, 500);
		WifiConfiguration office = configured(Radio.OFFICE);
		// A five-character WEP key is stored inside double quotes in the first key slot.
		assertEquals("\"abcde\"", office.wepKeys[0]);
		assertEquals(office.networkId, (int) shadowOf(Radio.wifi()).getLastEnabledNetwork().first);
	}

	@Test
	public void savedNetworkConnectsUnlessItIsTheCurrentOne() {
		WifiConfiguration office = save(Radio.OFFICE);
		start();
		ListView list = list(R.id.listview_wlan);
		// a refresh of the list comes before the tap, as while auto-scan runs
		click(page(), R.id.button_scan, 100);
		tapRow(list, 1);
		// Row 1 is HomeNet's second access point, which belongs to the saved network already in
		// use.
		assertEquals("Connect to HomeNet - 00:11:22:33:44:02", text(dialog(), R.id.textview_titel));
		assertEquals("Encryption: [WPA2-PSK-CCMP][ESS]", text(dialog(), R.id.textview_security));
		click(dialog(), R.id.button_yes, 500);
		assertEquals("HomeNet", ShadowToast.getTextOfLatestToast());
		// For the network already in use only its name is toasted and no network is enabled.
		assertNull(shadowOf(Radio.wifi()).getLastEnabledNetwork());

		// Row 3 is Office, saved at the start, so confirming enables its existing id.
		tapRow(list, 3);
		click(dialog(), R.id.button_yes, 500);
		assertEquals("Trying to connect to Office", ShadowToast.getTextOfLatestToast());
		assertEquals(office.networkId, (int) shadowOf(Radio.wifi()).getLastEnabledNetwork().first);
	}

	private void more(ListView list, int position, int item) {
		tapRow(list, position);
		click(dialog(), R.id.button_more, 500);
		// Clicks a list item by index in the More menu, then lets the resulting dialog or change
		// settle.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		idle(500);
	}

	@Test
	public void savedNetworkMoreMenuChangesPasswordSetsPriorityAndRemoves() {
		// A second network whose name starts with HomeNet must keep its own priority.
		save(Radio.HOME + "-Gast");
		start();
		ListView list = list(R.id.listview_wlan);
		more(list, 1, 2);
		((EditText) dialog().findViewById(R.id.edittext_newpriority)).setText("7");
		click(dialog(), R.id.button_yes, 500);
		// A priority of 7 is stored as 100007, the typed value plus 100000.
		assertEquals(100007, configured(Radio.HOME).priority);
		assertEquals(0, configured(Radio.HOME + "-Gast").priority);

		// Sixty-four hex digits, which are stored as the pre-shared key without quotes.
		String hexKey = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";
		more(list, 1, 0);
		((EditText) dialog().findViewById(R.id.editName)).setText(hexKey);
		click(dialog(), R.id.button_yes, 500);
		assertEquals(hexKey, configured(Radio.HOME).preSharedKey);

		// The second More item removes the saved network.
		more(list, 1, 1);
		assertNull(configured(Radio.HOME));
	}

	@Test
	public void savedNetworkActionListDeletesTheNetwork() {
		WifiConfiguration faraway = save("Faraway");
		start();
		// Called directly with the SSID, 0 and the saved id, without tapping a row.
		FragmentWifiScanner.chooseWlanAction2("Faraway", 0, faraway.networkId);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		idle(500);
		assertNull(configured("Faraway"));
	}

	@Test
	public void connectedRowJumpsToTheInformationPage() {
		start();
		tapRow(list(R.id.listview_wlan), 0);
		// Tapping the joined network moves the pager to the information page.
		assertEquals(1, WiFiScannerActivity.mViewPager.getCurrentItem());
	}

	@Test
	public void savedNetworksRowDeletesAndSetsPriority() {
		save("Faraway");
		WifiConfiguration home = configured(Radio.HOME);
		home.priority = 2; // set by the system, without the app's offset
		Radio.wifi().updateNetwork(home);
		start();
		click(page(), R.id.button_toggleknown, 1000);
		ListView known = list(R.id.listview_known_wlan);
		tapRow(known, 0);
		click(dialog(), R.id.linearlayout_02, 500);
		// The priority without the offset is shown just as the system set it.
		assertEquals("HomeNet, current priority: 2", text(dialog(), R.id.textview_ssid));
		((EditText) dialog().findViewById(R.id.edittext_newpriority)).setText("3");
		click(dialog(), R.id.button_yes, 500);
		// The new priority 3 is stored with the offset as 100003.
		assertEquals(100003, configured(Radio.HOME).priority);

		tapRow(known, 1);
		click(dialog(), R.id.linearlayout_01, 500);
		assertNull(configured("Faraway"));
		// Deleting Faraway drops the saved count from 2 to 1.
		assertEquals("1", text(page(), R.id.textview_known_wlan_count));
		assertEquals("Network removed: Faraway", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wifiIsSwitchedOnForThePageAndOffOnLeaving() {
		Radio.wifi().setWifiEnabled(false);
		start();
		// The page switches Wi-Fi on when it starts and turns it off again on pause.
		assertTrue(Radio.wifi().isWifiEnabled());
		assertTrue(ShadowToast.showedToast("Switching Wi-Fi on…"));
		controller.pause();
		assertFalse(Radio.wifi().isWifiEnabled());
	}

	@Test
	public void wifiStaysOnFromTheNextLeaveOnceLetWifiOnIsTicked() {
		Radio.wifi().setWifiEnabled(false);
		start();
		shadowOf(activity).clickMenuItem(R.id.menu_settings);
		idle(100);
		// a new install shows the box unticked, so this tick sets it
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
		controller.pause();
		assertTrue(Radio.wifi().isWifiEnabled());
	}

	@Test
	public void channelFromFrequency() {
		assertEquals(1, FragmentWifiScanner.getWifichannel(2412));
		// 2412 MHz is channel 1 and 2484 MHz is channel 14, the one 2.4 GHz channel off the 5 MHz
		// step.
		assertEquals(14, FragmentWifiScanner.getWifichannel(2484));
		// 5180 and 5825 MHz give channels 36 and 165, five MHz per channel above 5000.
		assertEquals(36, FragmentWifiScanner.getWifichannel(5180));
		assertEquals(165, FragmentWifiScanner.getWifichannel(5825));
		// 2400 MHz is not a channel, so -1 is returned.
		assertEquals(-1, FragmentWifiScanner.getWifichannel(2400));
	}

	@Test
	public void shortEncryptionLabels() {
		WiFiScannerActivity.SHORT_ENCRYPTION = true;
		scan(ap("Both", "00:00:00:00:00:01", "[WPA-PSK-CCMP][WPA2-PSK-CCMP][WPS][ESS]", -40, 2412),
				ap("Wpa", "00:00:00:00:00:02", "[WPA-PSK-TKIP][ESS]", -50, 2412),
				ap("Wep", "00:00:00:00:00:03", "[WEP][ESS]", -60, 2412),
				ap("Wps", "00:00:00:00:00:04", "[WPS][ESS]", -70, 2412),
				ap("Xowe", "00:00:00:00:00:05", "[RSN-OWE-CCMP][ESS]", -70, 2412),
				ap("Xsae", "00:00:00:00:00:06", "[RSN-SAE-CCMP][ESS]", -70, 2412));
		Radio.connect("Elsewhere", "00:00:00:00:00:09", 2437, -50);
		start();
		ListView list = list(R.id.listview_wlan);
		// Rows come out alphabetical: Both, Wep, Wpa, Wps, Xowe, Xsae.
		assertEquals("Encryption: WPA/WPA2/WPS", text(row(list, 0), R.id.textview_encryption));
		assertEquals("Encryption: WEP", text(row(list, 1), R.id.textview_encryption));
		assertEquals("Encryption: WPA", text(row(list, 2), R.id.textview_encryption));
		// An access point offering only WPS counts as open.
		assertEquals("Open Wi-Fi network", text(row(list, 3), R.id.textview_encryption));
		assertEquals("Encryption: OWE", text(row(list, 4), R.id.textview_encryption));
		assertEquals("Encryption: WPA3", text(row(list, 5), R.id.textview_encryption));
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void tabletLandscapeShowsTheScannerBesideTheInformation() {
		start();
		// The adapter has three pages in this layout.
		assertEquals(3, WiFiScannerActivity.mViewPager.getAdapter().getCount());
		assertEquals(4, list(R.id.listview_wlan).getChildCount());
		// The information view is found in the same window, next to the scanner list.
		assertNotNull(activity.findViewById(R.id.text_wifi_ssid));
	}
}
