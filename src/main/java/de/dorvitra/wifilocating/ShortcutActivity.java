/*
 * Connects the device to one saved Wi-Fi network, given as an SSID plus an icon index in the
 * launching intent, and shows the progress in a transparent dialog. onCreate builds the dialog,
 * switches Wi-Fi on if needed and posts networkConnect 1500 ms later. networkConnect polls the
 * scan results until they fill or time runs out, then passes each matching result to
 * connectDialog, which enables the saved configuration. The fields network_found and
 * scan_start_time carry state across these delayed calls. All of this runs on the main thread
 * through Handler posts, and each path ends by dismissing the dialog and finishing.
 */
package de.dorvitra.wifilocating;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class ShortcutActivity extends Activity {

	/**
	 * While the scan list is empty, networkConnect looks again every 5000 ms; after the 20000 ms
	 * limit below it shows the error.
	 */
	private static final int WAIT_FOR_SCAN_RESULT = 5000;
	private static final int WIFI_SCAN_TIMEOUT = 20000;
	private LinearLayout ll_shortcut;
	private LinearLayout ll_shortcut2;
	private ImageView iv_image;
	private ImageView iv_image_error;
	private TextView tv_text;
	private Dialog mydialog;
	/**
	 * ICONNUMBER indexes this array directly, so it must lie in 0..22; indices 19 to 22 all show
	 * icon_shortcut20.
	 */
	private Integer[] myshortcut_icon = { R.drawable.icon_shortcut01,
			R.drawable.icon_shortcut02, R.drawable.icon_shortcut03,
			R.drawable.icon_shortcut04, R.drawable.icon_shortcut05,
			R.drawable.icon_shortcut06, R.drawable.icon_shortcut07,
			R.drawable.icon_shortcut08, R.drawable.icon_shortcut09,
			R.drawable.icon_shortcut10, R.drawable.icon_shortcut11,
			R.drawable.icon_shortcut12, R.drawable.icon_shortcut13,
			R.drawable.icon_shortcut14, R.drawable.icon_shortcut15,
			R.drawable.icon_shortcut16, R.drawable.icon_shortcut17,
			R.drawable.icon_shortcut18, R.drawable.icon_shortcut19,
			R.drawable.icon_shortcut20, R.drawable.icon_shortcut20,
			R.drawable.icon_shortcut20, R.drawable.icon_shortcut20 };

	private WifiManager my_wifiManager = null;
	/**
	 * Zero means no scan has been started yet; the first empty poll stores the uptime here.
	 */
	private long scan_start_time = 0;
	private String ssid_to_connect = null;
	private int iconnumber = 0;
	/**
	 * Only connectDialog sets this; networkConnect reads it after its loop to choose the error
	 * display.
	 */
	private boolean network_found = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		// Without extras there is no SSID to use, so the activity finishes without showing
		// anything.
		if (extras != null) {

			// A missing ICONNUMBER reads as 0; a missing SSID leaves null, which no scan result
			// equals, so that run ends in the error display.
			iconnumber = extras.getInt("ICONNUMBER");
			ssid_to_connect = extras.getString("SSID");

			mydialog = new Dialog(this);
			mydialog.getWindow();
			mydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mydialog.getWindow()
					.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mydialog.setContentView(R.layout.main_shortcut);

			ll_shortcut = (LinearLayout) mydialog
					.findViewById(R.id.linearlayout_shortcut);
			ll_shortcut2 = (LinearLayout) mydialog
					.findViewById(R.id.linearlayout_shortcut2);

			iv_image = (ImageView) mydialog.findViewById(R.id.imageView_icon01);
			iv_image_error = (ImageView) mydialog
					.findViewById(R.id.imageView_iconred);
			tv_text = (TextView) mydialog.findViewById(R.id.textview_wlan);
			tv_text.setText("Try to connect to\n"
					+ ssid_to_connect);

			iv_image.setImageResource(myshortcut_icon[iconnumber]);
			mydialog.setCancelable(true);
			mydialog.show();

			startAmimFadeIn(ll_shortcut);

			my_wifiManager = (WifiManager) getBaseContext().getSystemService(
					Context.WIFI_SERVICE);
			// setWifiEnabled returns before the radio is up, and the 1500 ms post below gives it
			// time before the scan results are read. If enabling throws, a toast appears and the
			// attempt still goes on.
			if (!my_wifiManager.isWifiEnabled()) {
				try {
					if (!my_wifiManager.isWifiEnabled()) {
						startAmimBounce(iv_image);
						my_wifiManager.setWifiEnabled(true);
					}
				} catch (Exception e) {
					Toast.makeText(ShortcutActivity.this,
							getString(R.string.str_cant_enable_wifi),
							Toast.LENGTH_SHORT).show();
				}
			}

			Handler handler_wait = new Handler();
			handler_wait.postDelayed(new Runnable() {
				public void run() {
					startAmimBounce(iv_image);
					networkConnect();
				}
			}, 1500);

		} else {
			finish();
		}

	}

	/**
	 * The method is re-posted with WAIT_FOR_SCAN_RESULT while the scan list stays empty. With the
	 * delays, the elapsed time reaches about 5, 10, 15 and 20 s. The first check that finds more
	 * than 20000 ms falls through, so the error appears after roughly 20 to 25 s.
	 */
	private void networkConnect() {
		List<ScanResult> netList = my_wifiManager.getScanResults();
		if (netList == null || netList.size() == 0) {
			// Only the first empty poll starts a scan and shows the wait toast; later polls just
			// check again.
			if (scan_start_time == 0) {
				Toast.makeText(ShortcutActivity.this,
						getString(R.string.str_one_moment_get_scan_results),
						Toast.LENGTH_SHORT).show();
				my_wifiManager.startScan();
				scan_start_time = SystemClock.uptimeMillis();
			}
			// This runs on the main thread, which must not wait: networkConnect looks again after
			// WAIT_FOR_SCAN_RESULT, on the handler's clock. On timeout the empty list below leads
			// to the error display.
			if (SystemClock.uptimeMillis() - scan_start_time <= WIFI_SCAN_TIMEOUT) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						networkConnect();
					}
				}, WAIT_FOR_SCAN_RESULT);
				return;
			}
		}
		// The results are read a second time here, so the loop sees what the scan has delivered by
		// now.
		netList = my_wifiManager.getScanResults();
		for (int i = 0; netList != null && i < netList.size(); i++) {
			ScanResult sr2;
			sr2 = netList.get(i);
			// connectDialog sets network_found when it finds the saved network, so false below means
			// no visible access point had this SSID or it is not saved; several access points with
			// the same SSID call connectDialog once each.
			if (sr2.SSID.equals(ssid_to_connect)) {
				connectDialog(sr2.SSID);
			}
		}

		// On failure the icon turns red, the second layout fades in and a long toast names the
		// SSID. After 2000 ms both layouts fade out and the activity closes.
		if (network_found == false) {
			iv_image_error.setImageResource(R.drawable.red_error);
			tv_text.setTextColor(Color.RED);
			startAmimFadeInQuick(ll_shortcut2);
			Toast.makeText(ShortcutActivity.this,
					getString(R.string.str_can_not_connect_to) + ssid_to_connect,
					Toast.LENGTH_LONG).show();
			Handler handler_wait = new Handler();
			handler_wait.postDelayed(new Runnable() {
				public void run() {
					startAmimFadeOut(ll_shortcut2);
					startAmimFadeOut(ll_shortcut);
					// The dialog belongs to this activity, so it is dismissed before finish to
					// close its window.
					mydialog.dismiss();
					ShortcutActivity.this.finish();
				}
			}, 2000);
		}
	}

	/**
	 * Looks for the saved configuration whose SSID matches, switches the device to it, then closes
	 * the dialog 3000 ms later.
	 */
	private void connectDialog(String str_connect_ssid) {
		my_wifiManager = (WifiManager) getBaseContext().getSystemService(
				Context.WIFI_SERVICE);
		List<WifiConfiguration> list = my_wifiManager.getConfiguredNetworks();
		// The list is null while Wi-Fi is off or still starting; networkConnect then shows the error.
		if (list == null) return;
		for (WifiConfiguration i : list) {
			// Saved configurations store the SSID inside double quotes, so the plain name is
			// wrapped to compare. An SSID that is visible but not saved gets no connect attempt,
			// and networkConnect shows the error.
			if (i.SSID != null && i.SSID.equals("\"" + str_connect_ssid + "\"")) {
				network_found = true;
				// An existing Wi-Fi connection is dropped first, so the reconnect below targets
				// the chosen network.
				disconnect_Wlan();
				// Passing true for disableOthers turns off the other saved networks, so the device
				// can only join this one.
				my_wifiManager.enableNetwork(i.networkId, true);
				my_wifiManager.reconnect();
				startAmimBounce(iv_image);
				Handler handler_wait = new Handler();
				handler_wait.postDelayed(new Runnable() {
					public void run() {
						startAmimFadeOut(ll_shortcut);
						mydialog.dismiss();
						ShortcutActivity.this.finish();
					}
				}, 3000);
				// Only the first matching configuration is used.
				break;
			}
		}
	}

	/**
	 * Returns true only when Wi-Fi reports a connection and connection info exists, in which case
	 * disconnect was called.
	 */
	private boolean disconnect_Wlan() {
		boolean disconnected = false;
		NetworkInfo wifi;
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifi.isConnected()) {
			WifiInfo curWifi = my_wifiManager.getConnectionInfo();
			if (curWifi != null) {
				my_wifiManager.disconnect();
				disconnected = true;
			}
		}
		return disconnected;
	}

	private void startAmimBounce(ImageView kim_hintergrund_bild) {
		Animation kim_animation = AnimationUtils.loadAnimation(this,
				R.anim.scale_ak2);
		kim_animation.setInterpolator(new BounceInterpolator());
		kim_animation.setDuration(1000);
		// Clearing any running animation first means repeated calls restart the effect from its
		// beginning.
		kim_animation.reset();
		kim_hintergrund_bild.clearAnimation();
		kim_hintergrund_bild.startAnimation(kim_animation);
	}

	private void startAmimFadeOut(LinearLayout kim_hintergrund_bild) {
		Animation kim_animation = AnimationUtils.loadAnimation(this,
				R.anim.fade_out);
		kim_animation.setDuration(1000);
		kim_animation.reset();
		kim_hintergrund_bild.clearAnimation();
		kim_hintergrund_bild.startAnimation(kim_animation);
		// The layout ends invisible, so it stays hidden after the fade.
		kim_hintergrund_bild.setVisibility(LinearLayout.INVISIBLE);
	}

	private void startAmimFadeIn(LinearLayout kim_hintergrund_bild) {
		Animation kim_animation = AnimationUtils.loadAnimation(this,
				R.anim.fade_in);
		kim_animation.setDuration(1000);
		kim_animation.reset();
		kim_hintergrund_bild.clearAnimation();
		kim_hintergrund_bild.startAnimation(kim_animation);
	}

	private void startAmimFadeInQuick(LinearLayout kim_hintergrund_bild) {
		Animation kim_animation = AnimationUtils.loadAnimation(this,
				R.anim.fade_in);
		// This is the shorter 750 ms fade, used only to reveal the error layout.
		kim_animation.setDuration(750);
		kim_animation.reset();
		kim_hintergrund_bild.clearAnimation();
		kim_hintergrund_bild.startAnimation(kim_animation);
	}

}
