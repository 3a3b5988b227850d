package de.dorvitra.wifilocating;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import java.util.List;

public class FragmentWifiScanner extends Fragment {

	// Re-checks the network status on every cycle while the scanner page is shown.
	private class MyCount3 extends CountDownTimer {
		public MyCount3(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The loop only runs while page 0 is showing. Once the user leaves it, the timer is
			// not restarted, and only onResume or setMenuVisibility start it again.
			if (WiFiScannerActivity.myPagePosition == 0) {
				if (!AUTO_SCAN_IS_ON) {
					checkNetzstatus(1);
				}
				// Restarting from onFinish is what makes this one-shot timer repeat.
				counter_5sec.start();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	private static WLANAdapter adapter;
	private static WLANInfos[] myData;
	public static WLANInfos[] myOldData;
	public static WLANShowInfos[] showAllSSIDs;
	static Context context;
	static String TAG = "WifiOverview360";

	static FragmentWifiScanner fragment = null;
	static FragmentWifiInformation wifiInfoFragment = null;

	private static int RIPPLE_DURATION = 250;
	private static DhcpInfo dhcpInfo = null;
	private static boolean receiverChecker = false;

	public static String aktuellerSSID = null;
	private static int connected_wifi_frequency = -1;
	private static String connected_wifi_encryption = null;
	private static String connected_wifi_SSID = null;
	private static String connected_wifi_BSSID = null;
	private static boolean wifi_connect = false;
	private static boolean wifi_ist_an = false;

	private static WifiManager my_wifiManager = null;
	private static int wifiList_size_24_ghz = 0;
	private static int wifiList_size_5_ghz = 0;
	private static boolean new_scan_is_ready = true;
	private static String str_BSSID_temp = null;
	static List<ScanResult> wifiList = null;

	public static boolean AUTO_SCAN_IS_ON = false;

	public static boolean SHOW_KNOWN_NETWORKS = false;
	private static Button bt_scan = null;
	private static Button bt_scan_time = null;
	private static ProgressBar pb_scan = null;
	public static MyCount counter = null;
	private static int WHICH_SORT = 2;
	private static Dialog mydialog2;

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
	private static boolean START_SCAN_FROM_BUTTON = false;

	private static Activity myActivity = null;
	public static boolean DO_NOT_DISABLE_WIFI = false;
	public static String myBSSID = "";

	public static boolean NO_WLAN_ANIMATION = false;
	public static boolean MAKE_SIZE_ANIMATION = false;
	public static String RESIZE_SSID = "";
	private static boolean OPEN_BROWSER_DIALOG = false;

	public Configuration config;

	private Button bt_sort = null;
	private Button bt_toggle_known_wifi = null;
	private MyCount3 counter_5sec = null;
	private boolean can_close = false;
	private SwipeRefreshLayout swipe_known = null;
	private TextView tv_connected_net = null;
	private ViewFlipper my_flipper_wlans = null;
	private View customView = null;
	private int SCAN_INTERVAL = 5;
	public String PREF_FILE_NAME = "preffile";
	private boolean LETWIFION = true;
	private boolean WIFI_WAR_AN = false;
	private boolean switchview = true;
	private int which_application = 0;

	private View rootView = null;

	/**
	 * Creates the shared instance lazily. Both newInstance overloads ignore their argument and
	 * always replace it.
	 */
	public static FragmentWifiScanner getInstance() {
		if (fragment == null) {
			fragment = new FragmentWifiScanner();
		}
		return fragment;
	}

	public static FragmentWifiScanner newInstance(int sectionNumber) {
		fragment = new FragmentWifiScanner();
		return fragment;
	}

	public static FragmentWifiScanner newInstance(String string) {
		fragment = new FragmentWifiScanner();
		return fragment;
	}

	private int view_size = 0;

	@Override
	public void onDestroy() {
		// The dialog is static, so it is cleared here so that it does not outlive this fragment.
		if ((mydialog2 != null) && mydialog2.isShowing()) {
			mydialog2.dismiss();
			mydialog2 = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered. That case is ignored. Nulling the field lets onResume register a fresh one.
		try {
			if (receiverWifi != null) {
				myActivity.unregisterReceiver(receiverWifi);
				receiverWifi = null;
			}
		} catch (IllegalArgumentException e) {

		}
		// DO_NOT_DISABLE_WIFI only skips one pause. It is reset here, so the next pause may switch
		// Wi-Fi off again.
		if (DO_NOT_DISABLE_WIFI == false) {
			try {
				// Wi-Fi is switched off only when both LETWIFION and WIFI_WAR_AN are false.
				if (LETWIFION == false && my_wifiManager.isWifiEnabled()
						&& LETWIFION == false && WIFI_WAR_AN == false) {
					my_wifiManager.setWifiEnabled(false);
					wifi_ist_an = false;
				}
			} catch (Exception e) {
				// A failure to switch Wi-Fi off is shown as a toast and is not rethrown.
				Toast.makeText(myActivity,
						context.getString(R.string.str_can_not_disable_wifi),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			DO_NOT_DISABLE_WIFI = false;
		}
		// Neither counter is null-checked, so both must exist before the first pause.
		counter_5sec.cancel();
		counter.cancel();
		myActivity.setProgressBarIndeterminateVisibility(false);
		pb_scan.setVisibility(View.INVISIBLE);
		super.onPause();
	}

	private static ListView lv_wlans;
	private static ListView lv_known_wlans;
	private WifiReceiver receiverWifi = null;
	private int my_dbm = 0;

	private boolean first_receiver_start = true;
	public static String mySSID = null;

	@Override
	public void onResume() {
		new_scan_is_ready = true;
		// Suppresses the list animation for the first 2000 ms after resuming.
		NO_WLAN_ANIMATION = true;

		Handler handler_wait = new Handler();
		handler_wait.postDelayed(new Runnable() {
			public void run() {
				NO_WLAN_ANIMATION = false;
			}
		}, 2000);
		final SharedPreferences preferences = context.getSharedPreferences(
				PREF_FILE_NAME, Context.MODE_PRIVATE);
		// Each value falls back to its current field value when the key is absent.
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
		// The receiver is only registered if onPause has not left one registered, so it is never
		// registered twice.
		if (receiverWifi == null) {

			String ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

			receiverWifi = new WifiReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
			filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			filter.addAction(ACTION);
			myActivity.registerReceiver(receiverWifi, filter);
		}

		if (my_wifiManager.isWifiEnabled()) {
			myActivity.setProgressBarIndeterminateVisibility(true);
			if (switchview) {
				pb_scan.setVisibility(View.VISIBLE);
			}
			my_wifiManager.startScan();
		} else {
			// The scan may be requested before the radio is up. The list is refreshed again after
			// 5000 ms.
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

		// The flipper shows child 0 for the scan list and child 1 for known networks. The counts
		// come from the last scan's totals.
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
		// Cancelling first resets a timer that is already running, so only one cycle is ever
		// pending.
		if (counter_5sec != null) {
			counter_5sec.cancel();
			counter_5sec.start();
		}
		if (AUTO_SCAN_IS_ON) {
			startAutoScan();
		}

		super.onResume();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The information counter is only driven from here on landscape tablets. There it runs
		// only while this page is visible.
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

	@Override
	public void setMenuVisibility(boolean visible) {
		super.setMenuVisibility(visible);
		// rootView is null until the view is created, and the views used below would not exist
		// yet.
		if (visible && rootView != null) {

			if (counter_5sec != null) {
				counter_5sec.cancel();
				counter_5sec.start();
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

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// findItem returns null for an absent id, so the menu must define both items.
		MenuItem item = menu.findItem(R.id.run_endless);
		item.setVisible(false);

		item = menu.findItem(R.id.check_internet);
		item.setVisible(false);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		item.getItemId();

		// Returning false leaves every item to other handlers.
		return false;
	}

	private static String intToIp(int i) {

		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + ((i >> 24) & 0xFF);
	}

	// Maps a Wi-Fi frequency in MHz to its channel number, -1 if unknown.
	public static int getWifichannel(int frequenz) {
		int channel_temp;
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
}
