/*
 * Runs the Wi-Fi scanner page: it turns the platform's scan results and saved network
 * configurations into WLANInfos rows and shows them in one of two lists, the scan list or the
 * saved-networks list, each held in a ViewFlipper. A WifiReceiver registered in onResume reacts to
 * scan results and connectivity changes. Two CountDownTimers drive repeated work: MyCount3
 * re-reads the connection state every 1.5 s, and MyCount rebuilds the list and requests a scan
 * once per chosen auto-scan interval. Nearly all state is static so that static methods such as
 * startWifiAusgabe, refreshWlanList and checkNetzstatus can write the views, which means
 * onCreateView must run first to set context, myActivity, my_wifiManager and every view. Dialogs
 * handle connecting, passwords, priorities, removal, the scan interval and the sort order, and
 * they save the user's choices in the "preffile" SharedPreferences.
 */
package de.dorvitra.wifilocating;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Fragment for the Wi-Fi scanner. The auto-scan state, counter, buttons and activity are static
 * fields, so the static dialog method and the listeners share one copy of them.
 *
 * Scan list screen. Views and scan state live in static fields so the static refresh method can
 * update them without a fragment instance.
 *
 * Fragment whose scan controls live in static fields, so every instance of this fragment reads and
 * writes the same flag, button, progress bar and activity.
 *
 * All state is static and shared by every instance of this fragment. The flags start false and
 * the references start null until other code assigns them.
 *
 * State lives in static fields so the static checkNetzstatus and connectWepConfig can reach it.
 *
 * All state lives in static fields shared by every instance. context, myActivity and
 * my_wifiManager must be set before any static method here is called, and so must the list and
 * text views for showKnownWlans.
 */
public class FragmentWifiScanner extends Fragment {

	// Re-checks the network status on every cycle while the scanner page is shown.
	private class MyCount3 extends CountDownTimer {
		/**
		 * onCreateView builds this timer with a 1500 ms total and a 1000 ms tick. Only onFinish
		 * does any work, so each run ends after 1.5 s, and onFinish then starts the timer again.
		 */
		public MyCount3(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The loop only continues while WiFiScannerActivity reports page 0. On any other page
			// the timer is not restarted, so the status checks stop until onResume or
			// setMenuVisibility starts the timer again.
			if (WiFiScannerActivity.myPagePosition == 0) {
				// With auto-scan on, every MyCount cycle calls startWifiAusgabe, and that method
				// calls checkNetzstatus itself. The extra status check is therefore only made here
				// when auto-scan is off.
				if (!AUTO_SCAN_IS_ON) {
					checkNetzstatus(1);
				}
				// Starting the timer again from its own onFinish turns a one-shot 1.5 s countdown
				// into a repeating loop. onPause cancels it.
				counter_1_5sec.start();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Several methods replace this adapter: startWifiAusgabe, refreshWlanList, showKnownWlans and
	 * the group collapse. The sortBy helpers sort whatever adapter this field holds, so it must be
	 * assigned to the array being shown before any of them is called.
	 */
	private static WLANAdapter adapter;
	/**
	 * After each build this array holds the rows in display order. The sort helpers renumber the
	 * number field of its entries from 1 upward in the order of the array.
	 */
	private static WLANInfos[] myData; // All available Wi-Fi networks
	/**
	 * Each rebuild and each collapse stores the same array reference here as in myData. The OPEN
	 * flags the user changes on the shown rows are therefore the ones read back by the next
	 * rebuild.
	 */
	public static WLANInfos[] myOldData; // Previous list, used to keep expanded groups open
	/**
	 * Rebuilt on every scan-list build with one entry, made from SSID and BSSID with the flag
	 * true, for each remaining row whose SSID is shared by more than one scanned access point.
	 */
	public static WLANShowInfos[] showAllSSIDs; // All grouped networks that have multiple BSSIDs
	/**
	 * Set in onCreateView from the container's context. Every static method reads strings,
	 * preferences and system services through it, so none of them may run before the view has been
	 * created.
	 */
	static Context context;
	static String TAG = "WifiOverview360";

	/**
	 * getInstance creates this shared instance once and then returns it. Both newInstance
	 * overloads always create a fresh fragment and overwrite the shared reference; their argument
	 * does not affect the result.
	 */
	static FragmentWifiScanner fragment = null;
	/**
	 * Created and given its view in onCreateView only for the landscape tablet layout, where the
	 * information panel is inflated together with the scanner.
	 */
	static FragmentWifiInformation wifiInfoFragment = null;

	/**
	 * Delay in milliseconds between a dialog button press and its action.
	 * Delay in ms before the sort dialog closes.
	 */
	private static int RIPPLE_DURATION = 250;
	/**
	 * Read in onCreateView and refreshed by checkNetzstatus while connected. Its ipAddress is
	 * turned into dotted text by intToIp.
	 */
	private static DhcpInfo dhcpInfo = null;
	/**
	 * The end of a completed startWifiAusgabe build sets this to true. MyCount.onFinish only
	 * requests a new scan when it is true, and it clears the flag at that point. A further scan is
	 * therefore not requested until another build has run through to the end.
	 */
	private static boolean receiverChecker = false;

	public static String aktuellerSSID = null; // Name of the currently connected Wi-Fi network
	/**
	 * The four connected_wifi fields are filled by getWifiInfo. It first resets them to their
	 * defaults (frequency -1, a "cannot get encryption" text, and null SSID and BSSID), so values
	 * from an earlier connection never survive a failed lookup.
	 */
	private static int connected_wifi_frequency = -1;
	private static String connected_wifi_encryption = null;
	private static String connected_wifi_SSID = null;
	private static String connected_wifi_BSSID = null;
	private static boolean wifi_connect = false; // Is Wi-Fi on and connected?
	/**
	 * checkNetzstatus sets this flag from WifiManager.isWifiEnabled, and onPause clears it when it
	 * turns Wi-Fi off. All four buttons read it to choose between a "Wi-Fi is off" toast and their
	 * normal action.
	 */
	private static boolean wifi_ist_an = false; // Is Wi-Fi switched on?

	/**
	 * Assigned from the system Wi-Fi service in onCreateView, onResume, connectWepConfig and
	 * saveWepConfig. Several static methods also declare a local variable with the same name, and
	 * those locals hide this field inside them.
	 */
	private static WifiManager my_wifiManager = null; // Wi-Fi manager
	/**
	 * Each scan-list build resets both band counters and counts every scan result into exactly one
	 * of them, so their sum always equals the number of scan results.
	 */
	private static int wifiList_size_24_ghz = 0; // Total number of networks in the 2.4 GHz band
	private static int wifiList_size_5_ghz = 0; // Total number of networks in the 5 GHz band
	/**
	 * startWifiAusgabe and refreshWlanList only build a list while this flag is true.
	 */
	private static boolean new_scan_is_ready = true; // Has a full Wi-Fi scan finished?
	private static String str_BSSID_temp = null;
	/**
	 * startWifiAusgabe stores the fresh scan results here. refreshWlanList reads this field
	 * instead of asking WifiManager again, so it regroups the results of the most recent
	 * startWifiAusgabe call.
	 */
	static List<ScanResult> wifiList = null; // Latest scan results

	/**
	 * onResume loads this flag from preferences, and the scan-interval dialog saves it together
	 * with SCAN_INTERVAL. startAutoScan only switches it off for interval index 0.
	 */
	public static boolean AUTO_SCAN_IS_ON = false;

	public static boolean SHOW_KNOWN_NETWORKS = false; // Is the list of known networks shown? (no refresh then)
	/**
	 * The scan button, the scan-interval button and the progress bar are bound in onCreateView.
	 * They are static so that the static list builders and the receiver can reset their images and
	 * visibility when a scan finishes.
	 */
	private static Button bt_scan = null;
	private static Button bt_scan_time = null;
	private static ProgressBar pb_scan = null;
	/**
	 * Holds the auto-scan timer. startAutoScan and the interval dialog cancel the current timer
	 * before they store a new MyCount of the chosen length, so only one cycle runs at a time.
	 * onCreateView creates a 10 s timer but does not start it.
	 */
	public static MyCount counter = null;
	/**
	 * Sort mode: 0 none, 1 strength, 2 alphabetical, 3 open/known, 4 channel. It stays 2 until
	 * setSort stores a choice under the key "WHICH_SORT".
	 * 1 sorts by level descending, 2 by SSID ascending, 3 by known state descending, and 4 by
	 * frequency ascending. 0 or any other value leaves the configured-network order.
	 */
	private static int WHICH_SORT = 2;   //standard sortiert nach ALPHABETISCH = 2
	private static Dialog mydialog2;

	/**
	 * All of these header and list views are bound in onCreateView. checkNetzstatus writes the
	 * connection text, the channel, the IP and the link speed, and the list builders write the
	 * network counts.
	 */
	private static TextView tv_connected_channel = null;
	private static TextView tv_ssid_balken = null;
	private static TextView tv_ip = null;
	private static LinearLayout ll_wlan_count = null;
	private static TextView tv_wlan_count = null;
	private static TextView tv_wlan_count2 = null;
	private static TextView tv_wlan_count3 = null;
	private static TextView tv_wlan_count4 = null;
	private static TextView tv_wlan_count5 = null;
	private static TextView tv_wlan_count6 = null;
	private static TextView tv_speed = null;
	private static TextView tv_no_networks = null;
	private static TextView tv_known_wlan_count = null;
	private static RelativeLayout rl_known_wlan_count = null;
	private static boolean show_drawer = true;
	/**
	 * The scan button sets this flag. The receiver only rebuilds the list on
	 * SCAN_RESULTS_AVAILABLE while the flag is set, then clears it, so each button press causes
	 * one rebuild when its results arrive.
	 */
	private static boolean START_SCAN_FROM_BUTTON = false;

	/**
	 * Set in onCreateView from getActivity. Toasts, the activity's progress spinner and some
	 * dialogs go through it.
	 */
	private static Activity myActivity = null;
	public static boolean DO_NOT_DISABLE_WIFI = false; // Must Wi-Fi stay on after opening the captive portal?
	public static String myBSSID = ""; // Current network physical address

	public static boolean NO_WLAN_ANIMATION = false; // Is a network grouping animation running?
	public static boolean MAKE_SIZE_ANIMATION = false; // Is a network expansion animation running?
	public static String RESIZE_SSID = ""; // Name of the group being expanded
	/**
	 * Keeps the captive-portal dialog from being shown more than once for the same connection. A
	 * new Wi-Fi connection resets it, and so does a check that finds no portal.
	 */
	private static boolean OPEN_BROWSER_DIALOG = false;

	public Configuration config;

	private Button bt_sort = null;
	private Button bt_toggle_known_wifi = null;
	private MyCount3 counter_1_5sec = null;
	private boolean can_close = false;
	private SwipeRefreshLayout swipe_known = null;
	private TextView tv_connected_net = null;
	private ViewFlipper my_flipper_wlans = null;
	private View customView = null;
	/**
	 * Holds an index, not seconds: 0 means no auto-scan, and 1 to 6 select 1, 2, 3, 5, 10 and 30
	 * s. The default of 5 gives 10 s until onResume loads the saved value.
	 */
	private int SCAN_INTERVAL = 5;
	/**
	 * startWifiAusgabe and refreshWlanList use a local variable with the same name and the same
	 * "preffile" value, because they are static and cannot reach this instance field.
	 */
	public String PREF_FILE_NAME = "preffile";
	/**
	 * onCreateView sets this flag from whether Wi-Fi was on. onResume and onPause then read it
	 * again from preferences, and onPause only switches Wi-Fi off when it is false.
	 */
	private boolean LETWIFION = true;
	/**
	 * True when Wi-Fi was already on as the view was created. onPause only switches Wi-Fi off when
	 * this is false, so Wi-Fi that the user had on before the page opened stays on.
	 */
	private boolean WIFI_WAR_AN = false;
	/**
	 * While true, starting a scan also shows the pb_scan progress bar, not just the activity's
	 * title spinner.
	 */
	private boolean switchview = true;
	/**
	 * Loaded from the "WHICH_APPLICATION" preference in onResume.
	 */
	private int which_application = 0;

	/**
	 * Kept across onCreateView calls. The tablet branch detaches an earlier view from its parent
	 * before inflating a new one, and setMenuVisibility uses null to tell that no view exists yet.
	 */
	private View rootView = null;

	/**
	 * Creates the shared instance on the first call and returns the same object on every call
	 * after that.
	 */
	public static FragmentWifiScanner getInstance() {
		if (fragment == null) {
			fragment = new FragmentWifiScanner();
		}
		return fragment;
	}

	/**
	 * Always replaces the shared instance with a new fragment, so a later getInstance call returns
	 * this one.
	 */
	public static FragmentWifiScanner newInstance(int sectionNumber) {
		fragment = new FragmentWifiScanner();
		return fragment;
	}

	public static FragmentWifiScanner newInstance(String string) {
		fragment = new FragmentWifiScanner();
		return fragment;
	}

	private int view_size = 0;

	/**
	 * Dismisses the shared dialog if it is still showing, so it does not stay on screen after the
	 * fragment is gone.
	 */
	@Override
	public void onDestroy() {
		if ((mydialog2 != null) && mydialog2.isShowing()) {
			mydialog2.dismiss();
			mydialog2 = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// The receiver registered in onResume is unregistered here and the field is set to null,
		// so the next onResume registers a fresh receiver. Unregistering a receiver that is not
		// registered throws IllegalArgumentException, and that exception is caught.
		try {
			if (receiverWifi != null) {
				myActivity.unregisterReceiver(receiverWifi);
				receiverWifi = null;
			}
		} catch (IllegalArgumentException e) {

		}
		// DO_NOT_DISABLE_WIFI only skips one pause. It is reset here, so the next pause may switch
		// Wi-Fi off again. The settings dialog may have changed LETWIFION since onResume.
		LETWIFION = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).getBoolean("LETWIFION", LETWIFION);
		if (DO_NOT_DISABLE_WIFI == false) {
			try {
				// Wi-Fi is only switched off when the user's setting LETWIFION is false and Wi-Fi
				// was off when the view was created, so the state the page found is restored. The
				// catch shows a toast when setWifiEnabled throws instead of letting the pause
				// fail.
				if (LETWIFION == false && my_wifiManager.isWifiEnabled()
						&& LETWIFION == false && WIFI_WAR_AN == false) {
					my_wifiManager.setWifiEnabled(false);
					wifi_ist_an = false;
				}
			} catch (Exception e) {
				Toast.makeText(myActivity,
						context.getString(R.string.str_can_not_disable_wifi),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			DO_NOT_DISABLE_WIFI = false;
		}
		// Both timers stop while the page is paused. onResume starts the 1.5 s loop again and,
		// with auto-scan on, the scan cycle through startAutoScan. counter_1_5sec is created in
		// onCreateView, which therefore must already have run.
		counter_1_5sec.cancel();
		counter.cancel();
		myActivity.setProgressBarIndeterminateVisibility(false);
		pb_scan.setVisibility(View.INVISIBLE);
		super.onPause();
	}

	private static ListView lv_wlans;
	private static ListView lv_known_wlans;
	/**
	 * Non-null exactly while the receiver is registered with the activity.
	 */
	private WifiReceiver receiverWifi = null;
	private int my_dbm = 0;

	private boolean first_receiver_start = true;
	public static String mySSID = null; // Current network name

	@Override
	public void onResume() {
		// Allows the next build and sets NO_WLAN_ANIMATION for 2 s, so the rows rebuilt on resume
		// are drawn without their grouping animation.
		new_scan_is_ready = true;
		NO_WLAN_ANIMATION = true;

		Handler handler_wait = new Handler();
		handler_wait.postDelayed(new Runnable() {
			public void run() {
				NO_WLAN_ANIMATION = false;
			}
		}, 2000);
		// Each saved setting is read with the field's current value as its default, so a key that
		// was never saved leaves the field unchanged.
		final SharedPreferences preferences = context.getSharedPreferences(
				PREF_FILE_NAME, Context.MODE_PRIVATE);
		which_application = preferences.getInt("WHICH_APPLICATION",
				which_application);
		SCAN_INTERVAL = preferences.getInt("SCAN_INTERVAL", SCAN_INTERVAL);
		AUTO_SCAN_IS_ON = preferences
				.getBoolean("AUTO_SCAN_IS_ON", AUTO_SCAN_IS_ON);
		WHICH_SORT = preferences.getInt("WHICH_SORT", WHICH_SORT);
		LETWIFION = preferences.getBoolean("LETWIFION", LETWIFION);
		WiFiScannerActivity.SHOW_TOAST = preferences.getBoolean("SHOW_TOAST",
				WiFiScannerActivity.SHOW_TOAST);

		my_wifiManager = ((WifiManager) context
				.getSystemService(android.content.Context.WIFI_SERVICE));
		// The receiver is only registered when none exists, because onPause clears the field after
		// unregistering it.
		if (receiverWifi == null) {

			// This text is the value of ConnectivityManager.CONNECTIVITY_ACTION, the constant that
			// WifiReceiver compares incoming broadcasts against.
			String ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

			receiverWifi = new WifiReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
			filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			filter.addAction(ACTION);
			myActivity.registerReceiver(receiverWifi, filter);
		}

		// With Wi-Fi on, a scan is requested and its results arrive through the receiver. With
		// Wi-Fi off, it is switched on and a scan is requested, and the list is rebuilt after a
		// fixed 5 s delay.
		if (my_wifiManager.isWifiEnabled()) {
			myActivity.setProgressBarIndeterminateVisibility(true);
			if (switchview) {
				pb_scan.setVisibility(View.VISIBLE);
			}
			my_wifiManager.startScan();
		} else {
			my_wifiManager.setWifiEnabled(true);
			my_wifiManager.startScan();
			if (WiFiScannerActivity.SHOW_TOAST)
				Toast.makeText(myActivity,
						context.getString(R.string.str_enable_wifi),
						Toast.LENGTH_SHORT).show();

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					startWifiAusgabe(842);
				}
			}, 5000);
		}

		// Restores the list that was showing. Flipper child 0 is the scan list and child 1 the
		// saved-networks list. The header first shows the counts from the last build, and
		// startWifiAusgabe then replaces them.
		if (!SHOW_KNOWN_NETWORKS) {
			rl_known_wlan_count.setVisibility(View.GONE);
			ll_wlan_count.setVisibility(View.VISIBLE);
			bt_sort.setBackgroundResource(R.drawable.button_selector_sort);
			tv_wlan_count.setText(context.getString(R.string.str_wlans));
			tv_wlan_count2.setText("" + (wifiList_size_24_ghz + wifiList_size_5_ghz));
			tv_wlan_count3.setText(context.getString(R.string.str_24_ghz));
			tv_wlan_count4.setText("" + wifiList_size_24_ghz);
			tv_wlan_count5.setText(context.getString(R.string.str_5_ghz));
			tv_wlan_count6.setText("" + wifiList_size_5_ghz);
			bt_toggle_known_wifi
					.setBackgroundResource(R.drawable.button_selector_switch_wlan);

			my_flipper_wlans.setDisplayedChild(0);
			startWifiAusgabe(879);
		} else {
			rl_known_wlan_count.setVisibility(View.VISIBLE);
			ll_wlan_count.setVisibility(View.GONE);
			bt_sort.setBackgroundResource(R.drawable.button_selector_sort);

			bt_toggle_known_wifi
					.setBackgroundResource(R.drawable.button_selector_switch_wlan2);

			pb_scan.setVisibility(View.INVISIBLE);
			my_flipper_wlans.setDisplayedChild(1);
			showKnownWlans();
		}
		// The 1.5 s loop is cancelled before it is started, so calling this twice leaves one
		// countdown running from zero rather than two.
		if (counter_1_5sec != null) {
			counter_1_5sec.cancel();
			counter_1_5sec.start();
		}
		// startAutoScan builds the list once more and starts the scan timer, so with auto-scan on
		// the list can be built twice during a resume.
		if (AUTO_SCAN_IS_ON) {
			startAutoScan();
		}

		super.onResume();
	}

	/**
	 * On a landscape tablet the Wi-Fi information panel shares this page, so its refresh counter
	 * starts and stops with this page's visibility. The single & on two booleans gives the same
	 * result as &&.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (WiFiScannerActivity.LANDSCAPE & WiFiScannerActivity.IS_TABLET)
		{
			if (isVisibleToUser) {
				FragmentWifiInformation.startWifiInfoCounter();

			} else {
				if (FragmentWifiInformation.counter != null) {
					FragmentWifiInformation.counter.cancel();
				}
			}
		}
	}

	/**
	 * The ViewPager calls this when this page becomes the current one. The rootView check skips
	 * calls that arrive before onCreateView. The status loop restarts, and the list that is
	 * showing is refreshed, through startAutoScan when auto-scan is on.
	 */
	@Override
	public void setMenuVisibility(boolean visible) {
		super.setMenuVisibility(visible);
		if (visible && rootView != null) {

			if (counter_1_5sec != null) {
				counter_1_5sec.cancel();
				counter_1_5sec.start();
			}
			if (SHOW_KNOWN_NETWORKS) {
				showKnownWlans();
			} else {
				if (AUTO_SCAN_IS_ON) {
					startAutoScan();
				} else {
					startWifiAusgabe(642);
				}
			}

		}
	}

	/**
	 * findItem returns null for an id the menu does not contain, so the menu must define both
	 * run_endless and check_internet before this fragment adds to it, or setVisible throws.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MenuItem item = menu.findItem(R.id.run_endless);
		item.setVisible(false);

		item = menu.findItem(R.id.check_internet);
		item.setVisible(false);

		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Returning false lets the activity and any other fragment handle every menu item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		item.getItemId();

		return false;
	}

	/**
	 * DhcpInfo stores the address with the first octet in the lowest byte. For example 0x0101A8C0
	 * gives 192.168.1.1. The 0xFF mask keeps each octet in 0 to 255 even though >> carries the
	 * sign bit.
	 */
	private static String intToIp(int i) {

		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + ((i >> 24) & 0xFF);
	}

	// Maps a Wi-Fi frequency in MHz to its channel number, -1 if unknown.
	public static int getWifichannel(int frequenz) {
		int channel_temp;
		// For 2.4 GHz the channel is (MHz - 2407) / 5 for 2412 to 2472, e.g. 2437 gives 6, and
		// 2484 is channel 14. For 5 GHz it is (MHz - 5000) / 5, e.g. 5180 gives 36. A frequency
		// that is not listed, e.g. 5170, returns -1, and the list builders count such a frequency
		// as 5 GHz.
		if (frequenz == (-1)) {
			channel_temp = (-1);
		} else if (frequenz == 2412) {
			channel_temp = 1;
		} else if (frequenz == 2417) {
			channel_temp = 2;
		} else if (frequenz == 2422) {
			channel_temp = 3;
		} else if (frequenz == 2427) {
			channel_temp = 4;
		} else if (frequenz == 2432) {
			channel_temp = 5;
		} else if (frequenz == 2437) {
			channel_temp = 6;
		} else if (frequenz == 2442) {
			channel_temp = 7;
		} else if (frequenz == 2447) {
			channel_temp = 8;
		} else if (frequenz == 2452) {
			channel_temp = 9;
		} else if (frequenz == 2457) {
			channel_temp = 10;
		} else if (frequenz == 2462) {
			channel_temp = 11;
		} else if (frequenz == 2467) {
			channel_temp = 12;
		} else if (frequenz == 2472) {
			channel_temp = 13;
		} else if (frequenz == 2484) {
			channel_temp = 14;
		} else if (frequenz == 5180) {
			channel_temp = 36;
		} else if (frequenz == 5200) {
			channel_temp = 40;
		} else if (frequenz == 5220) {
			channel_temp = 44;
		} else if (frequenz == 5240) {
			channel_temp = 48;
		} else if (frequenz == 5260) {
			channel_temp = 52;
		} else if (frequenz == 5280) {
			channel_temp = 56;
		} else if (frequenz == 5300) {
			channel_temp = 60;
		} else if (frequenz == 5320) {
			channel_temp = 64;
		} else if (frequenz == 5500) {
			channel_temp = 100;
		} else if (frequenz == 5520) {
			channel_temp = 104;
		} else if (frequenz == 5540) {
			channel_temp = 108;
		} else if (frequenz == 5560) {
			channel_temp = 112;
		} else if (frequenz == 5580) {
			channel_temp = 116;
		} else if (frequenz == 5600) {
			channel_temp = 120;
		} else if (frequenz == 5620) {
			channel_temp = 124;
		} else if (frequenz == 5640) {
			channel_temp = 128;
		} else if (frequenz == 5660) {
			channel_temp = 132;
		} else if (frequenz == 5680) {
			channel_temp = 136;
		} else if (frequenz == 5700) {
			channel_temp = 140;
		} else if (frequenz == 5735) {
			channel_temp = 147;
		} else if (frequenz == 5745) {
			channel_temp = 149;
		} else if (frequenz == 5755) {
			channel_temp = 151;
		} else if (frequenz == 5765) {
			channel_temp = 153;
		} else if (frequenz == 5775) {
			channel_temp = 155;
		} else if (frequenz == 5785) {
			channel_temp = 157;
		} else if (frequenz == 5795) {
			channel_temp = 159;
		} else if (frequenz == 5805) {
			channel_temp = 161;
		} else if (frequenz == 5815) {
			channel_temp = 163;
		} else if (frequenz == 5825) {
			channel_temp = 165;
		} else if (frequenz == 5835) {
			channel_temp = 167;
		} else if (frequenz == 5855) {
			channel_temp = 171;
		} else {
			channel_temp = (-1);
		}

		return channel_temp;
	}

	/**
	 * Chooses a bar image and a signal icon from an ASU value, which the dialogs compute as (dBm +
	 * 113) / 2. The bar image steps once per unit: 7 or less gives the empty image, 8 to 41 give
	 * images 01 to 34, 42 repeats 34, 43 to 45 give 35, and 46 or more gives 36. The icon has five
	 * levels: 10 or less, 11 to 14, 15 to 23, 24 to 29, and 30 or more. With Wi-Fi off it resets
	 * the scan controls and leaves both images unchanged.
	 */
	private void setWifiBalken (int wifi_asu, ImageView iv_balken, ImageView iv_symbol, ImageView iv_emo, boolean wifi_open) {
		
		if (!wifi_ist_an) {
			pb_scan.setVisibility(View.INVISIBLE);
			myActivity.setProgressBarIndeterminateVisibility(false);
			bt_scan.setBackgroundResource(R.drawable.refresh);
		} else {

		// SHOWCOLORBARS chooses between the coloured and the blue image sets. Both branches use
		// the same thresholds and the same icons.
		if (WiFiScannerActivity.SHOWCOLORBARS){
			
			// Farbige Balken

			if (wifi_asu <= 7) {
				iv_balken.setImageResource(R.drawable.strength_00);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_0);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_0);
					
			} else if (wifi_asu == 8) {
				iv_balken.setImageResource(R.drawable.strength_01);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_0);					
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_0);
				
			} else if (wifi_asu == 9) {
				iv_balken.setImageResource(R.drawable.strength_02);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_0);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_0);
				
			} else if (wifi_asu == 10) {
				iv_balken.setImageResource(R.drawable.strength_03);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_0);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_0);

			} else if (wifi_asu == 11) {
				iv_balken.setImageResource(R.drawable.strength_04);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_1);	
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_1);	
			} else if (wifi_asu == 12) {
				iv_balken.setImageResource(R.drawable.strength_05);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_1);	
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_1);
			} else if (wifi_asu == 13) {
				iv_balken.setImageResource(R.drawable.strength_06);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_1);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_1);

			} else if (wifi_asu == 14) {
				iv_balken.setImageResource(R.drawable.strength_07);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_1);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_1);

			} else if (wifi_asu == 15) {
				iv_balken.setImageResource(R.drawable.strength_08);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);	
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
			} else if (wifi_asu == 16) {
				iv_balken.setImageResource(R.drawable.strength_09);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
					
			} else if (wifi_asu == 17) {
				iv_balken.setImageResource(R.drawable.strength_10);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);

			} else if (wifi_asu == 18) {
				iv_balken.setImageResource(R.drawable.strength_11);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);

			} else if (wifi_asu == 19) {
				iv_balken.setImageResource(R.drawable.strength_12);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);

			} else if (wifi_asu == 20) {
				iv_balken.setImageResource(R.drawable.strength_13);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);

			} else if (wifi_asu == 21) {
				iv_balken.setImageResource(R.drawable.strength_14);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);

			} else if (wifi_asu == 22) {
				iv_balken.setImageResource(R.drawable.strength_15);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);

			} else if (wifi_asu == 23) {
				iv_balken.setImageResource(R.drawable.strength_16);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
					
			} else if (wifi_asu == 24) {
				iv_balken.setImageResource(R.drawable.strength_17);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);

			} else if (wifi_asu == 25) {
				iv_balken.setImageResource(R.drawable.strength_18);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);

			} else if (wifi_asu == 26) {
				iv_balken.setImageResource(R.drawable.strength_19);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);

			} else if (wifi_asu == 27) {
				iv_balken.setImageResource(R.drawable.strength_20);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);

			} else if (wifi_asu == 28) {
				iv_balken.setImageResource(R.drawable.strength_21);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);

			} else if (wifi_asu == 29) {
				iv_balken.setImageResource(R.drawable.strength_22);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);

			} else if (wifi_asu == 30) {
				iv_balken.setImageResource(R.drawable.strength_23);
				if (wifi_open) {
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				} else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
					
			} else if (wifi_asu == 31) {
				iv_balken.setImageResource(R.drawable.strength_24);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			} else if (wifi_asu == 32) {
				iv_balken.setImageResource(R.drawable.strength_25);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			} else if (wifi_asu == 33) {
				iv_balken.setImageResource(R.drawable.strength_26);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
					
			} else if (wifi_asu == 34) {
				iv_balken.setImageResource(R.drawable.strength_27);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			} else if (wifi_asu == 35) {
				iv_balken.setImageResource(R.drawable.strength_28);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			} else if (wifi_asu == 36) {
				iv_balken.setImageResource(R.drawable.strength_29);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			} else if (wifi_asu == 37) {
				iv_balken.setImageResource(R.drawable.strength_30);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			} else if (wifi_asu == 38) {
				iv_balken.setImageResource(R.drawable.strength_31);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			} else if (wifi_asu == 39) {
				iv_balken.setImageResource(R.drawable.strength_32);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			} else if (wifi_asu == 40) {
				iv_balken.setImageResource(R.drawable.strength_33);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			} else if (wifi_asu == 41) {
				iv_balken.setImageResource(R.drawable.strength_34);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			}else if (wifi_asu == 42) {
				iv_balken.setImageResource(R.drawable.strength_34);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			}else if (wifi_asu == 43) {
				iv_balken.setImageResource(R.drawable.strength_35);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			}else if (wifi_asu == 44) {
				iv_balken.setImageResource(R.drawable.strength_35);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			}else if (wifi_asu == 45) {
				iv_balken.setImageResource(R.drawable.strength_35);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			}else if (wifi_asu >= 46) {
				iv_balken.setImageResource(R.drawable.strength_36);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			}
		} else {
			// Blaue Balken
			if (wifi_asu <= 7) {
				iv_balken.setImageResource(R.drawable.strength_blue_00);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_0);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_0);
					
			} else if (wifi_asu == 8) {
				iv_balken.setImageResource(R.drawable.strength_blue_01);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_0);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_0);
				
			} else if (wifi_asu == 9) {
				iv_balken.setImageResource(R.drawable.strength_blue_02);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_0);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_0);
				
			} else if (wifi_asu == 10) {
				iv_balken.setImageResource(R.drawable.strength_blue_03);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_0);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_0);

			} else if (wifi_asu == 11) {
				iv_balken.setImageResource(R.drawable.strength_blue_04);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_1);	
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_1);	
			} else if (wifi_asu == 12) {
				iv_balken.setImageResource(R.drawable.strength_blue_05);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_1);	
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_1);
			} else if (wifi_asu == 13) {
				iv_balken.setImageResource(R.drawable.strength_blue_06);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_1);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_1);

			} else if (wifi_asu == 14) {
				iv_balken.setImageResource(R.drawable.strength_blue_07);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_1);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_1);

			} else if (wifi_asu == 15) {
				iv_balken.setImageResource(R.drawable.strength_blue_08);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);	
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
			} else if (wifi_asu == 16) {
				iv_balken.setImageResource(R.drawable.strength_blue_09);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
					
			} else if (wifi_asu == 17) {
				iv_balken.setImageResource(R.drawable.strength_blue_10);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);

			} else if (wifi_asu == 18) {
				iv_balken.setImageResource(R.drawable.strength_blue_11);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);

			} else if (wifi_asu == 19) {
				iv_balken.setImageResource(R.drawable.strength_blue_12);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);

			} else if (wifi_asu == 20) {
				iv_balken.setImageResource(R.drawable.strength_blue_13);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);

			} else if (wifi_asu == 21) {
				iv_balken.setImageResource(R.drawable.strength_blue_14);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);

			} else if (wifi_asu == 22) {
				iv_balken.setImageResource(R.drawable.strength_blue_15);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);

			} else if (wifi_asu == 23) {
				iv_balken.setImageResource(R.drawable.strength_blue_16);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_2);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_2);
					
			} else if (wifi_asu == 24) {
				iv_balken.setImageResource(R.drawable.strength_blue_17);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);

			} else if (wifi_asu == 25) {
				iv_balken.setImageResource(R.drawable.strength_blue_18);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);

			} else if (wifi_asu == 26) {
				iv_balken.setImageResource(R.drawable.strength_blue_19);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);

			} else if (wifi_asu == 27) {
				iv_balken.setImageResource(R.drawable.strength_blue_20);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);

			} else if (wifi_asu == 28) {
				iv_balken.setImageResource(R.drawable.strength_blue_21);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);

			} else if (wifi_asu == 29) {
				iv_balken.setImageResource(R.drawable.strength_blue_22);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_3);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_3);

			} else if (wifi_asu == 30) {
				iv_balken.setImageResource(R.drawable.strength_blue_23);
				if (wifi_open) {
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				} else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
					
			} else if (wifi_asu == 31) {
				iv_balken.setImageResource(R.drawable.strength_blue_24);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			} else if (wifi_asu == 32) {
				iv_balken.setImageResource(R.drawable.strength_blue_25);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			} else if (wifi_asu == 33) {
				iv_balken.setImageResource(R.drawable.strength_blue_26);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);
					
			} else if (wifi_asu == 34) {
				iv_balken.setImageResource(R.drawable.strength_blue_27);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			} else if (wifi_asu == 35) {
				iv_balken.setImageResource(R.drawable.strength_blue_28);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			} else if (wifi_asu == 36) {
				iv_balken.setImageResource(R.drawable.strength_blue_29);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			} else if (wifi_asu == 37) {
				iv_balken.setImageResource(R.drawable.strength_blue_30);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			} else if (wifi_asu == 38) {
				iv_balken.setImageResource(R.drawable.strength_blue_31);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			} else if (wifi_asu == 39) {
				iv_balken.setImageResource(R.drawable.strength_blue_32);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			} else if (wifi_asu == 40) {
				iv_balken.setImageResource(R.drawable.strength_blue_33);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			} else if (wifi_asu == 41) {
				iv_balken.setImageResource(R.drawable.strength_blue_34);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			}else if (wifi_asu == 42) {
				iv_balken.setImageResource(R.drawable.strength_blue_34);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			}else if (wifi_asu == 43) {
				iv_balken.setImageResource(R.drawable.strength_blue_35);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			}else if (wifi_asu == 44) {
				iv_balken.setImageResource(R.drawable.strength_blue_35);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			}else if (wifi_asu == 45) {
				iv_balken.setImageResource(R.drawable.strength_blue_35);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			}else if (wifi_asu >= 46) {
				iv_balken.setImageResource(R.drawable.strength_blue_36);
				if (wifi_open)
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_4);
				else
					iv_symbol.setImageResource(R.drawable.stat_sys_wifi_signal_s_4);

			}
		}
		}
	}
	
	/**
	 * Static version of the bar mapping that the connect dialogs use. It uses the same thresholds
	 * and returns the same ImageView it was given. With Wi-Fi off it resets the scan controls and
	 * shows the empty coloured bar.
	 */
	public static ImageView setWifiBalken2(int wifi_asu ,ImageView iv_balken) {
		
		if (!wifi_ist_an) {	
			pb_scan.setVisibility(View.INVISIBLE);
			myActivity.setProgressBarIndeterminateVisibility (false);
			bt_scan.setBackgroundResource(R.drawable.refresh);
			iv_balken.setImageResource(R.drawable.strength_00);
			
		 } else if (WiFiScannerActivity.SHOWCOLORBARS) { 
			// Example: -60 dBm becomes ASU (53) / 2 = 26 by integer division, and 26 selects
			// strength_19, because ASU values 8 to 41 select image number ASU - 7.
			if (wifi_asu <= 7) {
				iv_balken.setImageResource(R.drawable.strength_00);
			} else if (wifi_asu == 8) {
				iv_balken.setImageResource(R.drawable.strength_01);
			} else if (wifi_asu == 9) {
				iv_balken.setImageResource(R.drawable.strength_02);
			} else if (wifi_asu == 10){
				iv_balken.setImageResource(R.drawable.strength_03);				
			} else if (wifi_asu == 11) {
				iv_balken.setImageResource(R.drawable.strength_04);
			} else if (wifi_asu == 12) {
				iv_balken.setImageResource(R.drawable.strength_05);
			} else if (wifi_asu == 13) {
				iv_balken.setImageResource(R.drawable.strength_06);
			} else if (wifi_asu == 14) {
				iv_balken.setImageResource(R.drawable.strength_07);
			} else if (wifi_asu == 15) {
				iv_balken.setImageResource(R.drawable.strength_08);
			} else if (wifi_asu == 16) {
				iv_balken.setImageResource(R.drawable.strength_09);
			} else if (wifi_asu == 17) {
				iv_balken.setImageResource(R.drawable.strength_10);
			} else	if (wifi_asu == 18) {
				iv_balken.setImageResource(R.drawable.strength_11);
			} else if (wifi_asu == 19) {
				iv_balken.setImageResource(R.drawable.strength_12);
			} else if (wifi_asu == 20) {
				iv_balken.setImageResource(R.drawable.strength_13);
			} else if (wifi_asu == 21) {
				iv_balken.setImageResource(R.drawable.strength_14);
			} else if (wifi_asu == 22) {
				iv_balken.setImageResource(R.drawable.strength_15);
			} else if (wifi_asu == 23) {
				iv_balken.setImageResource(R.drawable.strength_16);
			} else if (wifi_asu == 24) {
				iv_balken.setImageResource(R.drawable.strength_17);
			} else	if (wifi_asu == 25) {
				iv_balken.setImageResource(R.drawable.strength_18);						
			} else if (wifi_asu == 26) {
				iv_balken.setImageResource(R.drawable.strength_19);
			} else if (wifi_asu == 27) {
				iv_balken.setImageResource(R.drawable.strength_20);
			} else if (wifi_asu == 28) {
				iv_balken.setImageResource(R.drawable.strength_21);
			} else if (wifi_asu == 29) {
				iv_balken.setImageResource(R.drawable.strength_22);
			} else if (wifi_asu == 30) {
				iv_balken.setImageResource(R.drawable.strength_23);
			} else	if (wifi_asu == 31) {
				iv_balken.setImageResource(R.drawable.strength_24);						
			} else if (wifi_asu == 32) {
				iv_balken.setImageResource(R.drawable.strength_25);			
			} else if (wifi_asu == 33) {
				iv_balken.setImageResource(R.drawable.strength_26);
			} else if (wifi_asu == 34) {
				iv_balken.setImageResource(R.drawable.strength_27);
			} else if (wifi_asu == 35) {
				iv_balken.setImageResource(R.drawable.strength_28);
			} else if (wifi_asu == 36) {
				iv_balken.setImageResource(R.drawable.strength_29);
			} else if (wifi_asu == 37) {
				iv_balken.setImageResource(R.drawable.strength_30);
			} else	if (wifi_asu == 38) {
				iv_balken.setImageResource(R.drawable.strength_31);						
			} else if (wifi_asu == 39) {
				iv_balken.setImageResource(R.drawable.strength_32);			
			} else if (wifi_asu == 40) {
				iv_balken.setImageResource(R.drawable.strength_33);			
			} else if (wifi_asu == 41) {
				iv_balken.setImageResource(R.drawable.strength_34);
			} else if (wifi_asu == 42) {
				iv_balken.setImageResource(R.drawable.strength_34);
			} else if (wifi_asu == 43) {
				iv_balken.setImageResource(R.drawable.strength_35);
			} else if (wifi_asu == 44) {
				iv_balken.setImageResource(R.drawable.strength_35);
			} else if (wifi_asu == 45) {
				iv_balken.setImageResource(R.drawable.strength_35);
			} else
				if (wifi_asu >= 46) {
					iv_balken.setImageResource(R.drawable.strength_36);

				} else {
					iv_balken.setImageResource(R.drawable.strength_00);
				}
		 } else {
			 if (wifi_asu <= 7) {
					iv_balken.setImageResource(R.drawable.strength_blue_00);
				} else if (wifi_asu == 8) {
					iv_balken.setImageResource(R.drawable.strength_blue_01);
				} else if (wifi_asu == 9) {
					iv_balken.setImageResource(R.drawable.strength_blue_02);
				} else if (wifi_asu == 10){
					iv_balken.setImageResource(R.drawable.strength_blue_03);				
				} else if (wifi_asu == 11) {
					iv_balken.setImageResource(R.drawable.strength_blue_04);
				} else if (wifi_asu == 12) {
					iv_balken.setImageResource(R.drawable.strength_blue_05);
				} else if (wifi_asu == 13) {
					iv_balken.setImageResource(R.drawable.strength_blue_06);
				} else if (wifi_asu == 14) {
					iv_balken.setImageResource(R.drawable.strength_blue_07);
				} else if (wifi_asu == 15) {
					iv_balken.setImageResource(R.drawable.strength_blue_08);
				} else if (wifi_asu == 16) {
					iv_balken.setImageResource(R.drawable.strength_blue_09);
				} else if (wifi_asu == 17) {
					iv_balken.setImageResource(R.drawable.strength_blue_10);
				} else	if (wifi_asu == 18) {
					iv_balken.setImageResource(R.drawable.strength_blue_11);
				} else if (wifi_asu == 19) {
					iv_balken.setImageResource(R.drawable.strength_blue_12);
				} else if (wifi_asu == 20) {
					iv_balken.setImageResource(R.drawable.strength_blue_13);
				} else if (wifi_asu == 21) {
					iv_balken.setImageResource(R.drawable.strength_blue_14);
				} else if (wifi_asu == 22) {
					iv_balken.setImageResource(R.drawable.strength_blue_15);
				} else if (wifi_asu == 23) {
					iv_balken.setImageResource(R.drawable.strength_blue_16);
				} else if (wifi_asu == 24) {
					iv_balken.setImageResource(R.drawable.strength_blue_17);
				} else	if (wifi_asu == 25) {
					iv_balken.setImageResource(R.drawable.strength_blue_18);						
				} else if (wifi_asu == 26) {
					iv_balken.setImageResource(R.drawable.strength_blue_19);
				} else if (wifi_asu == 27) {
					iv_balken.setImageResource(R.drawable.strength_blue_20);
				} else if (wifi_asu == 28) {
					iv_balken.setImageResource(R.drawable.strength_blue_21);
				} else if (wifi_asu == 29) {
					iv_balken.setImageResource(R.drawable.strength_blue_22);
				} else if (wifi_asu == 30) {
					iv_balken.setImageResource(R.drawable.strength_blue_23);
				} else	if (wifi_asu == 31) {
					iv_balken.setImageResource(R.drawable.strength_blue_24);						
				} else if (wifi_asu == 32) {
					iv_balken.setImageResource(R.drawable.strength_blue_25);			
				} else if (wifi_asu == 33) {
					iv_balken.setImageResource(R.drawable.strength_blue_26);
				} else if (wifi_asu == 34) {
					iv_balken.setImageResource(R.drawable.strength_blue_27);
				} else if (wifi_asu == 35) {
					iv_balken.setImageResource(R.drawable.strength_blue_28);
				} else if (wifi_asu == 36) {
					iv_balken.setImageResource(R.drawable.strength_blue_29);
				} else if (wifi_asu == 37) {
					iv_balken.setImageResource(R.drawable.strength_blue_30);
				} else	if (wifi_asu == 38) {
					iv_balken.setImageResource(R.drawable.strength_blue_31);						
				} else if (wifi_asu == 39) {
					iv_balken.setImageResource(R.drawable.strength_blue_32);			
				} else if (wifi_asu == 40) {
					iv_balken.setImageResource(R.drawable.strength_blue_33);			
				} else if (wifi_asu == 41) {
					iv_balken.setImageResource(R.drawable.strength_blue_34);
				} else if (wifi_asu == 42) {
					iv_balken.setImageResource(R.drawable.strength_blue_34);
				} else if (wifi_asu == 43) {
					iv_balken.setImageResource(R.drawable.strength_blue_35);
				} else if (wifi_asu == 44) {
					iv_balken.setImageResource(R.drawable.strength_blue_35);
				} else if (wifi_asu == 45) {
					iv_balken.setImageResource(R.drawable.strength_blue_35);
				} else
					if (wifi_asu >= 46) {
						iv_balken.setImageResource(R.drawable.strength_blue_36);

					} else {
						iv_balken.setImageResource(R.drawable.strength_blue_00);
					}
			 
		 }
	return iv_balken;	
	}
	
	public static boolean fragmentWifiScannerAdded() {
		return true;
	}
	
	
	/**
	 * Only disconnects when the last checkNetzstatus call saw a connection and WifiManager returns
	 * connection info. The result tells whether disconnect was requested, and the callers shown
	 * ignore it.
	 */
	private static boolean disconnect_Wlan() {
    	WifiInfo curWifi;
    	boolean returnCode = false;
    	
    	if (wifi_connect == true) {
	    curWifi = my_wifiManager.getConnectionInfo();
	    if(null != curWifi)	    	
	    {
	       //hier wird die WLAN Verbindung getrennt
	    	my_wifiManager.disconnect();   
	    	returnCode = true;
	    }
    	}
    	return returnCode;
    }

	/**
	 * Shows one of three dialogs for a network. If a saved configuration has the same SSID, the
	 * first match gets the known-network dialog with connect, more and cancel. Otherwise a string
	 * containing WPA or WEP gets the password dialog, and one containing the open text, ESS, Open
	 * or OPEN gets a confirmation. Any other string shows nothing. A scan string such as
	 * [WPA2-PSK-CCMP][ESS] is tested for WPA first, so it gets the password dialog.
	 */
	public static void connectDialog(final String str_connect_ssid, final int dbm_strength, final String str_verschluesselung,  final String bssid) {
		if (!WiFiScannerActivity.myActivity.isFinishing()) {
			boolean network_is_known = false;
			List<WifiConfiguration> list = my_wifiManager.getConfiguredNetworks();
			if (list != null && list.size() > 0) {
				for (final WifiConfiguration i : list) {
					// Saved configurations keep the SSID in double quotes, so the name is wrapped
					// before the comparison. For example MyNet is compared as "MyNet" with its
					// quotes.
					String str_connect_ssid_temp = "\"" + str_connect_ssid + "\"";
					if (i.SSID != null && i.SSID.equals(str_connect_ssid_temp)) {
						LayoutInflater factory = LayoutInflater.from(context);
						final View DialogView = factory.inflate(
								R.layout.dialog_connect_known, null);
						AlertDialog.Builder alert = new AlertDialog.Builder(context);
						RippleView bu_yes = (RippleView) DialogView
								.findViewById(R.id.button_yes);
						RippleView bu_no = (RippleView) DialogView
								.findViewById(R.id.button_no);
						RippleView bu_more = (RippleView) DialogView
								.findViewById(R.id.button_more);
						alert.setCancelable(true);
						alert.setView(DialogView);
						final Dialog dialog = alert.create();
						WindowManager.LayoutParams wmlp = dialog.getWindow()
								.getAttributes();
						wmlp.windowAnimations = R.style.MyDialogAnimation;
						TextView tv_title = (TextView) DialogView
								.findViewById(R.id.textview_titel);
						tv_title.setText(context.getString(R.string.str_connect_to)
								+ " " + str_connect_ssid + " - " + bssid);
						ImageView iv_title = (ImageView) DialogView
								.findViewById(R.id.imageview_icon);
						iv_title.setImageResource(R.drawable.wlan_symbol_white);

						ImageView iv_strength = (ImageView) DialogView
								.findViewById(R.id.imageview_signalstrength);
						TextView tv_verschluesselung = (TextView) DialogView
								.findViewById(R.id.textview_security);
						TextView tv_level = (TextView) DialogView
								.findViewById(R.id.textview_level);
						// Converts dBm to ASU as (dBm + 113) / 2 with integer division, so -67 dBm
						// gives 23 and selects strength_16.
						int my_asunumber2 = (dbm_strength + 113)/2;
						setWifiBalken2(my_asunumber2,iv_strength);
						tv_verschluesselung.setText("" + setShortEncryption(str_verschluesselung));
						tv_level.setText(dbm_strength + " " + context.getString(R.string.str_dbm2));
						

						// Every dialog button waits RIPPLE_DURATION before acting, so the ripple
						// animation can finish before the dialog closes.
						bu_yes.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Handler handler_check = new Handler();
								handler_check.postDelayed(new Runnable() {
									public void run() {
										dialog.cancel();
										// When this SSID is already the connected one, only its
										// name is shown. Otherwise the current link is dropped,
										// and enableNetwork with disableOthers true makes the
										// device switch to the saved network. The list is
										// refreshed later by the receiver's connectivity
										// broadcast.
										if (str_connect_ssid.equals(aktuellerSSID)){
											Toast.makeText(myActivity, "" + str_connect_ssid,
												Toast.LENGTH_LONG).show();
										} else {
											Toast.makeText(myActivity, context.getString(R.string.str_try_to_connect_to) + " "
												+ str_connect_ssid, Toast.LENGTH_LONG).show();
											disconnect_Wlan();
											my_wifiManager.enableNetwork(i.networkId, true);
											my_wifiManager.reconnect();
											my_wifiManager.startScan();
										}
									}
								}, RIPPLE_DURATION);
							}
						});

						bu_more.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Handler handler_check = new Handler();
								handler_check.postDelayed(new Runnable() {
									public void run() {
										dialog.cancel();

										// The list index the listener receives follows the order
										// of this array: 0 changes the password, 1 removes the
										// network, 2 sets its priority.
										final CharSequence[] items = {
												context.getString(R.string.str_change_network_password),
												context.getString(R.string.str_remove_network),
												context.getString(R.string.str_set_priority)};

										AlertDialog.Builder builder = new AlertDialog.Builder(
												myActivity);

										builder.setItems(items,
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog,
																		int item) {
														if (item == 0) {
															connectDialog_change_pw(
																	str_connect_ssid,
																	dbm_strength,
																	str_verschluesselung,bssid,"SAVE");
														} else if (item == 1) {
															// Removes the saved entry, saves the configuration
															// and requests a scan. The list is rebuilt after 2 s
															// so the row no longer shows as known.
															my_wifiManager.removeNetwork(i.networkId);
															my_wifiManager.saveConfiguration();
															my_wifiManager.startScan();
															Handler handler_wait = new Handler();
															handler_wait.postDelayed(new Runnable() {
																public void run() {
																	startWifiAusgabe(4);
																}
															}, 2000);
															
															Toast.makeText(
																	myActivity,
																	context.getString(R.string.str_remove_network2)
																			+ i.SSID,
																	Toast.LENGTH_LONG).show();
														} else if (item == 2) {
															// i.SSID still has its quotes here, and
															// setPriorityAlert removes them before it shows and
															// matches the name.
															setPriorityAlert(i.SSID, i.priority);
														}
													}
												});

										LayoutInflater factory = LayoutInflater
												.from(myActivity);
										AlertDialog alert = builder.create();

										View customTitle = factory.inflate(
												R.layout.custom_title_dialog,
												null);
										alert.setCustomTitle(customTitle);


										TextView tv_title = (TextView) customTitle
												.findViewById(R.id.textview_titel);
										tv_title.setText("" + str_connect_ssid);
										ImageView iv_icon = (ImageView) customTitle
												.findViewById(R.id.iv_icon);
										iv_icon.setImageResource(R.drawable.wlan_symbol_new);

										alert.setCanceledOnTouchOutside(true);

										alert.show();
									}
								}, RIPPLE_DURATION);
							}
						});

						bu_no.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Handler handler_check = new Handler();
								handler_check.postDelayed(new Runnable() {
									public void run() {
										dialog.cancel();
									}
								}, RIPPLE_DURATION);
							}
						});

						dialog.show();
						network_is_known = true;
						break;
					}
				}
			}
			// Only reached when no saved configuration matched. The single | evaluates both
			// contains calls but gives the same result as ||.
			if (!network_is_known) {
				if (str_verschluesselung.contains("WPA") | str_verschluesselung.contains("WEP")) {
					LayoutInflater factory = LayoutInflater.from(context);
					final View DialogView = factory.inflate(R.layout.dialog_connect, null);
					AlertDialog.Builder alert = new AlertDialog.Builder(context);
					RippleView bu_yes = (RippleView) DialogView.findViewById(R.id.button_yes);
					RippleView bu_no = (RippleView) DialogView.findViewById(R.id.button_no);
					alert.setCancelable(true);
					alert.setView(DialogView);
					final Dialog dialog = alert.create();
					dialog.getWindow().getAttributes().windowAnimations = R.style.MyDialogAnimation;
					TextView tv_title = (TextView) DialogView.findViewById(R.id.textview_titel);
					tv_title.setText(context.getString(R.string.str_connect_to) + " " + str_connect_ssid);
					ImageView iv_title = (ImageView) DialogView.findViewById(R.id.imageview_icon);
					iv_title.setImageResource(R.drawable.wlan_symbol_white);
					final EditText input1 = (EditText) DialogView.findViewById(R.id.editName);
					final ImageView iv_strength = (ImageView) DialogView
							.findViewById(R.id.imageview_signalstrength);
					final TextView tv_verschluesselung = (TextView) DialogView
							.findViewById(R.id.textview_security);
					final TextView tv_level = (TextView) DialogView.findViewById(R.id.textview_level);
					int my_asunumber2 = (dbm_strength + 113) / 2;
					setWifiBalken2(my_asunumber2, iv_strength);
					tv_verschluesselung.setText("" + str_verschluesselung);
					tv_level.setText(dbm_strength + " "
							+ context.getString(R.string.str_dbm2));
					CheckBox checkbox = (CheckBox) DialogView.findViewById(R.id.pword_checkbox);
					// Switching the input type moves the cursor to the start, so each branch puts
					// the selection back at the end of the typed text.
					checkbox.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Is the view now checked?
							boolean checked = ((CheckBox) v).isChecked();

							// Show the password as plain text or hide it again
							if (checked) {
								input1.setInputType(InputType.TYPE_CLASS_TEXT);
								int position = input1.length();
								input1.setSelection(position);

							} else {
								input1.setInputType(InputType.TYPE_CLASS_TEXT
										| InputType.TYPE_TEXT_VARIATION_PASSWORD);
								int position = input1.length();
								input1.setSelection(position);
							}
						}
					});

					bu_yes.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Handler handler_check = new Handler();
							handler_check.postDelayed(new Runnable() {
								public void run() {
									dialog.cancel();
									// The password is trimmed. connectWepConfig then decides
									// whether it is a raw hex key or a passphrase that needs
									// quotes.
									String value = input1.getText()
											.toString().trim();
									disconnect_Wlan();
									connectWepConfig(str_connect_ssid, value, bssid, str_verschluesselung);

								}
							}, RIPPLE_DURATION);
						}
					});

					bu_no.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Handler handler_check = new Handler();
							handler_check.postDelayed(new Runnable() {
								public void run() {
									dialog.cancel();
								}
							}, RIPPLE_DURATION);
						}
					});

					dialog.show();

				} else if ((str_verschluesselung
						.contains(context.getString(R.string.str_open2))
						| str_verschluesselung.contains("ESS") | str_verschluesselung
						.contains("Open")) | str_verschluesselung.contains("OPEN")) {
					LayoutInflater factory = LayoutInflater.from(context);
					final View DialogView = factory
							.inflate(R.layout.dialog_connect_known, null);
					AlertDialog.Builder alert = new AlertDialog.Builder(
							context);
					RippleView bu_yes = (RippleView) DialogView
							.findViewById(R.id.button_yes);
					RippleView bu_no = (RippleView) DialogView
							.findViewById(R.id.button_no);
					alert.setCancelable(true);
					alert.setView(DialogView);
					final Dialog dialog = alert.create();
					WindowManager.LayoutParams wmlp = dialog.getWindow()
							.getAttributes();
					wmlp.windowAnimations = R.style.MyDialogAnimation;
					TextView tv_title = (TextView) DialogView
							.findViewById(R.id.textview_titel);
					tv_title.setText(context.getString(R.string.str_connect_to)
									+ " " + str_connect_ssid);
					ImageView iv_title = (ImageView) DialogView
							.findViewById(R.id.imageview_icon);
					iv_title.setImageResource(R.drawable.wlan_symbol_white);

					ImageView iv_strength = (ImageView) DialogView
							.findViewById(R.id.imageview_signalstrength);
					TextView tv_verschluesselung = (TextView) DialogView
							.findViewById(R.id.textview_security);
					TextView tv_level = (TextView) DialogView
							.findViewById(R.id.textview_level);
					int my_asunumber2 = (dbm_strength + 113)/2;
					setWifiBalken2(my_asunumber2,iv_strength);
					tv_verschluesselung.setText("" + str_verschluesselung);
					tv_level.setText(dbm_strength + " " + context.getString(R.string.str_dbm2));

					bu_yes.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Handler handler_check = new Handler();
							handler_check.postDelayed(new Runnable() {
								public void run() {
									dialog.cancel();
									disconnect_Wlan();
									// The open text is passed as the security string so that
									// connectWepConfig takes its open branch. The "none" password
									// is not read on that branch.
									connectWepConfig(str_connect_ssid, "none", bssid, context.getString(R.string.str_open2));
								}
							}, RIPPLE_DURATION);
						}
					});

					bu_no.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Handler handler_check = new Handler();
							handler_check.postDelayed(new Runnable() {
								public void run() {
									dialog.cancel();
								}
							}, RIPPLE_DURATION);
						}
					});

					dialog.show();

				}
			}
		}
	}

    /**
     * Drops the final character, for example the space left before the bracket of "Home [..]". An
     * empty string makes substring throw.
     */
    private static String removeLastChar(String str) {
        return str.substring(0, str.length() - 1);
    }

    /**
     * Finds the scan result behind a row's text and opens connectDialog for it. The text must
     * contain "[", because part [1] of the split is read without a check. If getScanResults
     * returns null, the size stays 0 and no dialog opens.
     */
    public static void networkConnect(String ssid_tv) {
		my_wifiManager.getScanResults();
		List<ScanResult> netList = my_wifiManager.getScanResults();
		int temp_size = 0;
		try {
			temp_size = netList.size();
		} catch (NullPointerException e) {
			
		}

		String my_SSID_Name = " ";
        String bssid = null;
        for (int i = 0; i < temp_size; ++i) {
			final ScanResult sr2 = netList.get(i);

			// the selected entry has the form "SSID [BSSID]"
			String[] split_ssid = ssid_tv.split("\\[");
            // Example: "Home [aa:bb:cc:dd:ee:ff]" splits into "Home " and "aa:bb:cc:dd:ee:ff]".
            // The closing bracket and the trailing space are cut off, giving BSSID
            // aa:bb:cc:dd:ee:ff and name Home.
            if (split_ssid[1].length() > 0) bssid = split_ssid[1].substring(0, split_ssid[1].length()-1);
            if (split_ssid[0].length() > 0) my_SSID_Name = removeLastChar(split_ssid[0]);
			String temp_SSID = sr2.SSID;

			// Quotes are removed from the scan SSID, if it has any, so that it compares equal to
			// the name taken from the row text.
			if (temp_SSID != null && temp_SSID.contains("\"")) {
				temp_SSID = temp_SSID.replaceAll("\"", "");
			}

            if (temp_SSID.equals(my_SSID_Name)) {
                if (sr2.BSSID.equals(bssid)) {
                    // Both SSID and BSSID must match, so among several access points with one name
                    // the tapped one is used. An empty capability string, and any string without
                    // WPA or WEP such as [ESS], is passed on as the open text.
                    if (sr2.capabilities.length() == 0)
                        connectDialog(sr2.SSID, sr2.level, context.getString(R.string.str_open2), sr2.BSSID);
                    else if (sr2.capabilities.contains("WPA"))
                        connectDialog(sr2.SSID, sr2.level,sr2.capabilities, sr2.BSSID);
                    else if (sr2.capabilities.contains("WEP"))
                        connectDialog(sr2.SSID, sr2.level,sr2.capabilities, sr2.BSSID);
                    else if (sr2.capabilities.contains("ESS"))
                        connectDialog(sr2.SSID, sr2.level, context.getString(R.string.str_open2), sr2.BSSID);
                    else
                        connectDialog(sr2.SSID, sr2.level, context.getString(R.string.str_open2), sr2.BSSID);
                    break;
                }
            }
		}
	}

    /**
     * Shown by chooseWlanAction when a network is still in the saved list after removeNetwork and
     * saveConfiguration.
     */
    private static void showAndroid6Error() {
        LayoutInflater factory = LayoutInflater.from(context);
        final View DialogView = factory.inflate(
                R.layout.dialog_error_android6, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        RippleView bu_no = (RippleView) DialogView
                .findViewById(R.id.button_no);
        alert.setCancelable(true);
        alert.setView(DialogView);
        final Dialog dialog = alert.create();
        WindowManager.LayoutParams wmlp = dialog.getWindow()
                .getAttributes();
        wmlp.windowAnimations = R.style.MyDialogAnimation;

        bu_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Handler handler_check = new Handler();
                handler_check.postDelayed(new Runnable() {
                    public void run() {
                        dialog.cancel();
                    }
                }, RIPPLE_DURATION);
            }
        });

        dialog.show();
    }

    /**
     * Maps the SCAN_INTERVAL index to a new MyCount length: 1, 2, 3, 5, 10 or 30 s for indexes 1
     * to 6. Any other value is reset to index 4, which is 5 s. Index 0 only cancels the timer and
     * switches auto-scan off. counter must already exist, because each branch calls cancel on it
     * first.
     */
    private void startAutoScan(){
		if (SCAN_INTERVAL == 0) {
			counter.cancel();
			AUTO_SCAN_IS_ON = false;
			pb_scan.setVisibility(View.INVISIBLE);
			myActivity.setProgressBarIndeterminateVisibility(false);
		} else if (SCAN_INTERVAL == 1) {
			counter.cancel();
			counter = new MyCount(1000, 1000);
			AUTO_SCAN_IS_ON = true;
			pb_scan.setVisibility(View.INVISIBLE);
			myActivity.setProgressBarIndeterminateVisibility(false);
		} else if (SCAN_INTERVAL == 2) {
			counter.cancel();
			counter = new MyCount(2000, 1000);
			AUTO_SCAN_IS_ON = true;
			pb_scan.setVisibility(View.INVISIBLE);
			myActivity.setProgressBarIndeterminateVisibility(false);
		} else if (SCAN_INTERVAL == 3) {
			counter.cancel();
			counter = new MyCount(3000, 1000);
			AUTO_SCAN_IS_ON = true;
			pb_scan.setVisibility(View.INVISIBLE);
			myActivity.setProgressBarIndeterminateVisibility(false);
		} else if (SCAN_INTERVAL == 4) {
			counter.cancel();
			counter = new MyCount(5000, 1000);
			// Only index 4 also plays the bounce animation on both scan buttons.
			startAmimTranslateZoom(bt_scan_time);
			startAmimTranslateZoom(bt_scan);
			AUTO_SCAN_IS_ON = true;
			pb_scan.setVisibility(View.INVISIBLE);
			myActivity.setProgressBarIndeterminateVisibility(false);
		} else if (SCAN_INTERVAL == 5) {
			counter.cancel();
			counter = new MyCount(10000, 1000);
			AUTO_SCAN_IS_ON = true;
			pb_scan.setVisibility(View.INVISIBLE);
			myActivity.setProgressBarIndeterminateVisibility(false);
		} else if (SCAN_INTERVAL == 6) {
			counter.cancel();
			counter = new MyCount(30000, 1000);
			AUTO_SCAN_IS_ON = true;
			pb_scan.setVisibility(View.INVISIBLE);
			myActivity.setProgressBarIndeterminateVisibility(false);
		} else {
			SCAN_INTERVAL = 4;
			counter.cancel();
			counter = new MyCount(5000, 1000);
			AUTO_SCAN_IS_ON = true;
			pb_scan.setVisibility(View.INVISIBLE);
			myActivity.setProgressBarIndeterminateVisibility(false);
		}

		// The list is built once immediately in both cases. The countdown is only started again
		// when auto-scan stays on.
		if (SCAN_INTERVAL == 0) {
			startWifiAusgabe(5);
		} else {
			startWifiAusgabe(6);
			counter.cancel();
			counter.start();
		}
	}

    /**
     * Turns a scan capability string into a short label. A null string gives " ". With
     * SHORT_ENCRYPTION off it gives the encryption label plus the full string. With it on,
     * "[WPA-PSK-CCMP][WPA2-PSK-CCMP][WPS][ESS]" becomes WPA/WPA2/WPS, and "[ESS]" becomes the
     * open-network text, which is returned without the WPS check. "WPA2-" does not contain "WPA-",
     * so the two WPA versions are told apart.
     */
    private static String setShortEncryption(String long_encryption){
		String encryption;
		if (long_encryption == null){
			encryption = " ";
		} else if (!WiFiScannerActivity.SHORT_ENCRYPTION){
			encryption = context.getString(R.string.str_encryption) + " " + long_encryption;
		} else {
			if (long_encryption.contains("WPA2") & long_encryption.contains("WPA-")){
				encryption = "WPA/WPA2";
			} else if (long_encryption.contains("WPA2")){
				encryption = "WPA2";
			} else if (long_encryption.contains("WPA-")){
				encryption = "WPA";
			} else if (long_encryption.contains("WEP")){
				encryption = "WEP";
			} else {
				encryption = context.getString(R.string.str_open_wifi_network);
				return encryption;
			}
			if (long_encryption.contains("WPS")) {
				encryption = encryption + "/WPS";
			}
		}
		return (encryption);
	}

    /**
     *    shows a dialog to enter the password of a wifi access-point and to save or delete its config.
     */
    private static void connectDialog_change_pw(final String my_str_connect_ssid, final int dbm_strength, final String
            str_verschluesselung, final String bssid, final String save_or_delete) {


        if (!WiFiScannerActivity.myActivity.isFinishing()) {


            LayoutInflater factory = LayoutInflater.from(context);
            final View textEntryView = factory.inflate(R.layout.dialog_connect, null);
            AlertDialog.Builder alert = new AlertDialog.Builder(context);

            final RippleView bu_yes = (RippleView) textEntryView.findViewById(R.id.button_yes);
            final RippleView bu_no = (RippleView) textEntryView.findViewById(R.id.button_no);


            alert.setCancelable(true);
            alert.setView(textEntryView);


            final Dialog dialog;
            dialog = alert.create();

            dialog.getWindow().getAttributes().windowAnimations = R.style.MyDialogAnimation;

            TextView tv_title = (TextView) textEntryView.findViewById(R.id.textview_titel);
            tv_title.setText(my_str_connect_ssid + " - " + bssid);

            ImageView iv_icon = (ImageView) textEntryView.findViewById(R.id.imageview_icon);
            iv_icon.setImageResource(R.drawable.wlan_symbol_white);

            final EditText input1 = (EditText) textEntryView.findViewById(R.id.editName);
            final ImageView iv_strength = (ImageView) textEntryView.findViewById(R.id.imageview_signalstrength);
            final TextView tv_verschluesselung = (TextView) textEntryView.findViewById(R.id
                    .textview_security);
            final TextView tv_level = (TextView) textEntryView.findViewById(R.id.textview_level);

            // Same dBm-to-ASU conversion as in connectDialog, so the same level shows the same bar
            // in both dialogs.
            final int my_asunumber2 = (dbm_strength + 113) / 2;


            setWifiBalken2(my_asunumber2, iv_strength);//shows the image for the signal strength
            tv_verschluesselung.setText("" + setShortEncryption(str_verschluesselung));
            tv_level.setText(dbm_strength + " " + context.getString(R.string.str_dbm2));


            final CheckBox checkbox = (CheckBox) textEntryView.findViewById(R.id.pword_checkbox);

            checkbox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Perform action on clicks, depending on whether it's now checked
                    if (((CheckBox) v).isChecked()) {
                        // The password is shown in plain text.
                        // Changing the input type moves the cursor, so it is put back at the end
                        // of the text.
                        input1.setInputType(InputType.TYPE_CLASS_TEXT);
                        int position = input1.length();
                        input1.setSelection(position);
                    } else {
                        // The text is masked again.
                        input1.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        int position = input1.length();
                        input1.setSelection(position);
                    }
                }
            });


            bu_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Handler handler_check = new Handler();
                    handler_check.postDelayed(new Runnable() {
                        public void run() {

                            dialog.cancel();

                            // Only the exact text "SAVE" makes saveWepConfig replace the saved
                            // entry with the new password. Any other value calls it with is_save
                            // false, which removes the matching entry and adds nothing.
                            if (save_or_delete.equals("SAVE")) {

                                String value = input1.getText().toString().trim();

                                saveWepConfig(my_str_connect_ssid, value, bssid, str_verschluesselung,
                                        true);  //letztes true = save, false = delete

                            } else {
                                String value = input1.getText().toString().trim();

                                saveWepConfig(my_str_connect_ssid, value, bssid, str_verschluesselung, false);

                            }

                        }
                    }, RIPPLE_DURATION);

                }
            });

            bu_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Handler handler_check = new Handler();
                    handler_check.postDelayed(new Runnable() {
                        public void run() {

                            dialog.cancel();

                        }
                    }, RIPPLE_DURATION);
                }
            });


            dialog.show();

        }
    }


    /**
     *    private method - shows a dialog, to set the time-interval, when the gui (wifi access-point and stations)
     *    are updated.
     */
    private void setScanTime() {


        if (!WiFiScannerActivity.myActivity.isFinishing()) {


            LayoutInflater factory = LayoutInflater.from(context);
            final View textEntryView = factory.inflate(R.layout.dialog_scan_intervall, null);
            AlertDialog.Builder alert = new AlertDialog.Builder(context);

            final RadioGroup rGroup = (RadioGroup) textEntryView.findViewById(R.id.radiogroup_scan_interval);
            final RadioButton rb_no_interval = (RadioButton) textEntryView.findViewById(R.id.radio_no_scan_interval);
            final RadioButton rb_1sec = (RadioButton) textEntryView.findViewById(R.id.radio_1sec);
            final RadioButton rb_2sec = (RadioButton) textEntryView.findViewById(R.id.radio_2sec);
            final RadioButton rb_3sec = (RadioButton) textEntryView.findViewById(R.id.radio_3sec);
            final RadioButton rb_5sec = (RadioButton) textEntryView.findViewById(R.id.radio_5sec);
            final RadioButton rb_10sec = (RadioButton) textEntryView.findViewById(R.id.radio_10sec);
            final RadioButton rb_30sec = (RadioButton) textEntryView.findViewById(R.id.radio_30sec);

            final RippleView bu_no = (RippleView) textEntryView.findViewById(R.id.button_no_interval);


            alert.setCancelable(true);
            alert.setView(textEntryView);

            final Dialog dialog;
            dialog = alert.create();

            dialog.getWindow().getAttributes().windowAnimations = R.style.MyDialogAnimation;

            dialog.show();


            // The current interval's radio button is checked before the listener is attached, so
            // this check does not count as a new choice and saves nothing.
            if (SCAN_INTERVAL == 0) {
                rb_no_interval.setChecked(true);
            } else if (SCAN_INTERVAL == 1) {
                rb_1sec.setChecked(true);
            } else if (SCAN_INTERVAL == 2) {
                rb_2sec.setChecked(true);
            } else if (SCAN_INTERVAL == 3) {
                rb_3sec.setChecked(true);
            } else if (SCAN_INTERVAL == 4) {
                rb_5sec.setChecked(true);
            } else if (SCAN_INTERVAL == 5) {
                rb_10sec.setChecked(true);
            } else if (SCAN_INTERVAL == 6) {
                rb_30sec.setChecked(true);
            } else {
                // An index outside 0 to 6 shows "no interval" as checked.
                rb_no_interval.setChecked(true);
            }


            // Each choice cancels the old timer, creates a MyCount of the new length, stores
            // SCAN_INTERVAL and AUTO_SCAN_IS_ON, saves both with apply and starts the timer. A
            // choice does not close the dialog; only the cancel button does.
            rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton checkedRadioButton = (RadioButton) rGroup.findViewById(checkedId);

                    if (checkedId == R.id.radio_no_scan_interval) {

                        // "No interval" only cancels the timer and resets the button images. No
                        // replacement timer is created.
                        counter.cancel();

                        if (WiFiScannerActivity.SHOW_TOAST) {
                            Toast.makeText(myActivity, context.getString(R.string.str_no_scan_time1),
                                    Toast.LENGTH_SHORT).show();
                        }

                        AUTO_SCAN_IS_ON = false;
                        SCAN_INTERVAL = 0;

                        pb_scan.setVisibility(ProgressBar.INVISIBLE);
                        myActivity.setProgressBarIndeterminateVisibility(false);

                        SharedPreferences preferences2 = context.getSharedPreferences(PREF_FILE_NAME, Context
                                .MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences2.edit();
                        editor.putInt("SCAN_INTERVAL", SCAN_INTERVAL);
                        editor.putBoolean("AUTO_SCAN_IS_ON", AUTO_SCAN_IS_ON);

                        bt_scan_time.setBackgroundResource(R.drawable.button_selector_refresh_clock);
                        bt_scan.setBackgroundResource(R.drawable.button_selector_refresh);

                        editor.apply();


                    } else if (checkedId == R.id.radio_1sec) {

                        counter.cancel();

                        counter = new MyCount(1000, 1000);

                        if (WiFiScannerActivity.SHOW_TOAST) {
                            Toast.makeText(myActivity, context.getString(R.string.str_scan_time_1_sec), Toast
                                    .LENGTH_SHORT).show();
                        }
                        AUTO_SCAN_IS_ON = true;
                        SCAN_INTERVAL = 1;

                        pb_scan.setVisibility(ProgressBar.INVISIBLE);
                        myActivity.setProgressBarIndeterminateVisibility(false);

                        SharedPreferences preferences2 = context.getSharedPreferences(PREF_FILE_NAME, Context
                                .MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences2.edit();
                        editor.putInt("SCAN_INTERVAL", SCAN_INTERVAL);
                        editor.putBoolean("AUTO_SCAN_IS_ON", AUTO_SCAN_IS_ON);
                        editor.apply();

                        counter.start();

                    } else if (checkedId == R.id.radio_2sec) {

                        counter.cancel();

                        counter = new MyCount(2000, 1000);

                        if (WiFiScannerActivity.SHOW_TOAST) {
                            Toast.makeText(myActivity, context.getString(R.string.str_scan_time_2_sec), Toast
                                    .LENGTH_SHORT).show();
                        }
                        SCAN_INTERVAL = 2;
                        AUTO_SCAN_IS_ON = true;

                        pb_scan.setVisibility(ProgressBar.INVISIBLE);
                        myActivity.setProgressBarIndeterminateVisibility(false);

                        SharedPreferences preferences2 = context.getSharedPreferences(PREF_FILE_NAME, Context
                                .MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences2.edit();
                        editor.putInt("SCAN_INTERVAL", SCAN_INTERVAL);
                        editor.putBoolean("AUTO_SCAN_IS_ON", AUTO_SCAN_IS_ON);
                        editor.apply();

                        counter.start();

                    } else if (checkedId == R.id.radio_3sec) {

                        counter.cancel();

                        counter = new MyCount(3000, 1000);

                        if (WiFiScannerActivity.SHOW_TOAST) {
                            Toast.makeText(myActivity, context.getString(R.string.str_scan_time_3_sec), Toast
                                    .LENGTH_SHORT).show();
                        }
                        AUTO_SCAN_IS_ON = true;
                        SCAN_INTERVAL = 3;

                        pb_scan.setVisibility(ProgressBar.INVISIBLE);
                        myActivity.setProgressBarIndeterminateVisibility(false);

                        SharedPreferences preferences2 = context.getSharedPreferences(PREF_FILE_NAME, Context
                                .MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences2.edit();
                        editor.putInt("SCAN_INTERVAL", SCAN_INTERVAL);
                        editor.putBoolean("AUTO_SCAN_IS_ON", AUTO_SCAN_IS_ON);
                        editor.apply();

                        counter.start();


                    } else if (checkedId == R.id.radio_5sec) {

                        counter.cancel();

                        counter = new MyCount(5000, 1000);

                        if (WiFiScannerActivity.SHOW_TOAST) {
                            Toast.makeText(myActivity, context.getString(R.string.str_scan_time_5_sec), Toast
                                    .LENGTH_SHORT).show();
                        }
                        AUTO_SCAN_IS_ON = true;
                        // The 5 s button stores index 4, because index 5 means 10 s in
                        // startAutoScan and in onResume.
                        SCAN_INTERVAL = 4;

                        pb_scan.setVisibility(ProgressBar.INVISIBLE);
                        myActivity.setProgressBarIndeterminateVisibility(false);

                        SharedPreferences preferences2 = context.getSharedPreferences(PREF_FILE_NAME, Context
                                .MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences2.edit();
                        editor.putInt("SCAN_INTERVAL", SCAN_INTERVAL);
                        editor.putBoolean("AUTO_SCAN_IS_ON", AUTO_SCAN_IS_ON);
                        editor.apply();

                        counter.start();

                    } else if (checkedId == R.id.radio_10sec) {

                        counter.cancel();

                        counter = new MyCount(10000, 1000);

                        if (WiFiScannerActivity.SHOW_TOAST) {
                            Toast.makeText(myActivity, context.getString(R.string.str_scan_time_10_sec), Toast
                                    .LENGTH_SHORT).show();
                        }

                        AUTO_SCAN_IS_ON = true;

                        pb_scan.setVisibility(ProgressBar.INVISIBLE);
                        SCAN_INTERVAL = 5;

                        myActivity.setProgressBarIndeterminateVisibility(false);


                        SharedPreferences preferences2 = context.getSharedPreferences(PREF_FILE_NAME, Context
                                .MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences2.edit();
                        editor.putInt("SCAN_INTERVAL", SCAN_INTERVAL);
                        editor.putBoolean("AUTO_SCAN_IS_ON", AUTO_SCAN_IS_ON);
                        editor.apply();

                        counter.start();

                    } else if (checkedId == R.id.radio_30sec) {

                        counter.cancel();

                        counter = new MyCount(30000, 1000);

                        if (WiFiScannerActivity.SHOW_TOAST) {
                            Toast.makeText(myActivity, context.getString(R.string.str_scan_time_30_sec), Toast
                                    .LENGTH_SHORT).show();
                        }

                        AUTO_SCAN_IS_ON = true;
                        pb_scan.setVisibility(ProgressBar.INVISIBLE);
                        myActivity.setProgressBarIndeterminateVisibility(false);
                        SCAN_INTERVAL = 6;


                        SharedPreferences preferences2 = context.getSharedPreferences(PREF_FILE_NAME, Context
                                .MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences2.edit();
                        editor.putInt("SCAN_INTERVAL", SCAN_INTERVAL);
                        editor.putBoolean("AUTO_SCAN_IS_ON", AUTO_SCAN_IS_ON);
                        editor.apply();

                        counter.start();

                    } else {

                        // An unexpected id falls back to 10 s, which is index 5.
                        counter.cancel();

                        counter = new MyCount(10000, 1000);

                        if (WiFiScannerActivity.SHOW_TOAST) {
                            Toast.makeText(myActivity, context.getString(R.string.str_scan_time_10_sec), Toast
                                    .LENGTH_SHORT).show();
                        }

                        AUTO_SCAN_IS_ON = true;
                        SCAN_INTERVAL = 5;

                        pb_scan.setVisibility(ProgressBar.INVISIBLE);
                        myActivity.setProgressBarIndeterminateVisibility(false);

                        SharedPreferences preferences2 = context.getSharedPreferences(PREF_FILE_NAME, Context
                                .MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences2.edit();
                        editor.putInt("SCAN_INTERVAL", SCAN_INTERVAL);
                        editor.putBoolean("AUTO_SCAN_IS_ON", AUTO_SCAN_IS_ON);
                        editor.apply();

                        counter.start();
                    }
                }
            });


            bu_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Handler handler_check = new Handler();
                    handler_check.postDelayed(new Runnable() {
                        public void run() {

                            dialog.cancel();

                        }
                    }, RIPPLE_DURATION);


                }
            });

        }

    }


    /**
     * Sort dialog. Each choice saves WHICH_SORT, shows an optional toast, closes the dialog after
     * RIPPLE_DURATION and rebuilds whichever list is showing. The current choice is checked before
     * the listener is attached, so it does not trigger a save.
     */
    private void setSort() {
        if (!WiFiScannerActivity.myActivity.isFinishing()) {
            View textEntryView = LayoutInflater.from(context).inflate(R.layout.dialog_sort, null);
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            RadioGroup rGroup = (RadioGroup) textEntryView.findViewById(R.id.radiogroup_wlan);

            final RadioButton rb_no_sort = (RadioButton) textEntryView.findViewById(R.id.radio_no_sort);
            final RadioButton rb_strength = (RadioButton) textEntryView.findViewById(R.id.radio_strength);
            final RadioButton rb_alphabetical = (RadioButton) textEntryView.findViewById(R.id.radio_alphabetical);
            final RadioButton rb_open_known = (RadioButton) textEntryView.findViewById(R.id.radio_open_known);
            final RadioButton rb_channel = (RadioButton) textEntryView.findViewById(R.id.radio_channel);
            RippleView bu_no = (RippleView) textEntryView.findViewById(R.id.button_no);

            alert.setCancelable(true);
            alert.setView(textEntryView);

            final Dialog dialog = alert.create();
            dialog.getWindow().getAttributes().windowAnimations = R.style.MyDialogAnimation;

            if (WHICH_SORT == 0) {
                rb_no_sort.setChecked(true);
            } else if (WHICH_SORT == 1) {
                rb_strength.setChecked(true);
            } else if (WHICH_SORT == 2) {
                rb_alphabetical.setChecked(true);
            } else if (WHICH_SORT == 3) {
                rb_open_known.setChecked(true);
            } else if (WHICH_SORT == 4) {
                rb_channel.setChecked(true);
            } else {
                rb_no_sort.setChecked(true);
            }

            rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                public void onCheckedChanged(RadioGroup rGroup, int checkedId) {
                    // This will get the radiobutton that has changed in its check state
                    RadioButton checkedRadioButton = (RadioButton) rGroup.findViewById(checkedId);
                    checkedRadioButton.isChecked();
                    if (checkedId == R.id.radio_no_sort) {
                        WHICH_SORT = 0;
                        SharedPreferences preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("WHICH_SORT", WHICH_SORT);
                        editor.apply();

                        if (WiFiScannerActivity.SHOW_TOAST) {
                            Toast.makeText(myActivity, context.getString(R.string.str_no_sorting), Toast.LENGTH_LONG).show();
                        }

                        Handler handler_check = new Handler();
                        handler_check.postDelayed(new Runnable() {
                            public void run() {
                                dialog.cancel();
                            }
                        }, RIPPLE_DURATION);

                    } else if (checkedId == R.id.radio_strength) {
                        WHICH_SORT = 1;
                        SharedPreferences preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("WHICH_SORT", WHICH_SORT);
                        editor.apply();

                        if (WiFiScannerActivity.SHOW_TOAST) {
                            Toast.makeText(myActivity, context.getString(R.string.str_sort_by_strength), Toast.LENGTH_LONG).show();
                        }

                        Handler handler_check = new Handler();
                        handler_check.postDelayed(new Runnable() {
                            public void run() {
                                dialog.cancel();
                            }
                        }, RIPPLE_DURATION);


                    } else if (checkedId == R.id.radio_alphabetical) {
                        WHICH_SORT = 2;
                        SharedPreferences preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("WHICH_SORT", WHICH_SORT);
                        editor.apply();

                        if (WiFiScannerActivity.SHOW_TOAST) {
                            Toast.makeText(myActivity, context.getString(R.string.str_alphabetical_order), Toast.LENGTH_LONG).show();
                        }

                        Handler handler_check = new Handler();
                        handler_check.postDelayed(new Runnable() {
                            public void run() {
                                dialog.cancel();
                            }
                        }, RIPPLE_DURATION);


                    } else if (checkedId == R.id.radio_open_known) {
                        WHICH_SORT = 3;
                        SharedPreferences preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("WHICH_SORT", WHICH_SORT);
                        editor.apply();

                        if (WiFiScannerActivity.SHOW_TOAST) {
                            Toast.makeText(myActivity, context.getString(R.string.str_sort_by_open_known), Toast.LENGTH_LONG).show();
                        }

                        Handler handler_check = new Handler();
                        handler_check.postDelayed(new Runnable() {
                            public void run() {
                                dialog.cancel();
                            }
                        }, RIPPLE_DURATION);

                    } else if (checkedId == R.id.radio_channel) {
                        WHICH_SORT = 4;
                        SharedPreferences preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("WHICH_SORT", WHICH_SORT);
                        editor.apply();

                        if (WiFiScannerActivity.SHOW_TOAST) {
                            Toast.makeText(myActivity, context.getString(R.string.str_sort_by_channel), Toast.LENGTH_LONG).show();
                        }

                        Handler handler_check = new Handler();
                        handler_check.postDelayed(new Runnable() {
                            public void run() {
                                dialog.cancel();
                            }
                        }, RIPPLE_DURATION);


                    } else {
                        // No sorting
                        WHICH_SORT = 0;
                        SharedPreferences preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("WHICH_SORT", WHICH_SORT);
                        editor.apply();

                        if (WiFiScannerActivity.SHOW_TOAST) {
                            Toast.makeText(myActivity, context.getString(R.string.str_no_sorting), Toast.LENGTH_LONG).show();
                        }

                        Handler handler_check = new Handler();
                        handler_check.postDelayed(new Runnable() {
                            public void run() {
                                dialog.cancel();
                            }
                        }, RIPPLE_DURATION);

                    }

                    // startWifiAusgabe reads "WHICH_SORT" back from preferences. apply updates the
                    // in-memory preferences at once, so the rebuild already uses the new choice.
                    if (SHOW_KNOWN_NETWORKS) {
                        showKnownWlans();
                    } else {
                        startWifiAusgabe(10);
                    }

                }
            });

            bu_no.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Handler handler_check = new Handler();
                    handler_check.postDelayed(new Runnable() {
                        public void run() {
                            dialog.cancel();
                        }
                    }, RIPPLE_DURATION);
                }
            });

            dialog.show();
        }

    }


    /**
     * Plays the scale_ak2 animation for 1 s with a bounce. clearAnimation runs first, so a second
     * tap starts the animation over instead of being ignored.
     */
    private void startAmimTranslateZoom(Button bu01) {
        Animation anim_star_01 = AnimationUtils.loadAnimation(myActivity, R.anim.scale_ak2);
        Interpolator interpolator = new BounceInterpolator();
        anim_star_01.setInterpolator(interpolator);
        anim_star_01.setDuration(1000);
        anim_star_01.reset();
        bu01.clearAnimation();
        bu01.startAnimation(anim_star_01);
    }

    /**
     * Scales only the height, pivoting on the view's bottom edge, so 1f to 0f shrinks it toward
     * the bottom. fillAfter keeps the end size once the animation finishes.
     */
    public static void scaleView(View v, float startScale, float endScale) {
        Animation anim = new ScaleAnimation(
                1f, 1f, // Start and end values for the X axis scaling
                startScale, endScale, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 1f); // Pivot point of Y scaling
        anim.setFillAfter(true); // Needed to keep the result of the animation
        anim.setDuration(500);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        v.startAnimation(anim);
    }

    /**
     * Reads the Wi-Fi state and writes the header: name or status text, IP, link speed and
     * channel. It also sets wifi_ist_an and wifi_connect, which most of the class reads. When
     * connected, all values are filled in. Each other DetailedState shows its own status text and
     * dashes. With Wi-Fi off the counts are blanked.
     */
    @SuppressWarnings({"unused", "ConstantConditions"})
    public static void checkNetzstatus(int test) {
        int linkSpeed = 0;
        if (my_wifiManager.isWifiEnabled()) {
            wifi_ist_an = true;
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo.DetailedState netzStatus = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getDetailedState();
            NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (wifi.isConnected()) { // Wifi ist mit irgendwas uns WLAN verbunden
                // We have a connection
                WifiInfo wifiInfo = my_wifiManager.getConnectionInfo();
                dhcpInfo = my_wifiManager.getDhcpInfo();
                // The reported SSID can be wrapped in quotes. They are removed so that the value
                // compares equal to scan SSIDs elsewhere.
                aktuellerSSID = wifiInfo.getSSID();

                if (aktuellerSSID != null) {
                    // Anfuehrungszeichen um die SSID entfernen
                    if (aktuellerSSID.contains("\"")) {
                        aktuellerSSID = aktuellerSSID.replaceAll("\"", "");
                    }
                } else {
                    aktuellerSSID = context.getString(R.string.str_no_ssid);
                }
                tv_ssid_balken.setText("" + aktuellerSSID);
                if(dhcpInfo!=null) {
                    String ip = intToIp(dhcpInfo.ipAddress);
                    tv_ip.setText("" + ip);
                }
                myActivity.setProgressBarIndeterminateVisibility(false);
                linkSpeed = wifiInfo.getLinkSpeed();
                tv_speed.setText(linkSpeed + " Mbps");
                // WifiInfo.getFrequency exists from API 21, so older devices keep the channel text
                // from the list builders.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tv_connected_channel.setText(getWifichannel(wifiInfo.getFrequency()) + " (" + wifiInfo.getFrequency() + " MHz)");
                }
                wifi_connect = true;
            } else if (netzStatus == NetworkInfo.DetailedState.DISCONNECTED) {
                tv_ssid_balken.setText(context.getString(R.string.str_ip_traffic_not_available));
                tv_speed.setText("-");
                tv_connected_channel.setText("-");
                tv_ip.setText("-");
                wifi_connect = false;
            } else if (netzStatus == NetworkInfo.DetailedState.AUTHENTICATING) {
                tv_ssid_balken.setText(context.getString(R.string.str_performing_authentication));
                tv_speed.setText("-");
                tv_connected_channel.setText("-");
                tv_ip.setText("-");
                wifi_connect = false;
            } else if (netzStatus == NetworkInfo.DetailedState.FAILED) {
                wifi_connect = false;
                myActivity.setProgressBarIndeterminateVisibility(false);
                tv_speed.setText("-");
                tv_connected_channel.setText("-");
                tv_ip.setText("-");
                tv_ssid_balken.setText(context.getString(R.string.str_attempt_to_connect_failed));

            } else if (netzStatus == NetworkInfo.DetailedState.IDLE) {
                tv_ssid_balken.setText(context.getString(R.string.str_ready_to_start_setup));
                tv_speed.setText("-");
                tv_connected_channel.setText("-");
                tv_ip.setText("-");
                wifi_connect = false;
            } else if (netzStatus == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                tv_ssid_balken.setText(context.getString(R.string.str_awaiting_ip_from_dhcp_server));
                tv_speed.setText("-");
                tv_connected_channel.setText("-");
                tv_ip.setText("-");
                // OBTAINING_IPADDR is the only state without a connection that turns the
                // activity's progress spinner on.
                myActivity.setProgressBarIndeterminateVisibility(true);
                wifi_connect = false;
            } else if (netzStatus == NetworkInfo.DetailedState.SUSPENDED) {
                tv_ssid_balken.setText(context.getString(R.string.str_ip_traffic_is_suspended));
                tv_speed.setText("-");
                tv_connected_channel.setText("-");
                tv_ip.setText("-");
                wifi_connect = false;
            } else if (netzStatus == NetworkInfo.DetailedState.SCANNING) {
                tv_ssid_balken.setText(context.getString(R.string.str_scanning_net));
                tv_speed.setText("-");
                tv_connected_channel.setText("-");
                tv_ip.setText("-");
                wifi_connect = false;
            } else if (netzStatus == NetworkInfo.DetailedState.CONNECTING) {
                tv_ssid_balken.setText(context.getString(R.string.str_currently_setting_up));
                tv_speed.setText("-");
                tv_connected_channel.setText("-");
                tv_ip.setText("-");
                wifi_connect = false;
            } else if (netzStatus == NetworkInfo.DetailedState.DISCONNECTING) {
                tv_ssid_balken.setText(context.getString(R.string.str_disconnecting));
                tv_speed.setText("-");
                tv_connected_channel.setText("-");
                tv_ip.setText("-");
                wifi_connect = false;
            } else {
                myActivity.setProgressBarIndeterminateVisibility(false);
                wifi_connect = false;
                tv_speed.setText("-");
                tv_connected_channel.setText("-");
                tv_ip.setText("-");
                tv_ssid_balken.setText(context.getString(R.string.str_unknown));
            }
        } else {  // WLAN ist NICHT eingeschaltet!
            wifi_ist_an = false;

            tv_ssid_balken.setText(context.getString(R.string.str_wifi_is_off));
            tv_connected_channel.setText(" ");
            tv_wlan_count.setText(" ");
            tv_wlan_count2.setText(" ");
            tv_wlan_count3.setText(" ");
            tv_wlan_count4.setText(" ");
            tv_wlan_count5.setText(" ");
            tv_wlan_count6.setText(" ");
            tv_speed.setText("-");
            tv_connected_channel.setText("-");
            tv_ip.setText("-");

            // The activity spinner is turned off after a 1 s delay.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    myActivity.setProgressBarIndeterminateVisibility(false);
                }
            }, 1000);
        }
    }

    /**
     * Wraps a name in double quotes, e.g. abc becomes "abc" with its quotes, the form saved
     * configurations use.
     */
    protected static String convertToQuotedString(String string) {
        return "\"" + string + "\"";
    }

    // Legt eine Netzwerkkonfiguration passend zur Verschluesselung an und verbindet sich damit
    private static void connectWepConfig(String ssid, String passwort, final String bssid, String str_mysecurity) {

        // Only acts while wifi_ist_an is true. The security string is tested in order: PSK, then
        // WEP, then the open markers, and the final branch also creates an open configuration. The
        // PSK test runs first, so a WPA-PSK string that also contains ESS gets a password
        // configuration.
        my_wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration wc = new WifiConfiguration();


        if (wifi_ist_an) {
            if (str_mysecurity.contains("PSK")) {
                Toast.makeText(myActivity, context.getString(R.string.str_try_to_connect_to) + " " + ssid, Toast.LENGTH_LONG).show();
                wc.SSID = "\"" + ssid + "\"";
                wc.status = WifiConfiguration.Status.DISABLED;
                wc.BSSID = bssid;
                wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

                if (passwort.length() != 0) {
                    // A value of exactly 64 hex digits is a raw pre-shared key and is stored
                    // without quotes. Anything else is a passphrase and is quoted, e.g. secret123
                    // becomes "secret123" with its quotes. An empty password leaves preSharedKey
                    // unset.
                    if (passwort.matches("[0-9A-Fa-f]{64}")) {
                        wc.preSharedKey = passwort;
                    } else {
                        wc.preSharedKey = "\"" + passwort + "\"";
                    }
                }

            } else if (str_mysecurity.contains("WEP")) {
                Toast.makeText(myActivity, context.getString(R.string.str_try_to_connect_to) + " " + ssid, Toast.LENGTH_LONG).show();

                wc.SSID = "\"" + ssid + "\"";
                wc.status = WifiConfiguration.Status.DISABLED;
                wc.BSSID = bssid;

                wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                if (passwort.length() != 0) {
                    // 10, 26 or 58 hex digits are used as WEP keys, otherwise ASCII
                    int length = passwort.length();
                    // Exactly 10, 26 or 58 hex digits are stored as a raw hex key. Any other key
                    // is treated as ASCII and quoted, e.g. the five characters abcde become
                    // "abcde" with its quotes.
                    if (((length == 10 || length == 26 || length == 58) && passwort.matches("[0-9A-Fa-f]*"))) {
                        wc.wepKeys[0] = passwort;
                    } else {
                        wc.wepKeys[0] = "\"" + passwort + "\"";
                    }
                }
            } else if (str_mysecurity.contains(context.getString(R.string.str_open2)) | str_mysecurity.contains("ESS") | str_mysecurity.contains("Open") | str_mysecurity.contains("OPEN")) {
                Toast.makeText(myActivity, context.getString(R.string.str_try_to_connect_to) + " " + ssid, Toast.LENGTH_LONG).show();
                wc.SSID = "\"" + ssid + "\"";
                wc.BSSID = bssid;
                wc.status = WifiConfiguration.Status.DISABLED;
                wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            } else {
                Toast.makeText(myActivity, context.getString(R.string.str_try_to_connect_to) + " " + ssid, Toast.LENGTH_LONG).show();
                wc.SSID = "\"" + ssid + "\"";
                wc.BSSID = bssid;
                wc.status = WifiConfiguration.Status.DISABLED;
                wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            }

            // addNetwork returns the new network id, or -1 when it fails. enableNetwork with
            // disableOthers true makes the device switch to the new network, and saveConfiguration
            // keeps it across restarts.
            int res = my_wifiManager.addNetwork(wc);
            my_wifiManager.saveConfiguration();
            my_wifiManager.enableNetwork(res, true);

            // wifi_connect stays false until the next checkNetzstatus call. The list is rebuilt
            // after 8 s, by which time the connection attempt may have finished.
            wifi_connect = false;

            my_wifiManager.startScan();

            Handler handler_wait = new Handler();
            handler_wait.postDelayed(new Runnable() {
                public void run() {
                    startWifiAusgabe(11);
                }
            }, 8000);
        }
    }

	/**
	 * Builds a configuration from the SSID, BSSID and password the same way connectWepConfig does,
	 * but tests for WPA rather than PSK and also allows both WPA protocols and all listed ciphers.
	 * It does not check wifi_ist_an. A security string that matches no branch leaves wc with no
	 * SSID set.
	 */
	private static void saveWepConfig(String ssid, String passwort,
			String bssid, String str_mysecurity, boolean is_save) {

		my_wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		String wlan_name = ssid;

		WifiConfiguration wc = new WifiConfiguration();

		if (str_mysecurity.contains("WPA")) { // WPA-PSK

			Toast.makeText(myActivity,
					context.getString(R.string.str_try_to_connect_to) + " " + wlan_name, Toast.LENGTH_LONG)
					.show();

			wc.SSID = "\"" + wlan_name + "\"";
			wc.BSSID = bssid;
			wc.status = WifiConfiguration.Status.DISABLED;

			wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			if (passwort.length() != 0) {
				if (passwort.matches("[0-9A-Fa-f]{64}")) {
					wc.preSharedKey = passwort;
				} else {
					// A char plus a String concatenates, so this gives the same quoted passphrase
					// as the string form.
					wc.preSharedKey = '"' + passwort + '"';
				}
			}

			wc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
			wc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
			wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			wc.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.CCMP);
			wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
			wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
			wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);

		} else if (str_mysecurity.contains("WEP")) {

			Toast.makeText(myActivity,
					context.getString(R.string.str_try_to_connect_to) + " " + wlan_name, Toast.LENGTH_LONG)
					.show();

			wc.SSID = "\"" + wlan_name + "\"";
			wc.BSSID = bssid;
			wc.status = WifiConfiguration.Status.DISABLED;

			wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);

			if (passwort.length() != 0) {
				int length = passwort.length();
				// hex keys for WEP-40, WEP-104 and 256-bit WEP
				if ((length == 10 || length == 26 || length == 58) && passwort.matches("[0-9A-Fa-f]*")) {
					wc.wepKeys[0] = passwort;
				} else {
					wc.wepKeys[0] = '"' + passwort + '"';
				}
			}

		} else if (str_mysecurity.contains(context.getString(R.string.str_open2))
				| str_mysecurity.contains("ESS")
				| str_mysecurity.contains("Open")
				| str_mysecurity
				.contains("OPEN")) { // Open

			if (WiFiScannerActivity.SHOW_TOAST) {
				Toast.makeText(myActivity,
						context.getString(R.string.str_try_to_connect_to) + " " + wlan_name, Toast.LENGTH_LONG)
						.show();
			}

			wc.SSID = "\"" + wlan_name + "\"";
			wc.BSSID = bssid;
			wc.status = WifiConfiguration.Status.DISABLED;

			wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

		}

		// replace an existing configuration with the same SSID
		List<WifiConfiguration> scanResults = my_wifiManager
				.getConfiguredNetworks();

		// Only the first configured network with the same SSID is handled, the one connectDialog
		// found. If none matches, wc is never added. With is_save false, the matching entry is
		// removed and nothing replaces it.
		if (scanResults != null && scanResults.size() > 0) {
			for (WifiConfiguration i : scanResults) {
				// The quoted name is the left operand of equals, so a configuration with a null
				// SSID does not throw here.
				if (("\"" + wlan_name + "\"").equals(i.SSID)) {

					my_wifiManager.removeNetwork(i.networkId);
					if (is_save) {
						my_wifiManager.addNetwork(wc);
						my_wifiManager.saveConfiguration();
					}
					wifi_connect = false;
					my_wifiManager.updateNetwork(wc);
					break;
				}
			}
		}

		// Requests a scan and rebuilds the list after 5 s so the changed entry shows its new
		// state.
		my_wifiManager.startScan();

		final Handler handler_wait = new Handler();
		handler_wait.postDelayed(new Runnable() {
			@Override
			public void run() {
				FragmentWifiScanner.startWifiAusgabe(12);

			}
		}, 5000);

	}

	/**
	 * Sets the static context and activity, binds every view, creates both timers and attaches all
	 * listeners. The static methods depend on all of these, so this must run before any of them.
	 * container must not be null, because the context comes from it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		context = container.getContext();
		myActivity = getActivity();

		//tablet layout
		if (WiFiScannerActivity.LANDSCAPE & WiFiScannerActivity.IS_TABLET) {

			// The earlier root view is removed from its old parent first, because a view can only
			// have one parent. If inflation throws, rootView keeps its earlier value.
			if (rootView != null) {
				ViewGroup parent = (ViewGroup) rootView.getParent();
				if (parent != null)
					parent.removeView(rootView);
			}
			try {
				rootView = inflater.inflate(R.layout.main_landscape_01 , container,
						false);
			} catch (InflateException e) {
			}

			List<Fragment> fragments = new ArrayList<Fragment>();

			// The landscape layout also contains the information panel. Its root is published
			// through WiFiScannerActivity and FragmentWifiInformation.onCreateView runs directly
			// with the same inflater and container, so both share one view.
			WiFiScannerActivity.rootViewWlanInfo = rootView;

			wifiInfoFragment= new FragmentWifiInformation();
			fragments.add(wifiInfoFragment);
			wifiInfoFragment.onCreateView(inflater, container, savedInstanceState);



		}
		//default layout
		else {
			rootView = inflater.inflate(R.layout.main_wifi_scanner , container,
					false);
		}

		setHasOptionsMenu(true);

		// The default 10 s auto-scan timer is only created here. startAutoScan or the interval
		// dialog starts it.
		counter = new MyCount(10000, 1000);

		// The 1.5 s status loop starts at once, so the header fills in shortly after the view
		// appears.
		counter_1_5sec = new MyCount3(1500, 1000);
		counter_1_5sec.start();

		tv_ssid_balken = (TextView) rootView.findViewById(R.id.textview_ssid_balken);
		tv_ip = (TextView) rootView.findViewById(R.id.textview_ip);

		ll_wlan_count = (LinearLayout) rootView.findViewById(R.id.linerarlayout_wlan_count);
		tv_wlan_count = (TextView) rootView.findViewById(R.id.textview_wlan_count);
		tv_wlan_count2 = (TextView) rootView.findViewById(R.id.textview_wlan_count2);

		tv_wlan_count3 = (TextView) rootView.findViewById(R.id.textview_wlan_count3);
		tv_wlan_count4 = (TextView) rootView.findViewById(R.id.textview_wlan_count4);
		tv_wlan_count5 = (TextView) rootView.findViewById(R.id.textview_wlan_count5);
		tv_wlan_count6 = (TextView) rootView.findViewById(R.id.textview_wlan_count6);

		tv_connected_channel = (TextView) rootView.findViewById(R.id.textview_connected_channel);
		tv_speed = (TextView) rootView.findViewById(R.id.textview_speed);

		tv_no_networks = (TextView) rootView.findViewById(R.id.textview_no_networks);

		lv_wlans = (ListView) rootView.findViewById(R.id.listview_wlan);
		lv_known_wlans= (ListView) rootView.findViewById(R.id.listview_known_wlan);

		tv_known_wlan_count = (TextView) rootView.findViewById(R.id.textview_known_wlan_count);
		rl_known_wlan_count = (RelativeLayout) rootView.findViewById(R.id.relativelayout_known_wlan_count);


		bt_scan = (Button) rootView.findViewById(R.id.button_scan);
		bt_scan_time = (Button) rootView.findViewById(R.id.button_scantime);
		bt_sort = (Button) rootView.findViewById(R.id.buttonsort);
		bt_toggle_known_wifi = (Button) rootView.findViewById(R.id.button_toggleknown);
		pb_scan = (ProgressBar) rootView.findViewById(R.id.progress);

		if (AUTO_SCAN_IS_ON) {
			bt_scan_time.setBackgroundResource(R.drawable.refresh_clock_on);
		}
		else {
			bt_scan_time.setBackgroundResource(R.drawable.button_selector_refresh_clock);
		}


		//swipe refresh
		my_flipper_wlans = (ViewFlipper) rootView.findViewById(R.id.flipper_wlans);

		// Both swipe gestures refresh whichever list is showing. The list is rebuilt
		// synchronously, so the spinner is stopped as soon as the rebuild returns.
		swipe_known= (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_known_wlans);
		swipe_known.setColorSchemeResources(android.R.color.holo_blue_bright,
				R.color.dark_light_blue2,
				R.color.light_blue);

		final SwipeRefreshLayout swipe_main= (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_wlans);
		swipe_main.setColorSchemeResources(android.R.color.holo_blue_bright,
				R.color.dark_light_blue2,
				R.color.light_blue);

		swipe_known.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				if (SHOW_KNOWN_NETWORKS) {
					showKnownWlans();

				}
				else {
					startWifiAusgabe(15);
				}
				swipe_known.setRefreshing(false);
			}
		});

		swipe_main.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				if (SHOW_KNOWN_NETWORKS) {
					showKnownWlans();

				}
				else {
					startWifiAusgabe(16);
				}
				swipe_main.setRefreshing(false);
			}
		});



		myActivity.setProgressBarIndeterminateVisibility(false);

		my_wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		dhcpInfo = my_wifiManager.getDhcpInfo();


		// With Wi-Fi off the button shows a toast and updates the status text. Otherwise it sets
		// START_SCAN_FROM_BUTTON so the receiver rebuilds the list when the results arrive. The
		// refresh_on image stays until then.
		bt_scan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				startAmimTranslateZoom(bt_scan);


				if (!wifi_ist_an) {
					Toast.makeText(myActivity,
							context.getString(R.string.str_wifi_is_off),
							Toast.LENGTH_LONG).show();
					pb_scan.setVisibility(View.INVISIBLE);
					myActivity
							.setProgressBarIndeterminateVisibility(false);

					checkNetzstatus(2);

				} else {

					if (WiFiScannerActivity.SHOW_TOAST) {
						Toast.makeText(myActivity,
								context.getString(R.string.str_start_scan),
								Toast.LENGTH_SHORT).show();
					}

					myActivity
							.setProgressBarIndeterminateVisibility(true);

					if (switchview) {
						pb_scan.setVisibility(View.VISIBLE);
					}
					if (!AUTO_SCAN_IS_ON) {
						first_receiver_start = true;
					}
					
					bt_scan.setBackgroundResource(R.drawable.refresh_on);
					START_SCAN_FROM_BUTTON=true;
					my_wifiManager.startScan();

				}
			}
		});

		// Resets the clock image and, while Wi-Fi is on, opens the interval dialog.
		bt_scan_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				bt_scan_time.setBackgroundResource(R.drawable.button_selector_refresh_clock);
				startAmimTranslateZoom(bt_scan_time);


				if (!wifi_ist_an) {
					Toast.makeText(myActivity,
							context.getString(R.string.str_wifi_is_off),
							Toast.LENGTH_LONG).show();
					pb_scan.setVisibility(View.INVISIBLE);
					myActivity
							.setProgressBarIndeterminateVisibility(false);

					checkNetzstatus(3);

				} else {
					setScanTime();

					pb_scan.setVisibility(View.INVISIBLE);
					myActivity
							.setProgressBarIndeterminateVisibility(false);
				}
			}
		});

		bt_sort.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startAmimTranslateZoom(bt_sort);

				if (!wifi_ist_an) {
					Toast.makeText(myActivity,
							context.getString(R.string.str_wifi_is_off),
							Toast.LENGTH_LONG).show();
					pb_scan.setVisibility(View.INVISIBLE);
					myActivity
							.setProgressBarIndeterminateVisibility(false);

					checkNetzstatus(4);

				} else {
					setSort();
				}
			}
		});

		// Switches between the scan list and the saved-networks list. It swaps the flipper child
		// with opposite slide animations, inverts SHOW_KNOWN_NETWORKS and rebuilds the list that
		// is now showing. When going back to the scan list, the header shows the counts from the
		// last build until startWifiAusgabe replaces them.
		bt_toggle_known_wifi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startAmimTranslateZoom(bt_toggle_known_wifi);

				if (!wifi_ist_an) {
					Toast.makeText(myActivity,
							context.getString(R.string.str_wifi_is_off),
							Toast.LENGTH_LONG).show();
					pb_scan.setVisibility(View.INVISIBLE);
					myActivity
							.setProgressBarIndeterminateVisibility(false);

					checkNetzstatus(5);

				} else {
					if (SHOW_KNOWN_NETWORKS) {

						if (WiFiScannerActivity.SHOW_TOAST) {
							Toast.makeText(myActivity,
									context.getString(R.string.str_wlans_in_range),
									Toast.LENGTH_LONG).show();
						}

						my_flipper_wlans.setInAnimation(WiFiScannerActivity.inFromRightAnimation());
				        my_flipper_wlans.setOutAnimation(WiFiScannerActivity.outToLeftAnimation());

				        my_flipper_wlans.showNext();


						rl_known_wlan_count.setVisibility(View.GONE);
						ll_wlan_count.setVisibility(View.VISIBLE);

						bt_sort.setBackgroundResource(R.drawable.button_selector_sort);

						SHOW_KNOWN_NETWORKS=(SHOW_KNOWN_NETWORKS ? false : true);

						tv_wlan_count.setText(context.getString(R.string.str_wlans));
						tv_wlan_count2.setText("" + (wifiList_size_24_ghz + wifiList_size_5_ghz));
						tv_wlan_count3.setText(context.getString(R.string.str_24_ghz));
						tv_wlan_count4.setText(""+ wifiList_size_24_ghz);
						tv_wlan_count5.setText(context.getString(R.string.str_5_ghz));
						tv_wlan_count6.setText(""+ wifiList_size_5_ghz);

						bt_toggle_known_wifi.setBackgroundResource(R.drawable.button_selector_switch_wlan);
						startWifiAusgabe(17);

					} else {
						if (WiFiScannerActivity.SHOW_TOAST) {
							Toast.makeText(myActivity,
									context.getString(R.string.str_known_network),
									Toast.LENGTH_LONG).show();
						}

						rl_known_wlan_count.setVisibility(View.VISIBLE);
						ll_wlan_count.setVisibility(View.GONE);

						my_flipper_wlans.setInAnimation(WiFiScannerActivity.inFromLeftAnimation());
						my_flipper_wlans.setOutAnimation(WiFiScannerActivity.outToRightAnimation());

						my_flipper_wlans.showPrevious();


						SHOW_KNOWN_NETWORKS=(SHOW_KNOWN_NETWORKS ? false : true);


						bt_sort.setBackgroundResource(R.drawable.button_selector_sort);

						bt_toggle_known_wifi.setBackgroundResource(R.drawable.button_selector_switch_wlan2);
						showKnownWlans();
					}
				}
			}
		});

		// The first status read sets wifi_ist_an before any button can be pressed.
		checkNetzstatus(6);


		// Records whether Wi-Fi was on at creation. onPause only turns Wi-Fi off when it was off
		// here and LETWIFION is still false.
		if (my_wifiManager.isWifiEnabled()) {
			LETWIFION = true;
			WIFI_WAR_AN = true;

		} else {
			LETWIFION = false;
			WIFI_WAR_AN = false;
		}

		return rootView;

	}

	/* Alert */	
	private static void removeKnownNetworkNew(String remove_ssid, final int network_id) {
		
		final AlertDialog alert;
		
		LayoutInflater factory = LayoutInflater.from(myActivity);
		
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(myActivity);
		alt_bld.setMessage(context.getString(R.string.str_are_you_sure_to_remove2))
		       .setCancelable(true).setPositiveButton(context.getString(R.string.str_yes).toUpperCase(),
		       new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
			  	    my_wifiManager.removeNetwork(network_id);
			  	    my_wifiManager.saveConfiguration();
		            dialog.cancel();
		            showKnownWlans();
		           }
		       }).setNegativeButton(context.getString(R.string.str_no).toUpperCase(), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       });
		
		alert = alt_bld.create();
		alert.setTitle(context.getString(R.string.str_remove_network) + " " + remove_ssid);
		alert.setIcon(android.R.drawable.ic_dialog_alert);

		View customTitle = factory.inflate(R.layout.custom_title_dialog, null);
		
		alert.setCustomTitle(customTitle);
		
		TextView tv_title = (TextView) customTitle.findViewById(R.id.textview_titel);
		tv_title.setText(context.getString(R.string.str_remove_network) + " " + remove_ssid);
		
		ImageView iv_title = (ImageView) customTitle.findViewById(R.id.iv_icon);
		iv_title.setImageResource(android.R.drawable.ic_dialog_alert);
						
		alert.show();
	}
	
	/**
	 * Compares the quoted SSIDs while ignoring case. Every SSID has the same leading quote, so the
	 * order follows the names.
	 */
	@SuppressWarnings("deprecation")
	private static void sortAlphabetical(List <WifiConfiguration> configurations) 
	{
		Collections.sort(configurations,
				new Comparator<WifiConfiguration>() 
		  			{
		  				@Override
      					public int compare(WifiConfiguration object1, WifiConfiguration object2) 
      					{

      						return (object1.SSID.compareToIgnoreCase(object2.SSID));
      					}
		  			}
				);
	}
	
	/**
	 * Sorts saved networks by ascending status value. The status constants are small non-negative
	 * ints, so the subtraction cannot overflow.
	 */
	@SuppressWarnings("deprecation")
	private static void sortByStatus(List <WifiConfiguration> configurations) 
	{
		Collections.sort(configurations,
				new Comparator<WifiConfiguration>() 
		  			{
		  				@Override
      					public int compare(WifiConfiguration object1, WifiConfiguration object2) 
      					{

      						return (object1.status - object2.status);
      					}
		  			}
				);
	}

	
	/* choose known wlan */
	public static void chooseWlanAction(String my_ssid_name, int net_priority, int id) {
		View textEntryView = LayoutInflater.from(context).inflate(R.layout.dialog_delete_priority, null);
		AlertDialog.Builder alert = new AlertDialog.Builder(context);

		final TextView tv_title_delete = (TextView) textEntryView.findViewById(R.id.textview_title);
		final LinearLayout ll_delete = (LinearLayout) textEntryView.findViewById(R.id.linearlayout_01);
		final LinearLayout ll_priority = (LinearLayout) textEntryView.findViewById(R.id.linearlayout_02);		

		alert.setCancelable(true);
				
		final int mID = id;
		final String my_ssid = my_ssid_name;
		final int my_priority = net_priority;
						
		alert.setView(textEntryView);
		
		tv_title_delete.setText(context.getString(R.string.str_choose_action_for) + " " + my_ssid_name + " " + context.getString(R.string.str_question_mark));
				
		final Dialog dialog = alert.create();
		
		dialog.getWindow().getAttributes().windowAnimations = R.style.MyDialogAnimation; 											
		
			ll_delete.setOnClickListener(new View.OnClickListener() {
			
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						
					    my_wifiManager.removeNetwork(mID);
					    my_wifiManager.saveConfiguration();
						
						WifiManager wifi =  (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
						
						// Netzwerk noch vorhanden: Loeschen wurde vom System verweigert
						List<WifiConfiguration> known_wifiList = wifi.getConfiguredNetworks();
					  	if (known_wifiList != null) {
					        for(WifiConfiguration result : known_wifiList){
					        	if (("\"" + my_ssid + "\"").equals(result.SSID)){
									showAndroid6Error();
									break;
					        	}
					        }
					  	}								    
					    
					    my_wifiManager.startScan();
					    checkNetzstatus(25);
					    showKnownWlans();
					    
						Toast.makeText(myActivity, context.getString(R.string.str_remove_network2) + " " +  my_ssid, Toast.LENGTH_LONG).show();
						
					}												
				});
			
			ll_priority.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
					setPriorityAlert(my_ssid, my_priority);					
				}
			});							

		dialog.show();
	}
	
	
	/* choose known wlan */
	public static void chooseWlanAction2(final String my_ssid_name, final int net_priority, final int id) {

		final CharSequence[] items = {context.getString(R.string.str_delete_question_mark), 
				context.getString(R.string.str_set_priority_question_mark)};
		
		LayoutInflater factory = LayoutInflater.from(myActivity);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);				
		AlertDialog alert;

		builder.setCancelable(true);

		View customTitle = factory.inflate(R.layout.custom_title_dialog, null);

		TextView tv_title = (TextView) customTitle.findViewById(R.id.textview_titel);
		tv_title.setText(context.getString(R.string.str_choose_action_for) + " " + my_ssid_name + " " + context.getString(R.string.str_question_mark));	
		ImageView iv_title = (ImageView) customTitle.findViewById(R.id.iv_icon);
		iv_title.setImageResource(R.drawable.wlan_symbol_new);		
				
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    
			public void onClick(DialogInterface dialog, int item) {            	    	
				
		        if(item == 0){

		        	
			   	    WifiManager my_wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		        	
		    	    my_wifiManager.removeNetwork(id);
		    	    my_wifiManager.saveConfiguration();						   	

		    	    my_wifiManager.startScan();
		    	    
		    	    
					final Handler handler_wait = new Handler();
	 	  			   	  
					handler_wait.postDelayed(new Runnable() {
	 	  		  				 	  		  	
			  			@Override
			  			public void run() {
			  	    
			  			  showKnownWlans();
			  			}
					}, 2000);				  					  
		    	    
		    	    
		    	    Toast.makeText(myActivity, context.getString(R.string.str_remove_network2) + " " + my_ssid_name, Toast.LENGTH_LONG).show();


		        }

		        if(item == 1){
		        	setPriorityAlert(my_ssid_name, net_priority);
		        }				

		    }
		});

		alert = builder.create();
		
		alert.setCustomTitle(customTitle);
		
		alert.setCanceledOnTouchOutside(true);
				
		alert.show();
	}
	
	
	/**
	 * Strips quotes from the SSID, shows the current priority without the offset, and on OK passes
	 * the typed number to setNewPriority, where empty input means 0. Integer.parseInt only accepts
	 * an optional sign and digits.
	 */
	private static void setPriorityAlert(String my_ssid, final int net_priority){
		
		if (my_ssid != null){
			if (my_ssid.contains("\"")){
				my_ssid = my_ssid.replaceAll("\"", "");
			}
		}

		final String finalSsid = my_ssid;
		View textEntryView = LayoutInflater.from(context).inflate(R.layout.dialog_priority, null);
		AlertDialog.Builder alert = new AlertDialog.Builder(context);

		final TextView tv_priority;
		final EditText edt_priority;
		final RippleView bu_yes;
		final RippleView bu_no;
		
		final Dialog dialog;
		
		bu_yes = (RippleView) textEntryView.findViewById(R.id.button_yes);
		bu_no = (RippleView) textEntryView.findViewById(R.id.button_no);				

		alert.setCancelable(true);
		
		alert.setView(textEntryView);
		
		dialog = alert.create();
		dialog.getWindow().getAttributes().windowAnimations = R.style.MyDialogAnimation; 											
		
		edt_priority = (EditText) textEntryView.findViewById(R.id.edittext_newpriority);
		tv_priority = (TextView) textEntryView.findViewById(R.id.textview_ssid);
		
		
		// Reverses the 100000 offset that setNewPriority adds. A stored 100005 is displayed as 5,
		// and a priority without the offset is shown as stored.
		if (net_priority >= 100000){
			int old_priority = net_priority - 100000;
			tv_priority.setText(my_ssid + context.getString(R.string.str_current_priority) + " " + old_priority);
		}
		else{
			tv_priority.setText(my_ssid + context.getString(R.string.str_current_priority) + " " + net_priority);
		}
		
		bu_yes.setOnClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View v) {

			    Handler handler_check = new Handler();

			    // warten, bis die Ripple-Animation abgelaufen ist
			    handler_check.postDelayed(new Runnable() {

				    @Override
				    public void run() {

						dialog.cancel();
						
						String str_priority = edt_priority.getText().toString().trim();
												
						if (str_priority.length() > 0){
				            int add_priority_value = Integer.parseInt(str_priority);
						    setNewPriority(finalSsid, add_priority_value);
						}
						else{
							setNewPriority(finalSsid, 0);
						}
						
						
				    }
			    }, RIPPLE_DURATION);

				
			}
		});
		
		bu_no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    Handler handler_check = new Handler();

			    handler_check.postDelayed(new Runnable() {

				    @Override
				    public void run() {
						dialog.cancel();				    	
				    }
			    }, RIPPLE_DURATION);
			    
			}
		});										
		
		dialog.show();		
	}
	
	/**
	 * Sets the priority on every saved network whose quoted SSID matches. Zero stays 0, and any
	 * other value gets 100000 added, e.g. 5 becomes 100005, so values the user set sort above any
	 * stored priority below 100000. Higher priorities are preferred by the platform.
	 */
	private static void setNewPriority(String ssid, int add_priority_value){
		
		List<WifiConfiguration> list = my_wifiManager.getConfiguredNetworks();
		
		if (list != null && list.size() > 0){
			
			for (WifiConfiguration config : list) {
				// config.SSID is wrapped in double quotes while the ssid passed in has had them
				// stripped. Only the network with exactly this SSID is updated.
				if (config.SSID.equals("\"" + ssid + "\"")) {

					 if (add_priority_value == 0){
						 config.priority = 0;
					 }
					 else{
						 config.priority = add_priority_value + 100000;
					 }
					 my_wifiManager.saveConfiguration();
					 my_wifiManager.updateNetwork(config);
				}
			}									
		}
	}
	
	/**
	 * Linear search by exact SSID. The grouping loop uses it so that each shared name is added
	 * only once.
	 */
	private static boolean istBereitsVorhanden(final String ssid, List <WLANInfos> myWlandata){
		
		boolean vorhanden = false;
		
		for (int j = 0; j < myWlandata.size(); j++){
			if (myWlandata.get(j).ssid.equals(ssid)){
				vorhanden = true;
				break;
			}
		}
		
		return vorhanden;
	}	
	
	
	
	/**
	 * Counts rows with the same SSID, including the row at position: it starts at 1 and skips that
	 * index. For a scan with three access points named Home, each Home row gets 3 and a single
	 * Cafe row gets 1.
	 */
	private static int checkSSIDAnzahl(WLANInfos[] myData, String SSID, int position){
		
		int anzahl = 1;
		
		for (int j = 0; j < myData.length; j++ ){
			if (j != position ){
				if (myData[j].ssid.equals(SSID)){
					anzahl++;
				}
			}			
		}		
		return anzahl;
	}

    /**
     * Sorts through the adapter by the SSID in upper case with the default locale, so case is
     * ignored; true gives A to Z. It then renumbers the entries of myData 1 to n in that array's
     * order.
     */
    private static void sortBySSID(final boolean AUFSTEIGENDE_SORTIERUNG){
    	
        if(AUFSTEIGENDE_SORTIERUNG == true)
        {

        	adapter.sort(new Comparator<WLANInfos>(){
				public int compare(WLANInfos arg1, WLANInfos arg2) {

					String name0 = arg1.ssid.toUpperCase(Locale.getDefault());
	        		String name1 = arg2.ssid.toUpperCase(Locale.getDefault());
	        		return name0.compareTo(name1);    
			    }
        	});
        	
        }
        else
        {

        	adapter.sort(new Comparator<WLANInfos>(){
        		
				public int compare(WLANInfos arg1, WLANInfos arg2) {

	        		String name0 = arg1.ssid.toUpperCase(Locale.getDefault());
	        		String name1 = arg2.ssid.toUpperCase(Locale.getDefault());
					return name1.compareTo(name0);
   
			    }
        	});
        }

        if (myData != null){
            for (int i = 0; i < myData.length; i++){
          	  myData[i].number = i + 1;	  
            }
        }
    }
    
    
    /**
     * false puts the strongest signal first, e.g. -40 dBm before -70 dBm. Double.compare on these
     * ints orders them like Integer.compare.
     */
    private static void sortByLevel(final boolean AUFSTEIGENDE_SORTIERUNG){
    	
        if(AUFSTEIGENDE_SORTIERUNG == true)
        {

        	adapter.sort(new Comparator<WLANInfos>(){
				public int compare(WLANInfos arg1, WLANInfos arg2) {

					int name0 = arg1.dbm;
	        		int name1 = arg2.dbm;
	        		return Double.compare(name0, name1);    
			    }
        	});
        	
        }
        else
        {

        	adapter.sort(new Comparator<WLANInfos>(){
        		
				public int compare(WLANInfos arg1, WLANInfos arg2) {

	        		int name0 = arg1.dbm;
	        		int name1 = arg2.dbm;
					return Double.compare(name1, name0);
   
			    }
        	});
        }

        if (myData != null){
            for (int i = 0; i < myData.length; i++){
          	  myData[i].number = i + 1;	  
            }
        }
    }
    
    /**
     * true sorts by ascending frequency, so 2.4 GHz rows come before 5 GHz rows, and within a band
     * lower channels come first.
     */
    private static void sortByChannel(final boolean AUFSTEIGENDE_SORTIERUNG){
    	
        if(AUFSTEIGENDE_SORTIERUNG == true)
        {

        	adapter.sort(new Comparator<WLANInfos>(){
				public int compare(WLANInfos arg1, WLANInfos arg2) {

					int name0 = arg1.frequency;
	        		int name1 = arg2.frequency;
	        		return Double.compare(name0, name1);    
			    }
        	});
        	
        }
        else
        {

        	adapter.sort(new Comparator<WLANInfos>(){
        		
				public int compare(WLANInfos arg1, WLANInfos arg2) {

	        		int name0 = arg1.frequency;
	        		int name1 = arg2.frequency;
					return Double.compare(name1, name0);
   
			    }
        	});
        }

        if (myData != null){
            for (int i = 0; i < myData.length; i++){
          	  myData[i].number = i + 1;	  
            }
        }
    }

    /**
     * false sorts by descending wlanknown: 3 connected, then 2 open, 1 saved and 0 other.
     */
    private static void sortByOpen(final boolean AUFSTEIGENDE_SORTIERUNG){
    	
        if(AUFSTEIGENDE_SORTIERUNG == true)
        {

        	adapter.sort(new Comparator<WLANInfos>(){
				public int compare(WLANInfos arg1, WLANInfos arg2) {

					int name0 = arg1.wlanknown;
	        		int name1 = arg2.wlanknown;
	        		return Double.compare(name0, name1);    
			    }
        	});
        	
        }
        else
        {

        	adapter.sort(new Comparator<WLANInfos>(){
        		
				public int compare(WLANInfos arg1, WLANInfos arg2) {

	        		int name0 = arg1.wlanknown;
	        		int name1 = arg2.wlanknown;
					return Double.compare(name1, name0);
   
			    }
        	});
        }

        if (myData != null){
            for (int i = 0; i < myData.length; i++){
          	  myData[i].number = i + 1;	  
            }
        }
    }
	
	
	/**
	 * Builds the saved-networks list from getConfiguredNetworks. The configuration in CURRENT
	 * state takes its details from getWifiInfo and the current RSSI. Any other entry takes band,
	 * security and level from the scan result with the same name, or keeps its defaults when none
	 * is in range. The rows are then sorted with WHICH_SORT, and the network named aktuellerSSID
	 * is moved to the top.
	 */
	@SuppressWarnings("null")
	private static void showKnownWlans(){
		
		 int anzahl_bekannter_wlans = 0;			
		 String str_SSID_temp = null;		 
		 
		 str_BSSID_temp = null;
		 
		 int zaehler = 1;
		 
			
			WifiManager my_wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		 	
			int new_dbmwert = 0;
				
					// wifi_connect comes from the last checkNetzstatus call. When connected, the
					// name is read again and its RSSI is kept for the current row.
					if (wifi_connect == true){
						WifiInfo new_wifiInfo = my_wifiManager.getConnectionInfo();			
						new_wifiInfo.getBSSID();	
						aktuellerSSID = new_wifiInfo.getSSID();	
						
						if (aktuellerSSID != null){
							if (aktuellerSSID.contains("\"")){
								aktuellerSSID = aktuellerSSID.replaceAll("\"", "");
							}
						}					

						new_dbmwert = new_wifiInfo.getRssi();

					}
					else{
						aktuellerSSID = context.getString(R.string.str_no_ssid);
					}
					
					
	    
					List<WifiConfiguration> known_wifiList = my_wifiManager.getConfiguredNetworks();
					
    
					try {

						if (known_wifiList !=null){
							anzahl_bekannter_wlans = known_wifiList.size();
						}
						
					} catch (NullPointerException e) {
						
					}
					
					if (anzahl_bekannter_wlans < 1){
						  
						tv_no_networks.setVisibility(View.VISIBLE);						
					}
					else{ 
						 						  
						tv_no_networks.setVisibility(View.GONE);									
					}														
						
						if (anzahl_bekannter_wlans != 0){
							
							 WLANInfos[] myKnownWlans = new WLANInfos[anzahl_bekannter_wlans];						
							
							 adapter = new WLANAdapter(context,
										  R.layout.listview_wlan, myKnownWlans);
									  
								  adapter.setNotifyOnChange(true);
								  adapter.notifyDataSetChanged();						
								  
								  tv_known_wlan_count.setText("" + anzahl_bekannter_wlans);
																
								  for (int i = 0; i < anzahl_bekannter_wlans; i++) {

									  WifiConfiguration configWlans = known_wifiList.get(i);
												
									str_SSID_temp = configWlans.SSID;
									
									str_BSSID_temp = configWlans.BSSID;
														    
									int known_wlan_status = configWlans.status;												    								

									String encryption = "";
									
									// Out-of-range defaults: 10000 MHz sorts after every real
									// frequency when sorting by channel, and -200 dBm sorts last
									// when sorting by level.
									int frequency = 10000;
									int dbmValue = -200;
									
									int wlanknown = 0;
									int vap = 0;
									int priority = 0;
									  
									// Null scan results count as an empty scan: every network but
									// the connected one is out of range.
									List<ScanResult> my_wifiList = my_wifiManager.getScanResults();
									if (my_wifiList == null) my_wifiList = new ArrayList<ScanResult>();

									if (my_wifiList != null) {
										
										int size2 = my_wifiList.size();
										encryption = configWlans.preSharedKey;
										
										// Status CURRENT marks the configuration the device is
										// connected to. It is given wlanknown 3 and the
										// connection's own values.
										if (known_wlan_status == WifiConfiguration.Status.CURRENT){
											
											wlanknown = 3;
																								
											getWifiInfo();
											
											str_SSID_temp = connected_wifi_SSID;
											str_BSSID_temp = connected_wifi_BSSID;
											
											encryption = connected_wifi_encryption;
											frequency = connected_wifi_frequency;
											dbmValue = new_dbmwert;
											
											tv_connected_channel.setText("" + getWifichannel(frequency) + " (" + frequency + " " + context.getString(R.string.str_mhz) + ")");    											
											
										}
										else{										
											
											str_SSID_temp = configWlans.SSID;
											str_BSSID_temp = configWlans.BSSID;
											// Removes the first and last character, which are the
											// quotes, so "Home" in quotes becomes Home and can be
											// compared with the unquoted ScanResult.SSID.
											str_SSID_temp = str_SSID_temp.substring(1, str_SSID_temp.length() - 1);		
											
											for (int j = 0; j < size2; j++) {
												ScanResult my_sr = my_wifiList.get(j);
												 
												// The loop does not stop at a match, so when several
												// access points share the name, the last matching
												// scan result supplies the values.
												if (str_SSID_temp.equals(my_sr.SSID)){
													wlanknown = 1;
													encryption = my_sr.capabilities;
													frequency = my_sr.frequency;
													dbmValue = my_sr.level;
													
													
													str_SSID_temp = configWlans.SSID;
													str_BSSID_temp = my_sr.BSSID;
																											
													str_SSID_temp = str_SSID_temp.substring(1, str_SSID_temp.length() - 1);
												}
											}																							
										}
										
										vap = 0;
										priority = 0;
										
										myKnownWlans[i] = new WLANInfos((i+1), str_SSID_temp, str_BSSID_temp, encryption, frequency, frequency, dbmValue, wlanknown, vap, priority, false); 												
									}
		        
								  }								  	/* Ende For - Schleife */						
							
									 							 
								 adapter = new WLANAdapter(context, R.layout.listview_wlan, myKnownWlans);	
								  
								  // Uses the static WHICH_SORT here; the scan-list builders read
								  // it from preferences instead.
								  if (WHICH_SORT != 0){

									  if (WHICH_SORT == 1){
										   sortByLevel(false);
									  }							 
									  else{
									  	   if (WHICH_SORT == 2){
									  		 try {
												sortBySSID(true);
											} catch (NullPointerException e) {
												
											}
									  	   }
									  	   else{
									  		   if (WHICH_SORT == 3){
									  			   sortByOpen(false);
									  		   }
									  		   else{
									  			   if (WHICH_SORT == 4){
									  			     sortByChannel(true);
									  			   }
									  		   }
									  	   }
									  }							
								  }
							
								 
								  WLANInfos myKnownWlans2[] = new WLANInfos[myKnownWlans.length];	
								  
									boolean ssid_exits = false;
									
									
									for (int j = 0;j < myKnownWlans.length; j++){				
										
										if (myKnownWlans[j].ssid != null){
										   // The row named aktuellerSSID moves to index 0 and
										   // keeps number 1. The others follow in their sorted
										   // order, numbered 2 to n. With no match, the sorted
										   // array is shown as it is.
										   if (myKnownWlans[j].ssid.equals(aktuellerSSID)){
											    ssid_exits = true;
											    
												myKnownWlans2[0] = myKnownWlans[j];	
												
												myKnownWlans2[0].number = zaehler;
												
												tv_connected_channel.setText("" + getWifichannel(myKnownWlans2[0].frequency) + " (" + myKnownWlans2[0].frequency + " " + context.getString(R.string.str_mhz) + ")");    
												
												
												int aktueller_SSIDWert = j;
												
									            //verbundenes Netzwerk zuerst, die uebrigen in bisheriger Reihenfolge dahinter
												for (int k = 0; k < myKnownWlans.length; k++){												
													if (k!= aktueller_SSIDWert){
														myKnownWlans2[zaehler] = myKnownWlans[k];	
														myKnownWlans2[zaehler].number = zaehler + 1;
														zaehler++;
													}
												}
												break;
										   }
										}
									}
																 	
								    if (ssid_exits == true){   //Netzwerk befindet sich in der Liste

										adapter = new WLANAdapter(context, R.layout.listview_wlan, myKnownWlans2);
								    }
								    else{
								    	adapter = new WLANAdapter(context, R.layout.listview_wlan, myKnownWlans);	
								    }
								  
								  
								  lv_known_wlans.setAdapter(adapter);
				    
								  adapter.setNotifyOnChange(false);
								  adapter.notifyDataSetChanged();									  
						}
						else{ /* 0 bekannte WLANs */
							tv_known_wlan_count.setText("" + anzahl_bekannter_wlans);
							// With no saved networks the list is emptied and the count shows 0.
							lv_known_wlans.setAdapter(null);						
						}
					
			
			
	}


	// Looks up encryption and frequency of the connected WLAN in the scan results
	private static void getWifiInfo() {

		// The defaults are reset first, so a lookup without a connection or without a match leaves
		// frequency -1 and the "cannot get" text.
		connected_wifi_frequency = -1;
		connected_wifi_encryption = context
				.getString(R.string.str_can_not_get_encryption);
		connected_wifi_SSID = null;
		connected_wifi_BSSID = null;

		NetworkInfo mWifi = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (mWifi.isConnected()) {

			WifiInfo wifiInfo = my_wifiManager.getConnectionInfo();

			connected_wifi_SSID = wifiInfo.getSSID();
			connected_wifi_BSSID = wifiInfo.getBSSID();

			if (connected_wifi_SSID != null && connected_wifi_SSID.contains("\"")) {
				connected_wifi_SSID = connected_wifi_SSID.replaceAll("\"", "");
			}

			List<ScanResult> wifiList = my_wifiManager.getScanResults();

			int wifiList_size = 0;
			if (wifiList != null) {
				wifiList_size = wifiList.size();
			}

			String[] str_wifi_nets = new String[wifiList_size];

			for (int ee = 0; ee < wifiList_size; ee++) {
				ScanResult result = wifiList.get(ee);
				str_wifi_nets[ee] = result.SSID + "," + result.BSSID + ","
						+ result.capabilities + "," + result.frequency + ","
						+ result.level;
			}

			if (wifiList_size > 0) {
				for (int i = 0; i < wifiList_size; i++) {

					// Each result was joined as SSID,BSSID,capabilities,frequency,level and is
					// split again on commas. Field 1 is compared with the connected BSSID.
					String[] wifi_Array = str_wifi_nets[i].split(",");

					if (wifi_Array != null && connected_wifi_BSSID != null
							&& connected_wifi_BSSID.compareTo(wifi_Array[1]) == 0) {

						// An empty capability string means no security flags, so the open-network
						// text is used. The first BSSID match ends the method.
						if (wifi_Array[2].length() <= 1) {
							connected_wifi_encryption = context
									.getString(R.string.str_open_wifi_network);
						} else {
							connected_wifi_encryption = wifi_Array[2];
						}

						connected_wifi_frequency = Integer.parseInt(wifi_Array[3]);
						return;
					}
				}
				return;
			}
		}
	}


	/**
	 * Main builder of the scan list. It reads the connection, fetches the scan results and makes
	 * one WLANInfos per result, with wlanknown 3 for the connected access point, 2 for exactly
	 * "[ESS]", 1 for a saved name and 0 otherwise. It counts bands and repeated names, optionally
	 * groups by name, sorts, moves the connected row to the top, expands groups into member rows,
	 * copies open or collapsed state from the previous list and gives the result to the ListView.
	 * It does nothing while the saved list is showing.
	 */
	public static void startWifiAusgabe(int comesfrom) {

		if (!SHOW_KNOWN_NETWORKS) {

			String PREF_FILE_NAME = "preffile";
			SharedPreferences getPrefs = context
					.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
			// Local value shadowing the static field. Without a stored choice the field's sort
			// (alphabetical on a new install) applies; 0 means no sorting, and 1–4 pick level,
			// SSID, open or channel.
			int WHICH_SORT = getPrefs.getInt("WHICH_SORT", FragmentWifiScanner.WHICH_SORT);

			if (new_scan_is_ready) {

				List<WifiConfiguration> known_wlanList;

				mySSID = null;
				myBSSID = "";

				// **************** Wifi-Name *******************

				WifiManager my_wifiManager;
				my_wifiManager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);

				checkNetzstatus(7);
				// With Wi-Fi off the list is hidden and no results are read.
				if (!wifi_ist_an) {
					new_scan_is_ready = true;
					lv_wlans.setVisibility(View.INVISIBLE);

				} else {
					lv_wlans.setVisibility(View.VISIBLE);

					if (wifi_connect) {

						WifiInfo wifiInfo = my_wifiManager
								.getConnectionInfo();

						myBSSID = wifiInfo.getBSSID();
						aktuellerSSID = wifiInfo.getSSID();
						mySSID = wifiInfo.getSSID();
						// The SSID is reported in quotes, so they are stripped from both
						// aktuellerSSID and mySSID.
						if (aktuellerSSID != null) {
							if (aktuellerSSID.contains("\"")) {
								aktuellerSSID = aktuellerSSID
										.replaceAll("\"",
												"");
								mySSID = mySSID
										.replaceAll("\"",
												"");
							}
						}

					} else {
						aktuellerSSID = context
								.getString(R.string.str_no_ssid);
						mySSID = context.getString(R.string.str_no_ssid);
					}

					int known_wifiList_size3 = 0;

					known_wlanList = my_wifiManager.getConfiguredNetworks();


					if (known_wlanList != null) {
						known_wifiList_size3 = known_wlanList.size();
					}

					String[] known_str_wifi_nets = new String[known_wifiList_size3];


					for (int i = 0; i < known_wifiList_size3; i++) {
						WifiConfiguration configWlans = known_wlanList
								.get(i);

						known_str_wifi_nets[i] = configWlans.SSID;

						if (known_str_wifi_nets[i] != null) {
							if (known_str_wifi_nets[i].contains("\"")) {
								known_str_wifi_nets[i] = known_str_wifi_nets[i]
										.replaceAll("\"", "");
							}
						}

					}// for known WLANs ends


					int wifiList_size = 0;

					// The results are kept in the static wifiList so that refreshWlanList can
					// regroup them later without another fetch.
					wifiList = my_wifiManager.getScanResults();


					if (wifiList != null) {

						try {
							wifiList_size = wifiList.size();

							// No WLAN networks available in range
							if (wifiList_size < 1) {
								tv_no_networks.setVisibility(View.VISIBLE);
								pb_scan.setVisibility(View.INVISIBLE);
								// An empty scan shows the "no networks" text and stops before any
								// adapter or button state changes.
								return;
							} else {
								tv_no_networks.setVisibility(View.GONE);
							}
						} catch (NullPointerException e) {
							return;
						}

						myData = new WLANInfos[wifiList_size];

						wifiList_size_24_ghz = 0;
						wifiList_size_5_ghz = 0;

						String str_no_name = context
								.getString(R.string.str_no_name);

						int index = 0;
						for (ScanResult result : wifiList) {

							int channel_temp = getWifichannel(result.frequency);

							// Channels 1 to 14 are counted as 2.4 GHz and everything else, an
							// unlisted frequency (-1) too, as 5 GHz. The two counters always add
							// up to wifiList_size.
							if (channel_temp > 0 && channel_temp < 15) {
								wifiList_size_24_ghz++;
							} else {
								wifiList_size_5_ghz++;
							}

							String ssid_temp;

							// A hidden network reports an empty SSID, and the localized "no name"
							// text is shown in its place.
							if (result.SSID.length() < 1) {
								ssid_temp = str_no_name;// blank SSID (no name)
							} else {
								ssid_temp = result.SSID;
							}

							int wlanknown = 0;

							// Check if WLAN is connected
							if (mySSID.equals(ssid_temp)
									& result.BSSID
									.equals(myBSSID)) {
								wlanknown = 3;

								// Check if WLAN is open
							} else if (result.capabilities
									.equals("[ESS]")) {
								wlanknown = 2;
							} else {

								// For this row the saved list is fetched again, and each SSID is
								// compared with its surrounding quotes cut off, e.g. the saved
								// "Office" in quotes matches the scan name Office.
								known_wlanList = my_wifiManager
										.getConfiguredNetworks();

								if (known_wlanList != null) {
									for (int n = 0; n < known_wlanList
											.size(); n++) {

										if (known_wlanList.get(n) != null) {
											WifiConfiguration my_wc = known_wlanList
													.get(n);

											String str_hold = my_wc.SSID;

											if (str_hold != null) {

												String str_myssid = str_hold
														.substring(
																1,
																str_hold.length() - 1);

												if (result.SSID
														.equals(str_myssid)) {

													wlanknown = 1;
												}

											} // Config.SSID is != null

										}// my_wc is != null

									}// looping known WLANs

								}// if (liste_size) != null

							}

							myData[index] = new WLANInfos(

									index + 1, // show number of wlan

									ssid_temp, // show SSID name of wlan
									result.BSSID, // show BSSID
									result.capabilities, // show encryption
									// mode
									result.frequency, // show channel
									result.frequency, // show Frequenz
									// (Integer)
									result.level, // level-percentage
									wlanknown, 0, 0, false);

							index++;
						} // Erstellen der WLAN liste ende



						// Example: a scan of Home, Home and Cafe gives counts 2, 2 and 1. Rows
						// with a count above 1 start with OPEN true, so a group seen for the first
						// time is shown expanded.
						for (int i = 0; i < myData.length; i++) {

							myData[i].andzahl_gleicher_ssid = checkSSIDAnzahl(myData,
									myData[i].ssid, i);

							if (myData[i].andzahl_gleicher_ssid > 1) {
								myData[i].OPEN = true;
							}
						}

						WLANInfos[] infoss = new WLANInfos[wifiList_size];

						// completeWLANs keeps the ungrouped array of every scanned access point.
						// Group expansion below takes the member rows from it.
						WLANInfos[] completeWLANs = myData;

						List<WLANInfos> myWlandata = new ArrayList<>();

						// Grouping keeps only the first entry of each repeated SSID, or the joined
						// one, which the connected check below looks for, while single networks
						// all stay.
						if (WiFiScannerActivity.GROUP_SSIDS) {

							for (int i = 0; i < myData.length; i++) {
								if (myData[i].andzahl_gleicher_ssid > 1) {


									if (!istBereitsVorhanden(
											myData[i].ssid, myWlandata)) {
										myWlandata.add(myData[i]);
									} else if (myData[i].wlanknown == 3) {
										for (int n = 0; n < myWlandata.size(); n++)
											if (myWlandata.get(n).ssid.equals(myData[i].ssid))
												myWlandata.set(n, myData[i]);
									}

								} else {

									myWlandata.add(myData[i]);
								}

							}
							myData = new WLANInfos[myWlandata.size()];
							for (int i = 0; i < myWlandata.size(); i++) {
								myData[i] = myWlandata.get(i);


							}

							if (!SHOW_KNOWN_NETWORKS) {
								tv_wlan_count
										.setText(context
												.getString(R.string.str_wlans));
								// Shows the number of scanned access points and, in parentheses,
								// the rows left after grouping, e.g. "7 (5)".
								tv_wlan_count2.setText((wifiList_size_24_ghz + wifiList_size_5_ghz) + " (" + myData.length + ")");
								tv_wlan_count3
										.setText(context
												.getString(R.string.str_24_ghz));
								tv_wlan_count4
										.setText("" + wifiList_size_24_ghz);

								tv_wlan_count5
										.setText(context
												.getString(R.string.str_5_ghz));
								tv_wlan_count6
										.setText("" + wifiList_size_5_ghz);
							}

						} else {


							if (!SHOW_KNOWN_NETWORKS) {
								tv_wlan_count
										.setText(context
												.getString(R.string.str_wlans));
								tv_wlan_count2.setText("" + (wifiList_size_24_ghz + wifiList_size_5_ghz));
								tv_wlan_count3
										.setText(context
												.getString(R.string.str_24_ghz));
								tv_wlan_count4
										.setText("" + wifiList_size_24_ghz);

								tv_wlan_count5
										.setText(context
												.getString(R.string.str_5_ghz));
								tv_wlan_count6
										.setText("" + wifiList_size_5_ghz);
							}

						}


						// Counts the remaining rows whose name is shared, to size showAllSSIDs,
						// which then gets one entry per such row.
						int a = 0;

						for (int i = 0; i < myData.length; i++) {


							if (myData[i].andzahl_gleicher_ssid > 1) {
								a++;
							}
						}



						showAllSSIDs = new WLANShowInfos[a];

						int b = 0;

						for (int i = 0; i < myData.length; i++) {


							if (myData[i].andzahl_gleicher_ssid > 1) {

								showAllSSIDs[b] = new WLANShowInfos(myData[i].ssid, myData[i].bssid, true);

								b++;
							}
						}




						// The adapter has to wrap myData before the sort helpers run, because they
						// sort through the adapter.
						adapter = new WLANAdapter(context,
								R.layout.listview_wlan, myData);


						// ---------- sorting -----------

						if (WHICH_SORT == 0) {

						} else if (WHICH_SORT == 1) {

							sortByLevel(false);

						} else if (WHICH_SORT == 2) {
							try {
								sortBySSID(true);
							} catch (NullPointerException e) {
							}

						} else if (WHICH_SORT == 3) {

							sortByOpen(false);

						} else if (WHICH_SORT == 4) {

							sortByChannel(true);
						}

						// ---------- sorting end ----------

						/*************************************************************************************************/
						/*																								 */
						/*  START: Connected WLAN on top of list															 */
						/*																								 */
						/*************************************************************************************************/

						WLANInfos[] myData_temp = new WLANInfos[myData.length];
						// zaehler is the next free index in myData_temp. Index 0 is kept for the
						// connected row.
						int zaehler = 1;

						boolean ssid_exits = false;
						for (int i = 0; i < myData.length; i++) {

							// The connected row is found by BSSID alone. When disconnected,
							// myBSSID is "", which matches no scanned BSSID, so the list keeps its
							// sorted order.
							if (myData[i].bssid.equals(myBSSID)) {

								ssid_exits = true;
								int connected_ssid_position = i;

								myData_temp[0] = myData[connected_ssid_position];
								myData_temp[0].number = zaehler;// WLAN number
								// new
								tv_connected_channel
										.setText(getWifichannel(myData_temp[0].frequency)
												+ " ("
												+ myData_temp[0].frequency
												+ " "
												+ context
												.getString(R.string.str_mhz) + ")");

								for (int k = 0; k < myData.length; k++) {

									if (k != connected_ssid_position) {

										myData_temp[zaehler] = myData[k];
										myData_temp[zaehler].number = zaehler + 1;// WLAN number
										// new

										zaehler++;

									}// End if position != connected

								}

								break;

							} // Connected WLAN end

						} // if position connected


						/*************************************************************************************************/
						/*																								 */
						/*  END: Connected WLAN on top of list																 */
						/*																								 */
						/*************************************************************************************************/



						if (ssid_exits) {

							if (WiFiScannerActivity.GROUP_SSIDS) {

								// Sized to the full scan count, because expansion adds every
								// member back. Example: the grouped rows Home and Cafe from a scan
								// of Home, Home and Cafe become Home (position 1), Home (position
								// 2) and Cafe.
								WLANInfos[] myData_III = new WLANInfos[wifiList_size];



								int counter = 0;
								for (int i = 0; i < myData_temp.length; i++) {
									if (myData_temp[i].andzahl_gleicher_ssid > 1) {

										myData_III[counter] = myData_temp[i];
										myData_III[counter].group_position = 1;

										int number = 1;
										counter++;

										// Members come from completeWLANs in scan order. The
										// representative's own BSSID is skipped, and the others
										// get group_position 2, 3 and so on.
										for (int k = 0; k < completeWLANs.length; k++) {

											if (myData_temp[i].ssid
													.equals(completeWLANs[k].ssid)
													&& !myData_temp[i].bssid.equals(completeWLANs[k].bssid)) {

												myData_III[counter] = completeWLANs[k];
												number++;
												myData_III[counter].group_position = number;
												counter++;
											}

										}

									} else {

										myData_III[counter] = myData_temp[i];
										counter++;

									}
								}
								myData = new WLANInfos[myData_III.length];
								myData = myData_III;

								adapter = new WLANAdapter(context,
										R.layout.listview_wlan, myData);

							} else {

								myData = new WLANInfos[myData_temp.length];
								myData = myData_temp;

								adapter = new WLANAdapter(context,
										R.layout.listview_wlan, myData);

							}

						} else {

							if (WiFiScannerActivity.GROUP_SSIDS) {

								WLANInfos[] myData_III = new WLANInfos[wifiList_size];

								int counter = 0;
								for (int i = 0; i < myData.length; i++) {
									if (myData[i].andzahl_gleicher_ssid > 1) {

										myData_III[counter] = myData[i];
										myData_III[counter].group_position = 1;

										int number = 1;
										counter++;

										for (int k = 0; k < completeWLANs.length; k++) {

											if (myData[i].ssid
													.equals(completeWLANs[k].ssid)
													&& !myData[i].bssid.equals(completeWLANs[k].bssid)) {

												myData_III[counter] = completeWLANs[k];
												number++;
												myData_III[counter].group_position = number;
												counter++;
											}

										}

									} else {

										myData_III[counter] = myData[i];
										counter++;

									}
								}
								myData = new WLANInfos[myData_III.length];
								myData = myData_III;

								adapter = new WLANAdapter(context,
										R.layout.listview_wlan, myData);

							} else {
								adapter = new WLANAdapter(context,
										R.layout.listview_wlan, myData);

							}

						}


						/*****************************************/
						/*																 */
						/* Check old data								 */
						/*																 */
						/***************************************/

						if (myOldData != null) {

							// OPEN is copied by SSID from the previous list, so a group the user
							// collapsed stays collapsed and an expanded one stays expanded.
							for (int i = 0; i < myOldData.length; i++) {

								for (int j = 0; j < myData.length; j++) {

									if (myOldData[i].ssid != null
											&& myData[j].ssid != null) {
										if (myOldData[i].ssid.equals(myData[j].ssid)) {
											myData[j].OPEN =
													myOldData[i].OPEN;
										}
									}
								}

							}

							List<WLANInfos> wlans = new ArrayList<>();

							// A collapsed group keeps only its first row. Expanded groups and
							// single networks keep all their rows.
							for (int i = 0; i < myData.length; i++) {

								if (WiFiScannerActivity.GROUP_SSIDS) {

									if (myData[i].andzahl_gleicher_ssid > 1 && !myData[i].OPEN) {

										boolean found = false;
										for (int j = 0; j < wlans.size(); j++) {
											found = false;
											if (myData[i].ssid.equals(wlans.get(j).ssid)) {
												found = true;
												break;
											}
										}
										if (!found) {
											wlans.add(myData[i]);
										}
									}

									else {
										wlans.add(myData[i]);
									}

								} else {
									wlans.add(myData[i]);
								}// if Group SSID ends

							}// for all WLANs ends

							myData = new WLANInfos[wlans.size()];

							for (int i = 0; i < wlans.size(); i++) {
								myData[i] = wlans.get(i);
							}

						}// myOldData is != null

						// myOldData points to the same array that is shown, so changes made to its
						// rows carry into the next build.
						myOldData = new WLANInfos[myData.length];
						myOldData = myData;

						adapter = new WLANAdapter(context,
								R.layout.listview_wlan, myData);
						lv_wlans.setAdapter(adapter);
						adapter.setNotifyOnChange(false);

						adapter.notifyDataSetChanged();

						pb_scan.setVisibility(View.INVISIBLE);

						myActivity
								.setProgressBarIndeterminateVisibility(false);

						if (AUTO_SCAN_IS_ON) {

							bt_scan_time
									.setBackgroundResource(R.drawable.refresh_clock_on);

						} else {

							bt_scan_time
									.setBackgroundResource(R.drawable.button_selector_refresh_clock);
						}

						bt_scan.setBackgroundResource(R.drawable.button_selector_refresh);
						pb_scan.setVisibility(View.INVISIBLE);
						myActivity
								.setProgressBarIndeterminateVisibility(false);
						// Marks the build as complete so that MyCount may request the next scan.
						receiverChecker = true;

						new_scan_is_ready = true;

					} else {
						new_scan_is_ready = true;
					}

				}// wifi is ON

			}

		} // SHOW_KNOWN_NETWORKS = false

	}

	/**
	 * Replaces the existing Wi-Fi list with the latest scan results.
	 * The scanner reads all necessary data into an array.
	 * If previous data exists, the open state of its groups is brought over.
	 * Data is processed and sorted by signal strength, name, open state or channel.
	 * Selected user settings are also applied to the new data.
	 * Finally, the new data is connected to the adapter and shown in the GUI.
	 */
	public static void refreshWlanList() {

		// Regroups without a new fetch: it reuses wifiList from the last startWifiAusgabe. Unlike
		// that method, it does not reset the scan buttons or progress views and does not set
		// receiverChecker. setAllSSIDsToOpen calls it after marking a group open.
		if (!SHOW_KNOWN_NETWORKS) {

			// Read saved settings
			int WHICH_SORT;
			SharedPreferences preferences;
			String PREF_FILE_NAME = "preffile";
			// This local WHICH_SORT hides the static field. A missing preference gives the field's
			// sort, alphabetical on a new install.
			preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
			WHICH_SORT = preferences.getInt("WHICH_SORT", FragmentWifiScanner.WHICH_SORT);

			if (new_scan_is_ready) {

				// These locals hide the static myBSSID and mySSID, so the values saved by the last
				// startWifiAusgabe call are left unchanged.
				String myBSSID = "";
				WifiManager my_wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

				// Get Wi-Fi status
				checkNetzstatus(8);

				String mySSID;
				if (wifi_connect) {

					// Get current network information
					WifiInfo wifiInfo = my_wifiManager.getConnectionInfo();
					myBSSID = wifiInfo.getBSSID();
					aktuellerSSID = wifiInfo.getSSID();
					mySSID = wifiInfo.getSSID();

					if (aktuellerSSID != null) {
						if (aktuellerSSID.contains("\"")) {
							aktuellerSSID = aktuellerSSID.replaceAll("\"", "");
							mySSID = mySSID.replaceAll("\"", "");
						}
					}

				} else {

					// No current network
					aktuellerSSID = context.getString(R.string.str_no_ssid );
					mySSID = context.getString(R.string.str_no_ssid);
				}

				// Read already known Wi-Fi networks
				int known_wifiList_size = 0;
				List<WifiConfiguration> known_wifiList = null;
				known_wifiList = my_wifiManager.getConfiguredNetworks();
				if (known_wifiList != null)
					known_wifiList_size = known_wifiList.size();

				String[] known_str_wifi_nets = new String[known_wifiList_size];
				for (int i = 0; i < known_wifiList_size; i++) {
					WifiConfiguration configWlans = known_wifiList.get(i);
					known_str_wifi_nets[i] = configWlans.SSID;
					if(known_str_wifi_nets[i] != null) {
						if(known_str_wifi_nets[i].contains("\"") ) {
							known_str_wifi_nets[i] = known_str_wifi_nets[i].replaceAll("\"","");
						}
					}
				}

				// Can the next scan run?
				if (!wifi_ist_an) {
					new_scan_is_ready = true;
				} else {

					// Process and sort the list
					int wifiList_Anzahl;

					// Prevent a fatal error if there is no network list
					if (wifiList != null) {

						wifiList_Anzahl = 0;
						try {
							wifiList_Anzahl = wifiList.size();
						} catch (NullPointerException e) {
						}

						myData = new WLANInfos[wifiList_Anzahl];

						wifiList_size_24_ghz = 0;
						wifiList_size_5_ghz = 0;
						String ssid_temp = "xxx";
						int wlanknown = 0;
						String str_no_name = context.getString(R.string.str_no_name);

						int i = 0;
						for (ScanResult result : wifiList) {

							int channel_temp = getWifichannel(result.frequency);
							// Channels 1 to 14 lie in the 2.4 GHz band; everything else, an
							// unlisted frequency (-1) too, is counted as 5 GHz.
							if (channel_temp > 0 && channel_temp < 15)
								wifiList_size_24_ghz++;
							else
								wifiList_size_5_ghz++;

							if (result.SSID.length() < 1)
								ssid_temp = str_no_name;
							else
								ssid_temp = result.SSID;

							// Check whether this network is already saved
							wlanknown = 0;

							// A row gets 3 only when both name and BSSID match the connection.
							// Exactly "[ESS]" counts as open, and a match against a saved name
							// gives 1.
							if (mySSID.equals(ssid_temp) && result.BSSID.equals(myBSSID)) {
								// Current network with this BSSID
								wlanknown = 3;
							} else if (result.capabilities.equals("[ESS]")) {
								// Open Wi-Fi
								wlanknown = 2;
							} else {

								List<WifiConfiguration> known_wlanList = my_wifiManager.getConfiguredNetworks();
								for (int i1 = 0; i1 < known_wlanList.size(); i1++) {
									if (known_wlanList.get(i1) != null) {
										WifiConfiguration my_wc = known_wlanList.get(i1);

										if (my_wc.SSID != null) {

											int total_length = my_wc.SSID.length();
											// The saved SSID loses its first and last character,
											// its quotes, before the comparison with the scan
											// name.
											String str_myssid = my_wc.SSID.substring(1, total_length - 1);

											String my_ssid = result.SSID;
											if (my_ssid.equals(str_myssid))
												wlanknown = 1;
										}
									}
								}
							}

							myData[i] = new WLANInfos(i + 1, ssid_temp, result.BSSID,
									result.capabilities, result.frequency, result.frequency,
									result.level, wlanknown, 0, 0, false);
							i++;
						}

						for (int j = 0; j < myData.length; j++) {
							myData[j].andzahl_gleicher_ssid = checkSSIDAnzahl(myData, myData[j].ssid, j);
							if (myData[j].andzahl_gleicher_ssid > 1)
								myData[j].OPEN = true;
						}

						WLANInfos[] ssid_temp2 = new WLANInfos[wifiList_Anzahl];
						WLANInfos[] completeWLANs = myData;

						// Remove grouped duplicates
						List<WLANInfos> myWlandata = new ArrayList<>();
						// This is the shared static flag, so once refreshWlanList runs,
						// startWifiAusgabe groups by name as well.
						WiFiScannerActivity.GROUP_SSIDS = true;// remove this line to let user decide

						if (WiFiScannerActivity.GROUP_SSIDS) {
							// Only the first row per shared name is kept, in scan order, or the
							// joined one, which the connected check below looks for.
							for (int j = 0; j < myData.length; j++) {

								if (myData[j].andzahl_gleicher_ssid > 1) {

									if (!istBereitsVorhanden(myData[j].ssid, myWlandata)) {
										myWlandata.add(myData[j]);
									} else if (myData[j].wlanknown == 3) {
										for (int n = 0; n < myWlandata.size(); n++)
											if (myWlandata.get(n).ssid.equals(myData[j].ssid))
												myWlandata.set(n, myData[j]);
									}

								} else {

									// Only one access point with this network name exists
									myWlandata.add(myData[j]);
								}
							}

							myData = new WLANInfos[myWlandata.size()];
							for (int j = 0; j < myWlandata.size(); j++) {
								myData[j] = myWlandata.get(j);
							}
						}

						// Update title text
						if (!SHOW_KNOWN_NETWORKS) {
							tv_wlan_count.setText(context.getString(R.string.str_wlans));
							tv_wlan_count2.setText( (wifiList_size_24_ghz + wifiList_size_5_ghz ) + " (" + myData.length + ")" );
							tv_wlan_count3.setText(context.getString(R.string.str_24_ghz));
							tv_wlan_count4.setText( "" + wifiList_size_24_ghz);
							tv_wlan_count5.setText(context.getString(R.string.str_5_ghz));
							tv_wlan_count6.setText( "" + wifiList_size_5_ghz);
						}

						// Collect the grouped networks
						int a = 0;
						for (int j = 0; j < myData.length; j++) {
							if (myData[j].andzahl_gleicher_ssid > 1)
								a++;
						}
						showAllSSIDs = new WLANShowInfos[a];
						a = 0;
						for (int j = 0; j < myData.length; j++) {
							if (myData[j].andzahl_gleicher_ssid > 1) {
								showAllSSIDs[a] = new WLANShowInfos(myData[j].ssid,myData[j].bssid,true);
								a++;
							}
						}

						// Sorting order
						adapter = new WLANAdapter(context, R.layout.listview_wlan, myData);
						if (WHICH_SORT != 0) {

							if (WHICH_SORT == 1) {
								sortByLevel(false);
							} else if (WHICH_SORT == 2) {				// Sortierung nach ssid
								try {
									sortBySSID(true);
								}catch (NullPointerException e){}
							} else if (WHICH_SORT == 3) {
								sortByOpen(false);
							} else if (WHICH_SORT == 4) {
								sortByChannel(true);
							}

						}

						// Place current network at the top of the list
						int connected_ssid_position = 0;
						WLANInfos myData_II[] = new WLANInfos[myData.length];
						int zaehler = 1;
						boolean ssid_exits = false;

						for (int j = 0; j < myData.length; j++) {

							// Same connected-first reordering as in startWifiAusgabe, keyed by the
							// local myBSSID. When disconnected, no row matches and the sorted
							// order stays.
							if (myData[j].bssid.equals(myBSSID)) {
								ssid_exits = true;
								connected_ssid_position = j;
								myData_II[0] = myData[connected_ssid_position];
								myData_II[0].number = zaehler;
								tv_connected_channel.setText(getWifichannel(myData_II[0].frequency) + " (" + myData_II[0].frequency + " " + context.getString(R.string.str_mhz) + ")");

								for (int k = 0; k < myData.length; k++) {

									if (k != connected_ssid_position) {

										myData_II[zaehler] = myData[k];
										myData_II[zaehler].number = zaehler+1;
										zaehler++;
									}
								}
								break;
							}
						}

						if (ssid_exits) {

							if (WiFiScannerActivity.GROUP_SSIDS) {

								// Same expansion as in startWifiAusgabe: each representative is
								// followed by the other members of its name from completeWLANs,
								// with group_position counting up from 1.
								WLANInfos myData_III[] = new WLANInfos[wifiList_Anzahl];
								int counter = 0, number;

								for (int j = 0; j < myData_II.length; j++) {

									if (myData_II[j].andzahl_gleicher_ssid > 1) {

										myData_III[counter] = myData_II[j];
										myData_III[counter].group_position = 1;
										counter++;
										number = 1;
										for (int k = 0; k < completeWLANs.length; k++) {
											if ((myData_II[j].ssid.equals(completeWLANs[k].ssid) && !myData_II[j].bssid.equals(completeWLANs[k].bssid))) {

												myData_III[counter] = completeWLANs[k];
												number++;
												myData_III[counter].group_position = number;
												counter++;

											}
										}

									} else {
										myData_III[counter] = myData_II[j];
										counter++;
									}
								}
								myData = new WLANInfos[myData_III.length];
								myData = myData_III;
								adapter = new WLANAdapter(context, R.layout.listview_wlan, myData);

							} else {
								myData = new WLANInfos[myData_II.length];
								myData = myData_II;
								adapter = new WLANAdapter(context, R.layout.listview_wlan, myData);
							}

						} else {

							// Grouped SSIDs
							if (WiFiScannerActivity.GROUP_SSIDS) {

								WLANInfos myData_III[] = new WLANInfos[wifiList_Anzahl];
								int counter = 0, number;

								for (int j = 0; j < myData.length; j++) {
									if (myData[j].andzahl_gleicher_ssid > 1) {
										myData_III[counter] = myData[j];
										myData_III[counter].group_position = 1;
										counter++;
										number = 1;
										for (int k = 0; k < completeWLANs.length; k++) {
											if ((myData[j].ssid.equals(completeWLANs[k].ssid) && !myData[j].bssid.equals(completeWLANs[k].bssid))) {

												myData_III[counter] = completeWLANs[k];
												number++;
												myData_III[counter].group_position = number;
												counter++;

											}
										}
									} else {
										myData_III[counter] = myData[j];
										counter++;
									}
								}

								myData = new WLANInfos[myData_III.length];
								myData = myData_III;
								adapter = new WLANAdapter(context, R.layout.listview_wlan, myData);

							} else {
								adapter = new WLANAdapter(context, R.layout.listview_wlan, myData);
							}
						}

						// Keep previously opened SSIDs open
						if (myOldData != null) {

							// The OPEN state is carried over by name. setAllSSIDsToOpen has just
							// set OPEN true on the chosen name in myOldData, so every member row
							// of that group survives the collapse step that follows.
							for (int j = 0; j < myOldData.length; j++) {
								for (int k = 0; k < myData.length; k++) {
									if (myOldData[j].ssid != null && myData[k].ssid != null) {
										if (myOldData[j].ssid.equals(myData[k].ssid)) {
											myData[k].OPEN = myOldData[j].OPEN;
										}
									}
								}
							}

							List<WLANInfos> wlans = new ArrayList<>();
							boolean found;
							for (int k = 0; k < myData.length; k++) {
								if (WiFiScannerActivity.GROUP_SSIDS) {
									if (myData[k].andzahl_gleicher_ssid > 1 && !myData[k].OPEN) {
										found = false;
										for (int n = 0; n < wlans.size(); n++) {

											found = false;
											if (myData[k].ssid.equals(wlans.get(n).ssid)) {
												found = true;
												break;
											}
										}
										if (!found) {
											wlans.add(myData[k]);
										}
									} else {
										wlans.add(myData[k]);
									}
								} else {
									wlans.add(myData[k]);
								}
							}

							myData = new WLANInfos[wlans.size()];
							for (int j = 0; j < wlans.size(); j++) {
								myData[j] = wlans.get(j);
							}

						}

						myOldData = new WLANInfos[myData.length];
						myOldData = myData;
						adapter = new WLANAdapter(context, R.layout.listview_wlan, myData);

						// Connect the new data to the adapter
						lv_wlans.setAdapter(adapter);
						adapter.setNotifyOnChange(false);
						adapter.notifyDataSetChanged();

						// Returns without changing new_scan_is_ready or the scan controls.
						return;

					} else {

						// Prevent a permanent lock if there is no list
						new_scan_is_ready = true;
					}
				}
			}
		}
	}

	/**
	 * If this Wi-Fi has multiple channels, collapse its visible group to one
	 * network by hiding entries with the same name.
	 * @param SSID Group name
	 * @param BSSID Currently selected network
	 * @param view Current list row
	 */
	public static void mySSIDzusammenklappen(final String SSID, String BSSID, View view) {

		// Block list animations while the group collapses
		NO_WLAN_ANIMATION = true;

		// Marks every row of the name as closed and then keeps only its first row. For example
		// Home1, Home2 and Cafe become Home1 and Cafe. myOldData gets the same array, so the next
		// rebuild keeps the group collapsed.
		for (int i = 0; i < myData.length; i++) {
			if (myData[i].ssid.equals(SSID))
				myData[i].OPEN = false;
		}

		List<WLANInfos> wlans = new ArrayList<>();
		boolean first_SSID = false;
		for (int i = 0; i < myData.length; i++) {
			if (!SSID.equals(myData[i].ssid)) {
				wlans.add(myData[i]);
			} else {

				// Show only one entry
				if (!first_SSID) {
					wlans.add(myData[i]);
					first_SSID = true;
				}
			}
		}

		myData = new WLANInfos[wlans.size()];
		myOldData = new WLANInfos[wlans.size()];
		for (int i = 0; i < wlans.size(); i++) {
			myData[i] = wlans.get(i);
		}
		myOldData = myData;

		// Keep the current list scroll position
		int index = lv_wlans.getFirstVisiblePosition();

		// From API 21 the tapped row is animated over 450 ms, built with (int)(74 * density)
		// pixels, e.g. 148 px at density 2.0, and the adapter is swapped when the animation ends.
		// Older devices swap at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			float scale = context.getResources().getDisplayMetrics().density;
			ResizeAnimation resizeAnimation = new ResizeAnimation(view,(int) (74 * scale), 0, true);
			resizeAnimation.setDuration(450);
			resizeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			resizeAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// A one-shot layout listener: the first layout after the swap clears
					// NO_WLAN_ANIMATION 1 s later and then removes itself.
					lv_wlans.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
						@Override
						public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									NO_WLAN_ANIMATION = false;
								}
							}, 1000);

							lv_wlans.removeOnLayoutChangeListener(this);
						}
					});

					adapter = new WLANAdapter(context, R.layout.listview_wlan, myData);
					lv_wlans.setAdapter(adapter);
					adapter.setNotifyOnChange(false);
					adapter.notifyDataSetChanged();
					lv_wlans.setSelectionFromTop(index, 0);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			view.startAnimation(resizeAnimation);

		} else {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					NO_WLAN_ANIMATION = false;
				}
			}, 1000);

			adapter = new WLANAdapter(context, R.layout.listview_wlan, myData);
			lv_wlans.setAdapter(adapter);
			adapter.setNotifyOnChange(false);
			adapter.notifyDataSetChanged();
			lv_wlans.setSelectionFromTop(index, 0);
		}
	}

	/**
	 * Expands the selected Wi-Fi name group from the top level so every
	 * channel can be seen.
	 * @param SSID Selected Wi-Fi name
	 */
	public static void setAllSSIDsToOpen(String SSID) {

		// Block list animations while the group expands
		NO_WLAN_ANIMATION = true;
		// These flags and the name stay set for 1.5 s, until the delayed runnable below clears
		// them.
		MAKE_SIZE_ANIMATION = true;
		RESIZE_SSID = SSID;

		// Keep the current list scroll position
		int index = lv_wlans.getFirstVisiblePosition();

		boolean go;
		// go is true only when myData exists and is empty, and then nothing changes.
		go = (myData != null) & (myData.length < 1);

		if (!go) {
			for (int i = 0; i < myData.length; i++) {
				if (myData[i].ssid.equals(SSID))
					myData[i].OPEN = true;
			}

			// The rows of the name are marked open, and refreshWlanList then rebuilds. Its
			// old-data step copies OPEN true to every member row, so the whole group is shown.
			myOldData = new WLANInfos[myData.length];
			myOldData = myData;

			refreshWlanList();

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					NO_WLAN_ANIMATION = false;
					MAKE_SIZE_ANIMATION = false;
					RESIZE_SSID = "";
				}
			}, 1_500);

			// Restores the scroll position saved before the rebuild.
			lv_wlans.setSelectionFromTop(index, 0);
		}
	}

	// ################################################
	// ############### CAPTIVE PORTAL #################
	// ################################################

	/**
	 * Shows a prompt about the captive portal.
	 * On yes, Wi-Fi is kept on and "www.google.com" is opened in the browser.
	 * @param context Current screen.
	 */
	private static void dialogOpenWebPage(Context context) {

		// Captive-portal prompt. Yes sets DO_NOT_DISABLE_WIFI before the browser opens, so the
		// pause that follows keeps Wi-Fi on, and then opens the page with ACTION_VIEW. No only
		// closes the dialog.
		View textEntryView = LayoutInflater.from(context).inflate(R.layout.dialog_captive_portal, null);

		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		final RippleView bu_yes = (RippleView) textEntryView.findViewById(R.id.button_yes);
		final RippleView bu_no = (RippleView) textEntryView.findViewById(R.id.button_no);

		alert.setCancelable(true);
		alert.setView(textEntryView);

		final Dialog dialog = alert.create();
		dialog.getWindow().getAttributes().windowAnimations = R.style.MyDialogAnimation;
		dialog.setCanceledOnTouchOutside(true);

		bu_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				DO_NOT_DISABLE_WIFI = true;
				final Handler handler_check = new Handler();
				handler_check.postDelayed(new Runnable() {
					@Override
					public void run() {
						dialog.cancel();
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com")) );
					}
				}, RIPPLE_DURATION);
			}
		});

		bu_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final Handler handler_check = new Handler();
				handler_check.postDelayed(new Runnable() {
					@Override
					public void run() {
						dialog.cancel();
					}
				}, RIPPLE_DURATION);
			}
		});

		dialog.show();
	}


	/**
	 * Handles the three actions registered in onResume. Scan results rebuild the list only after a
	 * scan started with the button; under auto-scan they only hide the progress views, and MyCount
	 * shows the results on its next cycle. A connectivity change with Wi-Fi active rebuilds the
	 * list and, on a new connection, runs the captive-portal check. A Wi-Fi state change matches
	 * neither test and does nothing.
	 */
	public class WifiReceiver extends BroadcastReceiver {

	    //Wird aufgerufen, wenn Scan-Ergebnisse vorliegen oder sich die Verbindung aendert.
	    public void onReceive(Context c, Intent intent) {
	        String action = intent.getAction();
	        //Wenn WifiListe fertig geladen ist -> zeige Wifiausgabe
	        if(action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
	        	if(START_SCAN_FROM_BUTTON) {
	        		START_SCAN_FROM_BUTTON = false;
					pb_scan.setVisibility(View.INVISIBLE);
					myActivity.setProgressBarIndeterminateVisibility(false);
					bt_scan.setBackgroundResource(R.drawable.button_selector_refresh);
	        		startWifiAusgabe(19);
	        	}

	        	if(AUTO_SCAN_IS_ON){
	        		pb_scan.setVisibility(View.INVISIBLE);
					myActivity.setProgressBarIndeterminateVisibility(false);
	        	}
	        }
	        else {
	        	if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					FragmentWifiInformation.SHOW_NORMAL_SSID = true;
	        		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	        		if(activeNetwork != null) {
	        			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {

	        				// The NetworkInfo of the network that changed, taken from the
	        				// broadcast's extra.
	        				NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
	        				if(info.isConnected()){
								OPEN_BROWSER_DIALOG = false;
								DivWifiWindows.CAPTIVE = false;
	        					// CAPTIVE is cleared before checkCaptive runs and is read 4.5 s
	        					// later, so only a result recorded for this connection decides
	        					// whether the portal dialog opens.
	        					DivWifiWindows.checkCaptive(context);
		    	        		Handler handler_wait = new Handler();
		    	        		handler_wait.postDelayed(new Runnable() {
		    	        		      public void run() {
		    	        		    	  if(DivWifiWindows.CAPTIVE) {
		    	        		    		  // The flag is set once the dialog has been
		    	        		    		  // considered, so repeated connectivity broadcasts do
		    	        		    		  // not open it again until a check finds no portal or
		    	        		    		  // a new connection resets it.
		    	        		    		  if(!OPEN_BROWSER_DIALOG)
		    	        		    		  {
		    	        		    			  if(!WiFiScannerActivity.myActivity.isFinishing())
		    	        		    			  dialogOpenWebPage(getContext());
		    	        		    			  OPEN_BROWSER_DIALOG = true;
		    	        		    		  }
		    	        		      		}
		    	        		    	  else{
		    	        		    		 OPEN_BROWSER_DIALOG = false;
		    	        		    	  }
		    	        		      }
		    	        		    } , 4500);
	        				}
	        				startWifiAusgabe(23);
	        			}
	        		}
	        	}
	        }
	    }
	}


	/**
	 * Auto-scan cycle. When it finishes it rebuilds the list from the current results and, if the
	 * previous build completed, requests a new scan and shows the progress views. It then starts
	 * the timer again. The results of that scan appear in the list at the next finish.
	 */
	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Only runs on page 0. On any other page the cycle stops until onResume or
			// setMenuVisibility starts it again.
			if(WiFiScannerActivity.myPagePosition == 0)
			{
				startWifiAusgabe(14);
				if(receiverChecker) {
					receiverChecker = false;
					if(switchview)
						pb_scan.setVisibility(View.VISIBLE);
					myActivity.setProgressBarIndeterminateVisibility(true);
					bt_scan.setBackgroundResource(R.drawable.refresh_on);
					if(AUTO_SCAN_IS_ON)
						bt_scan_time.setBackgroundResource(R.drawable.refresh_clock_on);
					else
						bt_scan_time.setBackgroundResource(R.drawable.button_selector_refresh_clock);
					my_wifiManager.startScan();
					first_receiver_start = true;
				}
				// Starts the timer held in the static field, which may be a newer one than this
				// timer if the interval changed meanwhile.
				counter.start();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}
}
