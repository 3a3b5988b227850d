package de.dorvitra.wifilocating;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Scan list screen. Views and scan state live in static fields so the static refresh method can
 * update them without a fragment instance.
 */
public class FragmentWifiScanner extends Fragment {

	private static WLANAdapter adapter;
	static Context context;
	private static ListView lv_wlans;


	private static WLANInfos[] myData;
	public static WLANInfos[] myOldData;
	public static WLANShowInfos[] showAllSSIDs;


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

	static List<ScanResult> wifiList = null;

	public static boolean AUTO_SCAN_IS_ON = false;
	public static boolean SHOW_KNOWN_NETWORKS = false;

	private static Button bt_scan = null;
	private static Button bt_scan_time = null;

	private static ProgressBar pb_scan = null;
	public static MyCount counter = null;

	// Sorting
	private static int WHICH_SORT = 2;
	private static TextView tv_connected_channel = null;
	private static TextView tv_wlan_count = null;
	private static TextView tv_wlan_count2 = null;
	private static TextView tv_wlan_count3 = null;
	private static TextView tv_wlan_count4 = null;
	private static TextView tv_wlan_count5 = null;
	private static TextView tv_wlan_count6 = null;
	private static TextView tv_no_networks = null;

	private static Activity myActivity = null;
	public static String mySSID = null;
	public static String myBSSID = "";

	public String PREF_FILE_NAME = "preffile";


	// Looks up encryption and frequency of the connected WLAN in the scan results
	private static void getWifiInfo() {

		// Defaults are reset first, so if nothing matches, the frequency stays -1 and the
		// encryption text says it could not be read.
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

			// The connection info wraps the SSID in quotes, so they are removed before it is used
			// elsewhere.
			if (connected_wifi_SSID != null && connected_wifi_SSID.contains("\"")) {
				connected_wifi_SSID = connected_wifi_SSID.replaceAll("\"", "");
			}

			List<ScanResult> wifiList = my_wifiManager.getScanResults();

			int wifiList_size = 0;
			if (wifiList != null) {
				wifiList_size = wifiList.size();
			}

			String[] str_wifi_nets = new String[wifiList_size];

			int ee = 0;
			for (ScanResult result : wifiList) {
				str_wifi_nets[ee] = result.SSID + "," + result.BSSID + ","
						+ result.capabilities + "," + result.frequency + ","
						+ result.level;
				ee++;
			}

			if (wifiList_size > 0) {
				for (int i = 0; i < wifiList_size; i++) {

					String[] wifi_Array = str_wifi_nets[i].split(",");

					// A scan entry matches the connected network by BSSID. The first match wins
					// and ends the method.
					if (wifi_Array != null && connected_wifi_SSID != null
							&& connected_wifi_BSSID.compareTo(wifi_Array[1]) == 0) {

						// Empty capabilities (length 0 or 1) are shown as an open network instead
						// of the raw string.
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


	public static void startWifiAusgabe(int comesfrom) {

		// The whole refresh is skipped while the known-networks view is active.
		if (!SHOW_KNOWN_NETWORKS) {

			String PREF_FILE_NAME = "preffile";
			SharedPreferences getPrefs = context
					.getSharedPreferences(PREF_FILE_NAME, 0);
			// Local value shadowing the static field. The stored default 0 means no sorting, and
			// 1–4 pick level, SSID, open or channel.
			int WHICH_SORT = getPrefs.getInt("WHICH_SORT", 0);

			if (new_scan_is_ready) {

				List<WifiConfiguration> known_wlanList;

				mySSID = null;
				myBSSID = "";

				// **************** Wifi-Name *******************

				WifiManager my_wifiManager;
				// Local manager shadowing the static my_wifiManager, which this method never uses.
				my_wifiManager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);

				checkNetzstatus(7);
				// Wi-Fi off only hides the list. The counters and old data stay as they were.
				if (!wifi_ist_an) {
					new_scan_is_ready = true;
					lv_wlans.setVisibility(View.INVISIBLE);

				} else {
					lv_wlans.setVisibility(View.VISIBLE);

					if (wifi_connect) {

						WifiInfo wifiInfo = my_wifiManager
								.getConnectionInfo();

						myBSSID = wifiInfo.getBSSID();
						aktuellerSSID = context
								.getString(R.string.str_ssid)
								+ " " + wifiInfo.getSSID();
						mySSID = wifiInfo.getSSID();
						// The SSID is reported in quotes, so they are stripped from both the label
						// and mySSID. mySSID is stripped only when the label had quotes.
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

					wifiList = my_wifiManager.getScanResults();


					if (wifiList != null) {

						try {
							wifiList_size = wifiList.size();

							// No WLAN networks available in range
							if (wifiList_size < 1) {
								// With an empty scan the message is shown and the method returns
								// early. The list, adapter and myOldData keep their previous
								// contents.
								tv_no_networks.setVisibility(View.VISIBLE);
								pb_scan.setVisibility(View.INVISIBLE);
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

							// Channels below 15 are counted as 2.4 GHz and everything else as 5
							// GHz. The two counters always add up to wifiList_size.
							if (channel_temp < 15) {
								wifiList_size_24_ghz++;
							} else {
								wifiList_size_5_ghz++;
							}

							String ssid_temp;

							// Blank (hidden) SSIDs get the "no name" placeholder, and that
							// placeholder is what the connected check compares against mySSID.
							if (result.SSID.length() < 1) {
								ssid_temp = str_no_name;// blank SSID (no name)
							} else {
								ssid_temp = result.SSID;
							}

							// Status codes for the adapter: 3 connected, 2 open, 1 saved in the
							// configured networks, 0 otherwise. The if/else order sets the
							// priority, so a connected open network gets 3.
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

												// Configured SSIDs are stored with surrounding
												// quotes, so the first and last characters are cut
												// before comparing, e.g. "\"Home\"" becomes "Home".
												// The comparison is against the raw result.SSID, not
												// the placeholder used for blank names.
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



						// OPEN starts true for every SSID seen more than once, so such groups
						// start expanded unless an older scan says otherwise.
						for (int i = 0; i < myData.length; i++) {

							myData[i].andzahl_gleicher_ssid = checkSSIDAnzahl(myData,
									myData[i].ssid, i);

							if (myData[i].andzahl_gleicher_ssid > 1) {
								myData[i].OPEN = true;
							}
						}

						WLANInfos[] infoss = new WLANInfos[wifiList_size];

						// Keeps the full ungrouped array. myData may be replaced by the grouped
						// list below, but group members are still needed for expansion.
						WLANInfos[] completeWLANs = myData;

						List<WLANInfos> myWlandata = new ArrayList<>();

						// Grouping keeps only the first entry of each repeated SSID, while single
						// networks all stay.
						if (WiFiScannerActivity.GROUP_SSIDS) {

							for (int i = 0; i < myData.length; i++) {
								if (myData[i].andzahl_gleicher_ssid > 1) {


									if (!istBereitsVorhanden(
											myData[i].ssid, myWlandata)) {
										myWlandata.add(myData[i]);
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
								// Shows the raw count and, in brackets, the grouped count, e.g. "7
								// (5)" for seven BSSIDs under five rows.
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


						int a = 0;

						for (int i = 0; i < myData.length; i++) {


							if (myData[i].andzahl_gleicher_ssid > 1) {
								a++;
							}
						}



						// Two passes: first count the repeated SSIDs to size the array, then fill
						// it in the same order.
						showAllSSIDs = new WLANShowInfos[a];

						int b = 0;

						for (int i = 0; i < myData.length; i++) {


							if (myData[i].andzahl_gleicher_ssid > 1) {

								showAllSSIDs[b] = new WLANShowInfos(myData[i].ssid, myData[i].bssid, true);

								b++;
							}
						}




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
						// Slot 0 is kept for the connected network, so the others are numbered
						// from 2 onward. Display numbers are 1-based.
						int zaehler = 1;

						boolean ssid_exits = false;
						for (int i = 0; i < myData.length; i++) {

							// The connected network is matched by BSSID only, and only the first
							// match is moved. If none matches, ssid_exits stays false and the
							// sorted order is kept.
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

								// Sized by the ungrouped scan count, because expanding groups from
								// completeWLANs brings back the entries the grouping step removed.
								WLANInfos[] myData_III = new WLANInfos[wifiList_size];



								int counter = 0;
								for (int i = 0; i < myData_temp.length; i++) {
									if (myData_temp[i].andzahl_gleicher_ssid > 1) {

										myData_III[counter] = myData_temp[i];
										// The group head gets position 1, and its other BSSIDs get
										// 2, 3 and so on, in completeWLANs order.
										myData_III[counter].group_position = 1;

										int number = 1;
										counter++;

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

							// Carries each SSID's expanded/collapsed OPEN flag over from the
							// previous scan, so a group the user opened or closed keeps that state
							// across rescans.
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

							for (int i = 0; i < myData.length; i++) {

								if (WiFiScannerActivity.GROUP_SSIDS) {

									// A collapsed group (OPEN false) is reduced to its first
									// entry. Expanded groups and single networks keep every row.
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

						myOldData = new WLANInfos[myData.length];
						// myOldData refers to the same array as myData, so later changes to these
						// entries are what the next scan reads back. The array allocated on the
						// line before is discarded.
						myOldData = myData;

						adapter = new WLANAdapter(context,
								R.layout.listview_wlan, myData);
						lv_wlans.setAdapter(adapter);
						// Automatic notification is off, so every later change to the adapter
						// needs an explicit notifyDataSetChanged.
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
						receiverChecker = true;

						new_scan_is_ready = true;

					} else {
						new_scan_is_ready = true;
					}

				}// wifi is ON

			}

		} // SHOW_KNOWN_NETWORKS = false

	}

}
