/*
 * Sets up Robolectric's shadow WifiManager and ConnectivityManager so that screens see Wi-Fi on, a
 * fixed scan list of four access points, a saved HOME configuration and a connected Wi-Fi network
 * whose addresses all resolve to 127.0.0.1. Tests call inRange first and may call connect again
 * afterwards to move the connection to another access point or network.
 */
package de.dorvitra.wifilocating;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import java.net.InetAddress;
import java.util.Arrays;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

/** Plays the device's radio through Robolectric's shadows: four access points, one of them connected. */
public class Radio {
	public static final String HOME = "HomeNet";
	/**
	 * The two HOME BSSIDs differ only in the last byte, so they group under one SSID but stay
	 * distinct rows.
	 */
	public static final String HOME_BSSID = "00:11:22:33:44:01";
	public static final String HOME_BSSID_5 = "00:11:22:33:44:02";
	public static final String CAFE = "Cafe";
	public static final String OFFICE = "Office";
	/** 127.0.0.1 as WifiManager's little-endian int. */
	public static final int LOCALHOST = 0x0100007f;

	public static WifiManager wifi() {
		return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
	}

	/** Two access points share HOME (2.4 and 5 GHz), CAFE is open, OFFICE uses WEP; HOME is joined. */
	public static void inRange() {
		// Frames come only as the clock is advanced: the pages' endless animations would otherwise keep idleFor running.
		ShadowChoreographer.setPaused(true);
		WifiManager wifi = wifi();
		wifi.setWifiEnabled(true);
		// Levels run from -50 to -80 dBm; 2437 and 2412 MHz are 2.4 GHz channels 6 and 1, while
		// 5180 and 5500 MHz are 5 GHz channels.
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance(HOME, HOME_BSSID, "[WPA2-PSK-CCMP][ESS]", -50, 2437),
				ShadowScanResult.newInstance(HOME, HOME_BSSID_5, "[WPA2-PSK-CCMP][ESS]", -65, 5180),
				ShadowScanResult.newInstance(CAFE, "00:11:22:33:44:03", "[ESS]", -70, 2412),
				ShadowScanResult.newInstance(OFFICE, "00:11:22:33:44:04", "[WEP][ESS]", -80, 5500)));
		WifiConfiguration home = new WifiConfiguration();
		// WifiConfiguration keeps a plain SSID inside double quotes.
		home.SSID = "\"" + HOME + "\"";
		home.status = WifiConfiguration.Status.CURRENT;
		// addNetwork returns the id the shadow assigned, which is stored back into the
		// configuration.
		home.networkId = wifi.addNetwork(home);
		// Joins the 2.4 GHz HOME access point, matching its scan entry's frequency and level.
		connect(HOME, HOME_BSSID, 2437, -50);
	}

	public static void connect(String ssid, String bssid, int frequency, int rssi) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		ShadowWifiInfo shadow = shadowOf(info);
		shadow.setSSID(ssid);
		shadow.setBSSID(bssid);
		shadow.setFrequency(frequency);
		shadow.setRssi(rssi);
		shadow.setLinkSpeed(72);
		shadow.setMacAddress("02:00:00:00:00:01");
		shadow.setSupplicantState(SupplicantState.COMPLETED);
		try {
			// A literal address is parsed without a lookup, so the catch only turns the checked
			// exception into an unchecked one.
			shadow.setInetAddress(InetAddress.getByName("127.0.0.1"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		shadowOf(wifi()).setConnectionInfo(info);
		// Address, gateway, DHCP server and DNS all point at loopback, so anything the screens
		// ping or resolve stays on this machine.
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = LOCALHOST;
		dhcp.gateway = LOCALHOST;
		dhcp.serverAddress = LOCALHOST;
		dhcp.dns1 = LOCALHOST;
		dhcp.netmask = 0x00ffffff;
		shadowOf(wifi()).setDhcpInfo(dhcp);
		NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both the per-type info and the active info are set, so code asking either way sees Wi-Fi
		// connected.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
		shadowOf(connectivity).setActiveNetworkInfo(network);
	}
}
