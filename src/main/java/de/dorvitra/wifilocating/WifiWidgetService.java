/*
 * Finds the frequency and channel of the access point the device is connected to and broadcasts
 * them, as decimal strings, under one intent action for widget receivers. onStartCommand checks
 * that a widget exists, scans, and replaces a two-second countdown whose onFinish re-arms itself.
 * Each finish broadcasts the cached values, rescanning only every eleventh round. The fields
 * myWifiChannel, myWifiFrequency, wlan_scan_refresh and context are shared between the service
 * callbacks and the timer.
 */
package de.dorvitra.wifilocating;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.PowerManager;

import java.util.List;

public class WifiWidgetService extends Service {
	/**
	 * Action string for every broadcast this service sends; receivers must filter on it, and the
	 * extras hold numbers as strings.
	 */
	public static String COUNTER_UPDATE_FROM_SERVICE = "de.dorvitra.wifilocating.COUNTER_UPDATE";
	Context context;
	/**
	 * Runs 2000 ms with 1000 ms ticks, but onTick is empty, so only the two-second onFinish
	 * matters.
	 */
	private MyCount counter = new MyCount(2 * 1000, 1000);
	/**
	 * Both stay 0 when no scan result matches the connection; the channel becomes -1 when a
	 * matched frequency is not in getWifichannel's table.
	 */
	int myWifiChannel = 0;
	int myWifiFrequency = 0;
	/**
	 * Starting at 11 makes the first onFinish rescan. After the reset to 0 and the increment,
	 * rounds with values 1 to 10 skip the scan, so the next scan comes 11 rounds (about 22 s)
	 * later.
	 */
	private int wlan_scan_refresh = 11;
	
	@Override
	public void onCreate() {
		super.onCreate();	
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// This broadcast carries the frequency from the previous scan, because scanWifiNet runs
		// only below; on a first start it sends "0".
		if (getWidgetAnzahl(getApplicationContext())==true) {
			Intent intent3 = new Intent(COUNTER_UPDATE_FROM_SERVICE);
			intent3.putExtra("WIFI_FREQUENCY", Integer.toString(myWifiFrequency));
			sendBroadcast(intent3);
		} else {
			onDestroy();
		}
		// Must be set before the timer starts, because MyCount.onFinish passes this field to
		// scanWifiNet.
		context = this;
		
		scanWifiNet(context);
		
		// Cancelling before replacing keeps repeated start commands from leaving several
		// self-restarting timers running.
		counter.cancel();
		counter = new MyCount(2 * 1000, 1000);
		counter.start();
		
		// The intent argument is never read, so a null intent on a sticky restart is handled.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Re-sends the cached values without rescanning.
		Intent intent = new Intent(COUNTER_UPDATE_FROM_SERVICE);
		intent.putExtra("WIFI_CHANNEL",Integer.toString(myWifiChannel));
		intent.putExtra("WIFI_FREQUENCY",Integer.toString(myWifiFrequency));
		sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		counter.cancel();
		stopSelf();
	}

	/**
	 * Returns true when the provider class named here has at least one placed widget; the count
	 * sums the ids the AppWidgetManager reports for it.
	 */
	public boolean getWidgetAnzahl(Context context) {
		boolean return_value = false;
		int anzahl_widgets = 0;
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

		ComponentName myWidgets21;
		myWidgets21 = new ComponentName(context, "de.dorvitra.wifilocating.MyWidgetProvider21");
		if (myWidgets21 != null) {
		int[] widgetIds21 = widgetManager.getAppWidgetIds(myWidgets21);
			if (widgetIds21 != null) {
				anzahl_widgets = anzahl_widgets + widgetIds21.length;
			}
		}

		if (anzahl_widgets > 0) {
			return_value = true;
		} else {
			onDestroy();
		}
		return return_value;
	}

	/**
	 * Exact lookup from a centre frequency in MHz to its channel number, for example 2437 gives 6
	 * and 5180 gives 36. Any unlisted value, including -1, gives -1.
	 */
	private int getWifichannel (int frequenz) {
		int channel_temp = -1;
		if (frequenz == -1) {
			channel_temp = -1;
		} else if ((frequenz == 2412)) {
			channel_temp = 1;
		} else if ((frequenz == 2417)) {
			channel_temp = 2;
		} else if ((frequenz == 2422)) {
			channel_temp = 3;
		} else if ((frequenz == 2427)) {
			channel_temp = 4;
		} else if ((frequenz == 2432)) {
			channel_temp = 5;
		} else if ((frequenz == 2437)) {
			channel_temp = 6;
		} else if ((frequenz == 2442)) {
			channel_temp = 7;
		} else if ((frequenz == 2447)) {
			channel_temp = 8;
		} else if ((frequenz == 2452)) {
			channel_temp = 9;
		} else if ((frequenz == 2457)) {
			channel_temp = 10;
		} else if ((frequenz == 2462)) {
			channel_temp = 11;
		} else if ((frequenz == 2467)) {
			channel_temp = 12;
		} else if ((frequenz == 2472)) {
			channel_temp = 13;
		} else if ((frequenz == 2484)) {
			channel_temp = 14;
		} else if ((frequenz == 5180)) {
			channel_temp = 36;
		} else if ((frequenz == 5200)) {
			channel_temp = 40;
		} else if ((frequenz == 5220)) {
			channel_temp = 44;
		} else if ((frequenz == 5240)) {
			channel_temp = 48;
		} else if ((frequenz == 5260)) {
			channel_temp = 52;
		} else if ((frequenz == 5280)) {
			channel_temp = 56;
		} else if ((frequenz == 5300)) {
			channel_temp = 60;
		} else if ((frequenz == 5320)) {
			channel_temp = 64;
		} else if ((frequenz == 5500)) {
			channel_temp = 100;
		} else if ((frequenz == 5520)) {
			channel_temp = 104;
		} else if ((frequenz == 5540)) {
			channel_temp = 108;
		} else if ((frequenz == 5560)) {
			channel_temp = 112;
		} else if ((frequenz == 5580)) {
			channel_temp = 116;
		} else if ((frequenz == 5600)) {
			channel_temp = 120;
		} else if ((frequenz == 5620)) {
			channel_temp = 124;
		} else if ((frequenz == 5640)) {
			channel_temp = 128;
		} else if ((frequenz == 5660)) {
			channel_temp = 132;
		} else if ((frequenz == 5680)) {
			channel_temp = 136;
		} else if ((frequenz == 5700)) {
			channel_temp = 140;
		} else if ((frequenz == 5735)) {
			channel_temp = 147;
		} else if ((frequenz == 5745)) {
			channel_temp = 149;
		} else if ((frequenz == 5755)) {
			channel_temp = 151;
		} else if ((frequenz == 5765)) {
			channel_temp = 153;
		} else if ((frequenz == 5775)) {
			channel_temp = 155;
		} else if ((frequenz == 5785)) {
			channel_temp = 157;
		} else if ((frequenz == 5795)) {
			channel_temp = 159;
		} else if ((frequenz == 5805)) {
			channel_temp = 161;
		} else if ((frequenz == 5815)) {
			channel_temp = 163;
		} else if ((frequenz == 5825)) {
			channel_temp = 165;
		} else if ((frequenz == 5835)) {
			channel_temp = 167;
		} else if ((frequenz == 5855)) {
			channel_temp = 171;
		} else {
			channel_temp = -1;
		}
		return channel_temp;
	}

	private void scanWifiNet(Context context) {
		
		// Reset first, so a disabled radio, no connection or no matching scan entry all report 0.
		myWifiChannel = 0;
		myWifiFrequency = 0;
		WifiManager my_wifiManager;
		
		my_wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = my_wifiManager.getConnectionInfo();

		if (my_wifiManager.isWifiEnabled()) {
			
			String SSID_text = "";
			ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo.DetailedState netzStatus = info.getDetailedState();

			// Scan results are read only while the Wi-Fi network is fully connected.
			if (netzStatus == NetworkInfo.DetailedState.CONNECTED) {

				// startScan only requests a scan; getScanResults below returns the latest finished
				// results, so a fresh scan shows up in later rounds.
				my_wifiManager.startScan();

				SSID_text = context.getString(R.string.str_no_ssid);
				String aktuellerSSID = wifiInfo.getSSID();
				
				if (aktuellerSSID != null) {
					// getSSID wraps a UTF-8 name in double quotes, which ScanResult.SSID lacks;
					// stripping them lets the names compare equal.
					if (aktuellerSSID.contains("\"")) {
						aktuellerSSID = aktuellerSSID.replaceAll("\"", "");
					}
				}
				String aktuellerBSSID = wifiInfo.getBSSID();
				List<ScanResult> results = my_wifiManager.getScanResults();
				if (results != null) {

					for (ScanResult result : results) {
						// The SSID and BSSID must both match, which picks the connected access
						// point's entry. If several entries match, the last one wins.
						if ((result.SSID != null)
								&& (aktuellerSSID != null)
								&& (result.BSSID != null)
								&& (aktuellerBSSID != null)
								&& (aktuellerSSID.equals(result.SSID) & aktuellerBSSID
										.equals(result.BSSID))) {

							myWifiFrequency = result.frequency;
							myWifiChannel = getWifichannel(myWifiFrequency);
							
							SSID_text = "";
							String my_capabilities = result.capabilities;
							// Capabilities without WPA or WEP, or empty ones, are replaced by the
							// open-network text.
							if (my_capabilities.length() > 0) {
								if (my_capabilities.contains("WPA")
										|| my_capabilities.contains("WEP")) {
									my_capabilities = result.capabilities;
								} else {
									my_capabilities = context
											.getString(R.string.str_open_wifi_network);
								}
							} else {
								my_capabilities = context
										.getString(R.string.str_open_wifi_network);
							}
							if (my_capabilities.length() > 0) {
								SSID_text = my_capabilities;
							} else {
								SSID_text = context
										.getString(R.string.str_open_wifi_network);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * A countdown that restarts itself in onFinish, giving endless two-second rounds until cancel
	 * is called.
	 */
	private class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			boolean isScreenOn = pm.isScreenOn();
			// With the screen off, no broadcast is sent and onDestroy is called instead.
			if (isScreenOn == false) {
				onDestroy();
			} else {
				// rescan only every few timer rounds
				if (wlan_scan_refresh > 10) {
					scanWifiNet(context);
					wlan_scan_refresh = 0;
				}
				Intent intent = new Intent(COUNTER_UPDATE_FROM_SERVICE);
				intent.putExtra("WIFI_CHANNEL", Integer.toString(myWifiChannel));
				intent.putExtra("WIFI_FREQUENCY", Integer.toString(myWifiFrequency));
				sendBroadcast(intent);
			}
			// Counts on both the screen-on and the screen-off path, so the rescan spacing includes
			// rounds with the screen off.
			wlan_scan_refresh++;
			// Re-arms this same instance for another two seconds.
			counter.start();
		}

		/**
		 * Nothing is done per tick.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
		}
	}
}
