package de.dorvitra.wifilocating;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import java.util.List;

public class FragmentWifiScanner extends Fragment {
	private static int RIPPLE_DURATION = 250;
	static Context context;

	public static String aktuellerSSID = null;
	private static WifiManager my_wifiManager = null;
	public static boolean AUTO_SCAN_IS_ON = false;

	private static Button bt_scan = null;
	private static Button bt_scan_time = null;
	private static ProgressBar pb_scan = null;
	public static MyCount counter = null;
	private static Activity myActivity = null;
	private int SCAN_INTERVAL = 5;

	/**
	 * Shows one of three dialogs. A saved network gets connect, more and cancel. An unknown WPA or
	 * WEP network gets a password prompt. An unknown open network gets a confirmation.
	 */
	public static void connectDialog(final String str_connect_ssid, final int dbm_strenght, final String str_verschluesselung,  final String bssid) {
		// No dialog is built while the activity is finishing, since showing one would need a live
		// window.
		if (!WiFiScannerActivity.myActivity.isFinishing()) {
			boolean network_is_known = false;
			List<WifiConfiguration> list = my_wifiManager.getConfiguredNetworks();
			if (list != null && list.size() > 0) {
				for (final WifiConfiguration i : list) {
					// Configured networks store their SSID wrapped in double quotes, so the plain
					// scan SSID is quoted before comparing; without this no saved network would
					// ever match.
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
						// Converts dBm to an ASU-style level with integer division, for example
						// -71 dBm gives (−71 + 113) / 2 = 21 and -60 dBm gives 53 / 2 = 26.
						int my_asunumber2 = (dbm_strenght + 113)/2;
						setWifiBalken2(my_asunumber2,iv_strength);
						// The saved-network dialog shows the shortened encryption text, while the
						// other dialogs show the raw string.
						tv_verschluesselung.setText("" + setShortEncryption(str_verschluesselung));
						tv_level.setText(dbm_strenght + " " + context.getString(R.string.str_dbm2));
						

						bu_yes.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The action runs RIPPLE_DURATION (250 ms) later so the button
								// ripple can finish before the dialog closes.
								Handler handler_check = new Handler();
								handler_check.postDelayed(new Runnable() {
									public void run() {
										dialog.cancel();
										// If this network is already the current one, only a toast
										// is shown and the connection is left alone.
										if (str_connect_ssid.equals(aktuellerSSID)){
											Toast.makeText(myActivity, "" + str_connect_ssid,
												Toast.LENGTH_LONG).show();
										} else {
											Toast.makeText(myActivity, context.getString(R.string.str_try_to_connect_to) + " "
												+ str_connect_ssid, Toast.LENGTH_LONG).show();
											// The current connection is dropped first.
											// enableNetwork with true then disables the other
											// networks, and the scan refreshes the list
											// afterwards.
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
															int new_dbm_strenght = dbm_strenght;
															connectDialog_change_pw(
																	str_connect_ssid,
																	new_dbm_strenght,
																	str_verschluesselung,bssid,"SAVE");
														} else if (item == 1) {
															// saveConfiguration persists the removal, and the
															// list is redrawn 2000 ms after the new scan is
															// started.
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
						// Stops at the first saved configuration with this SSID, so at most one
						// dialog is shown.
						break;
					}
				}
			}
			if (!network_is_known) {
				// WPA and WEP are tested before the open markers, so a string such as
				// "[WPA2-PSK][ESS]" asks for a password even though it also contains "ESS". An
				// unknown network that matches neither test gets no dialog.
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
					int my_asunumber2 = (dbm_strenght + 113) / 2;
					setWifiBalken2(my_asunumber2, iv_strength);
					tv_verschluesselung.setText("" + str_verschluesselung);
					tv_level.setText(dbm_strenght + " "
							+ context.getString(R.string.str_dbm2));
					CheckBox checkbox = (CheckBox) DialogView.findViewById(R.id.pword_checkbox);
					checkbox.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Is the view now checked?
							boolean checked = ((CheckBox) v).isChecked();

							// Show the password as plain text or hide it again
							if (checked) {
								input1.setInputType(InputType.TYPE_CLASS_TEXT);
								// After the input type changes, the caret is put back after the
								// last character.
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
					int my_asunumber2 = (dbm_strenght + 113)/2;
					setWifiBalken2(my_asunumber2,iv_strength);
					tv_verschluesselung.setText("" + str_verschluesselung);
					tv_level.setText(dbm_strenght + " " + context.getString(R.string.str_dbm2));

					bu_yes.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Handler handler_check = new Handler();
							handler_check.postDelayed(new Runnable() {
								public void run() {
									dialog.cancel();
									disconnect_Wlan();
									// Open networks are configured with the literal password
									// "none" and the localized open label as the encryption type.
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
     * The string must not be empty, or substring throws.
     */
    private static String removeLastChar(String str) {
        return str.substring(0, str.length() - 1);
    }

    public static void networkConnect(String ssid_tv) {
		my_wifiManager.getScanResults();
		List<ScanResult> netList = my_wifiManager.getScanResults();
		int temp_size = 0;
		// A null scan list leaves temp_size at 0, so the loop is skipped and no dialog appears.
		try {
			temp_size = netList.size();
		} catch (NullPointerException e) {
			
		}

		String my_SSID_Name = " ";
        String bbsid = null;
        for (int i = 0; i < temp_size; ++i) {
			final ScanResult sr2 = netList.get(i);

			// the selected entry has the form "SSID [BSSID]"
			String[] split_ssid = ssid_tv.split("\\[");
            if (split_ssid[1].length() > 0) bbsid = split_ssid[1].substring(0, split_ssid[1].length()-1);
            if (split_ssid[0].length() > 0) my_SSID_Name = removeLastChar(split_ssid[0]);
			String temp_SSID = sr2.SSID;

			// Quotes are stripped so that the scan SSID compares equal to the name taken from the
			// list entry.
			if (temp_SSID != null && temp_SSID.contains("\"")) {
				temp_SSID = temp_SSID.replaceAll("\"", "");
			}

            if (temp_SSID.equals(my_SSID_Name)) {
                if (sr2.BSSID.equals(bbsid)) {
                    // An empty capabilities string, or one without WPA or WEP, is passed on as the
                    // localized open label. That label is the one the open branch of connectDialog
                    // tests for.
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
                    // Only the first scan result matching both SSID and BSSID opens a dialog.
                    break;
                }
            }
		}
	}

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
     * Maps SCAN_INTERVAL to a MyCount length: 0 means off, 1 gives 1000 ms, 2 gives 2000 ms, 3
     * gives 3000 ms, 4 gives 5000 ms, 5 gives 10000 ms and 6 gives 30000 ms. Any other value is
     * reset to 4. Every branch calls counter.cancel(), so counter must already exist.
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

		if (SCAN_INTERVAL == 0) {
			startWifiAusgabe(5);
		} else {
			startWifiAusgabe(6);
			// Cancelling before start makes the new countdown begin from its full length.
			counter.cancel();
			counter.start();
		}
	}

    /**
     * Null gives " ". The long form is used unless SHORT_ENCRYPTION is set. For example,
     * "[WPA-PSK-CCMP][WPA2-PSK-CCMP][WPS][ESS]" gives "WPA/WPA2/WPS".
     */
    private static String setShortEncryption(String long_encryption){
		String encryption;
		if (long_encryption == null){
			encryption = " ";
		} else if (!WiFiScannerActivity.SHORT_ENCRYPTION){
			encryption = context.getString(R.string.str_encryption) + " " + long_encryption;
		} else {
			// Both words must appear for the combined WPA/WPA2 label.
			if (long_encryption.contains("WPA2") & long_encryption.contains("WPA-")){
				encryption = "WPA/WPA2";
			} else if (long_encryption.contains("WPA2")){
				encryption = "WPA2";
			} else if (long_encryption.contains("WPA-")){
				encryption = "WPA";
			} else if (long_encryption.contains("WEP")){
				encryption = "WEP";
			} else {
				// Open networks return early, so they never get the "/WPS" suffix.
				encryption = context.getString(R.string.str_open_wifi_network);
				return encryption;
			}
			if (long_encryption.contains("WPS")) {
				encryption = encryption + "/WPS";
			}
		}
		return (encryption);
	}

}
