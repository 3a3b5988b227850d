/*
 * Robolectric tests that drive WiFiScannerActivity's options menu and ShortcutActivity with clicks
 * and steps of the main looper's clock, then check the shadow WifiManager's saved and enabled
 * networks, the shared preferences, the static flags, toasts, dialogs and started or broadcast
 * intents. Each test begins from the statics reset in start(), Radio.inRange() and a freshly built
 * activity. The helpers share that activity: menu() clicks an item and hands back the latest
 * dialog, addNetwork() fills and confirms the add-network dialog, saved() finds a configured
 * network by SSID, and wifiConnected() sets the Wi-Fi network state the activity reads. The
 * shortcut tests step the clock in amounts matched to the delays ShortcutActivity waits before
 * joining and before finishing.
 */
package de.dorvitra.wifilocating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The main menu: add a network, information window, settings, and the shortcut that joins a network. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	/**
	 * Rebuilt before every test, so no dialog or page state carries from one test to the next.
	 */
	private WiFiScannerActivity activity;

	@Before
	public void start() {
		// These statics outlive a test in the same JVM, and the tests below change them: the
		// settings test turns SHOW_TOAST off and SHOWCOLORBARS and SHORT_ENCRYPTION on, and the
		// information window toggles SHOW_NO_AD and DO_NOT_DISABLE_WIFI.
		WiFiScannerActivity.SHOW_TOAST = true;
		WiFiScannerActivity.SHOWCOLORBARS = false;
		WiFiScannerActivity.SHORT_ENCRYPTION = false;
		WiFiScannerActivity.SHOW_NO_AD = false;
		FragmentWifiScanner.DO_NOT_DISABLE_WIFI = false;
		Radio.inRange();
		activity = Robolectric.buildActivity(WiFiScannerActivity.class).setup().get();
		// Runs the first frames and the messages queued behind them, so the menu and the scanner
		// list are ready before any click.
		idle(2000);
	}

	/**
	 * Moves only the looper's clock and runs what falls due within it; no real time passes, so
	 * background threads need a real wait as well.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Items that open no dialog still return the last one shown, or null; callers that expect none
	 * ignore the result.
	 */
	private Dialog menu(int item) {
		shadowOf(activity).clickMenuItem(item);
		idle(100);
		return ShadowDialog.getLatestDialog();
	}

	/** Fills the add-network dialog opened from the menu and presses yes. */
	private void addNetwork(String ssid, int security, String password) {
		// The security argument is the spinner position: the asserts below show 0 saved as open, 1
		// as WEP and 2 as WPA-PSK.
		Dialog dialog = menu(R.id.add_network);
		((EditText) dialog.findViewById(R.id.edittext_newssid)).setText(ssid);
		((Spinner) dialog.findViewById(R.id.spinner_security)).setSelection(security);
		((EditText) dialog.findViewById(R.id.editnetpassword)).setText(password);
		dialog.findViewById(R.id.button_yes).performClick();
		// Gives the dismissal and the save queued by the yes button time to run.
		idle(300);
	}

	private static WifiConfiguration saved(String ssid) {
		for (WifiConfiguration c : Radio.wifi().getConfiguredNetworks()) {
			// Configured SSIDs are wrapped in double quotes, so "Garden" must be matched as
			// "\"Garden\""; no match returns null, which the missing-password test relies on.
			if (c.SSID.equals("\"" + ssid + "\"")) return c;
		}
		return null;
	}

	private static void wifiConnected(boolean connected) {
		// Sets the TYPE_WIFI entry rather than the active network; with it disconnected a newly
		// added network is enabled, while savesTheChosenSecurity stays connected and none is.
		NetworkInfo network = ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
	}

	@Test
	public void addsAndEnablesANetworkByHand() {
		wifiConnected(false);
		Dialog dialog = menu(R.id.add_network);
		EditText password = dialog.findViewById(R.id.editnetpassword);
		((EditText) dialog.findViewById(R.id.edittext_newssid)).setText("Garden");
		((Spinner) dialog.findViewById(R.id.spinner_security)).setSelection(2);
		password.setText("secret12");
		// The checkbox shows the password as plain text, and a second click hides it again.
		dialog.findViewById(R.id.pwordnet_checkbox).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
		dialog.findViewById(R.id.pwordnet_checkbox).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
		dialog.findViewById(R.id.button_yes).performClick();
		idle(300);

		assertFalse(dialog.isShowing());
		WifiConfiguration c = saved("Garden");
		assertNotNull(c);
		assertTrue(c.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
		assertEquals("\"secret12\"", c.preSharedKey);
		// getLastEnabledNetwork() returns a pair whose first element is the network id, so this
		// proves the new network was the one enabled.
		assertEquals(c.networkId, (int) shadowOf(Radio.wifi()).getLastEnabledNetwork().first);
	}

	@Test
	public void savesTheChosenSecurity() {
		addNetwork("Open1", 0, "ignored");
		// WEP keys differ by form: the ten hex digits are stored as typed, while "house" is stored
		// in quotes as an ASCII key.
		addNetwork("Wep1", 1, "0123456789");
		addNetwork("Wep2", 1, "house");
		String hex64 = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";
		// A 64-digit hex key is a raw PSK and is stored unquoted, unlike "secret12" above.
		addNetwork("Wpa1", 2, hex64);

		WifiConfiguration open = saved("Open1");
		assertTrue(open.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
		// An open network keeps no key even though a password was typed.
		assertNull(open.preSharedKey);
		assertNull(open.wepKeys[0]);
		WifiConfiguration wep = saved("Wep1");
		assertTrue(wep.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
		assertEquals("0123456789", wep.wepKeys[0]);
		assertEquals("\"house\"", saved("Wep2").wepKeys[0]);
		WifiConfiguration wpa = saved("Wpa1");
		assertTrue(wpa.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
		assertEquals(hex64, wpa.preSharedKey);
		// Connected to HomeNet: the new networks are saved but not enabled.
		assertNull(shadowOf(Radio.wifi()).getLastEnabledNetwork());
	}

	@Test
	public void asksForAMissingNameOrPassword() {
		// An empty SSID only raises a toast; the dialog stays on screen.
		addNetwork("", 0, "");
		assertEquals(activity.getString(R.string.str_please_enter_ssid_name), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		addNetwork("Locked", 2, "");
		assertEquals(activity.getString(R.string.str_please_enter_a_password), ShadowToast.getTextOfLatestToast());
		// The dialog showing after the missing-password toast still holds the typed name, and
		// nothing is saved.
		Dialog again = ShadowDialog.getLatestDialog();
		assertTrue(again.isShowing());
		assertEquals("Locked", ((EditText) again.findViewById(R.id.edittext_newssid)).getText().toString());
		assertNull(saved("Locked"));
	}

	@Test
	public void informationWindowLinksToTheStoreAndCloses() {
		Dialog dialog = menu(R.id.information);
		// Opening the window sets both flags; pressing no at the end must clear them again.
		assertTrue(dialog.isShowing() && WiFiScannerActivity.SHOW_NO_AD && FragmentWifiScanner.DO_NOT_DISABLE_WIFI);
		int[] links = { R.id.rippleview_wifioverview360pro_01, R.id.rippleview_wifioverview360pro_02,
				R.id.button_phoneanlayzer01, R.id.button_phone_analyzer02, R.id.button_link2, R.id.button_link3,
				R.id.button_link2a, R.id.button_link3a, R.id.button_link4, R.id.button_link5, R.id.button_link6 };
		// Indexed in parallel with links: each click must start a VIEW intent whose id query
		// parameter is the entry at the same index.
		String[] apps = { "de.android.wifioverviewpro", "de.android.wifioverviewpro", "de.kaibits.androidinsightpro",
				"de.kaibits.androidinsightpro", "de.android.wlan_o_matic_pro", "de.android.telnet2",
				"de.android.wlan_o_matic_pro", "de.android.telnet2", "de.android.scarejoke", "de.andoid.math",
				"de.android.capitalslite" };
		for (int i = 0; i < links.length; i++) {
			dialog.findViewById(links[i]).performClick();
			Intent store = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals(apps[i], store.getData().getQueryParameter("id"));
		}
		dialog.findViewById(R.id.button_no).performClick();
		idle(300);
		assertFalse(dialog.isShowing() || WiFiScannerActivity.SHOW_NO_AD || FragmentWifiScanner.DO_NOT_DISABLE_WIFI);
	}

	/**
	 * Walks the view tree depth first, appending the text of every TextView on its own line, so
	 * label checks need not know the list row layout.
	 */
	private static void texts(View view, StringBuilder out) {
		if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
		}
	}

	@Test
	public void settingsWriteTheKeysThePagesRead() {
		StringBuilder before = new StringBuilder();
		texts(activity.findViewById(R.id.listview_wlan), before);
		// Before the settings change, the list shows the full bracketed capability string.
		assertTrue(before.toString(), before.indexOf("[WPA2-PSK-CCMP]") >= 0);

		AlertDialog dialog = (AlertDialog) menu(R.id.menu_settings);
		// Clicks each of the first four list items once; the asserts show each toggle stored in
		// preffile and mirrored in its static field.
		for (int i = 0; i < 4; i++) {
			shadowOf(dialog.getListView()).performItemClick(i);
		}
		SharedPreferences prefs = activity.getSharedPreferences("preffile", Context.MODE_PRIVATE);
		assertFalse(prefs.getBoolean("SHOW_TOAST", true));
		assertTrue(prefs.getBoolean("LETWIFION", false) && prefs.getBoolean("SHOWCOLORBARS", false) && prefs.getBoolean("SHORT_ENCRYPTION", false));
		assertFalse(WiFiScannerActivity.SHOW_TOAST);
		assertTrue(WiFiScannerActivity.SHOWCOLORBARS && WiFiScannerActivity.SHORT_ENCRYPTION);

		// The scanner page follows: no toast on a scan, and the short encryption labels.
		dialog.dismiss();
		// Clears earlier toasts so the null check below sees only what the scan produced.
		ShadowToast.reset();
		activity.findViewById(R.id.button_scan).performClick();
		idle(3000);
		assertNull(ShadowToast.getTextOfLatestToast());
		StringBuilder after = new StringBuilder();
		texts(activity.findViewById(R.id.listview_wlan), after);
		// Short labels keep "WPA2" but drop the bracketed form.
		assertTrue(after.toString(), after.indexOf("WPA2") >= 0 && after.indexOf("[WPA2-PSK-CCMP]") < 0);
	}

	@Test
	public void shortcutJoinsTheConnectedNetwork() {
		menu(R.id.shortcut);
		Intent install = null;
		// Keeps the last INSTALL_SHORTCUT broadcast, since the recorded list can hold other
		// broadcasts.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) install = i;
		}
		assertEquals(Radio.HOME, install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// The inner intent carries the SSID that ShortcutActivity reads when the launcher starts
		// it.
		Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(Radio.HOME, shortcut.getStringExtra("SSID"));

		// The launcher starts the shortcut while Wi-Fi is off.
		Radio.wifi().setWifiEnabled(false);
		ShortcutActivity join = Robolectric.buildActivity(ShortcutActivity.class, shortcut).setup().get();
		// Wi-Fi is switched back on while the activity is built, before any clock step; the
		// network is enabled by 1600 ms and the activity finishes about 3 s later.
		assertTrue(Radio.wifi().isWifiEnabled());
		idle(1600);
		assertEquals(saved(Radio.HOME).networkId, (int) shadowOf(Radio.wifi()).getLastEnabledNetwork().first);
		idle(3100);
		assertTrue(join.isFinishing());
	}

	@Test
	public void shortcutNeedsAConnection() {
		wifiConnected(false);
		menu(R.id.shortcut);
		assertEquals(activity.getString(R.string.str_you_are_not_connected_to_a_wlan), ShadowToast.getTextOfLatestToast());
	}

	private static Intent shortcutTo(String ssid) {
		return new Intent(RuntimeEnvironment.getApplication(), ShortcutActivity.class)
				.putExtra("SSID", ssid).putExtra("ICONNUMBER", 0);
	}

	@Test
	public void shortcutReportsANetworkOutOfRange() {
		// "Faraway" is absent from the scan, so the toast is the message followed by the SSID and
		// no network is enabled.
		ShortcutActivity join = Robolectric.buildActivity(ShortcutActivity.class, shortcutTo("Faraway")).setup().get();
		idle(1600);
		assertEquals(activity.getString(R.string.str_can_not_connect_to) + "Faraway", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(Radio.wifi()).getLastEnabledNetwork());
		idle(2100);
		assertTrue(join.isFinishing());
	}

	@Test
	public void shortcutWaitsWhileTheScanIsStillEmpty() throws Exception {
		// Kept so a background thread can put the same results back once the empty scan has been
		// seen.
		final java.util.List<ScanResult> inRange = Radio.wifi().getScanResults();
		shadowOf(Radio.wifi()).setScanResults(new ArrayList<ScanResult>());
		ShortcutActivity join = Robolectric.buildActivity(ShortcutActivity.class, shortcutTo(Radio.HOME)).setup().get();
		// The radio's scan finishes a moment after the shortcut has asked for it.
		Thread scan = new Thread(new Runnable() {
			public void run() {
				try {
					// Real time: the main looper idles meanwhile, so the shortcut sees an empty
					// scan first.
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
				shadowOf(Radio.wifi()).setScanResults(inRange);
			}
		});
		scan.start();
		idle(1600);
		// Joining makes sure the results are back before the next 5 s step, so the shortcut's
		// later look finds HomeNet.
		scan.join();
		idle(5000);
		assertEquals(saved(Radio.HOME).networkId, (int) shadowOf(Radio.wifi()).getLastEnabledNetwork().first);
		idle(3100);
		assertTrue(join.isFinishing());
	}

	@Test
	public void shortcutGivesUpWhenNoScanArrivesAndWhenTheNetworkIsNotSaved() {
		// While it waits for a scan the main thread runs on; after 20 s without one it reports the network.
		shadowOf(Radio.wifi()).setScanResults(new ArrayList<ScanResult>());
		ShortcutActivity join = Robolectric.buildActivity(ShortcutActivity.class, shortcutTo(Radio.HOME)).setup().get();
		idle(1600);
		// 1600 ms plus five 5 s steps passes the 20 s the shortcut waits for a scan.
		for (int look = 0; look < 5; look++) {
			idle(5000);
		}
		assertEquals(activity.getString(R.string.str_can_not_connect_to) + Radio.HOME, ShadowToast.getTextOfLatestToast());
		idle(2100);
		assertTrue(join.isFinishing());

		// CAFE is in range but not saved.
		Radio.inRange();
		join = Robolectric.buildActivity(ShortcutActivity.class, shortcutTo(Radio.CAFE)).setup().get();
		idle(1600);
		assertEquals(activity.getString(R.string.str_can_not_connect_to) + Radio.CAFE, ShadowToast.getTextOfLatestToast());
		idle(2100);
		assertTrue(join.isFinishing());
	}
}
