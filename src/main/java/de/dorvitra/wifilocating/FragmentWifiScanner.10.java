package de.dorvitra.wifilocating;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FragmentWifiScanner extends Fragment {

	// ################################################
	// #################### REFRESH ###################
	// ################################################

	public static String aktuellerSSID = null; // Name of the currently connected Wi-Fi network

	private static WLANAdapter adapter;
	static Context context;
	private static ListView lv_wlans;
	private static WLANInfos[] myData; // All available Wi-Fi networks
	public static WLANInfos[] myOldData; // Previous list, used to keep expanded groups open
	public static WLANShowInfos[] showAllSSIDs; // All grouped networks that have multiple BSSIDs
	private static boolean wifi_connect = false; // Is Wi-Fi on and connected?
	private static boolean wifi_ist_an = false; // Is Wi-Fi switched on?
	private static WifiManager my_wifiManager = null; // Wi-Fi manager
	private static int wifiList_size_24_ghz = 0; // Total number of networks in the 2.4 GHz band
	private static int wifiList_size_5_ghz = 0; // Total number of networks in the 5 GHz band
	private static boolean new_scan_is_ready = true; // Has a full Wi-Fi scan finished?
	static List<ScanResult> wifiList = null; // Latest scan results
	public static boolean SHOW_KNOWN_NETWORKS = false; // Is the list of known networks shown? (no refresh then)
	public static MyCount counter = null;
	private static int WHICH_SORT = 2;
	private static TextView tv_connected_channel = null;
	private static TextView tv_wlan_count = null;
	private static TextView tv_wlan_count2 = null;
	private static TextView tv_wlan_count3 = null;
	private static TextView tv_wlan_count4 = null;
	private static TextView tv_wlan_count5 = null;
	private static TextView tv_wlan_count6 = null;

	// ######### CaputivePortal
	public static boolean DO_NOT_DISABLE_WIFI = false; // Must Wi-Fi stay on after opening the captive portal?
	public static String mySSID = null; // Current network name
	public static String myBSSID = ""; // Current network physical address

	public static boolean NO_WLAN_ANIMATION = false; // Is a network grouping animation running?
	public static boolean MAKE_SIZE_ANIMATION = false; // Is a network expansion animation running?
	public static String RESIZE_SSID = ""; // Name of the group being expanded
	/**
	 * refreshWlanList is static and cannot read this field, so it declares its own copy of the
	 * file name.
	 */
	public String PREF_FILE_NAME = "preffile";

	/**
	 * Replaces the existing Wi-Fi list with the latest scan results.
	 * The scanner reads all necessary data into an array.
	 * If previous data exists, the open state of its groups is brought over.
	 * Data is processed and sorted by signal strength, name, open state or channel.
	 * Selected user settings are also applied to the new data.
	 * Finally, the new data is connected to the adapter and shown in the GUI.
	 */
	public static void refreshWlanList() {

		// While saved networks are shown, the list is left untouched.
		if (!SHOW_KNOWN_NETWORKS) {

			// Read saved settings
			int WHICH_SORT;
			SharedPreferences preferences;
			String PREF_FILE_NAME = "preffile";
			// This local WHICH_SORT hides the static field. A missing preference gives 0, which
			// keeps scan order.
			preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
			WHICH_SORT = preferences.getInt("WHICH_SORT", 0);

			if (new_scan_is_ready) {

				// These locals hide the static myBSSID, my_wifiManager and mySSID, so those
				// statics are not updated by this method.
				String myBSSID = "";
				WifiManager my_wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

				// Get Wi-Fi status
				checkNetzstatus(8);

				String mySSID;
				if (wifi_connect) {

					// Get current network information
					WifiInfo wifiInfo = my_wifiManager.getConnectionInfo();
					myBSSID = wifiInfo.getBSSID();
					aktuellerSSID = context.getString(R.string.str_ssid) + " " + wifiInfo.getSSID();
					mySSID = wifiInfo.getSSID();

					if (aktuellerSSID != null) {
						// getSSID returns the name in quotes when it is plain text. Stripping them
						// lets it match the unquoted scan names.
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
				// The list can be null, for example with Wi-Fi off. The size then stays 0.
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
							// Channels 1 to 14 lie in the 2.4 GHz band; everything higher is
							// counted as 5 GHz.
							if (channel_temp < 15)
								wifiList_size_24_ghz++;
							else
								wifiList_size_5_ghz++;

							// Hidden networks report an empty name and are listed under
							// str_no_name, so they all count as one name when grouped.
							if (result.SSID.length() < 1)
								ssid_temp = str_no_name;
							else
								ssid_temp = result.SSID;

							// Check whether this network is already saved
							wlanknown = 0;

							// Order matters: the connected network (same name and BSSID) gets 3
							// even when it is open, "[ESS]" alone (no security listed) gets 2, a
							// saved name gets 1 and anything else stays 0.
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

											int total_lenght = ((String) my_wc.SSID).length();
											// WifiConfiguration.SSID holds the name in double
											// quotes, so the first and last characters are cut
											// off: "\"Home\"" has length 6 and becomes Home. This
											// is compared with the raw scan name, not with
											// ssid_temp.
											String str_myssid = ((String) my_wc.SSID).substring(1, total_lenght - 1);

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
							// Rows whose andzahl_gleicher_ssid exceeds 1 start with OPEN set.
							// Saved state from the previous list may override this later.
							myData[j].andzahl_gleicher_ssid = checkSSIDAnzahl(myData, myData[j].ssid, j);
							if (myData[j].andzahl_gleicher_ssid > 1)
								myData[j].OPEN = true;
						}

						WLANInfos[] ssid_temp2 = new WLANInfos[wifiList_Anzahl];
						// completeWLANs keeps the ungrouped scan array, because myData is cut down
						// to one row per name below and the other group members are read back from
						// here.
						WLANInfos[] completeWLANs = myData;

						// Remove grouped duplicates
						List<WLANInfos> myWlandata = new ArrayList<>();
						// Grouping is switched on just before the test, so this method always
						// takes the grouped branches.
						WiFiScannerActivity.GROUP_SSIDS = true;// remove this line to let user decide

						if (WiFiScannerActivity.GROUP_SSIDS) {
							// Only the first row per shared name is kept, in scan order.
							for (int j = 0; j < myData.length; j++) {

								if (myData[j].andzahl_gleicher_ssid > 1) {

									if (!istBereitsVorhanden(myData[j].ssid, myWlandata)) {
										myWlandata.add(myData[j]);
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
							// Total scanned networks, then the row count after grouping: 10 scans
							// with 3 sharing one name show "10 (8)".
							tv_wlan_count2.setText( (wifiList_size_24_ghz + wifiList_size_5_ghz ) + " (" + myData.length + ")" );
							tv_wlan_count3.setText(context.getString(R.string.str_24_ghz));
							tv_wlan_count4.setText( "" + wifiList_size_24_ghz);
							tv_wlan_count5.setText(context.getString(R.string.str_5_ghz));
							tv_wlan_count6.setText( "" + wifiList_size_5_ghz);
						}

						// Collect the grouped networks
						int a = 0;
						// The first pass counts and the second fills, so showAllSSIDs is sized
						// exactly.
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
						// 1 sorts by level, 2 by name, 3 by open state, 4 by channel. Any other
						// value keeps scan order.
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

						// The row whose BSSID matches the connected one moves to index 0. The
						// others keep their order and are renumbered from 2. Without a match
						// myData_II stays unfilled and is not used.
						for (int j = 0; j < myData.length; j++) {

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

								// Every group is expanded in full here, so the array is sized to
								// the scan count rather than to the grouped list.
								WLANInfos myData_III[] = new WLANInfos[wifiList_Anzahl];
								int counter = 0, number;

								for (int j = 0; j < myData_II.length; j++) {

									// The group head gets position 1 and each other BSSID with the
									// same name follows it with 2, 3, and so on. Entries are
									// shared with completeWLANs, so these writes change those
									// objects too.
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
												myData_III[counter].group_position = number;
												number++;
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

							// OPEN is carried over by name from the previous list. If a name
							// occurs several times there, the last match wins.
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
							// Closed groups shrink to their first row. Rows of open groups and
							// single networks are all kept.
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

						// myOldData refers to the same array, not a copy. The next refresh and the
						// collapse and expand methods read the OPEN flags set on these objects.
						myOldData = new WLANInfos[myData.length];
						myOldData = myData;
						adapter = new WLANAdapter(context, R.layout.listview_wlan, myData);

						// Connect the new data to the adapter
						lv_wlans.setAdapter(adapter);
						// Notification is switched off and triggered once by hand after the
						// adapter is set.
						adapter.setNotifyOnChange(false);
						adapter.notifyDataSetChanged();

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

		// Every row with this name is marked closed, so a refresh keeps the group collapsed.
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

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			float scale = context.getResources().getDisplayMetrics().density;
			// The row shrinks from 74 dp to 0. On a density of 3 that starts at 222 px.
			ResizeAnimation resizeAnimation = new ResizeAnimation(view,(int) (74 * scale), 0, true);
			resizeAnimation.setDuration(450);
			resizeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			resizeAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// The adapter is swapped only after the row has shrunk. The listener removes
					// itself, so the flag is cleared 1 s after the first layout that follows.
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
			// Below Lollipop the row is not animated. The list is rebuilt at once and the flag
			// cleared after 1 s.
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
		MAKE_SIZE_ANIMATION = true;
		RESIZE_SSID = SSID;

		// Keep the current list scroll position
		int index = lv_wlans.getFirstVisiblePosition();

		boolean go;
		// An empty list skips expansion.
		go = (myData != null) & (myData.length < 1);

		if (!go) {
			for (int i = 0; i < myData.length; i++) {
				if (myData[i].ssid.equals(SSID))
					myData[i].OPEN = true;
			}

			// refreshWlanList reads the OPEN flags from myOldData, so it must be set before the
			// call for the group to stay open.
			myOldData = new WLANInfos[myData.length];
			myOldData = myData;

			refreshWlanList();

			Handler handler = new Handler();
			// The animation flags and RESIZE_SSID are cleared 1.5 s after the rebuild.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					NO_WLAN_ANIMATION = false;
					MAKE_SIZE_ANIMATION = false;
					RESIZE_SSID = "";
				}
			}, 1_500);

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

		View textEntryView = LayoutInflater.from(context).inflate(R.layout.dialog_captive_portal, null);

		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		final RippleView bu_yes = (RippleView) textEntryView.findViewById(R.id.button_yes);
		final RippleView bu_no = (RippleView) textEntryView.findViewById(R.id.button_no);

		alert.setCancelable(true);
		alert.setView(textEntryView);

		final Dialog dialog = alert.create();
		// Set after create and before show, so the animation style applies to this window.
		dialog.getWindow().getAttributes().windowAnimations = R.style.MyDialogAnimation;
		dialog.setCanceledOnTouchOutside(true);

		bu_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Set before the page opens so that Wi-Fi stays on while the portal loads.
				DO_NOT_DISABLE_WIFI = true;
				final Handler handler_check = new Handler();
				// The dialog closes 250 ms after the tap, and the browser opens at the same
				// moment.
				handler_check.postDelayed(new Runnable() {
					@Override
					public void run() {
						dialog.cancel();
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com")) );
					}
				}, 250);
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
				}, 250);
			}
		});

		dialog.show();
	}

}
