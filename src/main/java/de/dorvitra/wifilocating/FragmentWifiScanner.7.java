package de.dorvitra.wifilocating;

import android.app.Activity;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

public class FragmentWifiScanner extends Fragment {


	static Context context;

	private static ListView lv_known_wlans;
	private static ListView lv_wlans;

	static FragmentWifiInformation wifiInfoFragment = null;

	private static DhcpInfo dhcpInfo = null;
	private static boolean wifi_connect = false;
	private static boolean wifi_ist_an = false;

	private static WifiManager my_wifiManager = null;

	private static int wifiList_size_24_ghz = 0;
	private static int wifiList_size_5_ghz = 0;

	public static boolean AUTO_SCAN_IS_ON = false;
	public static boolean SHOW_KNOWN_NETWORKS = false;

	private static Button bt_scan = null;
	private static Button bt_scan_time = null;
	private static ProgressBar pb_scan = null;

	public static MyCount counter = null;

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

	private static boolean START_SCAN_FROM_BUTTON=false;

	private static Activity myActivity = null;

	private boolean first_receiver_start = true;
	private Button bt_sort = null;
	private Button bt_toggle_known_wifi = null;
	private MyCount3 counter_5sec = null;
	private SwipeRefreshLayout swipe_known = null;
	private ViewFlipper my_flipper_wlans = null;
	private boolean LETWIFION = true;
	private boolean WIFI_WAR_AN = false;

	private boolean switchview = true;

	private View rootView = null;



	/**
	 * Polling timer. Each run ends after its duration and then restarts itself, but only while
	 * page 0 is showing. Once another page is active, the chain stops and does not resume on its
	 * own.
	 */
	private class MyCount3 extends CountDownTimer {
		public MyCount3(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (WiFiScannerActivity.myPagePosition == 0) {
				if (!AUTO_SCAN_IS_ON) {
					// Status is polled only when auto scan is off.
					FragmentWifiScanner.checkNetzstatus(1);
				}
				counter_5sec.start();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Builds a configuration from the security string. WPA is tested before WEP, so a string
	 * containing both is treated as WPA. A string matching none of the branches leaves wc without
	 * SSID or key management.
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

			// WifiConfiguration expects a plain-text SSID wrapped in double quotes.
			wc.SSID = "\"" + wlan_name + "\"";
			wc.BSSID = bssid;
			wc.status = WifiConfiguration.Status.DISABLED;

			wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			if (passwort.length() != 0) {
				if (passwort.matches("[0-9A-Fa-f]{64}")) {
					wc.preSharedKey = passwort;
				} else {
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
			wc.preSharedKey = "\"".concat(passwort).concat("\"");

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

			// An empty password leaves wepKeys[0] unset. A key that is not hex of a listed length
			// is quoted and used as an ASCII key, e.g. "abcde" becomes "\"abcde\"".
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

		// replace an existing configuration with the same BSSID
		List<WifiConfiguration> scanResults = my_wifiManager
				.getConfiguredNetworks();

		// Only the first configured network with the same BSSID is handled. If none matches, wc is
		// never added. With is_save false, the matching entry is removed and nothing replaces it.
		if (scanResults != null && scanResults.size() > 0) {
			for (WifiConfiguration i : scanResults) {
				if (i.BSSID != null && i.BSSID.equals(bssid)) {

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

		// Rescans, then redraws the list 5000 ms later. new Handler() binds to the calling
		// thread's Looper, so this must be called from a thread that has one.
		my_wifiManager.startScan();

		final Handler handler_wait = new Handler();
		handler_wait.postDelayed(new Runnable() {
			@Override
			public void run() {
				FragmentWifiScanner.startWifiAusgabe(12);

			}
		}, 5000);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// container must not be null here. context and myActivity are static and are overwritten
		// on every view creation.
		context = container.getContext();
		myActivity = getActivity();

		//tablet layout
		if (WiFiScannerActivity.LANDSCAPE & WiFiScannerActivity.IS_TABLET) {

			// Detaches the view kept from an earlier call from its old parent before a new one is
			// inflated.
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

			// Must be set before the information fragment's onCreateView runs, because that
			// fragment is given this root view through WiFiScannerActivity.
			WiFiScannerActivity.rootViewWlanInfo = rootView;

			wifiInfoFragment= new FragmentWifiInformation();
			fragments.add(wifiInfoFragment);
			// Called directly with the same inflater and container. The fragment is not added
			// through a FragmentManager.
			wifiInfoFragment.onCreateView(inflater, container, savedInstanceState);



		}
		//default layout
		else {
			rootView = inflater.inflate(R.layout.main_wifi_scanner , container,
					false);
		}

		setHasOptionsMenu(true);

		// 10000 ms total with a tick every 1000 ms.
		counter = new MyCount(10000, 1000);

		// 1500 ms total with a 1000 ms interval, so one tick and then onFinish. With the restart
		// in onFinish, status is polled about every 1.5 s.
		counter_5sec = new MyCount3(1500, 1000);
		counter_5sec.start();

		// These fields are static, so each new view replaces the references that the static
		// methods use.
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

				// Both swipe layouts refresh whichever list is currently shown. The spinner is
				// cleared at once instead of waiting for results.
				if (SHOW_KNOWN_NETWORKS) {
					showKnownWlans();

				}
				else {
					// Each call site passes its own number to startWifiAusgabe and
					// checkNetzstatus.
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



		// The activity's progress indicator starts hidden. Only a scan button press turns it on.
		myActivity.setProgressBarIndeterminateVisibility(false);

		my_wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		// DHCP info is read once per view creation.
		dhcpInfo = my_wifiManager.getDhcpInfo();


		bt_scan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				startAmimTranslateZoom(bt_scan);


				// All four buttons share this pattern. With Wi-Fi off, they show a toast, hide
				// both progress indicators and recheck status instead of acting.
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
					// With auto scan on, first_receiver_start keeps its current value.
					if (!AUTO_SCAN_IS_ON) {
						first_receiver_start = true;
					}
					
					bt_scan.setBackgroundResource(R.drawable.refresh_on);
					// Set before startScan() so the flag is already true when scan results come
					// in.
					START_SCAN_FROM_BUTTON=true;
					my_wifiManager.startScan();

				}
			}
		});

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
					// The flipper direction depends on which list is leaving: in-range slides in
					// from the right, known networks from the left.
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

						// In this branch the flag is true, so it always becomes false here.
						SHOW_KNOWN_NETWORKS=(SHOW_KNOWN_NETWORKS ? false : true);

						tv_wlan_count.setText(context.getString(R.string.str_wlans));
						// The counts come from the last stored band sizes. The total is their sum,
						// e.g. 7 at 2.4 GHz and 3 at 5 GHz shows 10.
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


						// In this branch the flag is false, so it always becomes true here.
						SHOW_KNOWN_NETWORKS=(SHOW_KNOWN_NETWORKS ? false : true);


						bt_sort.setBackgroundResource(R.drawable.button_selector_sort);

						bt_toggle_known_wifi.setBackgroundResource(R.drawable.button_selector_switch_wlan2);
						showKnownWlans();
					}
				}
			}
		});

		// Runs before the isWifiEnabled() read below.
		checkNetzstatus(6);


		// Records whether Wi-Fi was on when this view was created.
		if (my_wifiManager.isWifiEnabled()) {
			LETWIFION = true;
			WIFI_WAR_AN = true;

		} else {
			LETWIFION = false;
			WIFI_WAR_AN = false;
		}

		return rootView;

	}






}
